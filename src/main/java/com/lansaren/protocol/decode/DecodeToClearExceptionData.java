/*
 * Decodes a hex-text reply to clearing a meter's exception record into a JSON object string, with
 * a fixed character offset for every field. The four status bytes are handed to
 * DecodeUtil.encodeMeterStatus, and its result is inserted unquoted as the status value. The reply
 * time follows the status at offsets 40 to 52, so the input needs at least 52 characters.
 */
package com.lansaren.protocol.decode;

import com.lansaren.utils.DecodeUtil;

/**
 * 民用表清除异常表记录结果
 * @param protocol 协议
 * @return 解析出的json 字符串
 */
public class DecodeToClearExceptionData {


    /**
     * The header layout matches the other decoders in this package: a hex serial at 2–6, a length
     * at 6–8, the raw reply type at 8–10, then the device type at 10–12. Device type values of 3
     * and above get the unknown-device label.
     */
    public static String decodeToClearExceptionData(String protocol) {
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
        // Eight hex characters always fit in a long without a sign, so "FFFFFFFF" becomes
        // 4294967295, not -1.
        long deviceAddr = Long.parseLong(protocol.substring(16, 24), 16);
        res.append(",\"deviceAddr\":" + deviceAddr);
        long userId = Long.parseLong(protocol.substring(24, 32), 16);
        res.append(",\"userId\":" + userId);
        String status = protocol.substring(32, 40);
        // The status is appended without quotes, so the whole result only parses as JSON if
        // encodeMeterStatus returns a JSON value.
        res.append(",\"status\":" + DecodeUtil.encodeMeterStatus(status));
        String replyTimeYear = protocol.substring(40, 42);
        String replyTimeMon = protocol.substring(42, 44);
        String replyTimeDay = protocol.substring(44, 46);
        String replyTimeHour = protocol.substring(46, 48);
        String replyTimeMinute = protocol.substring(48, 50);
        String replyTimeSecond = protocol.substring(50, 52);
        String replyTime = "20" + replyTimeYear + "-" + replyTimeMon + "-" + replyTimeDay + " " + replyTimeHour + ":" + replyTimeMinute + ":" + replyTimeSecond;
        res.append(",\"replyTime\":\"" + replyTime + "\"");
        return res.append("}").toString();
    }

}
