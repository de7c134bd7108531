/*
 * Encodes OTA upgrade bags for a four-bag upgrade, checking each frame's length byte, type 18,
 * CRC, bag number and kind before returning its payload.
 */
package com.lansaren.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Map;

import org.junit.Test;

import com.lansaren.protocol.encode.EncodeToSendOTABag;
import com.lansaren.utils.CRC16CheckUtil;

// OTA升级包：首包、数据包、尾包(补00至200字节)、校验包
public class SendOTABagTest {

	// 返回包类型之后的数据，并校验长度字节、包类型与CRC
	static String bag(int curBagNum, String otaData, int len, String bagType) {
		// otaSumData 305419896 is 0x12345678, which the checksum bag carries as 12345678.
		Map<String, Object> m = Frames.data("curBagNum", curBagNum, "totalBagNum", 4, "otaData", otaData, "otaSumData", 305419896);
		String frame = EncodeToSendOTABag.encodeToSendOTABag(m);
		assertEquals(len, frame.length() / 2);
		assertEquals(len, Integer.parseInt(frame.substring(6, 8), 16));
		assertEquals("18", frame.substring(8, 10));
		assertEquals(CRC16CheckUtil.Make_CRC(frame), frame.substring(frame.length() - 4));
		// The bag number as four hex digits and the kind byte sit at hex offsets 34 to 40, one
		// byte after the 16-byte header.
		assertEquals(String.format("%04X", curBagNum) + bagType, frame.substring(34, 40));
		return frame.substring(40, frame.length() - 4);
	}

	@Test
	public void encodesEachBagKind() {
		String full = "11" + Frames.zeros(398);
		String half = Frames.zeros(98) + "AB";
		// Bags 0 to 3 are first, data, tail and checksum; a data bag is 16 + 4 + 200 data + 2 CRC
		// = 222 bytes.
		assertEquals(full, bag(0, full, 222, "00"));
		assertEquals(full, bag(1, full, 222, "01"));
		// The 50-byte tail is padded with 150 zero bytes to reach 200.
		assertEquals(half + Frames.zeros(300), bag(2, half, 222, "02"));
		// The checksum bag needs no otaData and is 26 bytes: 16 + 4 + 4 + 2.
		assertEquals("12345678", bag(3, null, 26, "03"));
		assertEquals("OTA升级程序不能为空！", assertThrows(IllegalArgumentException.class,
				() -> EncodeToSendOTABag.encodeToSendOTABag(Frames.data("curBagNum", 2, "totalBagNum", 4))).getMessage());
	}
}
