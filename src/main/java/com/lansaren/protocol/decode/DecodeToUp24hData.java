/*
 * Turns one hex-encoded upload frame into a JSON object string. decodeToUp24hData reads fields at
 * fixed character offsets, two hex characters per byte, and appends each field as a key/value pair
 * to a StringBuffer. formatDeviceType supplies the quoted device-type label. DecodeUtil converts
 * the status fields and, for device type 0, the voltage fields.
 */
package com.lansaren.protocol.decode;

import com.lansaren.utils.DecodeUtil;

import java.text.DecimalFormat;

public class DecodeToUp24hData {
	/**
	 * Callers must pass a frame of at least 234 hex characters, or substring throws
	 * StringIndexOutOfBoundsException. Numeric fields are parsed with radix 16, and a non-hex
	 * character throws NumberFormatException.
	 */
	public static String decodeToUp24hData(String protocol) {
		// df is used only by the device type 0 voltage helpers.
		DecimalFormat df = new DecimalFormat("0.00");
		StringBuffer res = new StringBuffer("{");
		// 包序号
		int pktSer = Integer.parseInt(protocol.substring(2, 6), 16);
		res.append("\"pktSer\":" + pktSer);
		// 包长度
		int pktLen = Integer.parseInt(protocol.substring(6, 8), 16);
		res.append(",\"pktLen\":" + pktLen);
		// 包类型
		String resType = protocol.substring(8, 10);
		res.append(",\"resType\":\"" + resType + "\"");
		// 设备类型
		int deviceType = Integer.parseInt(
				protocol.substring(10, 12), 16);
		res.append(",\"deviceType\":" + formatDeviceType(deviceType));
		// 厂家号
		int companyNum = Integer.parseInt(protocol.substring(12, 16), 16);
		res.append(",\"companyNum\":" + companyNum);
		// 设备地址
		long deviceAddr = Long.parseLong(protocol.substring(16, 24), 16);
		res.append(",\"deviceAddr\":" + deviceAddr);
		// 客户编号
		long userId = Long.parseLong(protocol.substring(24, 32), 16);
		res.append(",\"userId\":" + userId);
		// 保存数据时间
		String saveTimeYear = protocol.substring(32, 34);
		String saveTimeMon = protocol.substring(34, 36);
		String saveTimeDay = protocol.substring(36, 38);
		String saveTimeHour = protocol.substring(38, 40);
		String saveTimeMinute = protocol.substring(40, 42);
		String saveTimeSecond = protocol.substring(42, 44);

		// The time bytes are inserted as the characters stand, not hex-decoded, so each must
		// already hold decimal digits. Only the century "20" is prefixed.
		String saveTime = "20" + saveTimeYear + "-" + saveTimeMon + "-"
				+ saveTimeDay + " " + saveTimeHour + ":" + saveTimeMinute + ":"
				+ saveTimeSecond;
		res.append(",\"saveTime\":\"" + saveTime + "\"");
		// 剩余金额
		int moneyResH = DecodeUtil.StringToInt(protocol.substring(44, 52));
		double moneyResL = Double.valueOf(Integer.parseInt(protocol.substring(52,
				54), 16)) / 100;
		//剩余金额有负号
		double moneyRes = 0;
		// The fraction byte is unsigned, so for a negative whole part it is subtracted to keep the
		// sign: whole -5 with fraction 0.25 gives -5.25, not -4.75.
		if (moneyResH < 0) {
			moneyRes = moneyResH-moneyResL;
		}else {
			moneyRes = moneyResH+moneyResL;
		}
		res.append(",\"moneyRes\":" + moneyRes);
		// 累计购气量
		int totalGasH = Integer
				.parseInt(protocol.substring(54, 62), 16);
		// Unlike moneyResH, this and the later whole parts go through Integer.parseInt directly,
		// which throws NumberFormatException for 8 hex digits above 7FFFFFFF instead of yielding a
		// negative number.
		double totalGasL = Double.valueOf(Integer.parseInt(protocol.substring(62,
				64), 16)) / 100;
		double totalGas = totalGasH + totalGasL;
		res.append(",\"totalGas\":" + totalGas);
		// 用气金额
		int moneyUsedH = Integer.parseInt(protocol.substring(64, 72), 16);
		double moneyUsedL = Double.valueOf(Integer.parseInt(protocol.substring(72,
				74), 16)) / 100;
		double moneyUsed = moneyUsedH + moneyUsedL;
		res.append(",\"moneyUsed\":" + moneyUsed);
		// 累计购气金额
		int moneyTotalH = Integer.parseInt(protocol.substring(74, 82), 16);
		double moneyTotalL = Double.valueOf(Integer.parseInt(protocol.substring(82,
				84), 16)) / 100;
		double moneyTotal = moneyTotalH + moneyTotalL;
		res.append(",\"moneyTotal\":" + moneyTotal);
		// 充值次数
		int chargeNum = Integer
				.parseInt(protocol.substring(84, 88), 16);
		res.append(",\"chargeNum\":" + chargeNum);
		// 当前设置价格序号
		int curSetPriceNum = Integer.parseInt(
				protocol.substring(88, 92), 16);
		res.append(",\"curSetPriceNum\":" + curSetPriceNum);
		// 预设置价格序号
		int preSetPriceNum = Integer.parseInt(
				protocol.substring(92, 96), 16);
		res.append(",\"preSetPriceNum\":" + preSetPriceNum);
		// 当前价格
		double curPrice = Double.valueOf(Integer.parseInt(protocol.substring(96,
				100), 16)) / 100;
		// The price is two bytes in hundredths, e.g. "0113" (275) gives 2.75.
		res.append(",\"curPrice\":" + curPrice);
		// 当前气量
		int curVolH = Integer.parseInt(protocol.substring(100, 108), 16);
		double curVolL = Double.valueOf(Integer.parseInt(protocol.substring(108,
				110), 16)) / 100;
		double curVol = curVolH + curVolL;
		res.append(",\"curVol\":" + curVol);
		// 表状态
		String status = protocol.substring(110, 118);
		// The status field is handed to DecodeUtil as its 8 raw characters, and the returned text
		// is appended unquoted as the JSON value.
		res.append(",\"status\":" + DecodeUtil.encodeMeterStatus(status));
		// Only device types 0 and 2 carry voltages. For any other type, characters 118-125 are
		// skipped and mainVotage/bakVotage are absent from the output.
		if (deviceType == 0) {
			// 电池电压
			int mainVotage = Integer.parseInt(protocol.substring(118, 122), 16);
			res.append(",\"mainVotage\":"
					+ DecodeUtil.computeMainVotage(df, mainVotage, 0));
			// 备电电压
			int bakVotage = Integer.parseInt(protocol.substring(122, 126), 16);
			res.append(",\"bakVotage\":"
					+ DecodeUtil.computeBakVotage(df, bakVotage, 0));
		} else if (deviceType == 2) {
			// 主电池电压
			int mainVotage = Integer.parseInt(protocol.substring(118, 122), 16);
			// Type 2 voltages are plain thousandths, e.g. "0DAC" (3500) gives 3.5.
			res.append(",\"mainVotage\":" + (Double.valueOf(mainVotage)) / 1000);
			int bakVotage = Integer.parseInt(protocol.substring(122, 126), 16);
			res.append(",\"bakVotage\":" + (Double.valueOf(bakVotage)) / 1000);
		}

		// 无线信号强度
		int singalPower = Integer.parseInt(protocol.substring(126, 128), 16);
		res.append(",\"singalPower\":" + singalPower);
		// 流量计个数
		int flowMeterNum = Integer.parseInt(protocol.substring(128, 130), 16);
		res.append(",\"flowMeterNum\":" + flowMeterNum);
		// 流量计1标况累计流量
		int flowMeterLJBKH = Integer.parseInt(protocol.substring(130, 138), 16);
		// Flow totals use four whole bytes and a two-byte fraction in ten-thousandths, e.g.
		// fraction "1388" (5000) adds 0.5.
		double flowMeterLJBKL = Double.valueOf(Integer.parseInt(protocol
				.substring(138, 142), 16)) / 10000;
		double flowMeterLJBK = flowMeterLJBKH + flowMeterLJBKL;
		res.append(",\"flowMeterLJBK\":" + flowMeterLJBK);
		// 流量计1工况累计流量
		int flowMeterLJGKH = Integer.parseInt(protocol.substring(142, 150), 16);
		double flowMeterLJGKL = Double.valueOf(Integer.parseInt(protocol
				.substring(150, 154), 16)) / 10000;
		double flowMeterLJGK = flowMeterLJGKH + flowMeterLJGKL;
		res.append(",\"flowMeterLJGK\":" + flowMeterLJGK);
		// 流量计1瞬时标况流量
		int flowMeterSSBKH = Integer.parseInt(protocol.substring(154, 162), 16);
		double flowMeterSSBKL = Double.valueOf(Integer.parseInt(protocol
				.substring(162, 166), 16)) / 10000;
		double flowMeterSSBK = flowMeterSSBKH + flowMeterSSBKL;
		res.append(",\"flowMeterSSBK\":" + flowMeterSSBK);
		// 流量计1瞬时工况流量
		int flowMeterSSGKH = Integer.parseInt(protocol.substring(166, 174), 16);
		double flowMeterSSGKL = Double.valueOf(Integer.parseInt(protocol
				.substring(174, 178), 16)) / 10000;
		double flowMeterSSGK = flowMeterSSGKH + flowMeterSSGKL;
		res.append(",\"flowMeterSSGK\":" + flowMeterSSGK);
		// 流量计1温度
		int flowMeterTempH = Integer.parseInt(protocol.substring(178, 182), 16);
		// Temperature and pressure each take two whole bytes and one byte of hundredths.
		double flowMeterTempL = Double.valueOf(Integer.parseInt(protocol
				.substring(182, 184), 16)) / 100;
		double flowMeterTemp = flowMeterTempH + flowMeterTempL;
		res.append(",\"flowMeterTemp\":" + flowMeterTemp);
		// 流量计1压力
		int flowMeterNPH = Integer.parseInt(protocol.substring(184, 188), 16);
		double flowMeterNPL = Double.valueOf(Integer.parseInt(protocol
				.substring(188, 190), 16)) / 100;
		double flowMeterNP = flowMeterNPH + flowMeterNPL;
		res.append(",\"flowMeterNP\":" + flowMeterNP);
		// 流量计1系数
		int flowMeterK = Integer.parseInt(protocol.substring(190, 194), 16);
		// The coefficient is appended as a raw integer with no scaling.
		res.append(",\"flowMeterK\":" + flowMeterK);
		// 流量计2标况累计流量
		int flowMeterELJBKH = Integer.parseInt(protocol.substring(194, 202), 16);
		double flowMeterELJBKL = Double.valueOf(Integer.parseInt(protocol
				.substring(202, 206), 16)) / 10000;
		double flowMeterELJBK = flowMeterELJBKH + flowMeterELJBKL;
		res.append(",\"flowMeterELJBK\":" + flowMeterELJBK);
		// 流量计2工况累计流量
		int flowMeterELJGKH = Integer.parseInt(protocol.substring(206, 214), 16);
		double flowMeterELJGKL = Double.valueOf(Integer.parseInt(protocol
				.substring(214, 218), 16)) / 10000;
		double flowMeterELJGK = flowMeterELJGKH + flowMeterELJGKL;
		res.append(",\"flowMeterELJGK\":" + flowMeterELJGK);
		// flowMeter状态
		String flowStatus = protocol.substring(218, 226);
		res.append(",\"flowMeterStatus\":"
				+ DecodeUtil.encodeFlowerMeterStatus(flowStatus));
		// 流量计电压,2字节
		int flowMeterVotage = Integer.parseInt(protocol.substring(226, 230), 16);
		// Voltage and speed are two bytes in hundredths, e.g. "04B0" (1200) gives 12.0.
		res.append(",\"flowMeterVotage\":"
				+ (Double.valueOf(flowMeterVotage)) / 100);
		// 流量计速度,2字节
		int flowMeterSpeed = Integer.parseInt(protocol.substring(230, 234), 16);
		res.append(",\"flowMeterSpeed\":"
				+ (Double.valueOf(flowMeterSpeed)) / 100);
		// The last field ends at character 234, after which the brace closes the object.
		return res.append("}").toString();
	}
	
	/**
	 * Returns the label already wrapped in double quotes so it can be appended straight as a JSON
	 * string. Codes other than 0-2 fall to the unknown label.
	 */
	private static String formatDeviceType(int deviceType){
		switch (deviceType) {
		case 0:
			return "\"控制器\"";
		case 1:
			return "\"集中器\"";
		case 2:
			return "\"民用表\"";
		default:
			return "\"未知设备类型\"";
		}
	}
}
