/*
 * Builds a keystream by AES-encrypting a 16-byte counter block made from a meter number, a packet
 * serial and a block index, then XORs it over part of a hex-encoded frame. encryptXOR drives the
 * loop and calls encrypt once per 16 bytes. XOR is its own inverse, so the same call also undoes
 * it.
 */
package com.lansaren.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES128Util 
{
	// 返回加密结果十六进制字符串的前一半
	public static String encrypt(byte[] infoArr, byte[] keyArr) throws Exception 
	{
		// A null or wrong-length key prints a message and returns null. hexStrToByteArray turns
		// that into an empty array, so encryptXOR then throws when it indexes it.
		if (keyArr == null) {
			System.out.print("Key为空null");
			return null;
		}
		// 判断Key是否不为16位
		if (keyArr.length != 16) {
			System.out.print("Key长度不是16位");
			return null;
		}

		SecretKeySpec skeySpec = new SecretKeySpec(keyArr, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// "算法/模式/补码方式"
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(infoArr);
				
		String res = DecodeUtil.bytesToHexFun2(encrypted);
		// A 16-byte input gains a full 16-byte PKCS5 padding block, so the cipher text is 32 bytes
		// (64 hex chars). Keeping the first half keeps only the encrypted counter block.
		return res.substring(0, res.length()/2);
	}
	
	// 使用ＡＥＳ１２８　XOR进行加密字符串
	public static String encryptXOR(String info, int startIndex, String key, String meterNum, String pktSer) throws Exception
	{
		byte[] infoArr = DecodeUtil.hexStrToByteArray(info);
		
		byte[] keyArr = DecodeUtil.hexStrToByteArray(key);
		
		byte[] meterNumArr = DecodeUtil.hexStrToByteArray(meterNum);
		DecodeUtil.arrayReverse(meterNumArr);
		byte[] pktSerArr = DecodeUtil.hexStrToByteArray(pktSer);
		DecodeUtil.arrayReverse(pktSerArr);
		
		// Byte 3 of the frame (hex chars 6-7) minus 18 gives the number of bytes to XOR. For
		// example, 0x2A is 42, giving 24 bytes: one full block with counter 1 and 8 bytes of a
		// block with counter 2.
		int iLen = Integer.parseInt(info.substring(6, 8), 16) - 18;
		byte[] bFactor = new byte[16];	
		bFactor[0] = 0x01;
		bFactor[6] = meterNumArr[0];
		bFactor[7] = meterNumArr[1];
		bFactor[8] = meterNumArr[2];		
		bFactor[9] = meterNumArr[3];
		bFactor[10] = pktSerArr[0];
		bFactor[11] = pktSerArr[1];

		int index = 1;
		int bufIndex = 0;
		while (iLen >= 16) 
		{
			bFactor[15] = (byte) (index & 0xff);
			byte[] bNewFactor = DecodeUtil.hexStrToByteArray(encrypt(bFactor, keyArr));
						
			for (int i = 0; i < 16; i++) 
			{
				infoArr[startIndex + bufIndex + i] = (byte) (infoArr[startIndex + bufIndex + i] ^ bNewFactor[i]);
			}
			index++;
			iLen -= 16;
			bufIndex += 16;
		}
		
		if (iLen > 0) 
		{
			bFactor[15] = (byte) (index & 0xff);
			byte[] bNewFactor = DecodeUtil.hexStrToByteArray(encrypt(bFactor, keyArr));
			for (int i = 0; i < iLen; i++) 
			{
				infoArr[startIndex + bufIndex + i] = (byte) (infoArr[startIndex + bufIndex + i] ^ bNewFactor[i]);
			}
		}
		
		return DecodeUtil.bytesToHexFun2(infoArr).toUpperCase();
	}	
}
