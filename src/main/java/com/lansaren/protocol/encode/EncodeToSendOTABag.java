/*
 * Builds one frame of a firmware (OTA) transfer. splitInfo lays out the header, device identity,
 * packet length, packet number, packet type and payload. encodeToSendOTABag appends a CRC16 to it
 * without encrypting, unlike the refund and configuration encoders. Packet numbers run from 0 to
 * totalBagNum-1. curBagNum, compared with totalBagNum, decides the length field, the type code and
 * the payload: raw firmware, zero-padded firmware or a checksum.
 */
package com.lansaren.protocol.encode;

import com.lansaren.utils.CRC16CheckUtil;
import com.lansaren.utils.DecodeUtil;

import java.util.Map;

/**
 * <p>Title: EncodeToSendOTABag</p>
 * <p>Description: 发送OTA包</p>
 *
 */
public class EncodeToSendOTABag {

    /**
     * 组装OTA包并附加CRC校验
     * @param data 数据主体
     * @return 组装后的字符串
     */
    public static String encodeToSendOTABag(Map data){
        StringBuffer encodeStr = new StringBuffer();
        try{
            String info = splitInfo(data);
            // The CRC covers the frame plus a "0000" suffix, and only the CRC result is appended
            // after the frame.
            String crcStr = CRC16CheckUtil.Make_CRC(info+"0000");
            encodeStr.append(info).append(crcStr);
        }catch(Exception e){
            System.out.println(e.getMessage());
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return encodeStr.toString();
    }

    /**
     * <p>Description: OTA包协议主体组装</p>
     * @param data
     * @return String
     */
    private static String splitInfo(Map data)throws Exception{
        StringBuffer info = new StringBuffer();
        info.append("AA");
        if(data.get("pktSer")==null){	//包序号
            throw new Exception("包序号不能为空！");
        }
        String pktSer = DecodeUtil.stringAddLength(data.get("pktSer").toString(), 4, true);
        info.append(pktSer);

        if(data.get("curBagNum")==null) {	//当前升级包编号
            throw new Exception("当前升级包号不能为空！");
        }
        // A non-numeric count throws NumberFormatException, which encodeToSendOTABag rethrows as
        // IllegalArgumentException.
        int iCurBagNum = Integer.valueOf(data.get("curBagNum").toString());

        if(data.get("totalBagNum")==null){	//总升级包数
            throw new Exception("总升级包数不能为空！");
        }
        int iTotalBagNum = Integer.valueOf(data.get("totalBagNum").toString());

        int iBagLen = 0;
        // Only the final packet, where curBagNum is at or beyond totalBagNum-1, is the 4-byte
        // checksum packet. With totalBagNum 5, packet 4 takes this branch, and packets 0 to 3
        // carry 200 bytes.
        if(iCurBagNum >= (iTotalBagNum-1)) {   //判断最后一包
            //校验包，数据长度为4
            iBagLen = 4;
            info.append(DecodeUtil.stringAddLength("26", 2, true));
        }
        else {  //判断正常包
            //添加正常数据包格式
            iBagLen = 200;
            info.append(DecodeUtil.stringAddLength("222", 2, true));
        }
        info.append(DecodeUtil.stringAddLength("18", 2, false));	//指令类型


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

        // 生成包长
        String bagLen = DecodeUtil.stringAddLength(String.valueOf(iBagLen), 2, true);
        info.append(bagLen);

        // 生成当前包号
        String curBagNum = DecodeUtil.stringAddLength(String.valueOf(iCurBagNum), 4, true);
        info.append(curBagNum);

        // 生成包类型
        // 首包
        if(iCurBagNum == 0)
        {
            info.append("00");
        }
        // OTA数据包
        else if(iCurBagNum < (iTotalBagNum-2)) {
            info.append("01");
        }
        // 尾包
        else if(iCurBagNum == (iTotalBagNum-2)) {
            info.append("02");
        }
        // 校验包
        else if(iCurBagNum > (iTotalBagNum-2)) {
            info.append("03");
        }


        // OTA固件数据添加
        if(iCurBagNum < (iTotalBagNum-2)) {
            if(data.get("otaData")==null){	//OTA数据包
                throw new Exception("OTA升级程序不能为空！");
            }
            info.append(data.get("otaData").toString());
        }
        else if(iCurBagNum == (iTotalBagNum-2)) {
            if(data.get("otaData")==null){	//OTA数据包
                throw new Exception("OTA升级程序不能为空！");
            }
            String lastStr = data.get("otaData").toString();
            // 补全定长200BYTE
            int lastLen = iBagLen - lastStr.length() / 2;
            if(lastLen != 0) {
                for (int i=0;i<lastLen;i++)
                {
                    lastStr += "00";
                }
            }

            info.append(lastStr);
        }
        else {
            if(data.get("otaSumData")==null){	//OTA数据包校验和
                throw new Exception("OTA升级程序校验和不能为空！");
            }
            // The checksum packet carries only otaSumData fitted to 8 characters, which matches
            // iBagLen 4 at two characters per byte.
            String otaSumData = DecodeUtil.stringAddLength(data.get("otaSumData").toString(), 8, true);
            info.append(otaSumData);
        }

        // Upper-casing also applies to the raw otaData and otaSumData taken from the map.
        return info.toString().toUpperCase();
    }
}
