/*
 * Turns a hex-encoded reply about OTA upgrade-package delivery into a JSON object string. After an
 * unread first byte, fields sit at fixed character offsets, so the input needs at least 50
 * characters. The header fields match the other decoders. They are followed by a result flag, a
 * 2-byte count of packages sent and the reply time, and formatResType maps the flag to a label.
 */
package com.lansaren.protocol.decode;

public class DecodeToSendOTABag {
	
	public static String decodeToSendOTABag(String protocol){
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
		
		//发送成功OTA包个数2
		int otaBagNum = Integer.parseInt(protocol.substring(34, 38),16);
		res.append(",\"otaBagNum\":" + otaBagNum);
		
		//回复时间6
		String replyTimeYear = protocol.substring(38,40);
		String replyTimeMon = protocol.substring(40,42);
		String replyTimeDay = protocol.substring(42,44);
		String replyTimeHour = protocol.substring(44,46);
		String replyTimeMinute = protocol.substring(46,48);
		String replyTimeSecond = protocol.substring(48,50);
		String replyTime = "20"+replyTimeYear+"-"+replyTimeMon+"-"+replyTimeDay+" "+replyTimeHour+":"+replyTimeMinute+":"+replyTimeSecond;
		res.append(",\"replyTime\":\"" + replyTime + "\"");
		return res.append("}").toString();
	}
	
	/**
	 * 返回值结果码说明
	 * 0x00 :升级包接收成功
	 * 0x01 :升级包接收失败
	 * 0x02 :升级包校验和成功
	 * 0x03 :升级包校验和失败
	 */
	private static String formatResType(int resFlag){
		switch(resFlag){
		case 0x00: 
			return "升级包接收成功";
		case 0x01: 
			return "升级包接收失败";
		case 0x02: 
			return "升级包校验和成功";
		case 0x03: 
			return "升级包校验和失败";
		default:
			return "未知类型";
		}
	}
}
