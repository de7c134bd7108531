/*
 * Computes a reflected CRC-16 (seed 0xFFFF, polynomial 0xA001) over a hex-encoded frame, excluding
 * its last two bytes.
 */
package com.lansaren.utils;

// CRC16校验工具类
public class CRC16CheckUtil {

	// 计算CRC16(MODBUS)校验码：对十六进制字符串除最后2个字节(校验码位置)外的所有字节计算，返回4位大写十六进制字符串
	public static String Make_CRC(String data) {
		byte[] bytes = DecodeUtil.hexStrToByteArray(data);
		int crc = 0xFFFF;
		// With fewer than two bytes, the loop never runs and the seed 0xFFFF is returned.
		for (int i = 0; i < bytes.length - 2; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending into the upper CRC bits.
			crc ^= bytes[i] & 0xFF;
			for (int j = 0; j < 8; j++) {
				if ((crc & 0x0001) != 0) {
					crc = (crc >> 1) ^ 0xA001;
				} else {
					crc = crc >> 1;
				}
			}
		}
		return DecodeUtil.stringAddLength(Integer.toHexString(crc), 4, false);
	}
}
