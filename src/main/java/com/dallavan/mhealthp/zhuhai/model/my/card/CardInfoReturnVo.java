/*
 * Holds a returned card holder record: identity, a registered address block, a residence address
 * block whose fields end in 2, and contact and social fields. Most fields are public, while a few
 * are private behind accessors. getHealthCardNo and getName return an empty string when
 * StringUtils.isEmpty reports the stored value empty. gender has no plain getter, so
 * getGenderValue is the only way to read it. The inherited JSON hooks are overridden: buideJson
 * writes nothing and toJson returns null.
 */
package com.dallavan.mhealthp.zhuhai.model.my.card;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoReturnVo extends BaseVo {
   public String healthCardId;
   public String healthId; //健康证id
   public String name;
   public String sex;
   public String birth;
   private String idNo;//证件号码
   private String ehealthCardId;// 电子健康卡id
   private String gender;// 2女，其他为男
   public String nation;
   private String healthCardNo;
   public String newFarmid;
   /* 地址开始 */
   public String provcode;
   public String provname;
   public String citycode;
   public String cityname;
   public String countycode;
   public String countyname;
   public String towncode;
   public String townname;
   public String villagecode;
   public String villagename;
   public String postcode;
   /* 地址结束 */
   /* 居住地址开始 */
   public String provcode2;
   public String provname2;
   public String citycode2;
   public String cityname2;
   public String countycode2;
   public String countyname2;
   public String towncode2;
   public String townname2;
   public String villagecode2;
   public String villagename2;
   public String address2;
   /* 居住地址结束 */
   public String tel;
   public String phone;
   public String educationLevel;//文化程度
   public String maritalStatus;//婚姻状况
   public String profession;

   public String getHealthCardNo() {
      // When StringUtils.isEmpty reports the number empty, an empty string is returned instead of
      // the stored value.
      return StringUtils.isEmpty(healthCardNo) ? "" : healthCardNo;
   }

   public void setHealthCardNo(String healthCardNo) {
      this.healthCardNo = healthCardNo;
   }

   public String getIdNo() {
      return idNo;
   }

   public void setIdNo(String idNo) {
      this.idNo = idNo;
   }

   public String getEhealthCardId() {
      return ehealthCardId;
   }

   public void setEhealthCardId(String ehealthCardId) {
      this.ehealthCardId = ehealthCardId;
   }

   /**
    * gender 2女，其他为男
    */
   public String getGenderValue() {
      // Only the exact string "2" maps to 女; "1", an empty string, null or any other value yields
      // 男.
      return "2".equals(gender)?"女":"男";
   }

   public void setGender(String gender) {
      this.gender = gender;
   }

   public String getName() {
      return StringUtils.isEmpty(name) ? "" : name;
   }

   public void setName(String name) {
      this.name = name;
   }

   @Override
   public void buideJson(JSONObject jo) throws JSONException {

   }

   @Override
   public JSONObject toJson() {
      return null;
   }

}
