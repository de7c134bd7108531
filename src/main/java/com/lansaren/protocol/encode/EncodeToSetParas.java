/*
 * Builds an encrypted hex frame that sets a device's parameter groups from a map of field values.
 * splitInfo first checks the map and lays out a plaintext frame: a fixed header, eleven
 * flag-driven parameter groups, then the caller's chargeValue. The public method then reads
 * deviceAddr and pktSer back out of the map and passes them, with the frame and key, to
 * AES128Util.encryptXOR, then appends a CRC. Both methods are static and keep no state between
 * calls.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

public class EncodeToSetParas {
	
	/**
	 * Returns the encrypted frame followed by its CRC. Any failure, including a missing field,
	 * surfaces as an IllegalArgumentException that carries the underlying message and cause, so
	 * callers never get a partial string.
	 */
	public static String encodeToSetParas(String chargeValue, String key, Map data) {
		StringBuffer encodeStr = new StringBuffer();
		try {
			// splitInfo must run first because it rejects a null pktSer or deviceAddr with a
			// descriptive message. Without it, the toString calls on the next two lines would fail
			// with a bare NullPointerException.
			String info = splitInfo(chargeValue, data, key);
			String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
			String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
			// deviceAddr and pktSer go through the same stringAddLength calls (widths 8 and 4) as
			// inside the frame, so encryptXOR receives the values the plaintext was built with.
			String res = AES128Util.encryptXOR(info, 16, key, deviceAddr, pktSer);
			// The CRC is computed over the encrypted text with "0000" appended, but only the
			// encrypted text and the CRC go into the result.
			String crcStr = CRC16CheckUtil.Make_CRC(res + "0000");
			encodeStr.append(res);
			encodeStr.append(crcStr);
		} catch (Exception e) {
			// The message is printed to standard output before the rethrow, and the original
			// exception is kept as the cause.
			System.out.println(e.getMessage());
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return encodeStr.toString();
	}
	
	/**
	 * Required fields are null-checked in frame order, so the first absent one aborts with its own
	 * "cannot be empty" message and later fields are never examined.
	 */
	private static String splitInfo(String chargeValue, Map data, String key) throws Exception {
		// Every frame starts with "AA", then pktSer (4), two fixed codes, deviceType (2),
		// companyNum (4), deviceAddr (8) and userId (8). With these requested widths the header
		// comes to 2+4+2+2+2+4+8+8 = 32 characters.
		StringBuffer info = new StringBuffer("AA");
		if (data.get("pktSer") == null) {
			throw new Exception("包序号不能为空！");
		} else {
			String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
			info.append(pktSer);
		}
		// The fixed codes "61" and "1B" set this frame apart from the valve and update frames,
		// which use other pairs. The second code is sized with false as the last argument, like
		// the init values below, while the first uses true.
		info.append(DecodeUtil.stringAddLength("61", 2, true));
		info.append(DecodeUtil.stringAddLength("1B", 2, false));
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
		// each parameter group starts with "00" (set) or "01" (skip, zero-filled)
		if (Boolean.valueOf(data.get("setInitFlag").toString())) {
			// Each flag is read with toString() and no null check, so every set...Flag key must be
			// present in the map. Boolean.valueOf treats only "true" (in any case) as set, so any
			// other value selects the zero-filled branch.
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("valveType") == null) {
				throw new Exception("阀门类型不能为空！");
			} else {
				String valveType = DecodeUtil.stringAddLength(data.get("valveType").toString(), 2, true);
				info.append(valveType);
			}
			if (data.get("pulse") == null) {
				throw new Exception("脉冲当量不能为空！");
			} else {
				// pulse, alarmVol, reserveVol, rechargeLimit and allowVol are each two characters
				// wide but sized with false as the last argument, unlike valveType.
				String pulse = DecodeUtil.stringAddLength(data.get("pulse").toString(), 2, false);
				info.append(pulse);
			}
			if (data.get("alarmVol") == null) {
				throw new Exception("报警方数不能为空！");
			} else {
				String alarmVol = DecodeUtil.stringAddLength(data.get("alarmVol").toString(), 2, false);
				info.append(alarmVol);
			}
			if (data.get("reserveVol") == null) {
				throw new Exception("预留气量不能为空！");
			} else {
				String reserveVol = DecodeUtil.stringAddLength(data.get("reserveVol").toString(), 2, false);
				info.append(reserveVol);
			}
			if (data.get("rechargeLimit") == null) {
				throw new Exception("充值上限不能为空！");
			} else {
				String rechargeLimit = DecodeUtil.stringAddLength(data.get("rechargeLimit").toString(), 2, false);
				info.append(rechargeLimit);
			}
			if (data.get("allowVol") == null) {
				throw new Exception("允许透支量不能为空！");
			} else {
				String allowVol = DecodeUtil.stringAddLength(data.get("allowVol").toString(), 2, false);
				info.append(allowVol);
			}
		} else {
			// The skip branch writes the "01" marker and then six "00" values, one per init field,
			// so later groups keep the same offsets whether or not init values are sent. For
			// example, with setInitFlag "false" this group is "01000000000000", 14 characters, the
			// same length as "00" plus six two-character values.
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
		}
		if (Boolean.valueOf(data.get("setSignalFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("signalSrc") == null) {
				throw new Exception("信号来源不能为空！");
			} else {
				String signalSrc = DecodeUtil.stringAddLength(data.get("signalSrc").toString(), 2, true);
				info.append(signalSrc);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
		}
		if (Boolean.valueOf(data.get("setCalcDateFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("payDate") == null) {
				throw new Exception("结算日不能为空！");
			} else {
				String payDate = DecodeUtil.stringAddLength(data.get("payDate").toString(), 2, false);
				info.append(payDate);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
		}
		if (Boolean.valueOf(data.get("setReserveFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("reserveVolFlag") == null) {
				throw new Exception("预留气量保留位不能为空！");
			} else {
				String reserveVolFlag = DecodeUtil.stringAddLength(data.get("reserveVolFlag").toString(), 2, true);
				info.append(reserveVolFlag);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
		}
		if (Boolean.valueOf(data.get("setOpenCloseTimeFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("openValveTime") == null) {
				throw new Exception("开阀时间不能为空！");
			} else {
				// Open and close valve times take four characters each, which is why their skip
				// branch fills two "0000" blocks.
				String openValveTime = DecodeUtil.stringAddLength(data.get("openValveTime").toString(), 4, true);
				info.append(openValveTime);
			}
			if (data.get("closeValveTime") == null) {
				throw new Exception("关阀时间不能为空！");
			} else {
				String closeValveTime = DecodeUtil.stringAddLength(data.get("closeValveTime").toString(), 4, true);
				info.append(closeValveTime);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			// Zero fill here and in every later skip branch mirrors the widths requested in the
			// matching set branch (4 for the valve times, microLeakage, lostContact and noUseGas;
			// 6 for comBaud). As a result the frame layout does not depend on which flags are on.
			info.append(DecodeUtil.stringAddLength("0000", 4, true));
			info.append(DecodeUtil.stringAddLength("0000", 4, true));
		}
		if (Boolean.valueOf(data.get("setOverFlowFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("overFlow") == null) {
				throw new Exception("过流时间系数不能为空！");
			} else {
				String overFlow = DecodeUtil.stringAddLength(data.get("overFlow").toString(), 2, true);
				info.append(overFlow);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
		}
		if (Boolean.valueOf(data.get("setMicroLeakFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("microLeakage") == null) {
				throw new Exception("微漏时间不能为空！");
			} else {
				String microLeakage = DecodeUtil.stringAddLength(data.get("microLeakage").toString(), 4, true);
				info.append(microLeakage);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("0000", 4, true));
		}
		if (Boolean.valueOf(data.get("setLostContactFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("lostContact") == null) {
				throw new Exception("失联天数不能为空！");
			} else {
				String lostContact = DecodeUtil.stringAddLength(data.get("lostContact").toString(), 4, true);
				info.append(lostContact);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("0000", 4, true));
		}
		if (Boolean.valueOf(data.get("setNoUseGasFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("noUseGas") == null) {
				throw new Exception("不用气天数不能为空！");
			} else {
				String noUseGas = DecodeUtil.stringAddLength(data.get("noUseGas").toString(), 4, true);
				info.append(noUseGas);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("0000", 4, true));
		}
		if (Boolean.valueOf(data.get("setFlowMeterCompanyFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("flowMeterCompany") == null) {
				throw new Exception("流量计厂家不能为空！");
			} else {
				String flowMeterCompany = DecodeUtil.stringAddLength(data.get("flowMeterCompany").toString(), 2, true);
				info.append(flowMeterCompany);
			}
			if (data.get("comVersion") == null) {
				throw new Exception("通信协议版本不能为空！");
			} else {
				String comVersion = DecodeUtil.stringAddLength(data.get("comVersion").toString(), 2, true);
				info.append(comVersion);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
		}
		if (Boolean.valueOf(data.get("setComParaFlag").toString())) {
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			if (data.get("comBaud") == null) {
				throw new Exception("通信波特率不能为空！");
			} else {
				// comBaud is the only six-character field in the frame, and its skip branch
				// matches with "000000".
				String comBaud = DecodeUtil.stringAddLength(data.get("comBaud").toString(), 6, true);
				info.append(comBaud);
			}
			if (data.get("comDataBit") == null) {
				throw new Exception("通信数据位不能为空！");
			} else {
				String comDataBit = DecodeUtil.stringAddLength(data.get("comDataBit").toString(), 2, true);
				info.append(comDataBit);
			}
			if (data.get("comStopBit") == null) {
				throw new Exception("通信停止位不能为空！");
			} else {
				String comStopBit = DecodeUtil.stringAddLength(data.get("comStopBit").toString(), 2, true);
				info.append(comStopBit);
			}
			if (data.get("comParityBit") == null) {
				throw new Exception("通信奇偶校验不能为空！");
			} else {
				String comParityBit = DecodeUtil.stringAddLength(data.get("comParityBit").toString(), 2, true);
				info.append(comParityBit);
			}
		} else {
			info.append(DecodeUtil.stringAddLength("01", 2, true));
			info.append(DecodeUtil.stringAddLength("000000", 6, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
			info.append(DecodeUtil.stringAddLength("00", 2, true));
		}
		// chargeValue is appended as given, with no width call or null check, so its length is up
		// to the caller. It closes the plaintext before encryption.
		info.append(chargeValue);
		// Uppercasing covers the whole frame, chargeValue included, so lowercase letters supplied
		// in any field are uppercase before encryption.
		return info.toString().toUpperCase();
	}

}
