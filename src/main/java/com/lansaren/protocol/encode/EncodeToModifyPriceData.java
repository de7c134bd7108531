/*
 * Builds the encrypted hex frame, with a CRC appended, that sets tiered prices on a bare valve.
 * encodeToModifyPriceData first calls splitInfo. splitInfo checks each required map key in a fixed
 * sequence, throws on the first null, and joins the formatted values after "AA" and the two
 * constant codes. That plaintext then goes to AES128Util.encryptXOR with the key, the device
 * address and the packet serial, and a CRC of the resulting cipher text is appended. Any failure
 * is printed and rethrown as IllegalArgumentException.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

/**
 * 封装修改裸阀调价下行数据
 */
public class EncodeToModifyPriceData {
	/**
	 * Returns the cipher text followed by its CRC. splitInfo must run first because it throws for
	 * a null deviceAddr or pktSer, so the two map reads below can call toString without their own
	 * null check.
	 */
	public static String encodeToModifyPriceData(String chargeValue, String key, Map data) {
		StringBuffer encodeStr = new StringBuffer();
		try {
			String info = splitInfo(chargeValue, data);
			String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
			String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
			// The same deviceAddr and pktSer values written into the plaintext are also passed to
			// encryptXOR, together with the size 16 and the caller's key.
			String res = AES128Util.encryptXOR(info, 16, key, deviceAddr, pktSer);
			// The CRC input is the cipher text with "0000" appended, but only the cipher text and
			// the CRC go into the output.
			String crcStr = CRC16CheckUtil.Make_CRC(res + "0000");
			encodeStr.append(res);
			encodeStr.append(crcStr);
		} catch (Exception e) {
			// Messages from the missing-field checks end up here, as do NumberFormatException from
			// price parsing and index errors from a badly shaped date; the original exception is
			// kept as the cause.
			System.out.println(e.getMessage());
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return encodeStr.toString();
	}

	/*
	 * 对传入数据进行处理封装
	 */
	private static String splitInfo(String chargeValue, Map data) throws Exception {
		// Fields are appended in frame order, so moving or resizing any block shifts the position
		// of every field after it.
		StringBuffer info = new StringBuffer("AA");
		if (data.get("pktSer") == null) {
			throw new Exception("包序号不能为空！");
		} else {
			String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
			info.append(pktSer);
		}
		// Two fixed codes, "71" and "09", follow the packet serial in every price frame.
		info.append(DecodeUtil.stringAddLength("71", 2, true));
		info.append(DecodeUtil.stringAddLength("09", 2, true));
		if (data.get("deviceType") == null) {
			throw new Exception("设备类型不能为空！");
		}else {
			String deviceType = DecodeUtil.stringAddLength(data.get("deviceType").toString(), 2, true);
			info.append(deviceType);
		}
		if (data.get("companyNum") == null) {
			throw new Exception("公司代码不能为空！");
		}else {
			String companyNum = DecodeUtil.stringAddLength(data.get("companyNum").toString(), 4, true);
			info.append(companyNum);
		}
		if (data.get("deviceAddr") == null) {
			throw new Exception("设备地址不能为空！");
		}else {
			String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
			info.append(deviceAddr);
		}
		if (data.get("userId") == null) {
			throw new Exception("用户地址不能为空！");
		}else {
			String userId = DecodeUtil.stringAddLength(data.get("userId").toString(), 8, true);
			info.append(userId);
		}
		if (data.get("preSetPricePass") == null) {
			throw new Exception("调价密码不能为空！");
		}else {
			String preSetPricePass = DecodeUtil.stringAddLength(data.get("preSetPricePass").toString(), 4, true);
			info.append(preSetPricePass);
		}
		if (data.get("preSetPriceNum") == null) {
			throw new Exception("调价次数不能为空！");
		}else {
			String preSetPriceNum = DecodeUtil.stringAddLength(data.get("preSetPriceNum").toString(), 4, true);
			info.append(preSetPriceNum);
		}
		if (data.get("preVolType") == null) {
			throw new Exception("计量方式不能为空！");
		}else {
			String preVolType = DecodeUtil.stringAddLength(data.get("preVolType").toString(), 2, true);
			info.append(preVolType);
		}
		if (data.get("preSetPrice1") == null) {
			throw new Exception("阶梯1单价不能为空！");
		}else {
			// Prices are scaled to hundredths and rounded. For example, 3.25 gives 325, and 2.55
			// (stored as 254.999...) still rounds to 255. A value that is not a number throws
			// NumberFormatException.
			String preSetPrice1 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice1").toString()) * 100)) + "", 4, true);
			info.append(preSetPrice1);
		}
		if (data.get("preSetVol1") == null) {
			throw new Exception("阶梯1气量不能为空！");
		}else {
			String preSetVol1 = DecodeUtil.stringAddLength(data.get("preSetVol1").toString(), 8, true);
			info.append(preSetVol1);
		}
		if (data.get("preSetPrice2") == null) {
			throw new Exception("阶梯2单价不能为空！");
		}else {
			String preSetPrice2 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice2").toString()) * 100)) + "", 4, true);
			info.append(preSetPrice2);
		}
		if (data.get("preSetVol2") == null) {
			throw new Exception("阶梯2气量不能为空！");
		}else {
			String preSetVol2 = DecodeUtil.stringAddLength(data.get("preSetVol2").toString(), 8, true);
			info.append(preSetVol2);
		}
		if (data.get("preSetPrice3") == null) {
			throw new Exception("阶梯3单价不能为空！");
		}else {
			String preSetPrice3 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice3").toString()) * 100)) + "", 4, true);
			info.append(preSetPrice3);
		}
		if (data.get("preSetTime") == null) {
			throw new Exception("生效时间不能为空！");
		} else {
			String preSetTime = data.get("preSetTime").toString();
			// preSetTime must have the shape "yyyy-MM-dd HH:mm:ss". Without a space, dateArray[1]
			// does not exist and an ArrayIndexOutOfBoundsException is thrown.
			String[] dateArray = preSetTime.split("[ ]");
			String[] yearArray = dateArray[0].split("[-]");
			String[] timeArray = dateArray[1].split("[:]");
			
			// The end index comes from the number of date parts, not from the length of the year.
			// "2024-05-06" splits into three parts, so the call is substring(2, 4), which keeps
			// "24".
			info.append(DecodeUtil.stringAddLength(yearArray[0].substring(2, yearArray.length + 1), 2, false));//年
			info.append(DecodeUtil.stringAddLength(yearArray[1], 2, false));//月
			info.append(DecodeUtil.stringAddLength(yearArray[2], 2, false));//日
			
			info.append(DecodeUtil.stringAddLength(timeArray[0], 2, false));//时
			info.append(DecodeUtil.stringAddLength(timeArray[1], 2, false));//分
			info.append(DecodeUtil.stringAddLength(timeArray[2], 2, false));//秒
		}
		if (data.get("prePayDate") == null) {
			throw new Exception("结算日不能为空！");
		}else {
			// The settlement day and the cycle unit are passed with the flag false, like the date
			// and time parts, while the counts and volumes use true.
			String prePayDate = DecodeUtil.stringAddLength(data.get("prePayDate").toString(), 2, false);
			info.append(prePayDate);
		}
		if (data.get("prePayCycleUnit") == null) {
			throw new Exception("结算周期单位不能为空！");
		}else {
			String prePayCycleUnit = DecodeUtil.stringAddLength(data.get("prePayCycleUnit").toString(), 2, false);
			info.append(prePayCycleUnit);
		}
		if (data.get("preEffectiveDate") == null) {
			throw new Exception("计费起始日期不能为空！");
		} else {
			String preEffectiveDate = data.get("preEffectiveDate").toString();
			// preEffectiveDate is a date only ("yyyy-MM-dd"), and its year is cut the same way:
			// "2025-01-01" yields "25", "01" and "01".
			String[] preEffectiveDateArray = preEffectiveDate.split("[-]");
			
			info.append(DecodeUtil.stringAddLength(preEffectiveDateArray[0].substring(2, preEffectiveDateArray.length + 1), 2, false));//年
			info.append(DecodeUtil.stringAddLength(preEffectiveDateArray[1], 2, false));//月
			info.append(DecodeUtil.stringAddLength(preEffectiveDateArray[2], 2, false));//日
		}
		// The third volume tier comes after the date fields rather than next to the third price,
		// and this order is part of the frame layout.
		if (data.get("preSetVol3") == null) {
			throw new Exception("阶梯3气量不能为空！");
		}else {
			String preSetVol3 = DecodeUtil.stringAddLength(data.get("preSetVol3").toString(), 8, true);
			info.append(preSetVol3);
		}
		if (data.get("preSetPrice4") == null) {
			throw new Exception("阶梯4单价不能为空！");
		}else {
			String preSetPrice4 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice4").toString()) * 100)) + "", 4, true);
			info.append(preSetPrice4);
		}
		if (data.get("preSetVol4") == null) {
			throw new Exception("阶梯4气量不能为空！");
		}else {
			String preSetVol4 = DecodeUtil.stringAddLength(data.get("preSetVol4").toString(), 8, true);
			info.append(preSetVol4);
		}
		if (data.get("preSetPrice5") == null) {
			throw new Exception("阶梯5单价不能为空！");
		}else {
			String preSetPrice5 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice5").toString()) * 100)) + "", 4, true);
			info.append(preSetPrice5);
		}
		if (data.get("preSetVol5") == null) {
			throw new Exception("阶梯5气量不能为空！");
		}else {
			String preSetVol5 = DecodeUtil.stringAddLength(data.get("preSetVol5").toString(), 8, true);
			info.append(preSetVol5);
		}
		if (data.get("preSetPrice6") == null) {
			throw new Exception("阶梯6单价不能为空！");
		}else {
			String preSetPrice6 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice6").toString()) * 100)) + "", 4, true);
			info.append(preSetPrice6);
		}
		if (data.get("prePayCycleLen") == null) {
			throw new Exception("结算周期时长不能为空！");
		}else {
			String prePayCycleLen = DecodeUtil.stringAddLength(data.get("prePayCycleLen").toString(), 2, true);
			info.append(prePayCycleLen);
		}
		// chargeValue is appended as given, without going through stringAddLength, so its own
		// length sets how long the end of the frame is.
		info.append(chargeValue);
		// Upper-casing applies to hex letters from every field, including chargeValue, and it
		// happens before encryption.
		return info.toString().toUpperCase();
	}
}
