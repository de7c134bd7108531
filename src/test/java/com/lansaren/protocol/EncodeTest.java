/*
 * Encodes each downlink command from a field map made by Frames.data and checks the result:
 * plainData verifies the fixed header, length byte, type and CRC, then decrypts the data part with
 * KEY so its exact bytes can be compared. Every encrypted data part checked here ends with the
 * charge value CV. The expected strings show the wire format: counts and volumes as fixed-width
 * hex, money as an integer and a hundredths byte, prices in hundredths, dates as two-digit pairs.
 * Some commands carry a second key inside the data, and the clock command is sent unencrypted.
 */
package com.lansaren.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Map;

import org.junit.Test;

import com.lansaren.protocol.encode.*;

// 下行指令编码：长度字节、指令类型、CRC，解密后的数据部分
public class EncodeTest {

	static final String KEY = Frames.KEY;
	static final String CV = Frames.CHARGE_VALUE;
	// 阶梯3气量300，阶梯4单价4.00/气量400，阶梯5单价5.00/气量500，阶梯6单价6.00
	static final String STEPS_3_TO_6 = "0000012C019000000190" + "01F4000001F40258";

	static String plain(String frame, String type) throws Exception {
		return Frames.plainData(frame, type, KEY);
	}

	@Test
	public void encodesValveCommandExactly() throws Exception {
		String frame = EncodeToValveData.encodeToValveData(CV, KEY, Frames.data("valveControl", 1));
		// 0x17 is 23 bytes: 16 header bytes, the 5 encrypted data bytes holding 01 and CV, and 2
		// CRC bytes.
		assertEquals("AA000617100200010123BFC30000000198EA138D6BF66D", frame);
		assertEquals("01" + CV, plain(frame, "10"));
	}

	@Test
	public void missingFieldThrowsWithReason() {
		Map<String, Object> m = Frames.data("valveControl", 1);
		// Dropping a required header field makes the encoder throw IllegalArgumentException with a
		// message naming that field.
		m.remove("userId");
		assertEquals("用户地址不能为空！", assertThrows(IllegalArgumentException.class,
				() -> EncodeToValveData.encodeToValveData(CV, KEY, m)).getMessage());
	}

	@Test
	public void encodesCommandsWithoutData() throws Exception {
		// Commands with no fields still send the charge value as their whole data part.
		assertEquals(CV, plain(EncodeToReadConfigurationData.encodeToReadConfigurationData(CV, KEY, Frames.data()), "03"));
		assertEquals(CV, plain(EncodeToChangeMeterReadData.encodeToChangeMeterReadData(CV, KEY, Frames.data()), "12"));
		assertEquals(CV, plain(EncodeToClearExceptionData.encodeToClearExceptionData(CV, KEY, Frames.data()), "16"));
	}

	@Test
	public void encodesComParamAndUploadTime() throws Exception {
		Map<String, Object> com = Frames.data("gateIp", "192.168.1.10", "gatePort", 8080, "apnLen", 5, "gateLen", 12,
				"chan1", 1, "chan2", 2, "power1", 3, "power2", 4);
		// Octets, then port 8080 as 1F90, apnLen 5 and gateLen 12 as one byte each, then the four
		// channel and power bytes.
		assertEquals("C0A8010A1F90050C01020304" + CV, plain(EncodeToModifyComParamData.encodeToModifyComParamData(CV, KEY, com), "05"));
		Map<String, Object> up = Frames.data("upCyc", 24, "upTime", "08:30");
		// upCyc 24 becomes the two bytes 0018 and upTime 08:30 keeps its digits as 0830.
		assertEquals("00180830" + CV, plain(EncodeToUpdateDateData.encodeToUpdateDateData(CV, KEY, up), "06"));
	}

