/*
 * Shared test helpers: field maps for encoders, plain reply frames with computed length byte and
 * CRC, JSON substring checks, and plainData, which checks an encoded frame and decrypts its data
 * part. All frames use packet serial 0006 and one company, address and user, so header bytes can
 * be compared literally.
 */
package com.lansaren.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;

// 测试用帧工具：包序号6，公司1，设备地址19120067(0123BFC3)，用户1
public class Frames {

	static final String KEY = "00112233445566778899AABBCCDDEEFF";
	static final String KEY2 = "0F0E0D0C0B0A09080706050403020100";
	static final String CHARGE_VALUE = "CCECBACD";
	static final String REPLY_TIME = "261210080910";

	// 下行数据Map：公共字段加上 kv 中成对给出的字段
	static Map<String, Object> data(Object... kv) {
		// Defaults go in first so pairs in kv override them, as deviceType does; kv must alternate
		// String keys and values.
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("pktSer", 6);
		m.put("deviceType", 2);
		m.put("companyNum", 1);
		m.put("deviceAddr", 19120067);
		m.put("userId", 1);
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// 不含CRC的帧，长度字节按数据长度加CRC计算
	static String frame(String type, String deviceType, String data) {
		// The header is 16 bytes and the length counts the CRC, so 7 data bytes give 16 + 7 + 2 =
		// 25, hex 19.
		int len = 16 + data.length() / 2 + 2;
		return "AA0006" + String.format("%02X", len) + type + deviceType + "00010123BFC300000001" + data;
	}

	// 补上CRC
	static String close(String f) {
		// Make_CRC gets the frame with a 0000 placeholder in the CRC position, the same shape
		// plainData passes it as a finished frame.
		return f + CRC16CheckUtil.Make_CRC(f + "0000");
	}

	static String reply(String type, String deviceType, String data) {
		return close(frame(type, deviceType, data));
	}

	// JSON 中含有各段文字
	static void has(String json, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + json, json.contains(part));
		}
	}

	static String zeros(int n) {
		// n counts hex digits, so zeros(30) is 15 bytes.
		return new String(new char[n]).replace('\0', '0');
	}

	// 校验下行帧的长度、类型、帧头和CRC，解密后返回数据部分
	static String plainData(String frame, String type, String key) throws Exception {
		assertEquals(Integer.parseInt(frame.substring(6, 8), 16), frame.length() / 2);
		assertEquals(type, frame.substring(8, 10));
		assertEquals("AA0006", frame.substring(0, 6));
		assertEquals("00010123BFC300000001", frame.substring(12, 32));
		assertEquals(CRC16CheckUtil.Make_CRC(frame), frame.substring(frame.length() - 4));
		String body = frame.substring(0, frame.length() - 4);
		// Calling encryptXOR again with the same key, the header address and the packet serial
		// gives back the plain bytes; substring(32) drops the 16 header bytes.
		return AES128Util.encryptXOR(body, 16, key, frame.substring(16, 24), frame.substring(2, 6)).substring(32);
	}
}
