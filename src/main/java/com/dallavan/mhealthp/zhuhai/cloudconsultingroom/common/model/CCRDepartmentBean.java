/*
 * Holds one consultation department, matched by consultDeptId, with an icon that comes either from
 * a local drawable resource or from a server path that getIconUrl turns into a full address.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.common.model;

import android.text.TextUtils;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * -----------------------------------------------------------------
 * .主要功能: 网上会诊/科室
 * -----------------------------------------------------------------
 */

public class CCRDepartmentBean extends BaseVo {
    public String consultDeptId;
    public String consultDeptName;

    /**
     * -1 marks that no local drawable is set; the three-argument constructor fills it, while the
     * no-argument one leaves it at -1.
     */
    public int iconDrawable = -1;  // 使用了本地的图片资源
    public String iconUrl;   // 服务器的图片url
    public String getIconUrl(){  // 此处对服务器图片URL封装
        // Empty or null yields null, a value starting with http is returned unchanged, and any
        // other value is treated as a relative server path and appended to a fixed upload base
        // address, so "a/b.png" becomes that base followed by "a/b.png".
        if(TextUtils.isEmpty(iconUrl))
            return null;
        else if(iconUrl.startsWith("http") || iconUrl.startsWith("http"))
            return iconUrl;
        else
            return "https://files.example/hcn-web/upload/"  + iconUrl;
    }


    public CCRDepartmentBean() {

    }

    public CCRDepartmentBean(String consultDeptId, String consultDeptName, int iconDrawable){
        this.consultDeptId = consultDeptId;
        this.consultDeptName = consultDeptName;
        this.iconDrawable = iconDrawable;
    }

    @Override
    public boolean equals(Object o) {
        // Two departments match when this one has a non-null id equal to the other's id; otherwise
        // the inherited equality decides.
        if(o instanceof CCRDepartmentBean){
            CCRDepartmentBean other = (CCRDepartmentBean) o;
            if(this.consultDeptId != null && this.consultDeptId.equals(other.consultDeptId))
                return true;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        // Returns an empty string instead of null so the bean can be shown directly as display
        // text.
        return consultDeptName == null? "" : consultDeptName;
    }
}
