/*
 * Checks ProtocolDecodeMain.decode on a captured upload frame and on frames it must reject: a
 * wrong CRC, a length byte that disagrees with the frame, a truncated frame and an unhandled type
 * each give a fixed message instead of JSON.
 */
package com.lansaren.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lansaren.protocol.decode.ProtocolDecodeMain;

public class ProtocolDecodeMainTest {

	// Main 中的上报帧
	static final String UPLOAD = "AA0006B8810200010123BFC30000000000000000FD0000000035000000003200010000000000910000000025FFEFFFC300000000250000000000000000000000000000000000000000140000000000000000181B000020051112371206161C02200511000000002500000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000FFFFFFFF0000000065C7";

	@Test
	public void decodesMainUploadFrame() {
		// In UPLOAD, length byte B8 is 184, the frame's byte count, and type 81 with device type
		// 02 decodes as 民用表.
		Frames.has(ProtocolDecodeMain.decode(UPLOAD), "{\"pktSer\":6,\"pktLen\":184,", "\"deviceType\":\"民用表\"",
				"\"moneyRes\":-0.03,", "\"replyTime\":\"2020-05-11 12:37:12\"", "\"upReportType\":\"强制上报\"");
	}

	@Test
	public void rejectsBrokenFrames() {
		// Changing the last hex digit breaks the CRC, B7 claims 183 bytes for a 184-byte frame,
		// and AA0006B8 is four bytes of a declared 184.
		String badCrc = UPLOAD.substring(0, UPLOAD.length() - 1) + "8";
		String badLen = UPLOAD.substring(0, 6) + "B7" + UPLOAD.substring(8);
		assertEquals("数据无效", ProtocolDecodeMain.decode(badCrc));
		assertEquals("数据无效", ProtocolDecodeMain.decode(badLen));
		assertEquals("数据无效", ProtocolDecodeMain.decode("AA0006B8"));
	}

	@Test
	public void reportsUnknownType() {
		// Type 82 has a valid length and CRC but is not a handled type, so the result is 未知类型.
		assertEquals("未知类型", ProtocolDecodeMain.decode(Frames.reply("82", "02", "00" + Frames.REPLY_TIME)));
	}
}
