/*
 * Builds the clock-synchronisation frame as plain hex with a CRC; there is no encryption and no
 * key. splitInfo checks the identity fields, then writes yearNc and a timestamp. If yearNc is
 * missing it becomes 0, and if replyTime is missing it becomes the current local time. Both
 * defaults are put back into the caller's map, so a later call with the same map reuses them.
 * Errors are printed and rethrown as IllegalArgumentException.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 封装时钟同步下行
 */
public class EncodeToModifyTimeData {
	public static String encodeToModifyTimeData(String chargeValue, Map data) {
		StringBuffer encodeStr = new StringBuffer();
		try {
			String info = splitInfo(chargeValue, data);
			// Unlike the encrypted frames, the CRC here is computed over the plaintext info with
			// "0000" appended.
			String crcStr = CRC16CheckUtil.Make_CRC(info + "0000");
			encodeStr.append(info);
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
		info.append(DecodeUtil.stringAddLength("25", 2, true));
		info.append(DecodeUtil.stringAddLength("0F", 2, false));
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
		if (data.get("yearNc") == null) {
			// data must accept put; an unmodifiable map would throw UnsupportedOperationException,
			// which is also wrapped by the caller.
			data.put("yearNc", 0);
		}
		String yearNc = DecodeUtil.stringAddLength(data.get("yearNc").toString(), 2, false);
		info.append(yearNc);
		if (data.get("replyTime") == null) {
			// This pattern matches the layout parsed below, so the default value passes the splits
			// on space, '-' and ':'.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			data.put("replyTime", dateFormat.format(new Date()));
		}
		// A replyTime supplied by the caller must also be "yyyy-MM-dd HH:mm:ss", or the index
		// reads below throw.
		String replyTime = data.get("replyTime").toString();
		String[] dateArray = replyTime.split("[ ]");
		String[] yearArray = dateArray[0].split("[-]");
		String[] timeArray = dateArray[1].split("[:]");
		// Because the date has three parts, the year is cut with substring(2, 4), so "2024"
		// becomes "24".
		info.append(DecodeUtil.stringAddLength(yearArray[0].substring(2, yearArray.length + 1), 2, false));//年
		info.append(DecodeUtil.stringAddLength(yearArray[1], 2, false));//月
		info.append(DecodeUtil.stringAddLength(yearArray[2], 2, false));//日
		info.append(DecodeUtil.stringAddLength(timeArray[0], 2, false));//时
		info.append(DecodeUtil.stringAddLength(timeArray[1], 2, false));//分
		info.append(DecodeUtil.stringAddLength(timeArray[2], 2, false));//秒
		return info.toString().toUpperCase();
	}
}
