/*
 * Decodes a hex-encoded meter reading frame into a JSON-style string, using a key from the
 * "newKey" system property and the frame's own serial and address. The frame's trailing four
 * characters are dropped and the rest goes through AES128Util.encryptXOR. Its last eight
 * characters must then equal a fixed value, or the method returns the text "数据无效" instead of JSON.
 * Fields are read at fixed hex-character offsets, two characters per byte. Device type decides how
 * the day and month usage fields are parsed, and packet length decides whether the later blocks
 * are read or filled with zeros.
 */
package com.lansaren.protocol.decode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.DecodeUtil;

/**
 * 封装改表后的表读数据
 */
public class DecodeToChangeMeterReadData {
	
	/**
	 * Takes the whole frame as a hex string and returns either a JSON object text or the plain
	 * string "数据无效", so callers must check which one came back. Each later offset assumes the
	 * transformed frame is long enough. A short frame makes substring throw
	 * StringIndexOutOfBoundsException, and that is not caught here.
	 */
	public static String decodeToChangeMeterReadData(String protocol) {
		String chargeValue = "CCECBACD";
		// The key comes from the "newKey" system property, so it can be set per run with
		// -DnewKey=...; if the property is unset, the literal default is used.
		String newKey = System.getProperty("newKey", "YOUR_AES128_KEY_HEX");
		// Serial and address are read from the raw frame before the transform, because the
		// transform needs both as inputs alongside the key.
		String strPktSer = protocol.substring(2, 6);
		String strDeviceAddr = protocol.substring(16, 24);
		// Cuts the last four hex characters (two bytes) off the frame, so they are neither
		// transformed nor parsed.
		protocol = protocol.substring(0, protocol.length() - 4);
		String aesChargeValue;
		try {
			// If the call throws, only the message is printed, and protocol keeps its truncated,
			// untransformed value, which then faces the same check below.
			protocol = AES128Util.encryptXOR(protocol, 16, newKey, strDeviceAddr, strPktSer);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		
		// The last eight hex characters (four bytes) of the transformed text are compared with the
		// constant; any mismatch ends decoding before a single field is read.
		aesChargeValue = protocol.substring(protocol.length() - 8);
		if (!aesChargeValue.equals(chargeValue)) {//比较AES后数据的最后4个字节与C是否相等
			return "数据无效";
		}
		
		// Builds the object by hand. The first field has no leading comma, and every later append
		// starts with one, so the order of appends must keep pktSer first.
		StringBuffer res = new StringBuffer("{");
		//包序号
		int iPktSer = Integer.parseInt(protocol.substring(2, 6), 16);
		res.append("\"pktSer\":" + iPktSer);
		//包长度
		int pktLen = Integer.parseInt(protocol.substring(6, 8), 16);
		res.append(",\"pktLen\":" + pktLen);
		//帧类型
		String resType = protocol.substring(8, 10);
		res.append(",\"resType\":\"" + resType + "\"");
		//设备类别
		int deviceType = Integer.parseInt(protocol.substring(10, 12), 16);
		// Only the values 0, 1 and 2 get a name; any other byte still yields a deviceType key,
		// with the unknown-type label.
		if (deviceType == 0x00) {
			res.append(",\"deviceType\":\"控制器\"");
		} else if (deviceType == 0x01) {
			res.append(",\"deviceType\":\"集中器\"");
		} else if (deviceType == 0x02) {
			res.append(",\"deviceType\":\"民用表\"");
		} else {
			res.append(",\"deviceType\":\"未知设备类型\"");
		}
		//公司编号
		int companyNum = Integer.parseInt(protocol.substring(12, 16), 16);
		res.append(",\"companyNum\":" + companyNum);
		//设备地址
		long iDeviceAddr = Long.parseLong(protocol.substring(16, 24), 16);
		res.append(",\"deviceAddr\":" + iDeviceAddr);
		//用户号码
		long userId = Long.parseLong(protocol.substring(24, 32), 16);
		res.append(",\"userId\":" + userId);
		//表内剩余金额
		int resMoneyH = DecodeUtil.StringToInt(protocol.substring(32, 40));
		double resMoneyL = Integer.parseInt(protocol.substring(40, 42), 16)/100.0;
		double resMoney = 0;
		// A negative whole part gets the hundredths subtracted so both parts share the sign: whole
		// -3 with byte 0x32 (50) gives -3 - 0.50 = -3.5; whole 10 with the same byte gives 10.5.
		if(resMoneyH<0) {
			resMoney =  resMoneyH - resMoneyL;
		}else {
			resMoney =  resMoneyH + resMoneyL;
		}
		res.append(",\"resMoney\":" + resMoney);
		//累计使用的金额
		int totalUsedMoneyH = Integer.parseInt(protocol.substring(42, 50), 16);
		double totalUsedMoneyL = Integer.parseInt(protocol.substring(50, 52), 16)/100.0;
		double totalUsedMoney = totalUsedMoneyH + totalUsedMoneyL;
		res.append(",\"totalUsedMoney\":" + totalUsedMoney);
		//累计使用的气量
		int totalUsedVolH = Integer.parseInt(protocol.substring(52, 60), 16);
		double totalUsedVolL = Integer.parseInt(protocol.substring(60, 62), 16)/100.0;
		double totalUsedVol = totalUsedVolH + totalUsedVolL;
		res.append(",\"totalUsedVol\":" + totalUsedVol);
		//累计购买的金额
		int totalBuyMoneyH = Integer.parseInt(protocol.substring(62, 70), 16);
		double totalBuyMoneyL = Integer.parseInt(protocol.substring(70, 72), 16)/100.0;
		double totalBuyMoney = totalBuyMoneyH + totalBuyMoneyL;
		res.append(",\"totalBuyMoney\":" + totalBuyMoney);
		//充值次数
		int chargeNum = Integer.parseInt(protocol.substring(72, 76), 16);
		res.append(",\"chargeNum\":" + chargeNum);
		//充值密码
		String chargePass = protocol.substring(76, 80);
		res.append(",\"chargePass\":\"" + chargePass + "\"");
		//当前缴费类型
		int curPayType = Integer.parseInt(protocol.substring(80, 82), 10);//10进制
		if (curPayType == 00) {
			res.append(",\"curPayType\":\"气量\"");
		} else if (curPayType == 01) {
			res.append(",\"curPayType\":\"金额\"");
		}
		//当前价格方案
		int curVolType = Integer.parseInt(protocol.substring(82, 84), 10);//10进制
		if (curVolType == 00) {
			res.append(",\"curVolType\":\"单一\"");
		} else if (curVolType == 01) {
			res.append(",\"curVolType\":\"阶梯\"");
		}
		//当前单价
		double curPrice = Integer.parseInt(protocol.substring(84, 88), 16)/100.0;
		res.append(",\"curPrice\":" + curPrice);
		//当前阶梯已使用气量
		int curStepTotalUsedVolH = Integer.parseInt(protocol.substring(88, 96), 16);
		double curStepTotalUsedVolL = Integer.parseInt(protocol.substring(96, 98), 16)/100.0;
		double curStepTotalUsedVol = curStepTotalUsedVolH + curStepTotalUsedVolL;
		res.append(",\"curStepTotalUsedVol\":" + curStepTotalUsedVol);
		//当前调价次数
		int curSetPriceNum = Integer.parseInt(protocol.substring(98, 102), 16);
		res.append(",\"curSetPriceNum\":" + curSetPriceNum);
		//当前调价密码
		String curSetPricePass = protocol.substring(102, 106);
		res.append(",\"curSetPricePass\":\"" + curSetPricePass + "\"");
		//当前价格方案一
		double curSetPrice1 = Integer.parseInt(protocol.substring(106, 110), 16)/100.0;
		res.append(",\"curSetPrice1\":" + curSetPrice1);
		//当前阶梯气量1
		int curSetVol1 = Integer.parseInt(protocol.substring(110, 118), 16);
		res.append(",\"curSetVol1\":" + curSetVol1);
		//当前价格方案二
		double curSetPrice2 = Integer.parseInt(protocol.substring(118, 122), 16)/100.0;
		res.append(",\"curSetPrice2\":" + curSetPrice2);
		//当前阶梯气量2
		int curSetVol2 = Integer.parseInt(protocol.substring(122, 130), 16);
		res.append(",\"curSetVol2\":" + curSetVol2);
		//当前价格方案三
		double curSetPrice3 = Integer.parseInt(protocol.substring(130, 134), 16)/100.0;
		res.append(",\"curSetPrice3\":" + curSetPrice3);
		//周期结算日
		int curPayDate = Integer.parseInt(protocol.substring(134, 136), 10);
		// Both cycle fields here are parsed in radix 10 from their byte, e.g. "15" gives 15, not
		// 21.
		res.append(",\"curPayDate\":" + curPayDate);
		//当前周期更换单位
		int curPayCycleUnit = Integer.parseInt(protocol.substring(136, 138), 10);
		res.append(",\"curPayCycleUnit\":" + curPayCycleUnit);
		//预购气量方案
		int preVolType = Integer.parseInt(protocol.substring(138, 140), 10);
		if (preVolType == 00) {
			res.append(",\"preVolType\":\"单一\"");
		} else if (preVolType == 01) {
			res.append(",\"preVolType\":\"阶梯\"");
		}
		//预购调价次数
		int preSetPriceNum = Integer.parseInt(protocol.substring(140, 144), 16);
		res.append(",\"preSetPriceNum\":" + preSetPriceNum);
		//预购调价密码
		String preSetPricePass = protocol.substring(144, 148);
		res.append(",\"preSetPricePass\":\"" + preSetPricePass + "\"");
		//预购价格方案一
		double preSetPrice1 = Integer.parseInt(protocol.substring(148, 152), 16)/100.0;
		res.append(",\"preSetPrice1\":" + preSetPrice1);
		//预购阶梯气量1
		int preSetVol1 = Integer.parseInt(protocol.substring(152, 160), 16);
		res.append(",\"preSetVol1\":" + preSetVol1);
		//预购价格方案二
		double preSetPrice2 = Integer.parseInt(protocol.substring(160, 164), 16)/100.0;
		res.append(",\"preSetPrice2\":" + preSetPrice2);
		//预购阶梯气量2
		int preSetVol2 = Integer.parseInt(protocol.substring(164, 172), 16);
		res.append(",\"preSetVol2\":" + preSetVol2);
		//预购价格方案三
		double preSetPrice3 = Integer.parseInt(protocol.substring(172, 176), 16)/100.0;
		res.append(",\"preSetPrice3\":" + preSetPrice3);
		//修改后的预购价格的时间
		String preSetPriceTimeYear = protocol.substring(176, 178);
		String preSetPriceTimeMonth = protocol.substring(178, 180);
		String preSetPriceTimeDay = protocol.substring(180, 182);
		String preSetPriceTimeHour = protocol.substring(182, 184);
		String preSetPriceTimeMinute = protocol.substring(184, 186);
		String preSetPriceTimeSecond = protocol.substring(186, 188);
		// Each pair is copied verbatim and "20" is put in front of the year; the digits are
		// neither checked nor converted.
		String preSetPriceTime = "20" + preSetPriceTimeYear + "-" + preSetPriceTimeMonth + "-" + preSetPriceTimeDay + " " +
				                  preSetPriceTimeHour + ":" + preSetPriceTimeMinute + ":" + preSetPriceTimeSecond;
		res.append(",\"preSetPriceTime\":\"" + preSetPriceTime + "\"");
		//预购周期结算日
		int prePayDate = Integer.parseInt(protocol.substring(188, 190), 10);
		res.append(",\"prePayDate\":" + prePayDate);
		//预购周期单位
		int prePayCycleUnit = Integer.parseInt(protocol.substring(190, 192), 10);
		res.append(",\"prePayCycleUnit\":" + prePayCycleUnit);
		
		// Controllers store each usage field as a three-byte whole number. Household meters use
		// two bytes plus one byte of hundredths in the same six characters. Other device types add
		// none of these keys, but the offsets that follow stay fixed at 240 anyway.
		if (deviceType == 0x00) {//控制器
			//前第一日用量
			int day1UsedVol = Integer.parseInt(protocol.substring(192, 198), 16);
			res.append(",\"day1UsedVol\":" + day1UsedVol);
			//前第二日用量
			int day2UsedVol = Integer.parseInt(protocol.substring(198, 204), 16);
			res.append(",\"day2UsedVol\":" + day2UsedVol);
			//前第三日用量
			int day3UsedVol = Integer.parseInt(protocol.substring(204, 210), 16);
			res.append(",\"day3UsedVol\":" + day3UsedVol);
			//前第四日用量
			int day4UsedVol = Integer.parseInt(protocol.substring(210, 216), 16);
			res.append(",\"day4UsedVol\":" + day4UsedVol);
			//前第五日用量
			int day5UsedVol = Integer.parseInt(protocol.substring(216, 222), 16);
			res.append(",\"day5UsedVol\":" + day5UsedVol);
			//前第六日用量
			int day6UsedVol = Integer.parseInt(protocol.substring(222, 228), 16);
			res.append(",\"day6UsedVol\":" + day6UsedVol);
			//上月用量
			int month1UsedVol = Integer.parseInt(protocol.substring(228, 234), 16);
			res.append(",\"month1UsedVol\":" + month1UsedVol);
			//前月用量
			int month2UsedVol = Integer.parseInt(protocol.substring(234, 240), 16);
			res.append(",\"month2UsedVol\":" + month2UsedVol);
		} else if (deviceType == 0x02) {//民用表
			//前第一日用量 
			int day1UsedVolH = Integer.parseInt(protocol.substring(192, 196), 16);
			// Example: "0012" then "32" gives 18 + 0.50 = 18.5.
			double day1UsedVolL = Integer.parseInt(protocol.substring(196, 198), 16)/100.0;
			double day1UsedVol = day1UsedVolH + day1UsedVolL;
			res.append(",\"day1UsedVol\":" + day1UsedVol);
			//前第二日用量
			int day2UsedVolH = Integer.parseInt(protocol.substring(198, 202), 16);
			double day2UsedVolL = Integer.parseInt(protocol.substring(202, 204), 16)/100.0;
			double day2UsedVol = day2UsedVolH + day2UsedVolL;
			res.append(",\"day2UsedVol\":" + day2UsedVol);
			//前第三日用量
			int day3UsedVolH = Integer.parseInt(protocol.substring(204, 208), 16);
			double day3UsedVolL = Integer.parseInt(protocol.substring(208, 210), 16)/100.0;
			double day3UsedVol = day3UsedVolH + day3UsedVolL;
			res.append(",\"day3UsedVol\":" + day3UsedVol);
			//前第四日用量
			int day4UsedVolH = Integer.parseInt(protocol.substring(210, 214), 16);
			double day4UsedVolL = Integer.parseInt(protocol.substring(214, 216), 16)/100.0;
			double day4UsedVol = day4UsedVolH + day4UsedVolL;
			res.append(",\"day4UsedVol\":" + day4UsedVol);
			//前第五日用量
			int day5UsedVolH = Integer.parseInt(protocol.substring(216, 220), 16);
			double day5UsedVolL = Integer.parseInt(protocol.substring(220, 222), 16)/100.0;
			double day5UsedVol = day5UsedVolH + day5UsedVolL;
			res.append(",\"day5UsedVol\":" + day5UsedVol);
			//前第六日用量
			int day6UsedVolH = Integer.parseInt(protocol.substring(222, 226), 16);
			double day6UsedVolL = Integer.parseInt(protocol.substring(226, 228), 16)/100.0;
			double day6UsedVol = day6UsedVolH + day6UsedVolL;
			res.append(",\"day6UsedVol\":" + day6UsedVol);
			//上月用量
			int month1UsedVolH = Integer.parseInt(protocol.substring(228, 232), 16);
			double month1UsedVolL = Integer.parseInt(protocol.substring(232, 234), 16)/100.0;
			double month1UsedVol = month1UsedVolH + month1UsedVolL;
			res.append(",\"month1UsedVol\":" + month1UsedVol);
			//前月用量
			int month2UsedVolH = Integer.parseInt(protocol.substring(234, 238), 16);
			double month2UsedVolL = Integer.parseInt(protocol.substring(238, 240), 16)/100.0;
			double month2UsedVol = month2UsedVolH + month2UsedVolL;
			res.append(",\"month2UsedVol\":" + month2UsedVol);
		}
		//核算日用量
		int calcDayUsedVolH = Integer.parseInt(protocol.substring(240, 248), 16);
		double calcDayUsedVolL = Integer.parseInt(protocol.substring(248, 250), 16)/100.0;
		double calcDayUsedVol = calcDayUsedVolH + calcDayUsedVolL;
		res.append(",\"calcDayUsedVol\":" + calcDayUsedVol);
		//接收到的服务器发过来的时间
		String replyTimeYear = protocol.substring(250, 252);
		String replyTimeMonth = protocol.substring(252, 254);
		String replyTimeDay = protocol.substring(254, 256);
		String replyTimeHour = protocol.substring(256, 258);
		String replyTimeMinute = protocol.substring(258, 260);
		String replyTimeSecond = protocol.substring(260, 262);
		// Built the same way as preSetPriceTime: six verbatim pairs, with "20" put in front of the
		// year.
		String replyTime = "20" + replyTimeYear + "-" + replyTimeMonth + "-" + replyTimeDay + " " +
                           replyTimeHour + ":" + replyTimeMinute + ":" + replyTimeSecond;
		res.append(",\"replyTime\":\"" + replyTime + "\"");
		//前次包序号
		int prePktSer = Integer.parseInt(protocol.substring(262, 266), 16);
		res.append(",\"prePktSer\":" + prePktSer);
		//当前方案生效日期
		//year month day
		String curEffectiveDateYear = protocol.substring(266, 268);
		String curEffectiveDateMonth = protocol.substring(268, 270);
		String curEffectiveDateDay = protocol.substring(270, 272);
		// Effective dates have only year, month and day pairs, so the next field starts three
		// bytes later.
		String curEffectiveDate = "20" + curEffectiveDateYear + "-" + curEffectiveDateMonth + "-" + curEffectiveDateDay;
		res.append(",\"curEffectiveDate\":\"" + curEffectiveDate + "\"");
		//预购方案生效日期
		//year month day
		String preEffectiveDateYear = protocol.substring(272, 274);
		String preEffectiveDateMonth = protocol.substring(274, 276);
		String preEffectiveDateDay = protocol.substring(276, 278);
		String preEffectiveDate = "20" + preEffectiveDateYear + "-" + preEffectiveDateMonth + "-" + preEffectiveDateDay;
		res.append(",\"preEffectiveDate\":\"" + preEffectiveDate + "\"");
		// A packet length above 0x91 (145) means the frame carries the six-tier block from offset
		// 278 to 430. Otherwise the same keys are written below with zero values, so consumers
		// always get the same set of keys.
		if (pktLen > 0x91) {//包长 > 0x91 返回的是6阶梯
			//当前阶梯气量3
			int curSetVol3 = Integer.parseInt(protocol.substring(278, 286), 16);
			res.append(",\"curSetVol3\":" + curSetVol3);
			//当前价格方案四
			double curSetPrice4 = Integer.parseInt(protocol.substring(286, 290), 16)/100.0;
			res.append(",\"curSetPrice4\":" + curSetPrice4);
			//当前阶梯气量4
			int curSetVol4 = Integer.parseInt(protocol.substring(290, 298), 16);
			res.append(",\"curSetVol4\":" + curSetVol4);
			//当前价格方案五
			double curSetPrice5 = Integer.parseInt(protocol.substring(298, 302), 16)/100.0;
			res.append(",\"curSetPrice5\":" + curSetPrice5);
			//当前阶梯气量五
			int curSetVol5 = Integer.parseInt(protocol.substring(302, 310), 16);
			res.append(",\"curSetVol5\":" + curSetVol5);
			//当前价格方案六
			double curSetPrice6 = Integer.parseInt(protocol.substring(310, 314), 16)/100.0;
			res.append(",\"curSetPrice6\":" + curSetPrice6);
			//预购阶梯气量3
			int preSetVol3 = Integer.parseInt(protocol.substring(314, 322), 16);
			res.append(",\"preSetVol3\":" + preSetVol3);
			//预购价格方案四
			double preSetPrice4 = Integer.parseInt(protocol.substring(322, 326), 16)/100.0;
			res.append(",\"preSetPrice4\":" + preSetPrice4);
			//预购阶梯气量4
			int preSetVol4 = Integer.parseInt(protocol.substring(326, 334), 16);
			res.append(",\"preSetVol4\":" + preSetVol4);
			//预购价格方案五
			double preSetPrice5 = Integer.parseInt(protocol.substring(334, 338), 16)/100.0;
			res.append(",\"preSetPrice5\":" + preSetPrice5);
			//预购阶梯气量五
			int preSetVol5 = Integer.parseInt(protocol.substring(338, 346), 16);
			res.append(",\"preSetVol5\":" + preSetVol5);
			//预购价格方案六
			double preSetPrice6 = Integer.parseInt(protocol.substring(346, 350), 16)/100.0;
			res.append(",\"preSetPrice6\":" + preSetPrice6);
			//结算日用量
			int curDayUsedVolH = Integer.parseInt(protocol.substring(350, 358), 16);
			double curDayUsedVolL = Integer.parseInt(protocol.substring(358, 360), 16)/100.0;
			double curDayUsedVol = curDayUsedVolH + curDayUsedVolL;
			res.append(",\"curDayUsedVol\":" + curDayUsedVol);
			//结算月用量
			int curMonthUsedVolH = Integer.parseInt(protocol.substring(360, 368), 16);
			double curMonthUsedVolL = Integer.parseInt(protocol.substring(368, 370), 16)/100.0;
			double curMonthUsedVol = curMonthUsedVolH + curMonthUsedVolL;
			res.append(",\"curMonthUsedVol\":" + curMonthUsedVol);
			//当前第一档用量
			int step1UsedVolH = Integer.parseInt(protocol.substring(370, 378), 16);
			double step1UsedVolL = Integer.parseInt(protocol.substring(378, 380), 16)/100.0;
			double step1UsedVol = step1UsedVolH + step1UsedVolL;
			res.append(",\"step1UsedVol\":" + step1UsedVol);
			//当前第二档用量
			int step2UsedVolH = Integer.parseInt(protocol.substring(380, 388), 16);
			double step2UsedVolL = Integer.parseInt(protocol.substring(388, 390), 16)/100.0;
			double step2UsedVol = step2UsedVolH + step2UsedVolL;
			res.append(",\"step2UsedVol\":" + step2UsedVol);
			//当前第三档用量
			int step3UsedVolH = Integer.parseInt(protocol.substring(390, 398), 16);
			double step3UsedVolL = Integer.parseInt(protocol.substring(398, 400), 16)/100.0;
			double step3UsedVol = step3UsedVolH + step3UsedVolL;
			res.append(",\"step3UsedVol\":" + step3UsedVol);
			//当前第四档用量
			int step4UsedVolH = Integer.parseInt(protocol.substring(400, 408), 16);
			double step4UsedVolL = Integer.parseInt(protocol.substring(408, 410), 16)/100.0;
			double step4UsedVol = step4UsedVolH + step4UsedVolL;
			res.append(",\"step4UsedVol\":" + step4UsedVol);
			//当前第五档用量
			int step5UsedVolH = Integer.parseInt(protocol.substring(410, 418), 16);
			double step5UsedVolL = Integer.parseInt(protocol.substring(418, 420), 16)/100.0;
			double step5UsedVol = step5UsedVolH + step5UsedVolL;
			res.append(",\"step5UsedVol\":" + step5UsedVol);
			//当前第六档用量
			int step6UsedVolH = Integer.parseInt(protocol.substring(420, 428), 16);
			double step6UsedVolL = Integer.parseInt(protocol.substring(428, 430), 16)/100.0;
			double step6UsedVol = step6UsedVolH + step6UsedVolL;
			res.append(",\"step6UsedVol\":" + step6UsedVol);
			
			// Only lengths above 0xdd (221) carry the two extra bytes at 430 to 434. Both are
			// parsed in radix 10, e.g. "12" gives 12.
			if (pktLen > 0xdd) {
				//表当前月累查结算日缴费周期
				int curPayCycleLen = Integer.parseInt(protocol.substring(430, 432), 10);
				res.append(",\"curPayCycleLen\":" + curPayCycleLen);
				//表上次月累查结算日缴费周期
				int prePayCycleLen = Integer.parseInt(protocol.substring(432, 434), 10);
				res.append(",\"prePayCycleLen\":" + prePayCycleLen);
			} else {
				// Writes zeros so these two keys appear even in a six-tier frame that is too short
				// to hold them.
				res.append(",\"curPayCycleLen\":0");
				res.append(",\"prePayCycleLen\":0");
			}
			
		} else {//包长 = 0x91 返回的是3阶梯
			//当前阶梯气量3
			res.append(",\"curSetVol3\":0");
			//当前价格方案四
			res.append(",\"curSetPrice4\":0.0");
			//当前阶梯气量4
			res.append(",\"curSetVol4\":0");
			//当前价格方案五
			res.append(",\"curSetPrice5\":0.0");
			//当前阶梯气量五
			res.append(",\"curSetVol5\":0");
			//当前价格方案六
			res.append(",\"curSetPrice6\":0.0");
			//预购阶梯气量3
			res.append(",\"preSetVol3\":0");
			//预购价格方案四
			res.append(",\"preSetPrice4\":0.0");
			//预购阶梯气量4
			res.append(",\"preSetVol4\":0");
			//预购价格方案五
			res.append(",\"preSetPrice5\":0.0");
			//预购阶梯气量五
			res.append(",\"preSetVol5\":0.0");
			//预购价格方案六
			res.append(",\"preSetPrice6\":0.0");
			//结算日用量
			res.append(",\"curDayUsedVol\":0");
			//结算月用量
			res.append(",\"curMonthUsedVol\":0");
			//当前第一档用量
			res.append(",\"step1UsedVol\":0");
			//当前第二档用量
			res.append(",\"step2UsedVol\":0");
			//当前第三档用量
			res.append(",\"step3UsedVol\":0");
			//当前第四档用量
			res.append(",\"step4UsedVol\":0");
			//当前第五档用量
			res.append(",\"step5UsedVol\":0");
			//当前第六档用量
			res.append(",\"step6UsedVol\":0");
			//表当前月累查结算日缴费周期
			res.append(",\"curPayCycleLen\":0");
			//表上次月累查结算日缴费周期
			res.append(",\"prePayCycleLen\":0");
		}
		
		
		// Closes the object. String values are put between quotes with no escaping, so they come
		// out as copied from the frame.
		return res.append("}").toString();
	}
}
