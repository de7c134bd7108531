/*
 * Builds unencrypted reply frames with Frames.reply for each reply type and checks fragments of
 * the JSON from ProtocolDecodeMain.decode. The reply time, a money block and a status word are
 * defined once and reused across types. Several cases cut or extend the data, where the decoder
 * reads only the fields the length allows, and some check 32-bit values above the signed range.
 */
package com.lansaren.protocol;

import static org.junit.Assert.assertFalse;
import static com.lansaren.protocol.Frames.has;

import org.junit.Test;

import com.lansaren.protocol.decode.ProtocolDecodeMain;

// 应答帧解析：按类型分发后 JSON 中的字段
public class DecodeRepliesTest {

	static final String TIME = Frames.REPLY_TIME;
	/**
	 * 261210080910 reads in pairs as year 26 with 20 prefixed, month 12, day 10, then 08:09:10.
	 */
	static final String TIME_JSON = "\"replyTime\":\"2026-12-10 08:09:10\"";
	// 充值金额100.50，充值前-3.25，充值后97.25，充值次数3
	static final String MONEY = "0000006432" + "FFFFFFFD19" + "0000006119" + "0003";
	// 表状态：主电正常，备电请换电池，阀门开正常，过流异常
	static final String STATUS = "000000F3";
	static final String STATUS_JSON = "\"mainPower\":\"正常\",\"standbyPower\":\"请换电池\",\"valveStatus\":\"开正常\"";

	/**
	 * deviceType is the raw header byte, 02 for a meter and 00 for the controller case.
	 */
	static String decode(String type, String deviceType, String data) {
		return ProtocolDecodeMain.decode(Frames.reply(type, deviceType, data));
	}

	@Test
	public void decodesReadConfiguration() {
		String data = "00050A1550200103" + "00640032" + "0101011501" + "00FA00000064012C000000C8015E" + "C0A8010A1F90050C"
				+ "00180830" + "00000000" + "01020304" + TIME + "45" + "0000012C019000000190" + "01F4000001F40258"
				+ Frames.zeros(30) + "01" + "34129078563412008689" + "2001896745236186";
		has(decode("83", "02", data), "\"valveType\":\"普通阀门(快关)\",\"alarmVol\":5,\"overFlow\":10,\"reserveVol\":1.5,"
				+ "\"rechargeLimit\":500,\"pulse\":\"0.01m³/脉冲\",\"reserveVolFlag\":\"清除剩余累计\",\"allowVol\":3,"
				+ "\"openValveTime\":10.0,", "\"setPrice3\":3.5,\"gateIp\":\"192.168.1.10\",\"gatePort\":8080,",
				"\"upTime\":\"8:30:45\"", TIME_JSON, "\"setPrice4\":4.0,", "\"setPrice6\":6.0,",
				"\"iccid\":89860012345678901234,\"imei\":866123456789012}");
		// The first 114 hex digits, 57 bytes, end right after the reply time, so the seconds byte
		// of the upload time, steps 4 to 6 and the ICCID and IMEI are absent; the decoder then
		// shows seconds as 0 and leaves setPrice4 out.
		String shortForm = decode("83", "02", data.substring(0, 114));
		has(shortForm, "\"upTime\":\"8:30:0\"", TIME_JSON + "}");
		assertFalse(shortForm.contains("setPrice4"));
	}

	@Test
	public void decodesResultReplies() {
		String[][] cases = { { "84", "00", "写配置信息成功" }, { "85", "01", "修改通信参数失败" }, { "86", "00", "修改上传时间成功" },
				{ "90", "02", "关阀成功" }, { "91", "00", "清表成功" }, { "93", "01", "换表信息写入失败" },
				{ "9B", "00", "设置功能参数成功" }, { "9C", "01", "设置上线接收升级时间失败" } };
		for (String[] c : cases) {
			// Each reply is one result byte and the time; resType echoes the type code and resFlag
			// is the message picked by type and result.
			has(decode(c[0], "02", c[1] + TIME), "\"resType\":\"" + c[0] + "\"", "\"resFlag\":\"" + c[2] + "\"," + TIME_JSON);
		}
	}

