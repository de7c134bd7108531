/*
 * Decodes a concentrator's reply to a price-adjustment command into a JSON object string. The
 * header, result flag and reply time sit at fixed offsets. When the decoded length field exceeds
 * 25, a longer block follows with the balance, gas total, money used, current volume and the
 * prices before and after the change. formatResType maps four result codes to labels. The input
 * needs 46 characters for a short reply and 94 for a long one.
 */
package com.lansaren.protocol.decode;

import com.lansaren.utils.DecodeUtil;

/**
 * 集中器下发调价指令结果
 * @param protocol 协议
 * @return 解析出的json 字符串
 */
public class DecodeToModifyPriceData {


    /**
     * Appends the common fields first, then appends the long-packet fields only if pktLen allows
     * them.
     */
    public static String decodeToModifyPriceData(String protocol) {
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
        // The result flag is parsed as decimal, and codes 0 to 3 have labels.
        int resFlag = Integer.parseInt(protocol.substring(32, 34));
        res.append(",\"resFlag\":\"" + formatResType(resFlag) + "\"");
        String replyTimeYear = protocol.substring(34, 36);
        String replyTimeMon = protocol.substring(36, 38);
        String replyTimeDay = protocol.substring(38, 40);
        String replyTimeHour = protocol.substring(40, 42);
        String replyTimeMinute = protocol.substring(42, 44);
        String replyTimeSecond = protocol.substring(44, 46);
        String replyTime = "20" + replyTimeYear + "-" + replyTimeMon + "-" + replyTimeDay + " " + replyTimeHour + ":" + replyTimeMinute + ":" + replyTimeSecond;
        res.append(",\"replyTime\":\"" + replyTime + "\"");

        // 长包附带表计余额、用量与调价前后单价
        if (pktLen > 25) {
            // The decoded pktLen chooses the branch, not the string length. With 25 or less, the
            // object closes after replyTime.
            int moneyResH = DecodeUtil.StringToInt(protocol.substring(46, 54));
            // The hundredths byte is cast to byte, so "32" gives 0.50, but values from "80" upward
            // turn negative: "C8" gives -0.56. The other amounts read the same byte as 0 to 255.
            double moneyResL = Double.valueOf((byte) Integer.parseInt(protocol.substring(54, 56), 16)) / 100;
            // 整数部分为负时小数部分相减
            double moneyRes = moneyResH < 0 ? moneyResH - moneyResL : moneyResH + moneyResL;
            // For example, an integer part of -3 with "19" gives moneyRes -3.25.
            res.append(",\"moneyRes\":" + moneyRes);
            // The gas, money-used and volume amounts use the hex parse and are never negative. An
            // integer part above 7FFFFFFF throws NumberFormatException.
            int totalGasH = Integer.parseInt(protocol.substring(56, 64), 16);
            double totalGasL = Double.valueOf(Integer.parseInt(protocol.substring(64, 66), 16)) / 100;
            double totalGas = totalGasH + totalGasL;
            res.append(",\"totalGas\":" + totalGas);
            int moneyUsedH = Integer.parseInt(protocol.substring(66, 74), 16);
            double moneyUsedL = Double.valueOf(Integer.parseInt(protocol.substring(74, 76), 16)) / 100;
            double moneyUsed = moneyUsedH + moneyUsedL;
            res.append(",\"moneyUsed\":" + moneyUsed);
            int curVolH = Integer.parseInt(protocol.substring(76, 84), 16);
            double curVolL = Double.valueOf(Integer.parseInt(protocol.substring(84, 86), 16)) / 100;
            double curVol = curVolH + curVolL;
            res.append(",\"curVol\":" + curVol);
            // Each price is a single four-hex-character value in hundredths with no separate
            // integer part: "01F4" is 500, which gives 5.0.
            double befPrice = Double.valueOf(Integer.parseInt(protocol.substring(86, 90), 16)) / 100;
            res.append(",\"befPrice\":" + befPrice);
            double aftPrice = Double.valueOf(Integer.parseInt(protocol.substring(90, 94), 16)) / 100;
            res.append(",\"aftPrice\":" + aftPrice);
        }
        return res.append("}").toString();
    }

    /**
     * Code 2 reports a repeated price command and 3 reports a completed adjustment. Other values
     * get the fallback label.
     */
    private static String formatResType(int resFlag) {
        switch (resFlag) {
            case 0:
                return "指令接收成功";
            case 1:
                return "指令接收失败";
            case 2:
                return "调价指令重复";
            case 3:
                return "调价成功";
            default:
                return "未知类型";
        }
    }

}
