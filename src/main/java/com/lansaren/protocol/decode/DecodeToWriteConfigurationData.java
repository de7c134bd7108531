/*
 * Turns a hex reply to a write-configuration command into a JSON-style text object, reading each
 * field from a fixed character offset where two hex characters make one byte. ProtocolDecodeMain
 * calls it only after length and CRC checks pass, so these offsets assume a frame of the expected
 * size.
 */
package com.lansaren.protocol.decode;

public class DecodeToWriteConfigurationData  {
	
	public static String decodeToWriteConfigurationData(String protocol)
    {
        StringBuffer res = new StringBuffer("{");//返回结果
        // Characters 2–5 hold the two-byte packet serial, so "000A" gives 10. Characters 0–1 are
        // skipped.
        int pktSer = Integer.parseInt(protocol.substring(2, 6), 16);
        res.append("\"pktSer\":" + pktSer);
        int pktLen = Integer.parseInt(protocol.substring(6, 8), 16);//字节长度
        res.append(",\"pktLen\":" + pktLen);
        String resType = protocol.substring(8, 10);//数据类型
        res.append(",\"resType\":\"" + resType + "\"");
        int deviceType = Integer.parseInt(protocol.substring(10, 12), 16);//设备类型
        // Only codes 0, 1 and 2 get a name. Any other byte still produces a deviceType entry, with
        // the unknown-type label.
        if (deviceType == 0x00) res.append(",\"deviceType\":\"控制器\"");
        else if (deviceType == 0x01) res.append(",\"deviceType\":\"集中器\"");
        else if (deviceType == 0x02) res.append(",\"deviceType\":\"民用表\"");
        else res.append(",\"deviceType\":\"未知设备类型\"");
        int companyNum = Integer.parseInt(protocol.substring(12, 16), 16);//公司代码
        res.append(",\"companyNum\":" +companyNum);
        // The four address bytes are read as a long because values such as FFFFFFFF (4294967295)
        // exceed the int range.
        long deviceAddr = Long.parseLong(protocol.substring(16, 24), 16);//设备地址
        res.append(",\"deviceAddr\":" + deviceAddr);
        long userId = Long.parseLong(protocol.substring(24, 32), 16);//用户地址
        res.append(",\"userId\":" + userId);
        int resFlag = Integer.parseInt(protocol.substring(32,34));//返回结果标记
        res.append(",\"resFlag\":\"" + formatResType(resFlag) + "\"");
        
        String replyTimeYear = protocol.substring(34,36);//年
        String replyTimeMon = protocol.substring(36,38);//月
        String replyTimeDay = protocol.substring(38,40);//日
        String replyTimeHour = protocol.substring(40,42);//时
        String replyTimeMinute = protocol.substring(42,44);//分
        String replyTimeSecond = protocol.substring(44,46);//秒
        // The six time fields are copied as text rather than parsed as numbers, and the century
        // "20" is put in front.
        String replyTime = "20"+ replyTimeYear + "-" + replyTimeMon + "-" + replyTimeDay + " " + replyTimeHour + ":" + replyTimeMinute + ":" + replyTimeSecond;
        res.append(",\"replyTime\":\"" + replyTime + "\"");
        return res.append("}").toString();
    }
	
	private static  String formatResType(int resFlag)
    {
        switch(resFlag)
        {
            case 0x00:
                return "写配置信息成功";
            case 0x01:
                return "写配置信息失败";
            default:
                return "未知结果";
        }
    }
}
