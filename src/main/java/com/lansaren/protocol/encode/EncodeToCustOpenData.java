/*
 * Builds an encrypted command string from a map of account, tiered-price and charge fields.
 * encodeToCustOpenData first calls splitInfo, which checks each required key and appends the
 * fields in a fixed order behind an "AA" prefix. It then encrypts that string with
 * AES128Util.encryptXOR using openKey, the device address and the packet serial, and appends a
 * CRC16 of the ciphertext. The key argument is not used for encryption; it is written into the
 * plaintext. Any failure reaches callers as an IllegalArgumentException carrying the original
 * message.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

public class EncodeToCustOpenData {

    /**
     * Returns the ciphertext followed by its CRC; openKey encrypts, while key and chargeValue only
     * become part of the plaintext.
     */
    public static String encodeToCustOpenData(String chargeValue, String key, Map data, String openKey) {
        // 最终返回对象
        StringBuffer encodeStr = new StringBuffer();
        try {
            // splitInfo must run first: its null checks raise the named messages, and the
            // deviceAddr and pktSer lookups below depend on those checks having passed.
            String info = splitInfo(chargeValue, data, key);
            String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);
            String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
            // deviceAddr and pktSer are formatted exactly as splitInfo writes them, so the
            // encryption inputs match the fields inside the plaintext.
            String res = AES128Util.encryptXOR(info, 16, openKey, deviceAddr, pktSer);
            // The CRC is computed over the ciphertext with "0000" appended, but only the
            // ciphertext and the CRC are emitted, not the four zeros.
            String crcStr = CRC16CheckUtil.Make_CRC(res + "0000");
            encodeStr.append(res);
            encodeStr.append(crcStr);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // Validation messages from splitInfo, parse errors and index errors all become
            // IllegalArgumentException, with the cause kept.
            throw new IllegalArgumentException(e.getMessage(), e);
        }

        return encodeStr.toString();
    }

    /**
     * Appends fields in a fixed order that defines the frame layout, so reordering appends changes
     * the output. Each key is checked just before use, so the first missing one aborts with its
     * own message. Numeric strings that do not parse throw NumberFormatException.
     */
    private static String splitInfo(String chargeValue, Map data, String key) throws Exception {
        StringBuffer info = new StringBuffer("AA");
        if (data.get("pktSer") == null) {
            throw new Exception("包序号不能为空！");
        }
        String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
        info.append(pktSer);
        info.append(DecodeUtil.stringAddLength("87", 2, true));
        info.append(DecodeUtil.stringAddLength("07", 2, false));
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

        if (data.get("payType") == null) {
            throw new Exception("计费方式不能为空！");
        }
        String payType = DecodeUtil.stringAddLength(data.get("payType").toString(), 2, true);
        info.append(payType);
        if (data.get("volType") == null) {
            throw new Exception("计量方式不能为空！");
        }
        String volType = DecodeUtil.stringAddLength(data.get("volType").toString(), 2, true);
        info.append(volType);

        if (data.get("setPrice1") == null) {
            throw new Exception("阶梯1单价不能为空！");
        }
        // Prices are scaled by 100 and rounded before formatting, for example "2.5" gives 250.0,
        // then "250", which is then formatted to width 4.
        String setPrice1 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("setPrice1").toString()) * 100)) + "", 4, true);
        info.append(setPrice1);
        if (data.get("setVol1") == null) {
            throw new Exception("阶梯1气量不能为空！");
        }
        String setVol1 = DecodeUtil.stringAddLength(data.get("setVol1").toString(), 8, true);
        info.append(setVol1);
        if (data.get("setPrice2") == null) {
            throw new Exception("阶梯2单价不能为空！");
        }
        String setPrice2 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("setPrice2").toString()) * 100)) + "", 4, true);
        info.append(setPrice2);
        if (data.get("setVol2") == null) {
            throw new Exception("阶梯2气量不能为空！");
        }
        String setVol2 = DecodeUtil.stringAddLength(data.get("setVol2").toString(), 8, true);
        info.append(setVol2);
        if (data.get("setPrice3") == null) {
            throw new Exception("阶梯3单价不能为空！");
        }
        String setPrice3 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("setPrice3").toString()) * 100)) + "", 4, true);
        info.append(setPrice3);
        if (data.get("payDate") == null) {
            throw new Exception("结算日不能为空！");
        }
        String payDate = DecodeUtil.stringAddLength(data.get("payDate").toString(), 2, false);
        info.append(payDate);

        if (data.get("payCycleUnit") == null) {
            throw new Exception("结算周期单位不能为空！");
        }
        String payCycleUnit = DecodeUtil.stringAddLength(data.get("payCycleUnit").toString(), 2, false);
        info.append(payCycleUnit);
        if (data.get("chargeNum") == null) {
            throw new Exception("充值次数不能为空！");
        }
        String chargeNum = DecodeUtil.stringAddLength(data.get("chargeNum").toString(), 4, true);
        info.append(chargeNum);
        if (data.get("chargePass") == null) {
            throw new Exception("充值密码不能为空！");
        }
        String chargePass = DecodeUtil.stringAddLength(data.get("chargePass").toString(), 4, false);
        info.append(chargePass);
        if (data.get("chargeMoney") == null) {
            throw new Exception("充值金额不能为空！");
        }
        // Money is rendered with two decimals and split at the dot, for example "100" gives
        // "100.00", so the integer part "100" goes to width 8 and the fraction "00" to width 2.
        String chargeMoney = String.format("%.2f", Double.valueOf(data.get("chargeMoney").toString()));
        String[] chargeMoneyArray = chargeMoney.split("[.]");
        String chargeMoneyH = DecodeUtil.stringAddLength(chargeMoneyArray[0], 8, true);
        String chargeMoneyL = DecodeUtil.stringAddLength(chargeMoneyArray[1], 2, true);
        info.append(chargeMoneyH);
        info.append(chargeMoneyL);

        // The key pieces are appended back to back after the split, so any single spaces between
        // them are dropped.
        String keyString = DecodeUtil.getFileAddSpace(key);
        String[] keyArray = keyString.split("[ ]");
        for (int i = 0; i < keyArray.length; i++) {
            info.append(keyArray[i]);
        }

        if (data.get("effectiveDate") == null) {
            throw new Exception("计费起始日期不能为空！");
        }
        String effectiveDate = data.get("effectiveDate").toString();
        String[] effectiveDateArray = effectiveDate.split("[-]");
        // For "2024-03-15" the split gives 3 parts, so substring(2, 4) keeps "24", followed by
        // "03" and "15". The end index depends on the part count, so a date with a different
        // number of parts yields a different slice.
        info.append(DecodeUtil.stringAddLength(effectiveDateArray[0].substring(2, effectiveDateArray.length + 1), 2, false));
        info.append(DecodeUtil.stringAddLength(effectiveDateArray[1], 2, false));
        info.append(DecodeUtil.stringAddLength(effectiveDateArray[2], 2, false));

        // The third volume comes after the date, not beside the earlier tiers; this follows the
        // layout order, not the tier order.
        if (data.get("setVol3") == null) {
            throw new Exception("阶梯3气量不能为空！");
        }
        String setVol3 = DecodeUtil.stringAddLength(data.get("setVol3").toString(), 8, true);
        info.append(setVol3);
        if (data.get("setPrice4") == null) {
            throw new Exception("阶梯4单价不能为空！");
        }
        String setPrice4 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("setPrice4").toString()) * 100)) + "", 4, true);
        info.append(setPrice4);
        if (data.get("setVol4") == null) {
            throw new Exception("阶梯4气量不能为空！");
        }
        String setVol4 = DecodeUtil.stringAddLength(data.get("setVol4").toString(), 8, true);
        info.append(setVol4);
        if (data.get("setPrice5") == null) {
            throw new Exception("阶梯5单价不能为空！");
        }
        String setPrice5 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("setPrice5").toString()) * 100)) + "", 4, true);
        info.append(setPrice5);
        if (data.get("setVol5") == null) {
            throw new Exception("阶梯5气量不能为空！");
        }
        String setVol5 = DecodeUtil.stringAddLength(data.get("setVol5").toString(), 8, true);
        info.append(setVol5);
        if (data.get("setPrice6") == null) {
            throw new Exception("阶梯6单价不能为空！");
        }
        String setPrice6 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("setPrice6").toString()) * 100)) + "", 4, true);
        info.append(setPrice6);
        if (data.get("payCycleLen") == null) {
            throw new Exception("结算周期时长不能为空！");
        }
        String payCycleLen = DecodeUtil.stringAddLength(data.get("payCycleLen").toString(), 2, true);
        info.append(payCycleLen);
        // chargeValue is appended as given, with no null check or width formatting.
        info.append(chargeValue);

        // Uppercasing covers every appended field, including the key pieces and chargeValue.
        return info.toString().toUpperCase();
    }

}
