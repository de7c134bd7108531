/*
 * Decodes a configuration reply frame, given as a hex character string, into a JSON object string
 * that is built by hand. The main method reads fields at fixed character offsets, with two
 * characters per byte. Some fields are parsed as hexadecimal and others as decimal digit pairs.
 * The valve- and pulse-dependent block at characters 34–48 goes to formatConfiguration, which
 * returns a fragment that starts with a comma. The declared packet length pktLen decides which
 * optional trailing sections are read: thresholds above 76, above 94 and above 109 add more fields
 * in turn.
 */
package com.lansaren.protocol.decode;

import com.lansaren.utils.DecodeUtil;

public class DecodeToReadConfigurationData {

	/**
	 * Builds the JSON by appending one comma-prefixed key per field after the opening brace. The
	 * code always reads through character 146, so a shorter string throws
	 * StringIndexOutOfBoundsException. A field whose characters are not valid for its radix throws
	 * NumberFormatException, and no partial result is returned.
	 */
	public static String decodeToReadConfigurationData(String protocol){
		StringBuffer jsonStr = new StringBuffer();
		jsonStr.append("{");

		// Characters 0–1 are never read; the serial is four hex digits, e.g. "0010" gives 16.
		int pktSer = Integer.parseInt(protocol.substring(2,6), 16 );
		jsonStr.append("\"pktSer\":" + pktSer);

		// pktLen is one hex byte and only gates the optional sections below; all its tests are
		// strict, so "4C" (76) reads no optional fields and upSecond stays 0.
		int pktLen = Integer.parseInt(protocol.substring(6,8), 16 );
		jsonStr.append(",\"pktLen\":" + pktLen);

		// resType is copied verbatim as a quoted two-character string, not parsed.
		String resType = protocol.substring(8,10);
		jsonStr.append(",\"resType\":\"" + resType + "\"");

		// Only 0, 1 and 2 get specific labels; any other value still emits a deviceType key with
		// the unknown-type label.
		int deviceType = Integer.parseInt(protocol.substring(10,12), 16 );
		if (deviceType == 0) {
			jsonStr.append(",\"deviceType\":\"控制器\"");
		}else if (deviceType == 1) {
			jsonStr.append(",\"deviceType\":\"集中器\"");
		}else if (deviceType == 2) {
			jsonStr.append(",\"deviceType\":\"民用表\"");
		}else {
			jsonStr.append(",\"deviceType\":\"未知设备类型\"");
		}

		int companyNum = Integer.parseInt(protocol.substring(12,16), 16 );
		jsonStr.append(",\"companyNum\":" + companyNum);

		// Long is used because eight hex digits can exceed the int range: "FFFFFFFF" gives
		// 4294967295, which Integer.parseInt would reject.
		long deviceAddr = Long.parseLong(protocol.substring(16,24), 16 );
		jsonStr.append(",\"deviceAddr\":" + deviceAddr);

		long userId = Long.parseLong(protocol.substring(24,32), 16 );
		jsonStr.append(",\"userId\":" + userId);

		// Valve type is hex but the pulse code at 42–44 is decimal, so "10" means ten, not
		// sixteen. formatConfiguration reads characters 34–48 itself and emits the pulse only as a
		// label.
		int iValveType = Integer.parseInt(protocol.substring(32,34), 16 );
		int iPulse = Integer.parseInt(protocol.substring(42, 44), 10);
		jsonStr.append(formatConfiguration(protocol, iValveType, iPulse));

		// Four hex digits in tenths: "0032" is 50, giving 5.0; the same scaling applies to
		// closeValveTime.
		double openValveTime = Double.valueOf(Integer.parseInt(protocol.substring(48, 52), 16)) / 10;
		jsonStr.append(",\"openValveTime\":" + openValveTime);

		double closeValveTime = Double.valueOf(Integer.parseInt(protocol.substring(52, 56), 16)) / 10;
		jsonStr.append(",\"closeValveTime\":" + closeValveTime);

		// Parsed as decimal; a value outside 0–2 appends nothing, so the signalSrc key is absent.
		// payType and volType below behave the same way for values other than 0 and 1.
		int signalSrc = Integer.parseInt(protocol.substring(56,58), 10);
		if(signalSrc == 0) {
			jsonStr.append(",\"signalSrc\":\"干簧管取样\"");
		}
		else if(signalSrc == 1) {
			jsonStr.append(",\"signalSrc\":\"流量计信号(低有效)\"");
		}
		else if(signalSrc == 2) {
			jsonStr.append(",\"signalSrc\":\"流量计信号(高有效)\"");
		}

		int payType = Integer.parseInt(protocol.substring(58,60), 10);
		if(payType == 0) {
			jsonStr.append(",\"payType\":\"气量\"");
		}
		else if(payType == 1) {
			jsonStr.append(",\"payType\":\"金额\"");
		}

		int volType = Integer.parseInt(protocol.substring(60,62), 10);
		if(volType == 0) {
			jsonStr.append(",\"volType\":\"单一\"");
		}
		else if(volType == 1) {
			jsonStr.append(",\"volType\":\"阶梯\"");
		}

		// payDate and payCycleUnit are decimal digit pairs, so "15" yields 15, not 21.
		int payDate = Integer.parseInt(protocol.substring(62,64), 10);
		jsonStr.append(",\"payDate\":" + payDate);

		int payCycleUnit = Integer.parseInt(protocol.substring(64,66), 10);
		jsonStr.append(",\"payCycleUnit\":" + payCycleUnit);

		// Prices are hex in hundredths: "012C" is 300, giving 3.0.
		double setPrice1 = Double.valueOf(Integer.parseInt(protocol.substring(66, 70), 16)) / 100;
		jsonStr.append(",\"setPrice1\":" + setPrice1);

		// Volumes are eight hex digits read into an int; any value from 80000000 upward makes
		// Integer.parseInt throw rather than wrap.
		int setVol1 = Integer.parseInt(protocol.substring(70,78), 16);
		jsonStr.append(",\"setVol1\":" + setVol1);

		double setPrice2 = Double.valueOf(Integer.parseInt(protocol.substring(78, 82), 16)) / 100;
		jsonStr.append(",\"setPrice2\":" + setPrice2);

		int setVol2 = Integer.parseInt(protocol.substring(82,90), 16);
		jsonStr.append(",\"setVol2\":" + setVol2);

		double setPrice3 = Double.valueOf(Integer.parseInt(protocol.substring(90, 94), 16)) / 100;
		jsonStr.append(",\"setPrice3\":" + setPrice3);

		int ip1 = Integer.parseInt(protocol.substring(94,96), 16 );
		int ip2 = Integer.parseInt(protocol.substring(96,98), 16 );
		int ip3 = Integer.parseInt(protocol.substring(98,100), 16 );
		int ip4 = Integer.parseInt(protocol.substring(100,102), 16 );
		jsonStr.append(",\"gateIp\":\"" + ip1 + "." + ip2 + "." + ip3 + "." + ip4 + "\"");

		int gatePort = Integer.parseInt(protocol.substring(102,106), 16 );
		jsonStr.append(",\"gatePort\":" + gatePort);

		int apnLen = Integer.parseInt(protocol.substring(106,108), 16 );
		jsonStr.append(",\"apnLen\":" + apnLen);

		int gateLen = Integer.parseInt(protocol.substring(108,110), 16 );
		jsonStr.append(",\"gateLen\":" + gateLen);

		int upCyc = Integer.parseInt(protocol.substring(110,114), 16 );
		jsonStr.append(",\"upCyc\":" + upCyc);

		// Hour and minute are decimal and are printed without zero padding, e.g. 8:5:0. The
		// seconds byte sits much later, at 146–148, and is read only when the frame is long
		// enough.
		int upHour = Integer.parseInt(protocol.substring(114,116), 10 );
		int upMinute = Integer.parseInt(protocol.substring(116,118), 10 );
		int upSecond = 0;
		if(pktLen > 76) upSecond = Integer.parseInt(protocol.substring(146,148), 10 );
		jsonStr.append(",\"upTime\":\"" + upHour + ":" + upMinute + ":" + upSecond + "\"");

		// Eight raw characters are converted by DecodeUtil.encodeMeterStatus, and its result is
		// inserted without quotes, as a bare JSON value.
		String status = protocol.substring(118,126);
		jsonStr.append(",\"status\":" + DecodeUtil.encodeMeterStatus(status) );

		int chan1 = Integer.parseInt(protocol.substring(126,128), 16);
		jsonStr.append(",\"chan1\":" + chan1);

		int chan2 = Integer.parseInt(protocol.substring(128,130), 16);
		jsonStr.append(",\"chan2\":" + chan2);

		int power1 = Integer.parseInt(protocol.substring(130,132), 16);
		jsonStr.append(",\"power1\":" + power1);

		int power2 = Integer.parseInt(protocol.substring(132,134), 16);
		jsonStr.append(",\"power2\":" + power2);

		// The six date and time pairs are copied without parsing and prefixed with "20", so a year
		// pair "YY" becomes "20YY" and any leading zeros are kept.
		String replyTimeYear = protocol.substring(134,136);
		String replyTimeMon = protocol.substring(136,138);
		String replyTimeDay = protocol.substring(138,140);
		String replyTimeHour = protocol.substring(140,142);
		String replyTimeMinute = protocol.substring(142,144);
		String replyTimeSecond = protocol.substring(144,146);
		String replyTime = "20"+replyTimeYear+"-"+ replyTimeMon+"-"+replyTimeDay+" "+replyTimeHour+":"+replyTimeMinute+":"+replyTimeSecond ;
		jsonStr.append(",\"replyTime\":\"" + replyTime + "\"");

		// The same threshold that enables upSecond, so characters 146–184 are needed together: one
		// seconds byte, then three more volume tiers and three more prices with the scaling used
		// above.
		if(pktLen > 76) {
			int setVol3 = Integer.parseInt(protocol.substring(148,156), 16);
			jsonStr.append(",\"setVol3\":" + setVol3);

			double setPrice4 = Double.valueOf(Integer.parseInt(protocol.substring(156, 160), 16)) / 100;
			jsonStr.append(",\"setPrice4\":" + setPrice4);

			int setVol4 = Integer.parseInt(protocol.substring(160,168), 16);
			jsonStr.append(",\"setVol4\":" + setVol4);

			double setPrice5 = Double.valueOf(Integer.parseInt(protocol.substring(168, 172), 16)) / 100;
			jsonStr.append(",\"setPrice5\":" + setPrice5);

			int setVol5 = Integer.parseInt(protocol.substring(172,180), 16);
			jsonStr.append(",\"setVol5\":" + setVol5);

			double setPrice6 = Double.valueOf(Integer.parseInt(protocol.substring(180, 184), 16)) / 100;
			jsonStr.append(",\"setPrice6\":" + setPrice6);
		}

		// This section reads characters 184–214; every field is hex, and the baud rate takes three
		// bytes (six digits).
		if(pktLen > 94) {
			int microLeakage = Integer.parseInt(protocol.substring(184,188), 16);
			jsonStr.append(",\"microLeakage\":" + microLeakage);

			int lostContact = Integer.parseInt(protocol.substring(188,192), 16);
			jsonStr.append(",\"lostContact\":" + lostContact);

			int onUseGas = Integer.parseInt(protocol.substring(192,196), 16);
			jsonStr.append(",\"onUseGas\":" + onUseGas);

			int payCycLen = Integer.parseInt(protocol.substring(196,198), 16);
			jsonStr.append(",\"payCycLen\":" + payCycLen);

			int flowMeterCompany = Integer.parseInt(protocol.substring(198,200), 16);
			jsonStr.append(",\"flowMeterCompany\":" + flowMeterCompany);

			int flowMeterVersion = Integer.parseInt(protocol.substring(200,202), 16);
			jsonStr.append(",\"flowMeterVersion\":" + flowMeterVersion);

			int flowMeterBaud = Integer.parseInt(protocol.substring(202,208), 16);
			jsonStr.append(",\"flowMeterBaud\":" + flowMeterBaud);

			int flowMeterDataBit = Integer.parseInt(protocol.substring(208,210), 16);
			jsonStr.append(",\"flowMeterDataBit\":" + flowMeterDataBit);

			int flowMeterStopBit = Integer.parseInt(protocol.substring(210,212), 16);
			jsonStr.append(",\"flowMeterStopBit\":" + flowMeterStopBit);

			int flowMeterParityBit = Integer.parseInt(protocol.substring(212,214), 16);
			jsonStr.append(",\"flowMeterParityBit\":" + flowMeterParityBit);
		}

		// This section reads characters 214–252, so the string must reach at least 252 characters.
		if(pktLen > 109) {
			int up24hData = Integer.parseInt(protocol.substring(214,216), 16);
			jsonStr.append(",\"up24hData\":" + up24hData);

			// The ten ICCID pairs are taken from the end backward, so the pair at 234–236 comes
			// first and the one at 216–218 last. Each pair is parsed as decimal and re-padded with
			// %02d so that "05" keeps its zero. The result is appended unquoted.
			int iccid_1 = Integer.parseInt(protocol.substring(234,236), 10);
			int iccid_2 = Integer.parseInt(protocol.substring(232,234), 10);
			int iccid_3 = Integer.parseInt(protocol.substring(230,232), 10);
			int iccid_4 = Integer.parseInt(protocol.substring(228,230), 10);
			int iccid_5 = Integer.parseInt(protocol.substring(226,228), 10);
			int iccid_6 = Integer.parseInt(protocol.substring(224,226), 10);
			int iccid_7 = Integer.parseInt(protocol.substring(222,224), 10);
			int iccid_8 = Integer.parseInt(protocol.substring(220,222), 10);
			int iccid_9 = Integer.parseInt(protocol.substring(218,220), 10);
			int iccid_10 = Integer.parseInt(protocol.substring(216,218), 10);
			String ICCID = String.format("%02d",iccid_1)+String.format("%02d",iccid_2)+String.format("%02d",iccid_3)+String.format("%02d",iccid_4)
					+String.format("%02d",iccid_5)+String.format("%02d",iccid_6)+String.format("%02d",iccid_7)+String.format("%02d",iccid_8)
					+String.format("%02d",iccid_9)+String.format("%02d",iccid_10);
			jsonStr.append(",\"iccid\":" + ICCID);

			// The IMEI is also reversed, eight pairs from 250 down to 236, which makes 16 digits.
			// The last digit is then dropped, leaving 15, and the value is appended unquoted.
			int imei_1 = Integer.parseInt(protocol.substring(250,252), 10);
			int imei_2 = Integer.parseInt(protocol.substring(248,250), 10);
			int imei_3 = Integer.parseInt(protocol.substring(246,248), 10);
			int imei_4 = Integer.parseInt(protocol.substring(244,246), 10);
			int imei_5 = Integer.parseInt(protocol.substring(242,244), 10);
			int imei_6 = Integer.parseInt(protocol.substring(240,242), 10);
			int imei_7 = Integer.parseInt(protocol.substring(238,240), 10);
			int imei_8 = Integer.parseInt(protocol.substring(236,238), 10);
			String IMEI = String.format("%02d",imei_1)+String.format("%02d",imei_2)+String.format("%02d",imei_3)+String.format("%02d",imei_4)
					+String.format("%02d",imei_5)+String.format("%02d",imei_6)+String.format("%02d",imei_7)+String.format("%02d",imei_8);
			jsonStr.append(",\"imei\":" + IMEI.substring(0, IMEI.length()-1));
		}

		// Every appended fragment begins with its own comma, so closing the object needs no
		// trailing-comma cleanup.
		jsonStr.append("}");

		return jsonStr.toString();
	}




