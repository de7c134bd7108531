/*
 * Builds the encrypted recharge frame. splitInfo checks each required key in order and throws on
 * the first null. It writes the identity fields, the charge count, the charge password, and the
 * amount split into whole and cent parts. encodeToPaymentData then encrypts that plaintext with
 * the key, the device address and the packet serial, and appends a CRC of the cipher text. All
 * errors are printed and rethrown as IllegalArgumentException.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

/**
 * 封装充值下行数据
 */
public class EncodeToPaymentData {
	/**
	 * splitInfo must run before the deviceAddr and pktSer reads, because its null checks are what
	 * keep those toString calls from failing.
	 */
	public static String encodeToPaymentData(String chargeValue, String key, Map data) {
		StringBuffer encodeStr = new StringBuffer();
		try {
			String info = splitInfo(chargeValue, data);
			String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
			String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
			String res = AES128Util.encryptXOR(info, 16, key, deviceAddr, pktSer);
			// The checksum is taken over the cipher text followed by "0000", and only the cipher
			// text and the CRC are returned.
			String crcStr = CRC16CheckUtil.Make_CRC(res + "0000");
			encodeStr.append(res);
			encodeStr.append(crcStr);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return encodeStr.toString();
	}

	/*
	 * 对传入数据进行处理封装
	 */
	private static String splitInfo(String chargeValue, Map data) throws Exception {
		StringBuffer info = new StringBuffer("AA");
		if (data.get("pktSer") == null) {
			throw new Exception("包序号不能为空！");
		} else {
			String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
			info.append(pktSer);
		}
		info.append(DecodeUtil.stringAddLength("31", 2, true));
		// The second code is appended as the literal "08", without going through stringAddLength
		// the way the first code does.
		info.append("08");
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
		if (data.get("chargeNum") == null) {
			throw new Exception("充值次数不能为空！");
		}else {
			String chargeNum = DecodeUtil.stringAddLength(data.get("chargeNum").toString(), 4, true);
			info.append(chargeNum);
		}
		if (data.get("chargePass") == null) {
			throw new Exception("充值密码不能为空！");
		}else {
			// The password is the only field in this frame passed to stringAddLength with the flag
			// false.
			String chargePass = DecodeUtil.stringAddLength(data.get("chargePass").toString(), 4, false);
			info.append(chargePass);
		}
		if (data.get("chargeMoney") == null) {
			throw new Exception("充值金额不能为空！");
		}else {
			// The amount is formatted to two decimals and then split at the point. For example,
			// 12.5 becomes "12.50", giving "12" for the 8-wide whole part and "50" for the 2-wide
			// cents part, and 3.456 rounds to "3.46". A value that is not a number throws
			// NumberFormatException.
			String chargeMoney = String.format("%.2f", Double.valueOf(data.get("chargeMoney").toString()));
			String[] chargeMoneyArray = chargeMoney.split("[.]");
			String chargeMoneyH = DecodeUtil.stringAddLength(chargeMoneyArray[0], 8, true);
			String chargeMoneyL = DecodeUtil.stringAddLength(chargeMoneyArray[1], 2, true);
			info.append(chargeMoneyH);
			info.append(chargeMoneyL);
		}
		
		// chargeValue is appended unchanged after the cents part and is upper-cased along with the
		// rest.
		info.append(chargeValue);
		return info.toString().toUpperCase();
	}
}
