/*
 * Turns a hex-encoded reply to a "set function parameters" command into a JSON object string.
 * After an unread first byte, each field is cut at a fixed character offset, so at least 46
 * characters are required. The input holds the shared header, then a result flag mapped through
 * formatResType, then the reply time rebuilt as yyyy-MM-dd HH:mm:ss text.
 */
package com.lansaren.protocol.decode;

public class DecodeToSetParas {
	public static String decodeToSetParas(String protocol){
		StringBuffer res = new StringBuffer();
		res.append("{");
		//包序列号 2
		int pktSer =  Integer.parseInt(protocol.substring(2, 6), 16);
		res.append("\"pktSer\":" + pktSer);
		//包长度 1
		int pktLen =  Integer.parseInt(protocol.substring(6, 8), 16);
		res.append(",\"pktLen\":" + pktLen);
		//结果标识1
		String resType =  protocol.substring(8, 10);
		res.append(",\"resType\":\"" + resType + "\"");
		//设备类型 1
		int deviceType = Integer.parseInt(protocol.substring(10, 12), 16);
		// Only 0, 1 and 2 have labels; any other device type gets the unknown label rather than an
		// error.
		if(deviceType == 0){
			res.append(",\"deviceType\":\"控制器\"");
		} else if(deviceType == 1){
			res.append(",\"deviceType\":\"集中器\"");
		} else if(deviceType == 2){
			res.append(",\"deviceType\":\"民用表\"");
		} else {
			res.append(",\"deviceType\":\"未知设备类型\"");
		}
		//厂商编号2
		int companyNum = Integer.parseInt(protocol.substring(12, 16), 16);
		res.append(",\"companyNum\":" + companyNum);
		//设备物理地址4
		long deviceAddr = Long.parseLong(protocol.substring(16, 24), 16);
		res.append(",\"deviceAddr\":" + deviceAddr);
		//用户ID 4
		long userId = Long.parseLong(protocol.substring(24, 32), 16);
		res.append(",\"userId\":" + userId);

		//结果标识1
		int resFlag = Integer.parseInt(protocol.substring(32, 34));
		res.append(",\"resFlag\":\"" + formatResType(resFlag) + "\"");
		
		//回复时间6
		String replyTimeYear = protocol.substring(34,36);
		String replyTimeMon = protocol.substring(36,38);
		String replyTimeDay = protocol.substring(38,40);
		String replyTimeHour = protocol.substring(40,42);
		String replyTimeMinute = protocol.substring(42,44);
		String replyTimeSecond = protocol.substring(44,46);
		String replyTime = "20"+replyTimeYear+"-"+replyTimeMon+"-"+replyTimeDay+" "+replyTimeHour+":"+replyTimeMinute+":"+replyTimeSecond;
		res.append(",\"replyTime\":\"" + replyTime + "\"");
		return res.append("}").toString();
	}
	
	/**
	 * Returns the success label for 0, the failure label for 1 and the unknown label otherwise.
	 */
	private static String formatResType(int resFlag){
		switch(resFlag){
		case 0x00: 
			return "设置功能参数成功";
		case 0x01: 
			return "设置功能参数失败";
		default:
			return "未知类型";
		}
	}
}
