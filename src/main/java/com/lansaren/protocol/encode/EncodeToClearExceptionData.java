/*
 * Encodes the clear-exception command. The plaintext frame holds the start byte AA, the serial,
 * the literal length 22 and type byte 16. These are followed by device type, company code, device
 * address, user id and the payload. The frame is encrypted through AES128Util.encryptXOR, keyed by
 * the device address and packet serial, and a CRC is appended. Any error comes back as an
 * IllegalArgumentException.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

/**
 * 清异常指令编码
 */
public class EncodeToClearExceptionData {
    /**
     * <p>Title: encodeToClearExceptionData</p>
     * @param chargeValue 传送信息
     * @param key 加密密钥
     * @param data 详情数据
     * @return String
     */
    public static String encodeToClearExceptionData(String chargeValue, String key, Map data) {
        StringBuffer encodeStr = new StringBuffer();
        try {

            // Building the plaintext first means a null-check failure carries a specific message,
            // rather than a NullPointerException from the lookups that follow.
            String info = splitInfo(chargeValue,data, key);
            //设备地址
            String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
            //包序号
            String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
            //AES加密
            String res = AES128Util.encryptXOR(info, 16, key, deviceAddr, pktSer);
            //CRC校验，4位0
            String crcStr = CRC16CheckUtil.Make_CRC(res+"0000");
            // The CRC covers the ciphertext with four zero characters in the CRC slot. This is the
            // same shape ProtocolDecodeMain passes to Make_CRC when a frame is received.
            encodeStr.append(res);
            encodeStr.append(crcStr);
        }catch (Exception e){
            System.out.println(e.getMessage());
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return encodeStr.toString();
    }

    private static String splitInfo(String chargeValue, Map data, String key) throws Exception {
        StringBuffer info = new StringBuffer("AA");
        if(data.get("pktSer")==null){
            throw new Exception("包序号不能为空！");
        }
        //包序号
        String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
        info.append(pktSer);
        //字节长度

        info.append(DecodeUtil.stringAddLength("22", 2, true));
        //数据类型标记：0x16清异常数据
        info.append(DecodeUtil.stringAddLength("16", 2, false));
        // Each required key is checked for null just before it is used. The first missing key, in
        // the order serial, type, company, address, user, is the one reported.
        if(data.get("deviceType")==null){
            throw new Exception("设备类型不能为空！");
        }
        //设备类型
        String deviceType = DecodeUtil.stringAddLength(data.get("deviceType").toString(), 2, true);
        info.append(deviceType);
        if(data.get("companyNum")==null){
            throw new Exception("公司代码不能为空！");
        }
        //公司代码
        String companyNum = DecodeUtil.stringAddLength(data.get("companyNum").toString(), 4, true);
        info.append(companyNum);
        if(data.get("deviceAddr")==null){
            throw new Exception("设备地址不能为空！");
        }
        //设备地址
        String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
        info.append(deviceAddr);
        if(data.get("userId")==null){
            throw new Exception("用户地址不能为空！");
        }
        //用户地址
        String userId = DecodeUtil.stringAddLength(data.get("userId").toString(), 8, true);
        info.append(userId);
        //传送信息
        info.append(chargeValue);
        // Uppercasing the complete string also converts the caller's payload.
        return info.toString().toUpperCase();
    }
}
