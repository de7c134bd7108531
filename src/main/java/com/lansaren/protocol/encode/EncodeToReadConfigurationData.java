/*
 * Builds the encrypted command frame for reading a device's configuration. splitInfo checks the
 * request map and joins the plaintext fields. encodeToReadConfigurationData then encrypts that
 * text with AES128Util.encryptXOR, using the key, device address and packet serial, and appends a
 * CRC16. A missing field or any failing step reaches the caller as an IllegalArgumentException.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

/**
 * <p>Title: EncodeToReadConfigurationData</p>
 * <p>Description: 读取配置数据协议</p>
 *
 */
public class EncodeToReadConfigurationData {

    /**
     *
     * @param chargeValue 电表计量单位
     * @param key 密钥
     * @param data 数据主体
     * @return	加密后的字符串
     */
    public static String encodeToReadConfigurationData(String chargeValue,String key,Map data){
        StringBuffer encodeStr = new StringBuffer();
        try{
            // splitInfo must run first. It rejects a null pktSer or deviceAddr, so the toString
            // calls on the next two lines never meet a null.
            String info = splitInfo(chargeValue,data);
            String deviceAddr =  DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
            String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
            String res = AES128Util.encryptXOR(info,16, key, deviceAddr, pktSer);
            // The CRC is computed over the ciphertext with "0000" appended. The frame then gets
            // only the ciphertext followed by the CRC string.
            String crcStr = CRC16CheckUtil.Make_CRC(res+"0000");
            encodeStr.append(res).append(crcStr);
        }catch(Exception e){
            System.out.println(e.getMessage());
            // Checked exceptions, including splitInfo's validation messages, are rethrown
            // unchecked with the same message and with the cause kept.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return encodeStr.toString();
    }

    /**
     * <p>Description: 读取配置协议主体组装</p>
     * @param chargeValue 电表计量单位
     * @param data
     * @return String
     */
    private static String splitInfo(String chargeValue,Map data)throws Exception{
        StringBuffer info = new StringBuffer();
        info.append("AA");
        if(data.get("pktSer")==null){	//包序号
            throw new Exception("包序号不能为空！");
        }
        String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
        info.append(pktSer);
        info.append(DecodeUtil.stringAddLength("22", 2, true));	//长度
        info.append(DecodeUtil.stringAddLength("03", 2, false));	//指令类型
        if(data.get("deviceType")==null){	//设备类型
            throw new Exception("设备类型不能为空！");
        }
        String deviceType = DecodeUtil.stringAddLength(data.get("deviceType").toString(), 2, true);
        info.append(deviceType);
        if(data.get("companyNum")==null){	//公司代码
            throw new Exception("公司代码不能为空！");
        }
        String companyNum = DecodeUtil.stringAddLength(data.get("companyNum").toString(), 4, true);
        info.append(companyNum);
        if(data.get("deviceAddr")==null){	//设备地址
            throw new Exception("设备地址不能为空！");
        }
        String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
        info.append(deviceAddr);
        if(data.get("userId")==null){	//表（户）号
            throw new Exception("用户地址不能为空！");
        }
        String userId = DecodeUtil.stringAddLength(data.get("userId").toString(), 8, true);
        info.append(userId);

        //表底读数状态，计量单位
        info.append(chargeValue);

        // Upper-casing covers the whole plaintext before encryption, including the map values and
        // chargeValue.
        return info.toString().toUpperCase();
    }
}
