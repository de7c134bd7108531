/*
 * Turns a hex-text upload frame into a JSON object string by cutting fixed character ranges, where
 * two characters make one byte and the first two characters are skipped. decodeToUploadData reads
 * the header, balance, usage, status and timing fields in a fixed order. The device type byte and
 * the packet length byte decide which extra groups are read: daily, monthly and tiered usage,
 * voltages, and flow meter readings. Most multi-byte numbers are parsed as big-endian hex, and
 * many values are an integer part plus a fraction field divided by 100 or 10000. The two private
 * helpers map codes to labels that already carry their JSON quotes.
 */
package com.lansaren.protocol.decode;

import com.lansaren.utils.DecodeUtil;

import java.text.DecimalFormat;

/**
 * 上报数据数据域解析
 *
 */
public class DecodeToUploadData {

	/**
	 * The frame must hold at least 198 characters. It needs at least 258 for device type 2, or for
	 * type 0 with a length byte above 101, and at least 364 when the length byte is above 131. A
	 * shorter string makes substring throw StringIndexOutOfBoundsException, and a non-hex
	 * character makes parsing throw NumberFormatException. Keys are appended in decode order
	 * rather than frame order, and no value is escaped.
	 */
	public static String decodeToUploadData(String protocol) {
		// Used only for the device type 0 voltages, where it is handed to DecodeUtil; every other
		// double is appended through string concatenation, so 10.5 prints as 10.5 and 10 prints as
		// 10.0.
		DecimalFormat df = new DecimalFormat("0.00");  
		StringBuffer res = new StringBuffer("{");
		//包序号
		int pktSer = Integer.parseInt(protocol.substring(2, 6), 16);
		res.append("\"pktSer\":"+pktSer);
		//包长度
		int pktLen = Integer.parseInt(protocol.substring(6, 8), 16);
		res.append(",\"pktLen\":"+pktLen);
		//应答类型
		String resType = protocol.substring(8, 10);
		res.append(",\"resType\":\""+resType+"\"");
		//设备类型
		int deviceType = Integer.parseInt(protocol.substring(10, 12), 16);
		res.append(",\"deviceType\":"+formatDeviceType(deviceType));
		//厂家编号
		int companyNum = Integer.parseInt(protocol.substring(12, 16), 16);
		res.append(",\"companyNum\":"+companyNum);
		//设备地址
		long deviceAddr = Long.parseLong(protocol.substring(16, 24), 16);
		res.append(",\"deviceAddr\":"+deviceAddr);
		//用户编号
		long userId = Long.parseLong(protocol.substring(24, 32), 16);
		res.append(",\"userId\":"+userId);
		//剩余金额
		int moneyResH = DecodeUtil.StringToInt(protocol.substring(32, 40));
		// The fraction byte is cast to byte, so 00 to 7F give 0.00 to 1.27, and 80 to FF give
		// -1.28 to -0.01.
		double moneyResL = Double.valueOf((byte) Integer.parseInt(protocol
				.substring(40, 42), 16))
				/ 100;
		double moneyRes = 0;
		// The fraction follows the integer part's sign. H = -12 with fraction byte 32 (0.50) gives
		// -12.5, and H = 12 gives 12.5. H = 12 with byte FA (-0.06) gives 11.94.
		if (moneyResH < 0) {
			moneyRes = moneyResH - moneyResL;
		} else {
			moneyRes = moneyResH + moneyResL;
		}
		res.append(",\"moneyRes\":"+moneyRes);
		//已用金额
		int moneyUsedH = Integer.parseInt(protocol.substring(42, 50), 16);
		double moneyUsedL = Double.valueOf(Integer.parseInt(protocol.substring(
				50, 52), 16))
				/ 100;
		// The integer part plus the fraction byte over 100: 0000000A and 19 give 10 + 25/100 =
		// 10.25. The later two-part fields reuse this pattern.
		double moneyUsed = moneyUsedH + moneyUsedL;
		res.append(",\"moneyUsed\":"+moneyUsed);
		//总支付金额
		int moneyTotalH = Integer.parseInt(protocol.substring(52, 60), 16);
		double moneyTotalL = Double.valueOf(Integer.parseInt(protocol.substring(
				60, 62), 16))
				/ 100;
		double moneyTotal = moneyTotalH + moneyTotalL;
		res.append(",\"moneyTotal\":"+moneyTotal);
		//缴费次数
		int chargeNum = Integer.parseInt(protocol.substring(62, 66), 16);
		res.append(",\"chargeNum\":"+chargeNum);
		//当前执行阀价号
		int curSetPriceNum = Integer.parseInt(protocol.substring(66, 70), 16);
		res.append(",\"curSetPriceNum\":"+curSetPriceNum);
		//预而执行阀价号
		int preSetPriceNum = Integer.parseInt(protocol.substring(70, 74), 16);
		res.append(",\"preSetPriceNum\":"+preSetPriceNum);
		//当前价格
		double curPrice = Double.valueOf(Integer.parseInt(protocol.substring(74,
				78), 16))
				/ 100;
		// A single two-byte value in hundredths: 0113 = 275 gives 2.75.
		res.append(",\"curPrice\":"+curPrice);
		//当前用气量
		int curVolH = Integer.parseInt(protocol.substring(78, 86), 16);
		double curVolL = Double.valueOf(Integer.parseInt(protocol.substring(86,
				88), 16))
				/ 100;
		double curVol = curVolH + curVolL;
		res.append(",\"curVol\":"+curVol);
		//状态
		String status = protocol.substring(88, 96);
		// The helper's result is appended without quotes, so it has to be a JSON value by itself
		// for the output to parse.
		res.append(",\"status\":"+DecodeUtil.encodeMeterStatus(status));
				
		//总计气量
		int totalGasH = Integer.parseInt(protocol.substring(96, 104), 16);
		double totalGasL = Double.valueOf(Integer.parseInt(protocol.substring(
				104, 106), 16))
				/ 100;
		double totalGas = totalGasH + totalGasL;
		res.append(",\"totalGas\":"+totalGas);
		// Type 0 reads daily and monthly usage as three-byte whole numbers, and adds the tier
		// block only when the length byte is above 101.
		if (deviceType == 0) {
			//1日用气量
			int day1Used = Integer.parseInt(protocol.substring(106, 112), 16);
			res.append(",\"day1Used\":"+day1Used);
			//2日用气量
			int day2Used = Integer.parseInt(protocol.substring(112, 118), 16);
			res.append(",\"day2Used\":"+day2Used);
			//3日用气量
			int day3Used = Integer.parseInt(protocol.substring(118, 124), 16);
			res.append(",\"day3Used\":"+day3Used);
			//4日用气量
			int day4Used = Integer.parseInt(protocol.substring(124, 130), 16);
			res.append(",\"day4Used\":"+day4Used);
			//5日用气量
			int day5Used = Integer.parseInt(protocol.substring(130, 136), 16);
			res.append(",\"day5Used\":"+day5Used);
			//6日用气量
			int day6Used = Integer.parseInt(protocol.substring(136, 142), 16);
			res.append(",\"day6Used\":"+day6Used);
			//1月用气量
			int mon1Used = Integer.parseInt(protocol.substring(142, 148), 16);
			res.append(",\"mon1Used\":"+mon1Used);
			//2月用气量
			int mon2Used = Integer.parseInt(protocol.substring(148, 154), 16);
			res.append(",\"mon2Used\":"+mon2Used);
			// Tier usage lies at characters 198 to 258, past the timing fields decoded after this
			// branch, so these keys come out before fields that sit earlier in the frame.
			if (pktLen > 101) {
				//1阶梯用气量
				int step1UsedGasH = Integer.parseInt(protocol.substring(198, 206), 16);
				double step1UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
						206, 208), 16))
						/ 100;
				double step1UsedGas = step1UsedGasH + step1UsedGasL;
				res.append(",\"step1UsedGas\":"+step1UsedGas);
				//2阶梯用气量
				int step2UsedGasH = Integer.parseInt(protocol.substring(208, 216), 16);
				double step2UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
						216, 218), 16))
						/ 100;
				double step2UsedGas = step2UsedGasH + step2UsedGasL;
				res.append(",\"step2UsedGas\":"+step2UsedGas);
				//3阶梯用气量
				int step3UsedGasH = Integer.parseInt(protocol.substring(218, 226), 16);
				double step3UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
						226, 228), 16))
						/ 100;
				double step3UsedGas = step3UsedGasH + step3UsedGasL;
				res.append(",\"step3UsedGas\":"+step3UsedGas);
				//4阶梯用气量
				int step4UsedGasH = Integer.parseInt(protocol.substring(228, 236), 16);
				double step4UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
						236, 238), 16))
						/ 100;
				double step4UsedGas = step4UsedGasH + step4UsedGasL;
				res.append(",\"step4UsedGas\":"+step4UsedGas);
				//5阶梯用气量
				int step5UsedGasH = Integer.parseInt(protocol.substring(238, 246), 16);
				double step5UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
						246, 248), 16))
						/ 100;
				double step5UsedGas = step5UsedGasH + step5UsedGasL;
				res.append(",\"step5UsedGas\":"+step5UsedGas);
				//6阶梯用气量
				int step6UsedGasH = Integer.parseInt(protocol.substring(248, 256), 16);
				double step6UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
						256, 258), 16))
						/ 100;
				double step6UsedGas = step6UsedGasH + step6UsedGasL;
				res.append(",\"step6UsedGas\":"+step6UsedGas);
			}
		} else if (deviceType == 2) {
			//1日用气量
			int day1UsedH = Integer.parseInt(protocol.substring(106, 110), 16);
			// Type 2 splits each daily and monthly slot into a two-byte integer part and a
			// fraction byte: 0012 and 32 give 18 + 50/100 = 18.5.
			double day1UsedL = Double.valueOf(Integer.parseInt(protocol.substring(
					110, 112), 16))
					/ 100;
			double day1Used = day1UsedH + day1UsedL;
			res.append(",\"day1Used\":"+day1Used);
			//2日用气量
			int day2UsedH = Integer.parseInt(protocol.substring(112, 116), 16);
			double day2UsedL = Double.valueOf(Integer.parseInt(protocol.substring(
					116, 118), 16))
					/ 100;
			double day2Used = day2UsedH + day2UsedL;
			res.append(",\"day2Used\":"+day2Used);
			//3日用气量
			int day3UsedH = Integer.parseInt(protocol.substring(118, 122), 16);
			double day3UsedL = Double.valueOf(Integer.parseInt(protocol.substring(
					122, 124), 16))
					/ 100;
			double day3Used = day3UsedH + day3UsedL;
			res.append(",\"day3Used\":"+day3Used);
			//4日用气量
			int day4UsedH = Integer.parseInt(protocol.substring(124, 128), 16);
			double day4UsedL = Double.valueOf(Integer.parseInt(protocol.substring(
					128, 130), 16))
					/ 100;
			double day4Used = day4UsedH + day4UsedL;
			res.append(",\"day4Used\":"+day4Used);
			//5日用气量
			int day5UsedH = Integer.parseInt(protocol.substring(130, 134), 16);
			double day5UsedL = Double.valueOf(Integer.parseInt(protocol.substring(
					134, 136), 16))
					/ 100;
			double day5Used = day5UsedH + day5UsedL;
			res.append(",\"day5Used\":"+day5Used);
			//6日用气量
			int day6UsedH = Integer.parseInt(protocol.substring(136, 140), 16);
			double day6UsedL = Double.valueOf(Integer.parseInt(protocol.substring(
					140, 142), 16))
					/ 100;
			double day6Used = day6UsedH + day6UsedL;
			res.append(",\"day6Used\":"+day6Used);
			//1月用气量
			int mon1UsedH = Integer.parseInt(protocol.substring(142, 146), 16);
			double mon1UsedL = Double.valueOf(Integer.parseInt(protocol.substring(
					146, 148), 16))
					/ 100;
			double mon1Used = mon1UsedH + mon1UsedL;
			res.append(",\"mon1Used\":"+mon1Used);
			//2月用气量
			int mon2UsedH = Integer.parseInt(protocol.substring(148, 152), 16);
			double mon2UsedL = Double.valueOf(Integer.parseInt(protocol.substring(
					152, 154), 16))
					/ 100;
			double mon2Used = mon2UsedH + mon2UsedL;
			res.append(",\"mon2Used\":"+mon2Used);
			//1阶梯用气量
			int step1UsedGasH = Integer.parseInt(protocol.substring(198, 206), 16);
			// Type 2 reads the tier block without checking the length byte, so its frames need at
			// least 258 characters.
			double step1UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
					206, 208), 16))
					/ 100;
			double step1UsedGas = step1UsedGasH + step1UsedGasL;
			res.append(",\"step1UsedGas\":"+step1UsedGas);
			//2阶梯用气量
			int step2UsedGasH = Integer.parseInt(protocol.substring(208, 216), 16);
			double step2UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
					216, 218), 16))
					/ 100;
			double step2UsedGas = step2UsedGasH + step2UsedGasL;
			res.append(",\"step2UsedGas\":"+step2UsedGas);
			//3阶梯用气量
			int step3UsedGasH = Integer.parseInt(protocol.substring(218, 226), 16);
			double step3UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
					226, 228), 16))
					/ 100;
			double step3UsedGas = step3UsedGasH + step3UsedGasL;
			res.append(",\"step3UsedGas\":"+step3UsedGas);
			//4阶梯用气量
			int step4UsedGasH = Integer.parseInt(protocol.substring(228, 236), 16);
			double step4UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
					236, 238), 16))
					/ 100;
			double step4UsedGas = step4UsedGasH + step4UsedGasL;
			res.append(",\"step4UsedGas\":"+step4UsedGas);
			//5阶梯用气量
			int step5UsedGasH = Integer.parseInt(protocol.substring(238, 246), 16);
			double step5UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
					246, 248), 16))
					/ 100;
			double step5UsedGas = step5UsedGasH + step5UsedGasL;
			res.append(",\"step5UsedGas\":"+step5UsedGas);
			//6阶梯用气量
			int step6UsedGasH = Integer.parseInt(protocol.substring(248, 256), 16);
			double step6UsedGasL = Double.valueOf(Integer.parseInt(protocol.substring(
					256, 258), 16))
					/ 100;
			double step6UsedGas = step6UsedGasH + step6UsedGasL;
			res.append(",\"step6UsedGas\":"+step6UsedGas);
		}

		//缴费后用气量
		int payDateUsedH = Integer.parseInt(protocol.substring(154, 162), 16);
		// Read for every device type from characters 154 to 164, which lie between the monthly
		// slots and the voltages.
		double payDateUsedL = Double.valueOf(Integer.parseInt(protocol.substring(
				162, 164), 16))
				/ 100;
		double payDateUsed = payDateUsedH + payDateUsedL;
		res.append(",\"payDateUsed\":"+payDateUsed);
		
		// Voltage keys are written only for types 0 and 2; other types omit both.
		if (deviceType == 0) {
			//主电电压
			int mainVotage = Integer.parseInt(protocol.substring(164, 168), 16);
			// Type 0 hands the raw value, the shared DecimalFormat and 0 to DecodeUtil, and
			// appends what it returns without quotes.
			res.append(",\"mainVotage\":"+DecodeUtil.computeMainVotage(df, mainVotage, 0));
			//备电电压
			int bakVotage = Integer.parseInt(protocol.substring(168, 172), 16);
			res.append(",\"bakVotage\":"+DecodeUtil.computeBakVotage(df, bakVotage, 0));
		} else if (deviceType == 2) {
			//主电电压
			int mainVotage = Integer.parseInt(protocol.substring(164, 168), 16);
			// Type 2 values are divided by 1000: 3600 becomes 3.6.
			res.append(",\"mainVotage\":"+(double)mainVotage/1000);
			//备电电压
			int bakVotage = Integer.parseInt(protocol.substring(168, 172), 16);
			res.append(",\"bakVotage\":"+(double)bakVotage/1000);
		}
		
		//应答时间
		String replyTimeYear = protocol.substring(172, 174);
		String replyTimeMon = protocol.substring(174, 176);
		String replyTimeDay = protocol.substring(176, 178);
		String replyTimeHour = protocol.substring(178, 180);
		String replyTimeMinute = protocol.substring(180, 182);
		String replyTimeSecond = protocol.substring(182, 184);
		// The six fields are copied as text, not parsed, so each byte has to hold decimal digits
		// for the result to read as a date and time. The century is always fixed as 20.
		String replyTime = "20" + replyTimeYear + "-" + replyTimeMon + "-"
				+ replyTimeDay + " " + replyTimeHour + ":" + replyTimeMinute
				+ ":" + replyTimeSecond;
		res.append(",\"replyTime\":\""+replyTime+"\"");
		//程序版本
		double progVer = Double.valueOf(Integer.parseInt(protocol.substring(184,
				186), 16)
				* 100 + Integer.parseInt(protocol.substring(186, 188), 16))
				/ 100;
		// Major byte times 100 plus minor byte, over 100: 01 and 05 give 105 / 100 = 1.05.
		res.append(",\"progVer\":"+progVer);
		//信号强度
		int singalPower = Integer.parseInt(protocol.substring(188, 190), 16);
		res.append(",\"singalPower\":"+singalPower);
		//上报类型
		int upReportType = Integer.parseInt(protocol.substring(190, 192), 16);
		// The code is mapped by formatUpReportType to a label that already carries its quotes.
		res.append(",\"upReportType\":"+formatUpReportType(upReportType));
		//生效日期
		String effectiveDateYear = protocol.substring(192, 194);
		String effectiveDateMon = protocol.substring(194, 196);
		String effectiveDateDay = protocol.substring(196, 198);
		// Copied verbatim like the reply time, date part only.
		String effectiveDate = "20" + effectiveDateYear + "-" + effectiveDateMon
				+ "-" + effectiveDateDay;
		res.append(",\"effectiveDate\":\""+effectiveDate+"\"");
		// The flow meter block at characters 258 to 364 is read for any device type when the
		// length byte is above 131. The frame then needs at least 364 characters.
		if (pktLen > 131) {
			//计量器个数
			int flowMeterNum = Integer.parseInt(protocol.substring(258, 260), 16);
			res.append(",\"flowMeterNum\":"+flowMeterNum);
			//计量器累积标况
			int flowMeterLJBKH = Integer.parseInt(protocol.substring(260, 268), 16);
			double flowMeterLJBKL = Double.valueOf(Integer.parseInt(protocol.substring(
					268, 272), 16))
					/ 10000;
			// Cumulative and instantaneous readings use a four-byte integer part plus a two-byte
			// fraction over 10000: 00000064 and 1388 give 100 + 5000/10000 = 100.5.
			double flowMeterLJBK = flowMeterLJBKH + flowMeterLJBKL;
			res.append(",\"flowMeterLJBK\":"+flowMeterLJBK);
			//计量器累积工况
			int flowMeterLJGKH = Integer.parseInt(protocol.substring(272, 280), 16);
			double flowMeterLJGKL = Double.valueOf(Integer.parseInt(protocol.substring(
					280, 284), 16))
					/ 10000;
			double flowMeterLJGK = flowMeterLJGKH + flowMeterLJGKL;
			res.append(",\"flowMeterLJGK\":"+flowMeterLJGK);
			//计量器瞬时标况
			int flowMeterSSBKH = Integer.parseInt(protocol.substring(284, 292), 16);
			double flowMeterSSBKL = Double.valueOf(Integer.parseInt(protocol.substring(
					292, 296), 16))
					/ 10000;
			double flowMeterSSBK = flowMeterSSBKH + flowMeterSSBKL;
			res.append(",\"flowMeterSSBK\":"+flowMeterSSBK);
			//计量器瞬时工况
			int flowMeterSSGKH = Integer.parseInt(protocol.substring(296, 304), 16);
			double flowMeterSSGKL = Double.valueOf(Integer.parseInt(protocol.substring(
					304, 308), 16))
					/ 10000;
			double flowMeterSSGK = flowMeterSSGKH + flowMeterSSGKL;
			res.append(",\"flowMeterSSGK\":"+flowMeterSSGK);
			//计量器温度
			int flowMeterTempH = Integer.parseInt(protocol.substring(308, 312), 16);
			double flowMeterTempL = Double.valueOf(Integer.parseInt(protocol.substring(
					312, 314), 16))
					/ 100;
			// Temperature and pressure use a two-byte integer part plus a one-byte fraction over
			// 100, both parsed unsigned.
			double flowMeterTemp = flowMeterTempH + flowMeterTempL;
			res.append(",\"flowMeterTemp\":"+flowMeterTemp);
			//计量器内部压力
			int flowMeterNPH = Integer.parseInt(protocol.substring(314, 318), 16);
			double flowMeterNPL = Double.valueOf(Integer.parseInt(protocol.substring(
					318, 320), 16))
					/ 100;
			double flowMeterNP = flowMeterNPH + flowMeterNPL;
			res.append(",\"flowMeterNP\":"+flowMeterNP);
			//计量器K系数
			int flowMeterK = Integer.parseInt(protocol.substring(320, 324), 16);
			res.append(",\"flowMeterK\":"+flowMeterK);
			//计量器累积标况(E)
			int flowMeterELJBKH = Integer.parseInt(protocol.substring(324, 332), 16);
			double flowMeterELJBKL = Double.valueOf(Integer.parseInt(protocol.substring(
					332, 336), 16))
					/ 10000;
			double flowMeterELJBK = flowMeterELJBKH + flowMeterELJBKL;
			res.append(",\"flowMeterELJBK\":"+flowMeterELJBK);
			//计量器累积工况(E)
			int flowMeterELJGKH = Integer.parseInt(protocol.substring(336, 344), 16);
			double flowMeterELJGKL = Double.valueOf(Integer.parseInt(protocol.substring(
					344, 348), 16))
					/ 10000;
			double flowMeterELJGK = flowMeterELJGKH + flowMeterELJGKL;
			res.append(",\"flowMeterELJGK\":"+flowMeterELJGK);
			//计量器状态
			String flowStatus = protocol.substring(348, 356);
			// Like the meter status, this helper's output is inserted without quotes.
			res.append(",\"flowMeterStatus\":"+DecodeUtil.encodeFlowerMeterStatus(flowStatus));
			//计量器电压
			int flowMeterVotage = Integer.parseInt(protocol.substring(356, 360), 16);
			// Voltage and speed are two-byte values in hundredths: 360 gives 3.6.
			res.append(",\"flowMeterVotage\":"+(double)flowMeterVotage/100);
			//计量器速度
			int flowMeterSpeed = Integer.parseInt(protocol.substring(360, 364), 16);
			res.append(",\"flowMeterSpeed\":"+(double)flowMeterSpeed/100);
		}
		res.append("}");
		return res.toString();
	}

	/**
	 * Returns the label with its JSON quotes in place, so the caller appends it bare. Any code
	 * other than 0, 1 or 2 gets the unknown-type label.
	 */
	private static String formatDeviceType(int deviceType) {
		switch (deviceType) {
		case 0:
			return "\"控制器\"";
		case 1:
			return "\"集中器\"";
		case 2:
			return "\"民用表\"";	
		}
		return "\"未知设备类型\"";
	}
	
	/**
	 * Codes 0 to 4 map to quoted report-type labels, and anything else maps to the quoted unknown
	 * label.
	 */
	private static String formatUpReportType(int upReportType) {
		switch (upReportType) {
		case 0:
			return "\"上电上报\"";
		case 1:
			return "\"主动上报\"";
		case 2:
			return "\"强制上报\"";
		case 3:
			return "\"异常上报\"";
		case 4:
			return "\"异常消除上报\"";
		}
		return "\"未知上报类型\"";
	}
	
}
