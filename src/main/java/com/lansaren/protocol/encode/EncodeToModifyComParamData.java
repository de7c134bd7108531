/*
 * Builds an encrypted command string that carries network and reading-channel parameters.
 * encodeToModifyComParamData calls splitInfo to validate the map and append the fields in a fixed
 * order behind "AA". It then encrypts the result with AES128Util.encryptXOR, using key, the device
 * address and the packet serial, and appends a CRC16. Failures are rethrown as
 * IllegalArgumentException with the original message.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

public class EncodeToModifyComParamData {

    /**
     * Here key is the encryption key itself and is not placed in the plaintext.
     */
    public static String encodeToModifyComParamData(String chargeValue, String key, Map data) {
        // 最终返回对象
        StringBuffer encodeStr = new StringBuffer();
        try {
            // splitInfo's null checks run before the deviceAddr and pktSer lookups below, so a
            // missing key reports its named message instead of a NullPointerException.
            String info = splitInfo(chargeValue, data);
            String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
            String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
            String res = AES128Util.encryptXOR(info, 16, key, deviceAddr, pktSer);
            // As in the other encoder, the CRC covers the ciphertext plus "0000", but only the
            // ciphertext and the CRC are returned.
            String crcStr = CRC16CheckUtil.Make_CRC(res + "0000");
            encodeStr.append(res);
            encodeStr.append(crcStr);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            throw new IllegalArgumentException(e.getMessage(), e);
        }

        return encodeStr.toString();
    }

    /**
     * The field order here is the frame layout, and the first missing key aborts with its message.
     * The header after the serial uses "34"/"05" instead of the other encoder's "87"/"07".
     */
    private static String splitInfo(String chargeValue, Map data) throws Exception {
        StringBuffer info = new StringBuffer("AA");
        if (data.get("pktSer") == null) {
            throw new Exception("包序号不能为空！");
        }
        String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
        info.append(pktSer);
        info.append(DecodeUtil.stringAddLength("34", 2, true));
        info.append(DecodeUtil.stringAddLength("05", 2, false));
        if (data.get("deviceType") == null) {
            throw new Exception("设备类型不能为空！");
        }
        String deviceType = DecodeUtil.stringAddLength(data.get("deviceType").toString(), 2, true);
        info.append(deviceType);
        if (data.get("companyNum") == null) {
            throw new Exception("公司代码不能为空！");
        }
        String companyNum = DecodeUtil.stringAddLength(data.get("companyNum").toString(), 4, true);
        info.append(companyNum);
        if (data.get("deviceAddr") == null) {
            throw new Exception("设备地址不能为空！");
        }
        String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
        info.append(deviceAddr);
        if (data.get("userId") == null) {
            throw new Exception("用户地址不能为空！");
        }
        String userId = DecodeUtil.stringAddLength(data.get("userId").toString(), 8, true);
        info.append(userId);
        if (data.get("gateIp") == null) {
            throw new Exception("IP地址不能为空！");
        }
        String gateIp = data.get("gateIp").toString();
        String[] ipArray = gateIp.split("[.]");
        info.append(DecodeUtil.stringAddLength(ipArray[0], 2, true));
        info.append(DecodeUtil.stringAddLength(ipArray[1], 2, true));
        info.append(DecodeUtil.stringAddLength(ipArray[2], 2, true));
        info.append(DecodeUtil.stringAddLength(ipArray[3], 2, true));
        if (data.get("gatePort") == null) {
            throw new Exception("IP端口号不能为空！");
        }
        String gatePort = DecodeUtil.stringAddLength(data.get("gatePort").toString(), 4, true);
        info.append(gatePort);
        if (data.get("apnLen") == null) {
            throw new Exception("APN长度不能为空！");
        }
        String apnLen = DecodeUtil.stringAddLength(data.get("apnLen").toString(), 2, true);
        info.append(apnLen);
        if (data.get("gateLen") == null) {
            throw new Exception("域名长度不能为空！");
        }
        String gateLen = DecodeUtil.stringAddLength(data.get("gateLen").toString(), 2, true);
        info.append(gateLen);
        if (data.get("chan1") == null) {
            throw new Exception("抄表信道1不能为空！");
        }
        String chan1 = DecodeUtil.stringAddLength(data.get("chan1").toString(), 2, true);
        info.append(chan1);
        if (data.get("chan2") == null) {
            throw new Exception("抄表信道2不能为空！");
        }
        String chan2 = DecodeUtil.stringAddLength(data.get("chan2").toString(), 2, true);
        info.append(chan2);
        if (data.get("power1") == null) {
            throw new Exception("抄表功率1不能为空！");
        }
        String power1 = DecodeUtil.stringAddLength(data.get("power1").toString(), 2, true);
        info.append(power1);
        if (data.get("power2") == null) {
            throw new Exception("抄表功率2不能为空！");
        }
        String power2 = DecodeUtil.stringAddLength(data.get("power2").toString(), 2, true);
        info.append(power2);
        // chargeValue is appended last and unformatted, and the whole string is then uppercased.
        info.append(chargeValue);

        return info.toString().toUpperCase();
    }

}
