/*
 * Turns a hex-text valve open/close reply into a JSON object string. The header fields up to the
 * user ID use the same offsets and parsing as the upload decoder. A result flag and a six-field
 * reply time follow. The string must hold at least 46 characters, or substring throws.
 */
package com.lansaren.protocol.decode;

/**
 * 开阀/关阀协议数据解析
 */
public class DecodeToValveData {

	public static String decodeToValveData(String protocol) {
		
		StringBuffer res = new StringBuffer("{");
		// 包序号
		int pktSer = Integer.parseInt(protocol.substring(2, 6), 16);
		res.append("\"pktSer\":"+pktSer);
		// 包长度
		int pktLen = Integer.parseInt(protocol.substring(6, 8), 16);
		res.append(",\"pktLen\":"+pktLen);
		// 应答类型
		String resType = protocol.substring(8, 10);
		res.append(",\"resType\":\""+resType+"\"");
		// 设备类型
		int deviceType = Integer.parseInt(protocol.substring(10, 12), 16);
		if (deviceType == 0) {
			res.append(",\"deviceType\":\"控制器\"");		
		}  else if (deviceType == 1) {
			res.append(",\"deviceType\":\"集中器\"");
		} else if (deviceType == 2) {
			res.append(",\"deviceType\":\"民用表\"");	
		} else {
			res.append(",\"deviceType\":\"未知设备类型\"");
		}
	
		// 厂家编号
		int companyNum = Integer.parseInt(protocol.substring(12, 16), 16);
		res.append(",\"companyNum\":"+companyNum);
		// 设备地址
		long deviceAddr = Long.parseLong(protocol.substring(16, 24), 16);
		res.append(",\"deviceAddr\":"+deviceAddr);
		// 用户编号
		long userId = Long.parseLong(protocol.substring(24, 32), 16);
		res.append(",\"userId\":"+userId);
		// 应答标志（十进制解析）
		int resFlag = Integer.parseInt(protocol.substring(32, 34));
		res.append(",\"resFlag\":\""+formatResType(resFlag)+"\"");
		// 应答时间
		String replyTimeYear = protocol.substring(34, 36);
		String replyTimeMon = protocol.substring(36, 38);
		String replyTimeDay = protocol.substring(38, 40);
		String replyTimeHour = protocol.substring(40, 42);
		String replyTimeMinute = protocol.substring(42, 44);
		String replyTimeSecond = protocol.substring(44, 46);
		// Copied verbatim with the century fixed as 20, so each byte has to hold decimal digits.
		String replyTime = "20" + replyTimeYear + "-" + replyTimeMon + "-"
				+ replyTimeDay + " " + replyTimeHour + ":" + replyTimeMinute
				+ ":" + replyTimeSecond;
		res.append(",\"replyTime\":\""+replyTime+"\"");
		res.append("}");
		return res.toString();
	}

	/**
	 * Returns the label without quotes because the caller wraps it. Codes 0 to 3 cover open and
	 * close success or failure, and anything else maps to the unknown label.
	 */
	private static String formatResType(int resFlag) {
		switch (resFlag) {
		case 0:
			return "开阀成功";
		case 1:
			return "开阀失败";
		case 2:
			return "关阀成功";
		case 3:
			return "关阀失败";	
		}
		return "未知类型";
	}

}