	/**
	 * Returns either an empty string or a fragment with valveType, alarmVol, overFlow, reserveVol,
	 * rechargeLimit, a pulse label, an optional reserveVolFlag and allowVol. Valve types 0 and 2
	 * accept pulse codes 20, 0, 1, 10 and 11; valve type 1 accepts 1, 10 and 11. Any other pair
	 * returns "", so all these keys are missing from the result. Each branch reads the same
	 * offsets and differs only in the multipliers.
	 */
	private static String formatConfiguration(String protocol, int iValveType, int iPulse) {
		StringBuffer sbConf = new StringBuffer();
		// Types 0 and 2 share one set of scaling rules; only the valveType label differs.
		if(iValveType == 0 || iValveType == 2) {
			if (iValveType == 0) {
				sbConf.append(",\"valveType\":\"普通阀门(快关)\"");
			} else{
				sbConf.append(",\"valveType\":\"普通阀门(慢关)\"");
			}
			// Pulse code 20 is the only branch that scales down: reserveVol "25" gives 2.5 and
			// rechargeLimit "25" gives 250.
			if (iPulse == 20) {
				int alarmVol = Integer.parseInt(protocol.substring(34,36), 10);
				sbConf.append(",\"alarmVol\":" + alarmVol);

				// overFlow is read as hex in every branch, while its neighbours are decimal.
				int overFlow = Integer.parseInt(protocol.substring(36,38), 16);
				sbConf.append(",\"overFlow\":" + overFlow);

				double reserveVol = Double.valueOf(Integer.parseInt(protocol.substring(38,40), 10)) / 10;
				sbConf.append(",\"reserveVol\":" + reserveVol);

				int rechargeLimit = Integer.parseInt(protocol.substring(40,42), 10) * 10;
				sbConf.append(",\"rechargeLimit\":" + rechargeLimit);

				sbConf.append(",\"pulse\":\"0.01m³/脉冲\"");

				// Characters 42–44 are skipped because the caller already read them as the pulse
				// code. Flag values other than 0, 1 and 10 omit the reserveVolFlag key.
				int reserveVolFlag = Integer.parseInt(protocol.substring(44,46), 10);
				if (reserveVolFlag == 0) {
					sbConf.append(",\"reserveVolFlag\":\"保留剩余累计\"");
				}else if (reserveVolFlag == 1) {
					sbConf.append(",\"reserveVolFlag\":\"清除剩余累计\"");
				}else if (reserveVolFlag == 10) {
					sbConf.append(",\"reserveVolFlag\":\"清剩余留累计\"");
				}

				int allowVol = Integer.parseInt(protocol.substring(46,48), 10);
				sbConf.append(",\"allowVol\":" + allowVol);
			}
			else if (iPulse == 0) {
				int alarmVol = Integer.parseInt(protocol.substring(34,36), 10);
				sbConf.append(",\"alarmVol\":" + alarmVol);

				int overFlow = Integer.parseInt(protocol.substring(36,38), 16);
				sbConf.append(",\"overFlow\":" + overFlow);

				double reserveVol = Integer.parseInt(protocol.substring(38,40), 10);
				sbConf.append(",\"reserveVol\":" + reserveVol);

				int rechargeLimit = Integer.parseInt(protocol.substring(40,42), 10) * 100;
				sbConf.append(",\"rechargeLimit\":" + rechargeLimit);

				sbConf.append(",\"pulse\":\"0.1m³/脉冲\"");

				int reserveVolFlag = Integer.parseInt(protocol.substring(44,46), 10);
				if (reserveVolFlag == 0) {
					sbConf.append(",\"reserveVolFlag\":\"保留剩余累计\"");
				}else if (reserveVolFlag == 1) {
					sbConf.append(",\"reserveVolFlag\":\"清除剩余累计\"");
				}else if (reserveVolFlag == 10) {
					sbConf.append(",\"reserveVolFlag\":\"清剩余留累计\"");
				}

				int allowVol = Integer.parseInt(protocol.substring(46,48), 10);
				sbConf.append(",\"allowVol\":" + allowVol);
			}
			else if (iPulse == 1) {
				int alarmVol = Integer.parseInt(protocol.substring(34,36), 10) * 100;
				sbConf.append(",\"alarmVol\":" + alarmVol);

				int overFlow = Integer.parseInt(protocol.substring(36,38), 16);
				sbConf.append(",\"overFlow\":" + overFlow);

				double reserveVol = Integer.parseInt(protocol.substring(38,40), 10) * 10;
				sbConf.append(",\"reserveVol\":" + reserveVol);

				int rechargeLimit = Integer.parseInt(protocol.substring(40,42), 10) * 1000;
				sbConf.append(",\"rechargeLimit\":" + rechargeLimit);

				sbConf.append(",\"pulse\":\"1m³/脉冲\"");

				int reserveVolFlag = Integer.parseInt(protocol.substring(44,46), 10);
				if (reserveVolFlag == 0) {
					sbConf.append(",\"reserveVolFlag\":\"保留剩余累计\"");
				}else if (reserveVolFlag == 1) {
					sbConf.append(",\"reserveVolFlag\":\"清除剩余累计\"");
				}else if (reserveVolFlag == 10) {
					sbConf.append(",\"reserveVolFlag\":\"清剩余留累计\"");
				}

				int allowVol = Integer.parseInt(protocol.substring(46,48), 10) * 10;
				sbConf.append(",\"allowVol\":" + allowVol);
			}
			else if (iPulse == 10) {
				int alarmVol = Integer.parseInt(protocol.substring(34,36), 10) * 1000;
				sbConf.append(",\"alarmVol\":" + alarmVol);

				int overFlow = Integer.parseInt(protocol.substring(36,38), 16);
				sbConf.append(",\"overFlow\":" + overFlow);

				double reserveVol = Integer.parseInt(protocol.substring(38,40), 10) * 10;
				sbConf.append(",\"reserveVol\":" + reserveVol);

				int rechargeLimit = Integer.parseInt(protocol.substring(40,42), 10) * 10000;
				sbConf.append(",\"rechargeLimit\":" + rechargeLimit);

				sbConf.append(",\"pulse\":\"10m³/脉冲\"");

				int reserveVolFlag = Integer.parseInt(protocol.substring(44,46), 10);
				if (reserveVolFlag == 0) {
					sbConf.append(",\"reserveVolFlag\":\"保留剩余累计\"");
				}else if (reserveVolFlag == 1) {
					sbConf.append(",\"reserveVolFlag\":\"清除剩余累计\"");
				}else if (reserveVolFlag == 10) {
					sbConf.append(",\"reserveVolFlag\":\"清剩余留累计\"");
				}

				int allowVol = Integer.parseInt(protocol.substring(46,48), 10) * 100;
				sbConf.append(",\"allowVol\":" + allowVol);
			}
			else if (iPulse == 11) {
				int alarmVol = Integer.parseInt(protocol.substring(34,36), 10) * 1000;
				sbConf.append(",\"alarmVol\":" + alarmVol);

				int overFlow = Integer.parseInt(protocol.substring(36,38), 16);
				sbConf.append(",\"overFlow\":" + overFlow);

				double reserveVol = Integer.parseInt(protocol.substring(38,40), 10) * 10;
				sbConf.append(",\"reserveVol\":" + reserveVol);

				int rechargeLimit = Integer.parseInt(protocol.substring(40,42), 10) * 10000;
				sbConf.append(",\"rechargeLimit\":" + rechargeLimit);

				sbConf.append(",\"pulse\":\"10m³/脉冲\"");

				int reserveVolFlag = Integer.parseInt(protocol.substring(44,46), 10);
				if (reserveVolFlag == 0) {
					sbConf.append(",\"reserveVolFlag\":\"保留剩余累计\"");
				}else if (reserveVolFlag == 1) {
					sbConf.append(",\"reserveVolFlag\":\"清除剩余累计\"");
				}else if (reserveVolFlag == 10) {
					sbConf.append(",\"reserveVolFlag\":\"清剩余留累计\"");
				}

				int allowVol = Integer.parseInt(protocol.substring(46,48), 10) * 100;
				sbConf.append(",\"allowVol\":" + allowVol);
			}
		}
		else if(iValveType == 1){
			sbConf.append(",\"valveType\":\"工业球阀\"");
			if (iPulse == 1) {
				int alarmVol = Integer.parseInt(protocol.substring(34,36), 10) * 1000;
				sbConf.append(",\"alarmVol\":" + alarmVol);

				int overFlow = Integer.parseInt(protocol.substring(36,38), 16);
				sbConf.append(",\"overFlow\":" + overFlow);

				double reserveVol = Integer.parseInt(protocol.substring(38,40), 10) * 100;
				sbConf.append(",\"reserveVol\":" + reserveVol);

				// The largest two-digit input, "99", gives 9900000 here, well within int range.
				int rechargeLimit = Integer.parseInt(protocol.substring(40,42), 10) * 100000;
				sbConf.append(",\"rechargeLimit\":" + rechargeLimit);

				sbConf.append(",\"pulse\":\"1m³/脉冲\"");

				int reserveVolFlag = Integer.parseInt(protocol.substring(44,46), 10);
				if (reserveVolFlag == 0) {
					sbConf.append(",\"reserveVolFlag\":\"保留剩余累计\"");
				}else if (reserveVolFlag == 1) {
					sbConf.append(",\"reserveVolFlag\":\"清除剩余累计\"");
				}else if (reserveVolFlag == 10) {
					sbConf.append(",\"reserveVolFlag\":\"清剩余留累计\"");
				}

				int allowVol = Integer.parseInt(protocol.substring(46,48), 10) * 1000;
				sbConf.append(",\"allowVol\":" + allowVol);
			}
			else if (iPulse == 10) {
				int alarmVol = Integer.parseInt(protocol.substring(34,36), 10) * 10000;
				sbConf.append(",\"alarmVol\":" + alarmVol);

				int overFlow = Integer.parseInt(protocol.substring(36,38), 16);
				sbConf.append(",\"overFlow\":" + overFlow);

				double reserveVol = Integer.parseInt(protocol.substring(38,40), 10) * 1000;
				sbConf.append(",\"reserveVol\":" + reserveVol);

				// With ×1000000, "99" gives 99000000, which still fits in an int.
				int rechargeLimit = Integer.parseInt(protocol.substring(40,42), 10) * 1000000;
				sbConf.append(",\"rechargeLimit\":" + rechargeLimit);

				sbConf.append(",\"pulse\":\"10m³/脉冲\"");

				int reserveVolFlag = Integer.parseInt(protocol.substring(44,46), 10);
				if (reserveVolFlag == 0) {
					sbConf.append(",\"reserveVolFlag\":\"保留剩余累计\"");
				}else if (reserveVolFlag == 1) {
					sbConf.append(",\"reserveVolFlag\":\"清除剩余累计\"");
				}else if (reserveVolFlag == 10) {
					sbConf.append(",\"reserveVolFlag\":\"清剩余留累计\"");
				}

				int allowVol = Integer.parseInt(protocol.substring(46,48), 10) * 10000;
				sbConf.append(",\"allowVol\":" + allowVol);
			}
			else if (iPulse == 11) {
				int alarmVol = Integer.parseInt(protocol.substring(34,36), 10) * 10000;
				sbConf.append(",\"alarmVol\":" + alarmVol);

				int overFlow = Integer.parseInt(protocol.substring(36,38), 16);
				sbConf.append(",\"overFlow\":" + overFlow);

				double reserveVol = Integer.parseInt(protocol.substring(38,40), 10) * 1000;
				sbConf.append(",\"reserveVol\":" + reserveVol);

				int rechargeLimit = Integer.parseInt(protocol.substring(40,42), 10) * 1000000;
				sbConf.append(",\"rechargeLimit\":" + rechargeLimit);

				sbConf.append(",\"pulse\":\"10m³/脉冲\"");

				int reserveVolFlag = Integer.parseInt(protocol.substring(44,46), 10);
				if (reserveVolFlag == 0) {
					sbConf.append(",\"reserveVolFlag\":\"保留剩余累计\"");
				}else if (reserveVolFlag == 1) {
					sbConf.append(",\"reserveVolFlag\":\"清除剩余累计\"");
				}else if (reserveVolFlag == 10) {
					sbConf.append(",\"reserveVolFlag\":\"清剩余留累计\"");
				}

				int allowVol = Integer.parseInt(protocol.substring(46,48), 10) * 10000;
				sbConf.append(",\"allowVol\":" + allowVol);
			}
		}
		// An empty result adds nothing between the userId and openValveTime keys of the caller's
		// JSON.
		return sbConf.toString();
	}


}
