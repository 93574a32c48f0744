/*
 * Holds a person number with two lists of nested beans, insurance records and disease entries;
 * each bean is Serializable and serves as an IPickerViewData option in a picker.
 */
package com.dallavan.mhealthp.zhuhai.model.app.payment;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;
import com.dallavan.mhealthp.zhuhai.util.StringUtils;
import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class PersonInfoByPayVo extends BaseVo {

    public String psnNo;
    public List<InsuInfoBean> insuInfo;
    public List<MtblbBean> mtblb;

    public static class InsuInfoBean implements Serializable, IPickerViewData {

        public String psnInsuStas;
        public String insuType;
        public String insuplcAdmdvs;
        public String insuTypeName;

        /**
         * The picker text is insuTypeName passed through StringUtils.checkEmpty.
         */
        @Override
        public String getPickerViewText() {
            return StringUtils.checkEmpty(insuTypeName);
        }

    }

    public static class MtblbBean implements Serializable, IPickerViewData {

        public String opspDiseCode;
        public String begnDate;
        public String opspDiseName;
        public String endDate;

        /**
         * The picker text is opspDiseName passed through StringUtils.checkEmpty, the same way as
         * in InsuInfoBean.
         */
        @Override
        public String getPickerViewText() {
            return StringUtils.checkEmpty(opspDiseName);
        }
    }
}
