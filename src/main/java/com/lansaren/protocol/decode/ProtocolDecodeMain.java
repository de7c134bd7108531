/*
 * Checks a received hex frame and hands it to the decoder for its reply type. It returns that
 * decoder's text, or a fixed invalid or unknown message. The checks run in this order: minimum
 * length, then an even length that matches the length byte, then CRC. Only a frame that passes all
 * three is routed on its type byte.
 */
package com.lansaren.protocol.decode;

import com.lansaren.utils.CRC16CheckUtil;

/**
 * 协议解析类
 */
public class ProtocolDecodeMain {

    /**
     * 协议解析 <br/>
     * @return String
     */
    public static String decode(String protocol)
    {
        // Ten characters make sure the length byte at 6–7 and the type byte at 8–9 can be cut out
        // without an index error.
        if (protocol.length() < 10) {
			return "数据无效";
		}
        int pktLen = Integer.parseInt(protocol.substring(6, 8),16);
        // The length byte counts the bytes of the whole frame, so 0x17 = 23 needs exactly 46
        // characters. An odd character count cannot form whole bytes.
        if(protocol.length() % 2 != 0 || protocol.length()/2 != pktLen)
     {
            return "数据无效";
     }
     //校验码
     String protocolCrc = protocol.substring(protocol.length() - 4);
     String computeCrc = CRC16CheckUtil.Make_CRC(protocol);
        if (!protocolCrc.equals(computeCrc)) {
			return "数据无效";
		}
     int resType = Integer.parseInt(protocol.substring(8, 10),16);
     // Case labels are hex byte values, so type characters "90" select 0x90, not decimal 90. Codes
     // without a case, such as 0x82, fall through to the unknown-type result.
     switch (resType) {
         case 0x81:
             return DecodeToUploadData.decodeToUploadData(protocol);
         case 0x83:
             return DecodeToReadConfigurationData.decodeToReadConfigurationData(protocol);
         case 0x84:
             return DecodeToWriteConfigurationData.decodeToWriteConfigurationData(protocol);
         case 0x85:
             return DecodeToModifyComParamData.decodeToModifyComParamData(protocol);
         case 0x86:
             return DecodeToUpdateDateData.decodeToUpdateDateData(protocol);
         case 0x87:
             return DecodeToCustOpenData.decodeToCustOpenData(protocol);
         case 0x88:
             return DecodeToPaymentData.decodeToPaymentData(protocol);
         case 0x89:
             return DecodeToModifyPriceData.decodeToModifyPriceData(protocol);
         case 0x90:
             return DecodeToValveData.decodeToValveData(protocol);
         case 0x91:
             return DecodeToClearMeterData.decodeToClearMeterData(protocol);
         case 0x92:
             return DecodeToChangeMeterReadData.decodeToChangeMeterReadData(protocol);
         case 0x93:
             return DecodeToChangeMeterWriteData.decodeToChangeMeterWriteData(protocol);
         case 0x96:
             return DecodeToClearExceptionData.decodeToClearExceptionData(protocol);
         case 0x97:
             return DecodeToRefundData.decodeToRefundData(protocol);
         case 0x98:
             return DecodeToSendOTABag.decodeToSendOTABag(protocol);
         case 0x99:
             return DecodeToContinueOTABag.decodeToContinueOTABag(protocol);
         case 0x9b:
             return DecodeToSetParas.decodeToSetParas(protocol);
         case 0x9c:
             return DecodeToOTAUpTime.decodeToOTAUpTime(protocol);
         case 0x9d:
             return DecodeToUp24hData.decodeToUp24hData(protocol);

         default:
             return "未知类型";
     }



    }
}