	@Test
	public void encodesOpenAccountUnderOpenKey() throws Exception {
		Map<String, Object> m = Frames.data("payType", 1, "volType", 1, "setPrice1", 2.5, "setVol1", 100, "setPrice2", 3,
				"setVol2", 200, "setPrice3", 3.5, "payDate", 15, "payCycleUnit", 1, "chargeNum", 3, "chargePass", 1234,
				"chargeMoney", 100.5, "effectiveDate", "2026-12-10", "setVol3", 300, "setPrice4", 4, "setVol4", 400,
				"setPrice5", 5, "setVol5", 500, "setPrice6", 6, "payCycleLen", 12);
		// The frame decrypts with KEY, the fourth argument, while KEY2, the second, appears inside
		// the decrypted data after the money.
		String frame = EncodeToCustOpenData.encodeToCustOpenData(CV, Frames.KEY2, m, KEY);
		// Wire order is fixed and differs from map order; chargePass 1234 keeps its digits, 100.5
		// becomes 00000064 32, effectiveDate becomes 261210 and payCycleLen 12 one byte 0C.
		assertEquals("0101" + "00FA00000064012C000000C8015E" + "1501" + "00031234" + "0000006432" + Frames.KEY2 + "261210"
				+ STEPS_3_TO_6 + "0C" + CV, plain(frame, "07"));
	}

	@Test
	public void encodesPaymentAndRefund() throws Exception {
		Map<String, Object> m = Frames.data("chargeNum", 3, "chargePass", 1234, "chargeMoney", 12.34);
		// Payment and refund share one layout: count 0003, the password digits, then 12.34 as
		// integer 0000000C and hundredths byte 22.
		assertEquals("00031234" + "0000000C22" + CV, plain(EncodeToPaymentData.encodeToPaymentData(CV, KEY, m), "08"));
		assertEquals("00031234" + "0000000C22" + CV, plain(EncodeToRefundData.encodeToRefundData(CV, KEY, m), "17"));
	}

	@Test
	public void encodesPriceChange() throws Exception {
		Map<String, Object> m = Frames.data("preSetPricePass", 4660, "preSetPriceNum", 2, "preVolType", 1,
				"preSetPrice1", 2.5, "preSetVol1", 100, "preSetPrice2", 3, "preSetVol2", 200, "preSetPrice3", 3.5,
				"preSetTime", "2026-12-10 08:00:00", "prePayDate", 15, "prePayCycleUnit", 1, "preEffectiveDate", "2027-01-01",
				"preSetVol3", 300, "preSetPrice4", 4, "preSetVol4", 400, "preSetPrice5", 5, "preSetVol5", 500,
				"preSetPrice6", 6, "prePayCycleLen", 12);
		// Unlike chargePass, preSetPricePass is written in binary: 4660 is 0x1234.
		assertEquals("1234" + "0002" + "01" + "00FA00000064012C000000C8015E" + "261210080000" + "1501" + "270101"
				+ STEPS_3_TO_6 + "0C" + CV, plain(EncodeToModifyPriceData.encodeToModifyPriceData(CV, KEY, m), "09"));
	}

	@Test
	public void encodesClockInPlain() {
		// The clock command takes no key; its data is a 00 byte and the time with no charge value,
		// so the length is 16 + 7 + 2 = 25, hex 19.
		String frame = EncodeToModifyTimeData.encodeToModifyTimeData(CV, Frames.data("replyTime", "2026-12-10 08:09:10"));
		assertEquals(Frames.close("AA0006190F0200010123BFC300000001" + "00" + Frames.REPLY_TIME), frame);
	}

	@Test
	public void encodesClearMeterWithOpenKey() throws Exception {
		// KEY encrypts the frame and KEY2 is the whole data ahead of the charge value.
		String frame = EncodeToClearMeterData.encodeToClearMeterData(CV, KEY, Frames.data(), Frames.KEY2);
		assertEquals(Frames.KEY2 + CV, plain(frame, "11"));
	}

	@Test
	public void encodesChangeMeterWriteForMeterAndController() throws Exception {
		// deviceType 2 的日用量为 2+1 字节，deviceType 0 为 3 字节整数
		assertEquals("012C00", changeMeterWriteDay1(2));
		assertEquals("00012C", changeMeterWriteDay1(0));
	}