	@Test
	public void decodesOpenAccountAndPaymentWithNegativeBalance() {
		// Each MONEY amount is a 4-byte signed integer and a hundredths byte: 00000064 32 is
		// 100.50 and FFFFFFFD 19 is -3 and 25 hundredths, -3.25. Open-account data adds a total,
		// 100.50 again, and 10 unchecked zero bytes.
		has(decode("87", "02", "02" + MONEY + "0000006432" + Frames.zeros(20) + TIME), "\"resFlag\":\"已开户\"",
				"\"chargeMoney\":100.5,\"befChargeMoney\":-3.25,\"aftChargeMoney\":97.25,\"chargeNum\":3,\"moneyTotal\":100.5,", TIME_JSON);
		has(decode("88", "02", "00" + MONEY + TIME), "\"resFlag\":\"充值成功\"",
				"\"chargeMoney\":100.5,\"befChargeMoney\":-3.25,\"aftChargeMoney\":97.25,\"chargeNum\":3,", TIME_JSON);
	}

	@Test
	public void decodesPriceChangeShortAndLong() {
		// Seven data bytes give pktLen 16 + 7 + 2 = 25, and the JSON ends at the reply time.
		String shortForm = decode("89", "02", "03" + TIME);
		has(shortForm, "\"pktLen\":25,", "\"resFlag\":\"调价成功\"," + TIME_JSON + "}");
		// The 24 extra bytes give 49; 00FA and 012C are the prices 2.50 and 3.00 in hundredths.
		has(decode("89", "02", "03" + TIME + "0000000C22" + Frames.zeros(30) + "00FA012C"), "\"pktLen\":49,",
				"\"moneyRes\":12.34,", "\"befPrice\":2.5,\"aftPrice\":3.0}");
		// FFFFFFFD19 plus 19 zero bytes keeps the 24-byte tail, and the negative balance comes
		// back as -3.25.
		has(decode("89", "02", "03" + TIME + "FFFFFFFD19" + Frames.zeros(38)), "\"moneyRes\":-3.25,");
	}

	@Test
	public void decodesAddressAndUserIdAboveSignedRange() {
		// The header is replaced before close so the CRC covers it; FFFFFFFF reads unsigned as
		// 4294967295.
		String frame = Frames.frame("86", "02", "00" + TIME).replace("0123BFC300000001", "80000000FFFFFFFF");
		has(ProtocolDecodeMain.decode(Frames.close(frame)), "\"deviceAddr\":2147483648,\"userId\":4294967295,");
	}

	@Test
	public void decodesClearExceptionAndRefundStatus() {
		has(decode("96", "02", STATUS + TIME), STATUS_JSON, "\"overCurrent\":\"异常\"", TIME_JSON);
		has(decode("97", "02", "01" + MONEY + STATUS + TIME), "\"resFlag\":\"退费失败\"", "\"befChargeMoney\":-3.25,",
				STATUS_JSON, "\"overCurrent\":\"异常\"", TIME_JSON);
	}

	@Test
	public void decodesOtaReplies() {
		// Type 98 puts a result byte before bag number 0005; type 99 carries only the bag number.
		has(decode("98", "02", "02" + "0005" + TIME), "\"resFlag\":\"升级包校验和成功\",\"otaBagNum\":5," + TIME_JSON);
		has(decode("99", "02", "0007" + TIME), "\"otaBagNum\":7," + TIME_JSON);
	}

	@Test
	public void decodes24HourData() {
		// 0E10 (3600) and 0C80 (3200) decode to 3.6 and 3.2 volts, and 001932 is 25 plus 50
		// hundredths, 25.5.
		String data = "261210000000" + "FFFFFFFD19" + Frames.zeros(64) + "0E100C80" + "00" + "01" + "000000641388"
				+ Frames.zeros(36) + "001932" + Frames.zeros(42) + "0168" + "0000";
		has(decode("9D", "02", data), "\"saveTime\":\"2026-12-10 00:00:00\",\"moneyRes\":-3.25,",
				"\"mainVotage\":3.6,\"bakVotage\":3.2,", "\"flowMeterNum\":1,\"flowMeterLJBK\":100.5,",
				"\"flowMeterTemp\":25.5,", "\"flowMeterVotage\":3.6,");
	}

	@Test
	public void decodesControllerUpload() {
		String data = "0000000C22" + Frames.zeros(32) + "00FA" + Frames.zeros(28) + "00012C" + Frames.zeros(52)
				+ "08000800" + TIME + "06161C01" + "261201";
		// For device type 00 the daily use 00012C is a 3-byte integer, 300, and the JSON has no
		// step-usage fields.
		String json = decode("81", "00", data);
		has(json, "\"deviceType\":\"控制器\"", "\"moneyRes\":12.34,", "\"curPrice\":2.5,", "\"day1Used\":300,",
				"\"mainVotage\":3.69,\"bakVotage\":2.22,", TIME_JSON, "\"upReportType\":\"主动上报\"",
				"\"effectiveDate\":\"2026-12-01\"}");
		assertFalse(json.contains("step1UsedGas"));
	}
}
