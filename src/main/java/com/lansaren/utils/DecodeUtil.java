/*
 * Converts between hex strings and byte arrays and decodes meter readings. Two methods scale raw
 * voltage counts per device type. Two others turn a little-endian status word into a JSON-style
 * object of Chinese status labels, with one key per bit or bit pair. The status decoders go
 * through hexStrToByteArray and arrayReverse, so the last hex pair of the input becomes byte 0.
 * The only state is a constant digit table.
 */
package com.lansaren.utils;

import java.text.DecimalFormat;

// 解析工具类
public class DecodeUtil {

	// 计算主数据单位：伏
		public static String computeMainVotage(DecimalFormat df, double mainVotage, int deviceType)
		{
			
			// For type 0 the count is scaled by 1500/4096 and 2510/510, then divided by 1000, so a
			// count of 4096 gives 1500 × 4.9216 / 1000 ≈ 7.382. Type 2 divides by 1000 only, so
			// 3600 gives 3.6. Any other type gives an empty string.
			if(deviceType == 0)
			{
				return df.format(mainVotage*1500/4096*2510/510/1000);
			}
			else if(deviceType == 2)
			{
				return df.format(mainVotage/1000);
			}	
			
			return "";
		}
		
		// 计算备数据单位：伏
		public static String computeBakVotage(DecimalFormat df, double bakVotage, int deviceType)
		{
			if(deviceType == 0)
			{
				// Same as the main value but with 1510/510, so a count of 4096 gives about 4.441.
				return df.format(bakVotage*1500/4096*1510/510/1000);
			}
			else if(deviceType == 2)
			{
				return df.format(bakVotage/1000);  
			}		
			
			return "";
		}
	
	
	// 将十六进制字符串直分解为每２个字符为一组，转成十进制字节数组型式
	//@param str :string型式的十六进制字符串
	public static byte[] hexStrToByteArray(String str) {
		// Null or blank input yields an empty array. With odd length the last char is dropped, and
		// a non-hex pair throws NumberFormatException. Pairs above 7F wrap to negative bytes, so
		// "FF" becomes -1.
		if( str == null || str.trim().equals("") ) {
			return new byte[0] ;
		}
		byte[] bytes = new byte[str.length()/2] ;
		for (int i = 0 ; i < str.length()/2 ; i++ ) {
			String subStr = str.substring(i*2, i*2 +2 ) ;
			bytes[i] = (byte)Integer.parseInt(subStr, 16) ;
		}
		return bytes ;
	}
	
	/**
	 * Lowercase digits, so bytesToHexFun2 output stays lowercase unless the caller upper-cases it.
	 */
	private static final char[] HEX_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	// 将字节数组byte[]（每个字节用二进制表示）转换成十六进制字符(2个为一组)型式
	//@param bytes :byte数组
    public static String bytesToHexFun2(byte[] bytes) {
		char[] buf = new char[bytes.length * 2];
		int index = 0;
		for(byte b :bytes) 
		{ // 利用位运算进行塞选，并转换成16进制字符
			// The byte is sign-extended to int before the shift, and masking with 0xf keeps only
			// the high nibble, so 0xAB gives 'a' then 'b'.
			buf[index++] = HEX_CHAR[b >>> 4 & 0xf]; 
			buf[index++] = HEX_CHAR[b & 0xf];
		}
		return new String(buf);
	}
	
    // 在原先的十六进制字符串加０　前面
    public static String stringAddLength(String str, int len, boolean isToHex){
    	String hexStr = null;
    	if(isToHex)
    	{
    		// With isToHex the string is read as decimal and rewritten in hex, so "255" becomes
    		// "ff". A negative number gives eight hex digits.
    		hexStr = Integer.toHexString(Integer.parseInt(str));
    	}
    	else
    	{
    		hexStr = str;
    	}
    	StringBuffer addStr = new StringBuffer(hexStr);    	
    	// Zeros are prepended until len is reached, so "ff" with len 4 becomes "00FF". A string
    	// already at or past len is only upper-cased.
    	for(int i=addStr.length(); i<len; i++){
    		addStr.insert(0, 0);
    	}
    	
		return addStr.toString().toUpperCase();
    } 
  
    //十六进制每两位加空格
    public static String getFileAddSpace(String replace){
    	String regex = "(.{2})"; 
    	// Every pair gets a trailing space, including the last, so "0A1B" becomes "0A 1B ". An odd
    	// final char gets none.
    	replace = replace.replaceAll(regex,"$1 ");//十六进制每两位加空格   
    	return replace;
    }
    
    /**
     * Reverses in place; for odd length the middle element stays put.
     */
    public static void arrayReverse(byte[] array) {
      for (int i = 0; i < array.length / 2; i++) {
            byte temp = array[i];
            array[i] = array[array.length - 1 - i];
            array[array.length - 1 - i] = temp;
      }
    }
    
