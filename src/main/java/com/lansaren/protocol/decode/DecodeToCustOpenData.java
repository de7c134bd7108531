/*
 * Decodes a customer account-opening reply into a JSON object string. It reads the header, a
 * result flag, several money and gas amounts, a charge count and the reply time, all at fixed
 * offsets up to character 110. Each amount is an eight-hex-character integer part plus a
 * two-hex-character hundredths part, combined into a double. For the before-charge and
 * after-charge balances, the sign of the integer part comes from DecodeUtil.StringToInt and
 * decides how the fraction is combined. formatResType maps the flag to one of three labels or a
 * fallback.
 */
package com.lansaren.protocol.decode;

import com.lansaren.utils.DecodeUtil;

/**
 *
 * @param protocol 协议
 * @return 解析出的json 字符串
 */
public class DecodeToCustOpenData {


    /**
     * Appends fields in offset order. Every amount is built the same way, so a change to one
     * offset shifts every later field.
     */
    public static String decodeToCustOpenData(String protocol) {
        StringBuffer res = new StringBuffer("{");

        int pktSer = Integer.parseInt(protocol.substring(2, 6), 16);
        res.append("\"pktSer\":" + pktSer);
        int pktLen = Integer.parseInt(protocol.substring(6, 8), 16);
        res.append(",\"pktLen\":" + pktLen);
        String resType = protocol.substring(8, 10);
        res.append(",\"resType\":\"" + resType + "\"");
        int deviceType = Integer.parseInt(protocol.substring(10, 12), 16);
        if (deviceType == 0) {
            res.append(",\"deviceType\":\"控制器\"");
        } else if (deviceType == 1) {
            res.append(",\"deviceType\":\"集中器\"");
        } else if (deviceType == 2) {
            res.append(",\"deviceType\":\"民用表\"");
        } else {
            res.append(",\"deviceType\":\"未知设备类型\"");
        }
        int companyNum = Integer.parseInt(protocol.substring(12, 16), 16);
        res.append(",\"companyNum\":" + companyNum);
        long deviceAddr = Long.parseLong(protocol.substring(16, 24), 16);
        res.append(",\"deviceAddr\":" + deviceAddr);
        long userId = Long.parseLong(protocol.substring(24, 32), 16);
        res.append(",\"userId\":" + userId);
        // The flag is parsed as decimal, and the codes 0, 1 and 2 have labels.
        int resFlag = Integer.parseInt(protocol.substring(32, 34));
        res.append(",\"resFlag\":\"" + formatResType(resFlag) + "\"");

        //这里计算公式统一  部分包含8位 部分包含 4位

        int chargeMoneyH = Integer.parseInt(protocol.substring(34, 42), 16);
        // The two hex characters after the integer part are hundredths: "00000064" with "32" gives
        // 100 + 0.50 = 100.5. The fraction byte can range from 0.00 to 2.55.
        double chargeMoneyL = Double.valueOf(Integer.parseInt(protocol.substring(42, 44), 16)) / 100;
        double chargeMoney = chargeMoneyH + chargeMoneyL;
        res.append(",\"chargeMoney\":" + chargeMoney);

        // The balance before charging uses DecodeUtil.StringToInt rather than a plain hex parse,
        // and the sign of its result is tested next.
        int befChargeMoneyH = DecodeUtil.StringToInt(protocol.substring(44, 52));
        double befChargeMoneyL = Double.valueOf(Integer.parseInt(protocol.substring(52, 54), 16)) / 100;
        //处理负数问题
        double befChargeMoney = 0;
        // With a negative integer part the fraction is subtracted, so -3 with "19" (0.25) gives
        // -3.25 rather than -2.75.
        if (befChargeMoneyH < 0) {
            //负数 小数点应该负数
            befChargeMoney = befChargeMoneyH - befChargeMoneyL;
        } else {
            befChargeMoney = befChargeMoneyH + befChargeMoneyL;
        }

        res.append(",\"befChargeMoney\":" + befChargeMoney);

        int aftChargeMoneyH = DecodeUtil.StringToInt(protocol.substring(54, 62));
        double aftChargeMoneyL = Double.valueOf(Integer.parseInt(protocol.substring(62, 64), 16)) / 100;
        //处理负数问题
        double aftChargeMoney = 0;
        // The same sign rule applies to the balance after charging.
        if (aftChargeMoneyH < 0) {
            //负数 小数点应该负数
            aftChargeMoney = aftChargeMoneyH - aftChargeMoneyL;
        } else {
            aftChargeMoney = aftChargeMoneyH + aftChargeMoneyL;
        }

        //被截取字段不会超过int类型长度  所以无所谓 负数  运算
        res.append(",\"aftChargeMoney\":" + aftChargeMoney);
        // The charge count is four hex characters, from 0 to 65535.
        int chargeNum = Integer.parseInt(protocol.substring(64, 68), 16);
        res.append(",\"chargeNum\":" + chargeNum);
        // The total money, total gas and money used are parsed with radix 16 and so are never
        // negative. Integer parts above 7FFFFFFF make parseInt throw NumberFormatException.
        int moneyTotalH = Integer.parseInt(protocol.substring(68, 76), 16);
        double moneyTotalL = Double.valueOf(Integer.parseInt(protocol.substring(76, 78), 16)) / 100;
        double moneyTotal = moneyTotalH + moneyTotalL;

        res.append(",\"moneyTotal\":" + moneyTotal);
        int totalGasH = Integer.parseInt(protocol.substring(78, 86), 16);
        double totalGasL = Double.valueOf(Integer.parseInt(protocol.substring(86, 88), 16)) / 100;
        double totalGas = totalGasH + totalGasL;

        res.append(",\"totalGas\":" + totalGas);
        int moneyUsedH = Integer.parseInt(protocol.substring(88, 96), 16);
        double moneyUsedL = Double.valueOf(Integer.parseInt(protocol.substring(96, 98), 16)) / 100;
        double moneyUsed = moneyUsedH + moneyUsedL;

        res.append(",\"moneyUsed\":" + moneyUsed);
        String replyTimeYear = protocol.substring(98, 100);
        String replyTimeMon = protocol.substring(100, 102);
        String replyTimeDay = protocol.substring(102, 104);
        String replyTimeHour = protocol.substring(104, 106);
        String replyTimeMinute = protocol.substring(106, 108);
        String replyTimeSecond = protocol.substring(108, 110);
        // The reply time is the last field at offsets 98–110, so the input must be at least 110
        // characters.
        String replyTime = "20" + replyTimeYear + "-" + replyTimeMon + "-" + replyTimeDay + " " + replyTimeHour + ":" + replyTimeMinute + ":" + replyTimeSecond;
        res.append(",\"replyTime\":\"" + replyTime + "\"");

        return res.append("}").toString();
    }

    /**
     * Code 2 gets its own label for an account that is already open, and any other value gets the
     * fallback.
     */
    private static String formatResType(int resFlag) {
        switch (resFlag) {
            case 0:
                return "成功";
            case 1:
                return "失败";
            case 2:
                return "已开户";
            default:
                return "未知类型";
        }
    }

}
