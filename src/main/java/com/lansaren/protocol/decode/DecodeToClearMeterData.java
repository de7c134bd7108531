/*
 * Decodes a concentrator's reply to clearing its metering program into a JSON object string,
 * reading fields at fixed character offsets. The single decode method builds the object in order,
 * and formatResType maps the one-byte result flag to a success, failure or unknown label. The
 * input needs at least 46 characters. A short string makes substring throw, and bad digits make
 * the parse calls throw NumberFormatException.
 */
package com.lansaren.protocol.decode;

/**
 * 集中器清除计量程序结果
 * @param protocol 协议
 * @return 解析出的json 字符串
 */
public class DecodeToClearMeterData {


    /**
     * Builds the JSON text by appending each field in offset order. Numeric fields are written
     * unquoted and labels are written quoted. For example, a deviceType of "01" yields the
     * concentrator label.
     */
    public static String decodeToClearMeterData(String protocol) {
        StringBuffer res = new StringBuffer("{");

        int pktSer = Integer.parseInt(protocol.substring(2, 6), 16);
        res.append("\"pktSer\":" + pktSer);
        int pktLen = Integer.parseInt(protocol.substring(6, 8), 16);
        res.append(",\"pktLen\":" + pktLen);
        String resType = protocol.substring(8, 10);
        res.append(",\"resType\":\"" + resType + "\"");
        int deviceType = Integer.parseInt(protocol.substring(10, 12), 16);
        if (deviceType == 0) {
            res.append(",\"deviceType\":\"控制器\"");
        } else if (deviceType == 1) {
            res.append(",\"deviceType\":\"集中器\"");
        } else if (deviceType == 2) {
            res.append(",\"deviceType\":\"民用表\"");
        } else {
            res.append(",\"deviceType\":\"未知设备类型\"");
        }
        int companyNum = Integer.parseInt(protocol.substring(12, 16), 16);
        res.append(",\"companyNum\":" + companyNum);
        long deviceAddr = Long.parseLong(protocol.substring(16, 24), 16);
        res.append(",\"deviceAddr\":" + deviceAddr);
        long userId = Long.parseLong(protocol.substring(24, 32), 16);
        res.append(",\"userId\":" + userId);
        // The result flag at offsets 32–34 is read as decimal digits, so only "00" and "01" map to
        // known labels.
        int resFlag = Integer.parseInt(protocol.substring(32, 34));
        res.append(",\"resFlag\":\"" + formatResType(resFlag) + "\"");
        String replyTimeYear = protocol.substring(34, 36);
        String replyTimeMon = protocol.substring(36, 38);
        String replyTimeDay = protocol.substring(38, 40);
        String replyTimeHour = protocol.substring(40, 42);
        String replyTimeMinute = protocol.substring(42, 44);
        String replyTimeSecond = protocol.substring(44, 46);
        // The reply time is rebuilt as text with a "20" century prefix, and its digits are not
        // checked.
        String replyTime = "20" + replyTimeYear + "-" + replyTimeMon + "-" + replyTimeDay + " " + replyTimeHour + ":" + replyTimeMinute + ":" + replyTimeSecond;
        res.append(",\"replyTime\":\"" + replyTime + "\"");
        return res.append("}").toString();
    }

    /**
     * Unknown flag values, such as 5, fall through to the default label.
     */
    private static String formatResType(int resFlag) {
        switch (resFlag) {
            case 0:
                return "清表成功";
            case 1:
                return "清表失败";
            default:
                return "未知类型";
        }
    }

}