	/**
	 * Every field is set to 0 first so each has a value, then four get values whose bytes can be
	 * found in the output; 233 bytes is 16 header, 215 data and 2 CRC.
	 */
	static String changeMeterWriteDay1(int deviceType) throws Exception {
		Map<String, Object> m = Frames.data("deviceType", deviceType, "preSetPriceTime", "2026-12-10 08:00:00",
				"curEffectiveDate", "2026-12-01", "preEffectiveDate", "2027-01-01");
		for (String k : ("resMoney totalUsedMoney totalUsedVol totalBuyMoney chargeNum chargePass curPayType curVolType curPrice "
				+ "curStepTotalUsedVol curSetPriceNum curSetPricePass curSetPrice1 curSetVol1 curSetPrice2 curSetVol2 curSetPrice3 "
				+ "curPayDate curPayCycleUnit preVolType preSetPriceNum preSetPricePass preSetPrice1 preSetVol1 preSetPrice2 "
				+ "preSetVol2 preSetPrice3 prePayDate prePayCycleUnit day1UsedVol day2UsedVol day3UsedVol day4UsedVol "
				+ "day5UsedVol day6UsedVol month1UsedVol month2UsedVol calcDayUsedVol prePktSer curSetVol3 curSetPrice4 "
				+ "curSetVol4 curSetPrice5 curSetVol5 curSetPrice6 preSetVol3 preSetPrice4 preSetVol4 preSetPrice5 preSetVol5 "
				+ "preSetPrice6 curDayUsedVol curMonthUsedVol step1UsedVol step2UsedVol step3UsedVol step4UsedVol "
				+ "step5UsedVol step6UsedVol curPayCycleLen").split(" ")) {
			m.put(k, 0);
		}
		m.put("resMoney", 12.34);
		m.put("curPrice", 2.5);
		m.put("day1UsedVol", 300);
		m.put("prePayCycleLen", 12);
		String frame = EncodeToChangeMeterWriteData.encodeToChangeMeterWriteData(CV, KEY, m, Frames.KEY2);
		assertEquals(233, frame.length() / 2);
		String d = plain(frame, "13");
		// resMoney 12.34 opens the data, curPrice 2.50 is 00FA after 21 zero bytes, and the preset
		// price time follows.
		assertEquals("0000000C22" + Frames.zeros(42) + "00FA" + Frames.zeros(88) + "261210080000" + Frames.zeros(4),
				d.substring(0, 160));
		// After the day1UsedVol bytes come zeros, KEY2, both effective dates, more zeros and
		// prePayCycleLen 12 as 0C.
		assertEquals(Frames.zeros(56) + Frames.KEY2 + "261201270101" + Frames.zeros(154) + "0C" + CV, d.substring(166));
		// The three day1UsedVol bytes at hex offset 160 are returned so the caller can compare
		// device types.
		return d.substring(160, 166);
	}

	@Test
	public void encodesSetParasWithOneGroup() throws Exception {
		// String values such as pulse 20 and alarmVol 05 appear in the data as the same hex
		// digits.
		Map<String, Object> m = Frames.data("setInitFlag", true, "valveType", 0, "pulse", "20", "alarmVol", "05",
				"reserveVol", "10", "rechargeLimit", "50", "allowVol", "03");
		for (String flag : ("setSignalFlag setCalcDateFlag setReserveFlag setOpenCloseTimeFlag setOverFlowFlag "
				+ "setMicroLeakFlag setLostContactFlag setNoUseGasFlag setFlowMeterCompanyFlag setComParaFlag").split(" ")) {
			m.put(flag, false);
		}
		// Each of the ten groups with a false flag still takes its full width as 01 and zero
		// bytes, so later groups keep their positions.
		assertEquals("00" + "00200510" + "5003" + "0100" + "0100" + "0100" + "0100000000" + "0100" + "010000" + "010000"
				+ "010000" + "010000" + "01000000000000" + CV, plain(EncodeToSetParas.encodeToSetParas(CV, KEY, m), "1B"));
	}

	@Test
	public void encodesOtaOnlineTime() throws Exception {
		Map<String, Object> m = Frames.data("otaOnlineTime", "2026-12-10 02:30:00");
		// The online time keeps its digits as six pairs: 26 12 10 02 30 00.
		assertEquals("261210023000" + CV, plain(EncodeToOTAUpTime.encodeToOTAUpTime(CV, KEY, m), "1C"));
	}
}
