package com.dallavan.mhealthp.zhuhai.model.app.map;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 一个房间的床位
 */
public class BedDetailVo extends BaseVo {
    public String roomNo;// 房间号
    public String roomType;// 房型代码
    /**
     * fee is text and roomType is a code; neither is parsed here.
     */
    public String fee;// 床位费
    public int totalBeds;// 床位数
    public int emptyBeds;// 空床位数
}
