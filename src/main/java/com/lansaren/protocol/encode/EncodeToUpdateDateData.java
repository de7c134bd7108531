/*
 * Builds an encrypted hex frame carrying upCyc and upTime for one device. splitInfo checks the map
 * and lays out the shared header, upCyc, the hour and minute of upTime, and then chargeValue. The
 * public method encrypts the result through AES128Util.encryptXOR with the key, deviceAddr and
 * pktSer, appends a CRC, and wraps any failure in an IllegalArgumentException.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

public class EncodeToUpdateDateData {

	public static String encodeToUpdateDateData(String chargeValue, String key, Map data) {
		StringBuffer encodeStr = new StringBuffer();
		try {
			// splitInfo runs before deviceAddr and pktSer are read here, so a missing value fails
			// with its descriptive message rather than a NullPointerException.
			String info = splitInfo(chargeValue, data);
			String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
			String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
			String res = AES128Util.encryptXOR(info, 16, key, deviceAddr, pktSer);
			String crcStr = CRC16CheckUtil.Make_CRC(res + "0000");
			encodeStr.append(res);
			encodeStr.append(crcStr);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return encodeStr.toString();
	}

	private static String splitInfo(String chargeValue, Map data) throws Exception {
		StringBuffer info = new StringBuffer("AA");
		if (data.get("pktSer") == null) {
			throw new Exception("包序号不能为空！");
		} else {
			String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
			info.append(pktSer);
		}
		// The fixed codes "26" and "06" set this frame apart from the parameter and valve frames,
		// which use other pairs.
		info.append(DecodeUtil.stringAddLength("26", 2, true));
		info.append(DecodeUtil.stringAddLength("06", 2, false));
		if (data.get("deviceType") == null) {
			throw new Exception("设备类型不能为空！");
		} else {
			String deviceType = DecodeUtil.stringAddLength(data.get("deviceType").toString(), 2, true);
			info.append(deviceType);
		}
		if (data.get("companyNum") == null) {
			throw new Exception("公司代码不能为空！");
		} else {
			String companyNum = DecodeUtil.stringAddLength(data.get("companyNum").toString(), 4, true);
			info.append(companyNum);
		}
		if (data.get("deviceAddr") == null) {
			throw new Exception("设备地址不能为空！");
		} else {
			String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
			info.append(deviceAddr);
		}
		if (data.get("userId") == null) {
			throw new Exception("用户地址不能为空！");
		} else {
			String userId = DecodeUtil.stringAddLength(data.get("userId").toString(), 8, true);
			info.append(userId);
		}
		if (data.get("upCyc") == null) {
			throw new Exception("上线周期不能为空！");
		} else {
			// upCyc takes four characters, right after the 32-character header.
			String upCyc = DecodeUtil.stringAddLength(data.get("upCyc").toString(), 4, true);
			info.append(upCyc);
		}
		if (data.get("upTime") == null) {
			throw new Exception("上线时间不能为空！");
		} else {
			// upTime is "HH:mm"; hour and minute are appended separately
			String upTime = data.get("upTime").toString();
			// The colon class splits "08:30" into "08" and "30". A value with no colon leaves one
			// element, so timeArray[1] throws and the whole call fails. Any part after a second
			// colon, such as seconds, is dropped.
			String[] timeArray = upTime.split("[:]");
			info.append(DecodeUtil.stringAddLength(timeArray[0], 2, false));
			info.append(DecodeUtil.stringAddLength(timeArray[1], 2, false));
		}
		info.append(chargeValue);
		return info.toString().toUpperCase();
	}
	
}
