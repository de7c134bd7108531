/*
 * Builds an encrypted write-data frame, ending in a CRC, from a map of meter account, tariff and
 * usage values. encodeToChangeMeterWriteData calls splitInfo to lay out the plaintext, then passes
 * it to AES128Util.encryptXOR together with the key, the padded device address and the packet
 * serial, and finally appends a CRC16 from CRC16CheckUtil. splitInfo checks each required map key
 * for null, converts its value and appends it at a fixed position, so the order of appends is the
 * frame layout. The caller's map is only read, and any failure reaches the caller as an
 * IllegalArgumentException.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.AES128Util;
import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

/**
 * Holds no fields and only static methods, so the encoder keeps no state between calls and shares
 * none across threads.
 */
public class EncodeToChangeMeterWriteData {

    /**
     * Returns the encrypted plaintext followed by its CRC. chargeValue is copied as-is to the end
     * of the plaintext, newKey is embedded inside it, and key is used only to encrypt. data must
     * hold every key that splitInfo checks, plus a deviceType that parses as an int.
     */
    public static String encodeToChangeMeterWriteData(String chargeValue, String key, Map data, String newKey) {
        StringBuffer encodeStr = new StringBuffer();
        try {
            // splitInfo runs first because its null checks on pktSer and deviceAddr must fire
            // before the next two lines call toString on those values. A missing key then gives
            // its own validation message instead of a NullPointerException.
            String info = splitInfo(chargeValue, data, newKey);
            // Padded exactly as splitInfo pads it, so the address given to the cipher matches the
            // one inside the plaintext. The same holds for pktSer on the next line.
            String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);//设备地址
            String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);//指令包序号
            // The ciphertext res is the first part of the returned string. The literal 16 and both
            // padded values go straight to encryptXOR, and this method relies on nothing else
            // about how it uses them.
            String res = AES128Util.encryptXOR(info, 16, key, deviceAddr, pktSer);
            // The CRC covers the ciphertext followed by four '0' characters. Those zeros are used
            // only for the CRC input and do not appear in the output, which is res followed by
            // crcStr.
            String crcStr = CRC16CheckUtil.Make_CRC(res+"0000");
            encodeStr.append(res);//加密后数据
            encodeStr.append(crcStr);//crc16校验码
        } catch (Exception e) {
            // Checked validation exceptions, NumberFormatException from non-numeric values and
            // index errors from malformed dates all end up here. The message is printed to
            // standard output first.
            System.out.println(e.getMessage());
            // Rethrows as an unchecked exception with the original as its cause, so callers see
            // the same message, such as a validation text from splitInfo.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return encodeStr.toString();
    }

    /**
     * Appends the fields in one fixed sequence and returns the whole plaintext in upper case. Each
     * missing key throws a checked Exception whose message names that field. The only branch is on
     * deviceType, which decides whether daily and monthly history is included and in which form.
     */
    private static String splitInfo(String chargeValue, Map data, String newKey) throws Exception {
        // The plaintext begins with the literal AA ahead of the packet serial.
        StringBuffer info = new StringBuffer("AA");
        if (data.get("pktSer") == null) {
            throw new Exception("包序号不能为空！");
        }
        String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);//指令包序号
        info.append(pktSer);
        // The length field is the constant literal shown here. Nothing appended later in this
        // method changes it.
        info.append(DecodeUtil.stringAddLength("233", 2, true));//指令长度
        info.append("13");//指令命令
        if (data.get("deviceType") == null) {
            throw new Exception("设备类型不能为空！");
        }
        // The padded deviceType is kept in a local because it is parsed again further down to pick
        // the usage-history layout.
        String deviceType = DecodeUtil.stringAddLength(data.get("deviceType").toString(), 2, true);//设备类型
        info.append(deviceType);
        if (data.get("companyNum") == null) {
            throw new Exception("公司代码不能为空！");
        }
        String companyNum = DecodeUtil.stringAddLength(data.get("companyNum").toString(), 4, true);//公司代码
        info.append(companyNum);
        if (data.get("deviceAddr") == null) {
            throw new Exception("设备地址不能为空！");
        }
        String deviceAddr = DecodeUtil.stringAddLength(data.get("deviceAddr").toString(), 8, true);//设备地址
        info.append(deviceAddr);
        if (data.get("userId") == null) {
            throw new Exception("用户地址不能为空！");
        }
        String userId = DecodeUtil.stringAddLength(data.get("userId").toString(), 8, true);//用户地址
        info.append(userId);

        if (data.get("resMoney") == null) {
            throw new Exception("剩余金额不能为空！");
        }
        // Money values become fixed two-decimal text before splitting. For example, 12.5 formats
        // as "12.50" and splits into "12" and "50"; 3.456 rounds to "3.46". The integer part goes
        // to width 8 and the decimals to width 2.
        String resMoney = String.format("%.2f", Double.valueOf(data.get("resMoney").toString()));
        // The split expects exactly one dot from the format above. Index 1 is read on the next
        // lines, so text without a dot would fail with an index error there.
        String[] resMoneyArray = resMoney.split("[.]");
        String resMoneyH = DecodeUtil.stringAddLength(resMoneyArray[0], 8, true);//剩余金额 H
        String resMoneyL = DecodeUtil.stringAddLength(resMoneyArray[1], 2, true);//剩余金额 L
        info.append(resMoneyH);
        info.append(resMoneyL);

        if (data.get("totalUsedMoney") == null) {
            throw new Exception("累计用气金额不能为空！");
        }
        // Same integer/decimal split as the remaining-money field, applied to the cumulative used
        // money.
        String totalUsedMoney = String.format("%.2f", Double.valueOf(data.get("totalUsedMoney").toString()));
        String[] totalUsedArray = totalUsedMoney.split("[.]");
        String totalUsedH = DecodeUtil.stringAddLength(totalUsedArray[0], 8, true);//累计用气金额 H
        String totalUsedL = DecodeUtil.stringAddLength(totalUsedArray[1], 2, true);//累计用气金额 L
        info.append(totalUsedH);
        info.append(totalUsedL);

        if (data.get("totalUsedVol") == null) {
            throw new Exception("累计用气量不能为空！");
        }
        // Cumulative used volume goes through the same two-decimal H/L encoding.
        String totalUsedVol = String.format("%.2f", Double.valueOf(data.get("totalUsedVol").toString()));
        String[] totalUsedVolArray = totalUsedVol.split("[.]");
        String totalUsedVolH = DecodeUtil.stringAddLength(totalUsedVolArray[0], 8, true);//累计用气量 H
        String totalUsedVolL = DecodeUtil.stringAddLength(totalUsedVolArray[1], 2, true);//累计用气量 L
        info.append(totalUsedVolH);
        info.append(totalUsedVolL);

        if (data.get("totalBuyMoney") == null) {
            throw new Exception("总购金额不能为空！");
        }
        // Total purchased money goes through the same two-decimal H/L encoding.
        String totalBuyMoney = String.format("%.2f", Double.valueOf(data.get("totalBuyMoney").toString()));
        String[] totalBuyMoneyArray = totalBuyMoney.split("[.]");
        String totalBuyMoneyH = DecodeUtil.stringAddLength(totalBuyMoneyArray[0], 8, true);//总购金额 H
        String totalBuyMoneyL = DecodeUtil.stringAddLength(totalBuyMoneyArray[1], 2, true);//总购金额 L
        info.append(totalBuyMoneyH);
        info.append(totalBuyMoneyL);


        if (data.get("chargeNum") == null) {
            throw new Exception("充值次数不能为空！");
        }
        // Counters and passwords are taken as the map value's text with no numeric conversion,
        // unlike the money fields. Whatever toString returns is padded to width 4.
        String chargeNum = DecodeUtil.stringAddLength(data.get("chargeNum").toString(), 4, true);//充值次数
        info.append(chargeNum);


        if (data.get("chargePass") == null) {
            throw new Exception("充值密码不能为空！");
        }
        String chargePass = DecodeUtil.stringAddLength(data.get("chargePass").toString(), 4, true);//充值密码
        info.append(chargePass);


        if (data.get("curPayType") == null) {
            throw new Exception("当前计费方式不能为空！");
        }
        // Billing and metering modes are passed as plain text at width 2.
        String curPayType = DecodeUtil.stringAddLength(data.get("curPayType").toString(), 2, true);//当前计费方式
        info.append(curPayType);


        if (data.get("curVolType") == null) {
            throw new Exception("当前计量方式不能为空！");
        }
        String curVolType = DecodeUtil.stringAddLength(data.get("curVolType").toString(), 2, true);//当前计量方式
        info.append(curVolType);


        if (data.get("curPrice") == null) {
            throw new Exception("当前气价不能为空！");
        }
        // Prices are sent as a rounded count of hundredths. For example, 1.15 times 100 is
        // 114.99999999999999 as a double; Math.round turns it into 115, where a plain cast would
        // give 114. The resulting long is turned into decimal text and padded to width 4.
        String curPrice = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("curPrice").toString()) * 100d) + ""), 4, true);//当前气价
        info.append(curPrice);


        if (data.get("curStepTotalUsedVol") == null) {
            throw new Exception("阶梯累计用气量不能为空！");
        }
        // The cumulative step volume uses the same H/L split, width 8 plus width 2.
        String curStepTotalUsedVol = String.format("%.2f", Double.valueOf(data.get("curStepTotalUsedVol").toString()));
        String[] curStepTotalUsedVolArray = curStepTotalUsedVol.split("[.]");
        String curStepTotalUsedVolH = DecodeUtil.stringAddLength(curStepTotalUsedVolArray[0], 8, true);//阶梯累计用气量 H
        String curStepTotalUsedVolL = DecodeUtil.stringAddLength(curStepTotalUsedVolArray[1], 2, true);//阶梯累计用气量 L
        info.append(curStepTotalUsedVolH);
        info.append(curStepTotalUsedVolL);


        if (data.get("curSetPriceNum") == null) {
            throw new Exception("当前调价次数不能为空！");
        }
        String curSetPriceNum = DecodeUtil.stringAddLength(data.get("curSetPriceNum").toString(), 4, true);//当前调价次数
        info.append(curSetPriceNum);


        if (data.get("curSetPricePass") == null) {
            throw new Exception("当前调价密码不能为空！");
        }
        String curSetPricePass = DecodeUtil.stringAddLength(data.get("curSetPricePass").toString(), 4, true);//当前调价密码
        info.append(curSetPricePass);


        if (data.get("curSetPrice1") == null) {
            throw new Exception("当前阶梯1单价不能为空！");
        }
        // Every tier price, current and preset, uses the same times-100 rounding as curPrice.
        String curSetPrice1 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("curSetPrice1").toString()) * 100d) + ""), 4, true);//当前阶梯1单价
        info.append(curSetPrice1);


        if (data.get("curSetVol1") == null) {
            throw new Exception("当前阶梯1气量不能为空！");
        }
        // Tier volume limits are taken as raw text at width 8, without the two-decimal split that
        // the usage totals get.
        String curSetVol1 = DecodeUtil.stringAddLength(data.get("curSetVol1").toString(), 8, true);//当前阶梯1气量
        info.append(curSetVol1);


        if (data.get("curSetPrice2") == null) {
            throw new Exception("当前阶梯2单价不能为空！");
        }
        String curSetPrice2 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("curSetPrice2").toString()) * 100d) + ""), 4, true);//当前阶梯2单价
        info.append(curSetPrice2);

        if (data.get("curSetVol2") == null) {
            throw new Exception("当前阶梯2气量不能为空！");
        }
        String curSetVol2 = DecodeUtil.stringAddLength(data.get("curSetVol2").toString(), 8, true);//当前阶梯2气量
        info.append(curSetVol2);


        if (data.get("curSetPrice3") == null) {
            throw new Exception("当前阶梯3单价不能为空！");
        }
        String curSetPrice3 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("curSetPrice3").toString()) * 100d) + ""), 4, true);//当前阶梯3单价
        info.append(curSetPrice3);


        if (data.get("curPayDate") == null) {
            throw new Exception("当前结算日不能为空！");
        }
        // Settlement day and cycle unit call stringAddLength with false, as the date and time
        // parts below do. Most other fields pass true.
        String curPayDate = DecodeUtil.stringAddLength(data.get("curPayDate").toString(), 2, false);//当前结算日
        info.append(curPayDate);


        if (data.get("curPayCycleUnit") == null) {
            throw new Exception("当前结算周期单位不能为空！");
        }
        String curPayCycleUnit = DecodeUtil.stringAddLength(data.get("curPayCycleUnit").toString(), 2, false);//当前结算周期单位
        info.append(curPayCycleUnit);


        if (data.get("preVolType") == null) {
            throw new Exception("预设计量方式不能为空！");
        }
        // The preset block below mirrors the current tariff fields: metering mode, adjustment
        // count and password, then three prices with two volume limits between them.
        String preVolType = DecodeUtil.stringAddLength(data.get("preVolType").toString(), 2, true);//预设计量方式
        info.append(preVolType);


        if (data.get("preSetPriceNum") == null) {
            throw new Exception("预设调价次数不能为空！");
        }
        String preSetPriceNum = DecodeUtil.stringAddLength(data.get("preSetPriceNum").toString(), 4, true);//预设调价次数
        info.append(preSetPriceNum);

        if (data.get("preSetPricePass") == null) {
            throw new Exception("预设调价密码不能为空！");
        }
        String preSetPricePass = DecodeUtil.stringAddLength(data.get("preSetPricePass").toString(), 4, true);//预设调价密码
        info.append(preSetPricePass);


        if (data.get("preSetPrice1") == null) {
            throw new Exception("预设阶梯1单价不能为空！");
        }
        String preSetPrice1 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice1").toString()) * 100d) + ""), 4, true);//预设阶梯1单价
        info.append(preSetPrice1);


        if (data.get("preSetVol1") == null) {
            throw new Exception("预设阶梯1气量不能为空！");
        }
        String preSetVol1 = DecodeUtil.stringAddLength(data.get("preSetVol1").toString(), 8, true);//预设阶梯1气量
        info.append(preSetVol1);


        if (data.get("preSetPrice2") == null) {
            throw new Exception("预设阶梯2单价不能为空！");
        }
        String preSetPrice2 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice2").toString()) * 100d) + ""), 4, true);//预设阶梯2单价
        info.append(preSetPrice2);


        if (data.get("preSetVol2") == null) {
            throw new Exception("预设阶梯2气量不能为空！");
        }
        String preSetVol2 = DecodeUtil.stringAddLength(data.get("preSetVol2").toString(), 8, true);//预设阶梯2气量
        info.append(preSetVol2);


        if (data.get("preSetPrice3") == null) {
            throw new Exception("预设阶梯3单价不能为空！");
        }
        String preSetPrice3 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice3").toString()) * 100d) + ""), 4, true);//预设阶梯3单价
        info.append(preSetPrice3);


        if (data.get("preSetPriceTime") == null) {
            throw new Exception("预设调价生效时间不能为空！");
        }
        // Expects text of the form year-month-day, a single space, then hour:minute:second. A
        // value without the space, or with fewer parts, fails on the array indexing below.
        String preSetPriceTime = data.get("preSetPriceTime").toString();//预设调价生效时间
        String[] dateArray = preSetPriceTime.split("[ ]");
        String[] yearArray = dateArray[0].split("[-]");
        String[] timeArray = dateArray[1].split("[:]");
        // For a three-part date, yearArray.length + 1 is 4, so substring(2, 4) keeps the third and
        // fourth characters of a four-digit year. Each of the six date and time parts is then
        // appended at width 2.
        info.append(DecodeUtil.stringAddLength(yearArray[0].substring(2, yearArray.length + 1), 2, false));//预设调价生效时间
        info.append(DecodeUtil.stringAddLength(yearArray[1], 2, false));//预设调价生效时间
        info.append(DecodeUtil.stringAddLength(yearArray[2], 2, false));//预设调价生效时间
        info.append(DecodeUtil.stringAddLength(timeArray[0], 2, false));//预设调价生效时间
        info.append(DecodeUtil.stringAddLength(timeArray[1], 2, false));//预设调价生效时间
        info.append(DecodeUtil.stringAddLength(timeArray[2], 2, false));//预设调价生效时间


        if (data.get("prePayDate") == null) {
            throw new Exception("预设结算日不能为空！");
        }
        String prePayDate = DecodeUtil.stringAddLength(data.get("prePayDate").toString(), 2, false);//预设结算日
        info.append(prePayDate);


        if (data.get("prePayCycleUnit") == null) {
            throw new Exception("预设结算周期单位不能为空！");
        }
        String prePayCycle = DecodeUtil.stringAddLength(data.get("prePayCycleUnit").toString(), 2, false);//预设结算周期单位
        info.append(prePayCycle);


        // The layout of the history fields depends on the device type. Type 0 sends raw text at
        // width 6, type 2 sends a two-decimal H/L split, and any other type appends no daily or
        // monthly history at all.
        if (Integer.parseInt(deviceType) == 0) {

            if (data.get("day1UsedVol") == null) {
                throw new Exception("前一日用气量不能为空！");
            }
            // For type 0, each of the six daily and two monthly volumes is taken as the map
            // value's text, padded to width 6 with no decimal handling.
            String day1UsedVol = DecodeUtil.stringAddLength(data.get("day1UsedVol").toString(), 6, true);//前一日用气量
            info.append(day1UsedVol);

            if (data.get("day2UsedVol") == null) {
                throw new Exception("前二日用气量不能为空！");
            }
            String day2UsedVol = DecodeUtil.stringAddLength(data.get("day2UsedVol").toString(), 6, true);//前二日用气量
            info.append(day2UsedVol);

            if (data.get("day3UsedVol") == null) {
                throw new Exception("前三日用气量不能为空！");
            }
            String day3UsedVol = DecodeUtil.stringAddLength(data.get("day3UsedVol").toString(), 6, true);//前三日用气量
            info.append(day3UsedVol);

            if (data.get("day4UsedVol") == null) {
                throw new Exception("前四日用气量不能为空！");
            }
            String day4UsedVol = DecodeUtil.stringAddLength(data.get("day4UsedVol").toString(), 6, true);//前四日用气量
            info.append(day4UsedVol);


            if (data.get("day5UsedVol") == null) {
                throw new Exception("前五日用气量不能为空！");
            }
            String day5UsedVol = DecodeUtil.stringAddLength(data.get("day5UsedVol").toString(), 6, true);//前五日用气量
            info.append(day5UsedVol);


            if (data.get("day6UsedVol") == null) {
                throw new Exception("前六日用气量不能为空！");
            }
            String day6UsedVol = DecodeUtil.stringAddLength(data.get("day6UsedVol").toString(), 6, true);//前六日用气量
            info.append(day6UsedVol);


            if (data.get("month1UsedVol") == null) {
                throw new Exception("前一月用气量不能为空！");
            }
            String month1UsedVol = DecodeUtil.stringAddLength(data.get("month1UsedVol").toString(), 6, true);//前一月用气量
            info.append(month1UsedVol);



            if (data.get("month2UsedVol") == null) {
                throw new Exception("前二月用气量不能为空！");
            }
            String month2UsedVol = DecodeUtil.stringAddLength(data.get("month2UsedVol").toString(), 6, true);//前二月用气量
            info.append(month2UsedVol);
        } else if (Integer.parseInt(deviceType) == 2) {

            if (data.get("day1UsedVol") == null) {
                throw new Exception("前一日用气量不能为空！");
            }
            // For type 2, each value is formatted to two decimals and split. The integer part goes
            // to width 4 (not 8) and the decimals to width 2. For example, 7.25 becomes "7" and
            // "25".
            String day1UsedVol = String.format("%.2f", Double.valueOf(data.get("day1UsedVol").toString()));
            String[] day1UsedVolArray = day1UsedVol.split("[.]");
            String day1UsedVolArrayH = DecodeUtil.stringAddLength(day1UsedVolArray[0], 4, true);//前一日用气量 H
            String day1UsedVolArrayL = DecodeUtil.stringAddLength(day1UsedVolArray[1], 2, true);//前一日用气量 L
            info.append(day1UsedVolArrayH);
            info.append(day1UsedVolArrayL);


            if (data.get("day2UsedVol") == null) {
                throw new Exception("前二日用气量不能为空！");
            }
            String day2UsedVol = String.format("%.2f", Double.valueOf(data.get("day2UsedVol").toString()));
            String[] day2UsedVolArray = day2UsedVol.split("[.]");
            String day2UsedVolArrayH = DecodeUtil.stringAddLength(day2UsedVolArray[0], 4, true);//前二日用气量 H
            String day2UsedVolArrayL = DecodeUtil.stringAddLength(day2UsedVolArray[1], 2, true);//前二日用气量 L
            info.append(day2UsedVolArrayH);
            info.append(day2UsedVolArrayL);


            if (data.get("day3UsedVol") == null) {
                throw new Exception("前三日用气量不能为空！");
            }
            String day3UsedVol = String.format("%.2f", Double.valueOf(data.get("day3UsedVol").toString()));
            String[] day3UsedVolArray = day3UsedVol.split("[.]");
            String day3UsedVolArrayH = DecodeUtil.stringAddLength(day3UsedVolArray[0], 4, true);//前三日用气量 H
            String day3UsedVolArrayL = DecodeUtil.stringAddLength(day3UsedVolArray[1], 2, true);//前三日用气量 L
            info.append(day3UsedVolArrayH);
            info.append(day3UsedVolArrayL);

            if (data.get("day4UsedVol") == null) {
                throw new Exception("前四日用气量不能为空！");
            }
            String day4UsedVol = String.format("%.2f", Double.valueOf(data.get("day4UsedVol").toString()));
            String[] day4UsedVolArray = day4UsedVol.split("[.]");
            String day4UsedVolArrayH = DecodeUtil.stringAddLength(day4UsedVolArray[0], 4, true);//前四日用气量 H
            String day4UsedVolArrayL = DecodeUtil.stringAddLength(day4UsedVolArray[1], 2, true);//前四日用气量 L
            info.append(day4UsedVolArrayH);
            info.append(day4UsedVolArrayL);

            if (data.get("day5UsedVol") == null) {
                throw new Exception("前五日用气量不能为空！");
            }
            String day5UsedVol = String.format("%.2f", Double.valueOf(data.get("day5UsedVol").toString()));
            String[] day5UsedVolArray = day5UsedVol.split("[.]");
            String day5UsedVolArrayH = DecodeUtil.stringAddLength(day5UsedVolArray[0], 4, true);//前五日用气量 H
            String day5UsedVolArrayL = DecodeUtil.stringAddLength(day5UsedVolArray[1], 2, true);//前五日用气量 L
            info.append(day5UsedVolArrayH);
            info.append(day5UsedVolArrayL);

            if (data.get("day6UsedVol") == null) {
                throw new Exception("前六日用气量不能为空！");
            }
            String day6UsedVol = String.format("%.2f", Double.valueOf(data.get("day6UsedVol").toString()));
            String[] day6UsedVolArray = day6UsedVol.split("[.]");
            String day6UsedVolArrayH = DecodeUtil.stringAddLength(day6UsedVolArray[0], 4, true);//前六日用气量 H
            String day6UsedVolArrayL = DecodeUtil.stringAddLength(day6UsedVolArray[1], 2, true);//前六日用气量 L
            info.append(day6UsedVolArrayH);
            info.append(day6UsedVolArrayL);

            if (data.get("month1UsedVol") == null) {
                throw new Exception("前一月用气量不能为空！");
            }
            String month1UsedVol = String.format("%.2f", Double.valueOf(data.get("month1UsedVol").toString()));
            String[] month1UsedVolArray = month1UsedVol.split("[.]");
            String month1UsedVolArrayH = DecodeUtil.stringAddLength(month1UsedVolArray[0], 4, true);//前一月用气量 H
            String month1UsedVolArrayL = DecodeUtil.stringAddLength(month1UsedVolArray[1], 2, true);//前一月用气量 L
            info.append(month1UsedVolArrayH);
            info.append(month1UsedVolArrayL);

            if (data.get("month2UsedVol") == null) {
                throw new Exception("前二月用气量不能为空！");
            }
            String month2UsedVol = String.format("%.2f", Double.valueOf(data.get("month2UsedVol").toString()));
            String[] month2UsedVolArray = month2UsedVol.split("[.]");
            String month2UsedVolArrayH = DecodeUtil.stringAddLength(month2UsedVolArray[0], 4, true);//前二月用气量 H
            String month2UsedVolArrayL = DecodeUtil.stringAddLength(month2UsedVolArray[1], 2, true);//前二月用气量 L
            info.append(month2UsedVolArrayH);
            info.append(month2UsedVolArrayL);
        }



        if (data.get("calcDayUsedVol") == null) {
            throw new Exception("结算日用气量不能为空！");
        }
        // The settlement-day volume goes back to the wider H/L form, width 8 plus width 2,
        // whatever the device type.
        String calcDayUsedVol = String.format("%.2f", Double.valueOf(data.get("calcDayUsedVol").toString()));
        String[] calcDayUsedVolArray = calcDayUsedVol.split("[.]");
        String calcDayUsedVolH = DecodeUtil.stringAddLength(calcDayUsedVolArray[0], 8, true);//结算日用气量 H
        String calcDayUsedVolL = DecodeUtil.stringAddLength(calcDayUsedVolArray[1], 2, true);//结算日用气量 L
        info.append(calcDayUsedVolH);
        info.append(calcDayUsedVolL);



        if (data.get("prePktSer") == null) {
            throw new Exception("预设调价包序号！");
        }
        String prePktSer = DecodeUtil.stringAddLength(data.get("prePktSer").toString(), 4, true);//预设调价包序号
        info.append(prePktSer);

        // The key text from getFileAddSpace is split on single spaces and the pieces are appended
        // back to back, so no spaces from it reach the plaintext. Consecutive spaces give empty
        // pieces, which add nothing.
        String keyString = DecodeUtil.getFileAddSpace(newKey);
        String[] keyArray = keyString.split("[ ]");
        for (int i = 0; i < keyArray.length; i++) {
            info.append(keyArray[i]);
        }


        if (data.get("curEffectiveDate") == null) {
            throw new Exception("当前计费起始日期不能为空！");
        }
        // This date has only year, month and day parts, split on '-', with no time part.
        String curEffectiveDate = data.get("curEffectiveDate").toString();//当前计费起始日期
        String[] curEffectiveDateArray = curEffectiveDate.split("[-]");

        // With three parts, substring(2, 4) keeps the two-digit year, as for the preset adjustment
        // time above.
        info.append(DecodeUtil.stringAddLength(curEffectiveDateArray[0].substring(2, curEffectiveDateArray.length + 1), 2, false));
        info.append(DecodeUtil.stringAddLength(curEffectiveDateArray[1], 2, false));
        info.append(DecodeUtil.stringAddLength(curEffectiveDateArray[2], 2, false));


        if (data.get("preEffectiveDate") == null) {
            throw new Exception("预设计费起始日期不能为空！");
        }
        String preEffectiveDate = data.get("preEffectiveDate").toString();//预设计费起始日期
        String[] preEffectiveDateArray = preEffectiveDate.split("[-]");

        // The end index comes from the current date's part count. When both dates have three parts
        // this is again substring(2, 4).
        info.append(DecodeUtil.stringAddLength(preEffectiveDateArray[0].substring(2, curEffectiveDateArray.length + 1), 2, false));
        info.append(DecodeUtil.stringAddLength(preEffectiveDateArray[1], 2, false));
        info.append(DecodeUtil.stringAddLength(preEffectiveDateArray[2], 2, false));


        if (data.get("curSetVol3") == null) {
            throw new Exception("当前阶梯3上限不能为空！");
        }
        // Tiers 3 to 6 of the current tariff follow the dates, separate from tiers 1 and 2 above.
        // Each limit is raw text at width 8 and each price uses the times-100 rounding. Tier 6 has
        // a price but no limit field.
        String curSetVol3 = DecodeUtil.stringAddLength(data.get("curSetVol3").toString(), 8, true);//当前阶梯3上限
        info.append(curSetVol3);



        if (data.get("curSetPrice4") == null) {
            throw new Exception("当前阶梯4单价不能为空！");
        }
        String curSetPrice4 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("curSetPrice4").toString()) * 100d) + ""), 4, true);//当前阶梯4单价
        info.append(curSetPrice4);


        if (data.get("curSetVol4") == null) {
            throw new Exception("当前阶梯4上限不能为空！");
        }
        String curSetVol4 = DecodeUtil.stringAddLength(data.get("curSetVol4").toString(), 8, true);//当前阶梯4上限
        info.append(curSetVol4);


        if (data.get("curSetPrice5") == null) {
            throw new Exception("当前阶梯5单价不能为空！");
        }
        String curSetPrice5 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("curSetPrice5").toString()) * 100d) + ""), 4, true);//当前阶梯5单价
        info.append(curSetPrice5);


        if (data.get("curSetVol5") == null) {
            throw new Exception("当前阶梯5上限不能为空！");
        }
        String curSetVol5 = DecodeUtil.stringAddLength(data.get("curSetVol5").toString(), 8, true);//当前阶梯5上限
        info.append(curSetVol5);


        if (data.get("curSetPrice6") == null) {
            throw new Exception("当前阶梯6单价不能为空！");
        }
        String curSetPrice6 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("curSetPrice6").toString()) * 100d) + ""), 4, true);//当前阶梯6单价
        info.append(curSetPrice6);


        // The preset extended tiers follow the same pattern as the current ones: limit 3, then
        // prices 4 to 6 with limits 4 and 5 between them.
        if (data.get("preSetVol3") == null) {
            throw new Exception("预设阶梯3上限不能为空！");
        }
        String preSetVol3 = DecodeUtil.stringAddLength(data.get("preSetVol3").toString(), 8, true);//预设阶梯3上限
        info.append(preSetVol3);



        if (data.get("preSetPrice4") == null) {
            throw new Exception("预设阶梯4单价不能为空！");
        }
        String preSetPrice4 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice4").toString()) * 100d) + ""), 4, true);//预设阶梯4单价
        info.append(preSetPrice4);


        if (data.get("preSetVol4") == null) {
            throw new Exception("预设阶梯4上限不能为空！");
        }
        String preSetVol4 = DecodeUtil.stringAddLength(data.get("preSetVol4").toString(), 8, true);//预设阶梯4上限
        info.append(preSetVol4);


        if (data.get("preSetPrice5") == null) {
            throw new Exception("预设阶梯5单价不能为空！");
        }
        String preSetPrice5 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice5").toString()) * 100d) + ""), 4, true);//预设阶梯5单价
        info.append(preSetPrice5);


        if (data.get("preSetVol5") == null) {
            throw new Exception("预设阶梯5上限不能为空！");
        }
        String preSetVol5 = DecodeUtil.stringAddLength(data.get("preSetVol5").toString(), 8, true);//预设阶梯5上限
        info.append(preSetVol5);


        if (data.get("preSetPrice6") == null) {
            throw new Exception("预设阶梯6单价不能为空！");
        }
        String preSetPrice6 = DecodeUtil.stringAddLength((Math.round(Double.valueOf(data.get("preSetPrice6").toString()) * 100d) + ""), 4, true);//预设阶梯6单价
        info.append(preSetPrice6);



        if (data.get("curDayUsedVol") == null) {
            throw new Exception("当前日用气量不能为空！");
        }
        // Current-day and current-month volumes use the width 8 plus width 2 split.
        String curDayUsedVol = String.format("%.2f", Double.valueOf(data.get("curDayUsedVol").toString()));
        String[] curDayUsedVolArray = curDayUsedVol.split("[.]");
        String curDayUsedVolH = DecodeUtil.stringAddLength(curDayUsedVolArray[0], 8, true);//当前日用气量 H
        String curDayUsedVolL = DecodeUtil.stringAddLength(curDayUsedVolArray[1], 2, true);//当前日用气量 L
        info.append(curDayUsedVolH);
        info.append(curDayUsedVolL);

        if (data.get("curMonthUsedVol") == null) {
            throw new Exception("当前月用气量不能为空！");
        }
        String curMonthUsedVol = String.format("%.2f", Double.valueOf(data.get("curMonthUsedVol").toString()));
        String[] curMonthUsedVolArray = curMonthUsedVol.split("[.]");
        String curMonthUsedVolH = DecodeUtil.stringAddLength(curMonthUsedVolArray[0], 8, true);//当前月用气量 H
        String curMonthUsedVolL = DecodeUtil.stringAddLength(curMonthUsedVolArray[1], 2, true);//当前月用气量 L
        info.append(curMonthUsedVolH);
        info.append(curMonthUsedVolL);

        if (data.get("step1UsedVol") == null) {
            throw new Exception("阶梯1用气量不能为空！");
        }
        // Usage for each of the six tiers is encoded the same way, in tier order.
        String step1UsedVol = String.format("%.2f", Double.valueOf(data.get("step1UsedVol").toString()));
        String[] step1UsedVolArray = step1UsedVol.split("[.]");
        String step1UsedVolH = DecodeUtil.stringAddLength(step1UsedVolArray[0], 8, true);//阶梯1用气量 H
        String step1UsedVolL = DecodeUtil.stringAddLength(step1UsedVolArray[1], 2, true);//阶梯1用气量 L
        info.append(step1UsedVolH);
        info.append(step1UsedVolL);

        if (data.get("step2UsedVol") == null) {
            throw new Exception("阶梯2用气量不能为空！");
        }
        String step2UsedVol = String.format("%.2f", Double.valueOf(data.get("step2UsedVol").toString()));
        String[] step2UsedVolArray = step2UsedVol.split("[.]");
        String step2UsedVolH = DecodeUtil.stringAddLength(step2UsedVolArray[0], 8, true);//阶梯2用气量 H
        String step2UsedVolL = DecodeUtil.stringAddLength(step2UsedVolArray[1], 2, true);//阶梯2用气量 L
        info.append(step2UsedVolH);
        info.append(step2UsedVolL);

        if (data.get("step3UsedVol") == null) {
            throw new Exception("阶梯3用气量不能为空！");
        }
        String step3UsedVol = String.format("%.2f", Double.valueOf(data.get("step3UsedVol").toString()));
        String[] step3UsedVolArray = step3UsedVol.split("[.]");
        String step3UsedVolH = DecodeUtil.stringAddLength(step3UsedVolArray[0], 8, true);//阶梯3用气量 H
        String step3UsedVolL = DecodeUtil.stringAddLength(step3UsedVolArray[1], 2, true);//阶梯3用气量 L
        info.append(step3UsedVolH);
        info.append(step3UsedVolL);


        if (data.get("step4UsedVol") == null) {
            throw new Exception("阶梯4用气量不能为空！");
        }
        String step4UsedVol = String.format("%.2f", Double.valueOf(data.get("step4UsedVol").toString()));
        String[] step4UsedVolArray = step4UsedVol.split("[.]");
        String step4UsedVolH = DecodeUtil.stringAddLength(step4UsedVolArray[0], 8, true);//阶梯4用气量 H
        String step4UsedVolL = DecodeUtil.stringAddLength(step4UsedVolArray[1], 2, true);//阶梯4用气量 L
        info.append(step4UsedVolH);
        info.append(step4UsedVolL);

        if (data.get("step5UsedVol") == null) {
            throw new Exception("阶梯5用气量不能为空！");
        }
        String step5UsedVol = String.format("%.2f", Double.valueOf(data.get("step5UsedVol").toString()));
        String[] step5UsedVolArray = step5UsedVol.split("[.]");
        String step5UsedVolH = DecodeUtil.stringAddLength(step5UsedVolArray[0], 8, true);//阶梯5用气量 H
        String step5UsedVolL = DecodeUtil.stringAddLength(step5UsedVolArray[1], 2, true);//阶梯5用气量 L
        info.append(step5UsedVolH);
        info.append(step5UsedVolL);

        if (data.get("step6UsedVol") == null) {
            throw new Exception("阶梯6用气量不能为空！");
        }
        String step6UsedVol = String.format("%.2f", Double.valueOf(data.get("step6UsedVol").toString()));
        String[] step6UsedVolArray = step6UsedVol.split("[.]");
        String step6UsedVolH = DecodeUtil.stringAddLength(step6UsedVolArray[0], 8, true);//阶梯6用气量 H
        String step6UsedVolL = DecodeUtil.stringAddLength(step6UsedVolArray[1], 2, true);//阶梯6用气量 L
        info.append(step6UsedVolH);
        info.append(step6UsedVolL);


        if (data.get("curPayCycleLen") == null) {
            throw new Exception("当前结算周期时长不能为空！");
        }
        // Both cycle lengths are padded text at width 2, with true as the flag.
        String curPayCycleLen = DecodeUtil.stringAddLength(data.get("curPayCycleLen").toString(), 2, true);//当前结算周期时长
        info.append(curPayCycleLen);

        if (data.get("prePayCycleLen") == null) {
            throw new Exception("预设结算周期时长不能为空！");
        }
        String prePayCycleLen = DecodeUtil.stringAddLength(data.get("prePayCycleLen").toString(), 2, true);//预设结算周期时长
        info.append(prePayCycleLen);
        // chargeValue is the last field and is appended unchecked and unpadded. Its length alone
        // sets where the plaintext ends.
        info.append(chargeValue);
        // Upper-casing covers the whole plaintext, including the key pieces and chargeValue, just
        // before it goes back to the encoder.
        return info.toString().toUpperCase();
    }
}
