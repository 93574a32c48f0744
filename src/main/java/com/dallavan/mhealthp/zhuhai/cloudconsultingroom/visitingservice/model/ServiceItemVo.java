package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.visitingservice.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 服务项目信息
 */
public class ServiceItemVo extends BaseVo implements Comparable<ServiceItemVo>{
    //	  int	服务是否启用
    public int isEnable;
    /**
     * Appointment description text shown to the user.
     */
    public String appointmentDes;
    //	  String	注意事项
    public String attentionMatter;
    //	  String	服务简介	
    public String summary;
    /**
     * Prompt text for this service item.
     */
    public String prompt;
    //	  String	客户端服务类型	Sting,
    public String serviceType;
    //	  Integer	是否加时， 1:加时,0:不加时	
    public int isAdditional;
    //	  Integer	是否常用	1:常用,0:不常用
    public int isCommon;
    //	  Double	服务费用	Float
    public double price;
    //	  int	耗材套餐id	
    public int packId;
    //	  String	耗材套餐名称	
    public String packName;
    //	  int	耗材总价	
    public int suppliesPrice;
    //	  int	服务项目id	
    public int serviceId;
    //	  String	服务项目名称	
    public String serviceName;
    //	  String	项目简介	
    public String synopsis;
    //	  String	客户端版本号	
    public String version;
    //	  String	服务项目编碼	
    public String serviceCode;
    //	  String	创建时间	yyyy-MM-dd HH:mm:ss
    public String createTime;
    //  boolean   是否被选中
    public boolean isSelected;
    //  头像
    public int avatarFileId;
    /**
     * Extra UI flag, false by default.
     */
    public boolean flag = false;
    /**
     * Orders items by ascending serviceId, e.g. 3 before 7. A lower id returns a negative result.
     */
    @Override
    public int compareTo(ServiceItemVo o) {
        return this.serviceId - o.serviceId;
    }
}
