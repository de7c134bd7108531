/*
 * Builds encrypted type 92 replies the way a meter would and checks the JSON that
 * ProtocolDecodeMain.decode returns for them. Each test sets newKey only after the frame is built,
 * and the @After hook clears it so no test sees a key left by another, whatever the run order.
 * Three-step data reports the six-step fields as zero.
 */
package com.lansaren.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import com.lansaren.protocol.decode.ProtocolDecodeMain;
import com.lansaren.utils.AES128Util;

// 换表读数据应答(0x92)：数据部分按表端加密，密钥取自系统属性 newKey
public class ChangeMeterReadReplyTest {

	// 3阶梯数据：剩余金额12.34，充值次数3，充值密码1234，计费/计量方式01，单价2.50，
	// 预设调价时间，预设结算日15/周期单位01，前一日用量1.50，应答时间，前次包序号5，生效日期
	static final String DATA3 = "0000000C22" + Frames.zeros(30) + "00031234" + "0101" + "00FA" + Frames.zeros(88)
			+ "261210080000" + "1501" + "000132" + Frames.zeros(52) + Frames.REPLY_TIME + "0005" + "261201" + "270101";

	// 6阶梯数据：当前阶梯3气量300，当前/预设结算周期时长12/06
	static final String DATA6 = DATA3 + "0000012C" + Frames.zeros(144) + "1206";

	/**
	 * encryptXOR is given the address 0123BFC3 and serial 0006 that Frames.frame writes into the
	 * header, and the CRC is added afterwards so it covers the encrypted bytes.
	 */
	static String meterFrame(String data) throws Exception {
		String plain = Frames.frame("92", "02", data + Frames.CHARGE_VALUE);
		return Frames.close(AES128Util.encryptXOR(plain, 16, Frames.KEY, "0123BFC3", "0006"));
	}

	@After
	public void clearKey() {
		System.clearProperty("newKey");
	}

	@Test
	public void decodesThreeStepReply() throws Exception {
		String frame = meterFrame(DATA3);
		// The length byte stays readable: 123 data bytes plus the 4-byte charge value, 16 header
		// bytes and 2 CRC bytes give 145, hex 91.
		assertEquals("91", frame.substring(6, 8));
		System.setProperty("newKey", Frames.KEY);
		Frames.has(ProtocolDecodeMain.decode(frame), "\"resMoney\":12.34,", "\"chargeNum\":3,", "\"chargePass\":\"1234\"", "\"curPrice\":2.5,",
				"\"preSetPriceTime\":\"2026-12-10 08:00:00\"", "\"prePayDate\":15,", "\"day1UsedVol\":1.5,",
				"\"replyTime\":\"2026-12-10 08:09:10\"", "\"prePktSer\":5,", "\"curEffectiveDate\":\"2026-12-01\"",
				"\"preEffectiveDate\":\"2027-01-01\"", "\"curSetVol3\":0,", "\"curSetPrice4\":0.0,", "\"curPayCycleLen\":0,");
	}

	@Test
	public void decodesSixStepReplyWithPayCycle() throws Exception {
		String frame = meterFrame(DATA6);
		// The six-step data is 78 bytes longer, so the length is 223, hex DF.
		assertEquals("DF", frame.substring(6, 8));
		System.setProperty("newKey", Frames.KEY);
		Frames.has(ProtocolDecodeMain.decode(frame), "\"curSetVol3\":300,", "\"curPayCycleLen\":12,\"prePayCycleLen\":6}");
	}

	@Test
	public void decodesReplyFromAddressAboveSignedRange() throws Exception {
		// The header address and the address given to encryptXOR change together; 0x80000000
		// decodes unsigned as 2147483648, above Integer.MAX_VALUE.
		String plain = Frames.frame("92", "02", DATA3 + Frames.CHARGE_VALUE).replace("0123BFC3", "80000000");
		String frame = Frames.close(AES128Util.encryptXOR(plain, 16, Frames.KEY, "80000000", "0006"));
		System.setProperty("newKey", Frames.KEY);
		Frames.has(ProtocolDecodeMain.decode(frame), "\"deviceAddr\":2147483648,", "\"resMoney\":12.34,");
	}

	@Test
	public void otherKeyGivesInvalidData() throws Exception {
		String frame = meterFrame(DATA3);
		// With newKey unset and then with the other key KEY2, decoding gives 数据无效 both times.
		assertEquals("数据无效", ProtocolDecodeMain.decode(frame));
		System.setProperty("newKey", Frames.KEY2);
		assertEquals("数据无效", ProtocolDecodeMain.decode(frame));
	}
}