    // 解析水气表状态数据标识 
    public static String encodeMeterStatus(String hexString){
    	
    	// Only null and empty return the error text. A blank string gives an empty array, and
    	// input under 3 bytes makes the indexing below throw ArrayIndexOutOfBoundsException.
    	if(hexString == null || hexString.equals(""))
    		return "数据异常";
    	
    	StringBuffer meterStatus = new StringBuffer("{");   	
    	byte[] m_pAFN04data = hexStrToByteArray(hexString);
    	// After reversal byte 0 holds the last hex pair, so "000102" gives byte 0 = 0x02 and byte
    	// 2 = 0x00.
    	arrayReverse(m_pAFN04data);
    	
    	
    	//主电池电量
    	int valueTmp = m_pAFN04data[0] & 0x03;
		// Two-bit field: 11 means normal, 10 undervoltage and 00 replace battery. 01 is not mapped
		// and yields an empty label.
		String mainPower = valueTmp == 0x03 ? "正常" : valueTmp == 0x02 ? "欠压" : valueTmp == 0x00 ? "请换电池" : "";
		meterStatus.append("\"mainPower\":\""+mainPower+"\"");

		//备份电池电量
		valueTmp = m_pAFN04data[0] & 0x0c;
		String standbyPower = valueTmp == 0x0c ? "正常" : valueTmp == 0x08 ? "欠压" : valueTmp == 0 ? "请换电池" : "";
		meterStatus.append(",\"standbyPower\":\""+standbyPower+"\"");

		//阀门1状态
    	valueTmp = m_pAFN04data[0] & 0x30;
    	// All four values of bits 4-5 are mapped, so the valve label is never empty.
    	String valveStatus = valueTmp == 0x30 ? "开正常" : valueTmp == 0x20 ? "开异常" : valueTmp == 0x10 ? "关异常" : valueTmp == 0 ? "关正常" : "";
    	meterStatus.append(",\"valveStatus\":\""+valveStatus+"\"");
	      
	    //偷气检测
	    valueTmp = m_pAFN04data[0] & 0x40;
	    String stealingGasCheck = valueTmp == 0x40 ? "正常" : "异常";
	    meterStatus.append(",\"stealingGasCheck\":\""+stealingGasCheck+"\"");
	    
	    //单次脉冲量检测
	    valueTmp = m_pAFN04data[0] & 0x80;
	    String singlePulse = valueTmp == 0x80 ? "正常" : "异常";
	    meterStatus.append(",\"singlePulse\":\""+singlePulse+"\"");
		
	    //过流检测
	    valueTmp = m_pAFN04data[1] & 0x01;
	    String overCurrent = valueTmp == 0x01 ? "正常" : "异常";
	    meterStatus.append(",\"overCurrent\":\""+overCurrent+"\"");
	    
	    //泄露检测
	    valueTmp = m_pAFN04data[1] & 0x02;
	    String leakageCheck = valueTmp == 0x02 ? "正常" : "异常";
	    meterStatus.append(",\"leakageCheck\":\""+leakageCheck+"\"");
	    
	    //低压检测
	    valueTmp = m_pAFN04data[1] & 0x04;
	    String lowPressureCheck = valueTmp == 0x04 ? "正常" : "异常";
	    meterStatus.append(",\"lowPressureCheck\":\""+lowPressureCheck+"\"");
	    
	    //表破坏检测
	    valueTmp = m_pAFN04data[1] & 0x08;
	    String breakageCheck = valueTmp == 0x08 ? "正常" : "异常";
	    meterStatus.append(",\"breakageCheck\":\""+breakageCheck+"\"");
	    
	    //数据存储
	    valueTmp = m_pAFN04data[1] & 0x10;
	    String dataStorage = valueTmp == 0x10 ? "正常" : "异常";
	    meterStatus.append(",\"dataStorage\":\""+dataStorage+"\"");
	    
	    //强制关阀 
	    valueTmp = m_pAFN04data[1] & 0x20;
	    // Here a set bit means no forced action ("无"), unlike the external-power bit, where a set
	    // bit means present.
	    String forcedClosureValve = valueTmp == 0x20 ? "无" : "有";
	    meterStatus.append(",\"forcedClosureValve\":\""+forcedClosureValve+"\"");
	    
	    //强制开阀
	    valueTmp = m_pAFN04data[1] & 0x40;
	    String forcedOpenValve = valueTmp == 0x40 ? "无" : "有";
	    meterStatus.append(",\"forcedOpenValve\":\""+forcedOpenValve+"\"");	    
	    
	    //反转检测
	    valueTmp = m_pAFN04data[1] & 0x80;
	    String backoutMeterCheck = valueTmp == 0x80 ? "正常" : "异常";
	    meterStatus.append(",\"backoutMeterCheck\":\""+backoutMeterCheck+"\"");
	    
	    //微泄露检测
	    valueTmp = m_pAFN04data[2] & 0x01;
	    String microLeakCheck = valueTmp == 0x01 ? "正常" : "异常";
	    meterStatus.append(",\"microLeakCheck\":\""+microLeakCheck+"\"");	      
	    
	    //失联阀检测
	    valueTmp = m_pAFN04data[2] & 0x02;
	    String lostContactCheck = valueTmp == 0x02 ? "正常" : "异常";
	    meterStatus.append(",\"lostContactCheck\":\""+lostContactCheck+"\"");	  
	    
	    //长期不用气检测
	    valueTmp = m_pAFN04data[2] & 0x04;
	    String noUseGasCheck =  valueTmp == 0x04 ? "正常" : "异常";
	    meterStatus.append(",\"noUseGasCheck\":\""+noUseGasCheck+"\"");	 
	    
	    //通讯模块检测
	    valueTmp = m_pAFN04data[2] & 0x08;
	    String comCheck = valueTmp == 0x08 ? "正常" : "异常";
	    meterStatus.append(",\"comCheck\":\""+comCheck+"\"");	

	    //是否有外部供电 
	    valueTmp = m_pAFN04data[2] & 0x10;
	    String externalPowerCheck = valueTmp == 0x10 ? "有" : "无";
	    meterStatus.append(",\"externalPowerCheck\":\""+externalPowerCheck+"\"");
	          
	    //内置阀门检测
	    valueTmp = m_pAFN04data[2] & 0x20;
	    String insideLeakCheck = valueTmp == 0x20 ? "正常" : "异常";
	    meterStatus.append(",\"insideLeakCheck\":\""+insideLeakCheck+"\"");
	    
	    // Every value is one of the fixed labels above, so the concatenated text reads as a flat
	    // JSON object of strings.
	    meterStatus.append("}");
	    
	    return meterStatus.toString();
    }
    
