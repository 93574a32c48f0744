package com.dallavan.mhealthp.zhuhai.model;

/*
* 获取取消签约uri
* "retSubcr": 3,  	//申请取消签约次数,
            "cancelSign": 1,	//是否可以取消签约，1 为可以取消，0 为不可以，
            "initiative": 0		//是否可以续约，对自己的签约行为是否可以续约的判断；1 为可以,0 为不可以
* */
public class UnSignTimesBean extends BaseVo {
    //取消是否可以取消签约
    public static int CAN_CANCEL = 1;
    /**
     * Compare isCancel with these values; 1 allows cancelling.
     */
    public static int CAN_NOT_CANCEL = 0;
    //是否可以续约，对自己的签约行为是否可以续约的判断；1 为可以,0 为不可以
    public static int CAN_RENEW = 1;
    /**
     * Compare renew with these values; 1 allows renewing.
     */
    public static int CAN_NOT_RENEW = 0;;
    /**
     * 申请取消签约次数
     */
    public String cancelSignTimes;
    //是否可以取消签约，1 为可以取消，0 为不可以，
    public int isCancel;
    //是否可以续约，对自己的签约行为是否可以续约的判断；1 为可以,0 为不可以
    public int  renew;
}
