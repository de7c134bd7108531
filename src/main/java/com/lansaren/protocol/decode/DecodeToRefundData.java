/*
 * Turns a hex-encoded refund reply into a JSON object string. It uses the same fixed layout as the
 * recharge decoder, plus a 4-byte meter status before the reply time, so at least 88 characters
 * are needed. Fields are cut by character offset after an unread first byte. Each balance joins a
 * 4-byte whole part with a signed hundredths byte.
 */
package com.lansaren.protocol.decode;

import com.lansaren.utils.DecodeUtil;

public class DecodeToRefundData {
	public static String decodeToRefundData(String protocol ){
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

		//结果标识(退费结果)1
		int resFlag = Integer.parseInt(protocol.substring(32, 34));
		res.append(",\"resFlag\":\"" + (resFlag==0x00?"退费成功":(resFlag==0x01?"退费失败":"重复退费")) + "\"");
		
		//充值金额4.1
		int chargeMoneyH = Integer.parseInt(protocol.substring(34, 42),16);//（5 4 3 2）
		// The cents byte is unsigned here, so 32 adds 0.5, unlike the signed balance bytes below.
		double chargeMoneyL = Integer.parseInt(protocol.substring(42, 44),16)/100.0;//（1）
		double chargeMoney = chargeMoneyH+chargeMoneyL;
		res.append(",\"chargeMoney\":" + chargeMoney );
		
		int befChargeMoneyH = DecodeUtil.StringToInt(protocol.substring(44,52));//（5 4 3 2）
		double befChargeMoneyL = (byte)Integer.parseInt(protocol.substring(52, 54), 16)/100.0;//（1）
		double befChargeMoney = 0;
		//整数部分为负时小数部分相减
		if(befChargeMoneyH < 0){
			befChargeMoney = befChargeMoneyH-befChargeMoneyL;
		}else{
			befChargeMoney = befChargeMoneyH+befChargeMoneyL;
		}
		res.append(",\"befChargeMoney\":" + befChargeMoney );
		
		int aftChargeMoneyH = DecodeUtil.StringToInt(protocol.substring(54, 62));//（5 4 3 2）
		double aftChargeMoneyL = (byte)Integer.parseInt(protocol.substring(62, 64), 16)/100.0;//（1）
		double aftChargeMoney = 0 ;
		//整数部分为负时小数部分相减
		if(aftChargeMoneyH < 0){
			aftChargeMoney = aftChargeMoneyH-aftChargeMoneyL;
		}else{
			aftChargeMoney = aftChargeMoneyH+aftChargeMoneyL;
		}
		res.append(",\"aftChargeMoney\":" + aftChargeMoney );
		
		// The count is two bytes, so it ranges from 0 to 65535.
		int chargeNum = Integer.parseInt(protocol.substring(64, 68),16);//充值次数 2
		res.append(",\"chargeNum\":" +chargeNum);

		//表状态 4
		String status = protocol.substring(68,76);
		// The result of encodeMeterStatus is appended without quotes, so it goes into the JSON
		// text exactly as returned.
		res.append(",\"status\":" +DecodeUtil.encodeMeterStatus(status));
		
		String replyTimeYear = protocol.substring(76,78);
		String replyTimeMon = protocol.substring(78,80);
		String replyTimeDay = protocol.substring(80,82);
		String replyTimeHour = protocol.substring(82,84);
		String replyTimeMinute = protocol.substring(84,86);
		String replyTimeSecond = protocol.substring(86,88);
		// Each time field is two raw characters, so a year field YY becomes 20YY with no parsing.
		String replyTime = "20"+replyTimeYear+"-"+replyTimeMon+"-"+replyTimeDay+" "+replyTimeHour+":"+replyTimeMinute+":"+replyTimeSecond;

		res.append(",\"replyTime\":\"" + replyTime + "\"");
		return res.append("}").toString();
	}
	
}