    // 流量计表状态数据标识 
    public static String encodeFlowerMeterStatus(String hexString){
    	// Needs at least 2 bytes after decoding; fewer makes the indexing below throw.
    	if(hexString == null || hexString.equals(""))
    		return "数据异常";
    	
    	StringBuffer meterStatus = new StringBuffer("{");    	
    	byte[] m_pAFN04data = hexStrToByteArray(hexString);
    	arrayReverse(m_pAFN04data);
    	
	    //压力过低检测
	    int valueTmp = m_pAFN04data[0] & 0x01;
	    String pressLowCheck = valueTmp == 0x01 ? "正常" : "异常";
	    meterStatus.append("\"pressLowCheck\":\""+pressLowCheck+"\"");
  
	    //压力过高检测
	    valueTmp = m_pAFN04data[0] & 0x02;
	    String pressHighCheck = valueTmp == 0x02 ? "正常" : "异常";
	    meterStatus.append(",\"pressHighCheck\":\""+pressHighCheck+"\"");
	      
	    //温度过高检测
	    valueTmp = m_pAFN04data[0] & 0x04;
	    String tempHighCheck = valueTmp == 0x04 ? "正常" : "异常";
	    meterStatus.append(",\"tempHighCheck\":\""+tempHighCheck+"\"");
	      
	    //温度过低检测
	    valueTmp = m_pAFN04data[0] & 0x08;
	    String tempLowCheck = valueTmp == 0x08 ? "正常" : "异常";
	    meterStatus.append(",\"tempLowCheck\":\""+tempLowCheck+"\"");	      
  
	    //温度传感器检测
	    valueTmp = m_pAFN04data[1] & 0x10;
	    String tempSensorCheck = valueTmp == 0x10 ? "正常" : "异常";
	    meterStatus.append(",\"tempSensorCheck\":\""+tempSensorCheck+"\"");	    
	
	    //压力传感器检测
	    valueTmp = m_pAFN04data[1] & 0x20;
	    String pressSensorCheck = valueTmp == 0x20 ? "正常" : "异常";
	    meterStatus.append(",\"pressSensorCheck\":\""+pressSensorCheck+"\"");
	    
	    //磁石检测
	    valueTmp = m_pAFN04data[1] & 0x40;
	    String magenetCheck = valueTmp == 0x40 ? "正常" : "异常";
	    meterStatus.append(",\"magenetCheck\":\""+magenetCheck+"\"");
	    
	    meterStatus.append("}");	    

	    return meterStatus.toString();   
    }
    
    // 16进制字符串（前4字节，高位在前）转变 10进制数字
    public static int StringToInt(String str){
    	// Every pair is parsed but only the first four bytes are used, so the string needs at
    	// least 8 hex chars and all of it must be valid hex.
    	byte[] bytes = new byte[str.length()/2];
    	for (int i = 0 ; i < str.length()/2 ; i++ ) {
			String subStr = str.substring(i*2, i*2 +2 ) ;
			bytes[i] = (byte)Integer.parseInt(subStr, 16) ;
		}
		  	
    	// Shifts bind tighter than &, so each mask cuts the shifted, sign-extended byte to its own
    	// lane before OR-ing big-endian. "12345678" gives 0x12345678 = 305419896, and "FFFFFFFF"
    	// gives -1.
    	return 0xff & bytes[3] | 0xff00 & bytes[2] << 8 | 0xff0000 & bytes[1] << 16 | ~0xffffff & bytes[0] << 24;
    }
}
