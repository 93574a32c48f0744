/*
 * Carries a doctor's id, name and type as plain strings with getters and setters; nothing here
 * checks or converts them.
 */
package com.dallavan.mhealthp.zhuhai.aaa.activity.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * A doctor chosen in the signing flow.
 */
public class DoctorModel extends BaseVo {
    private String docId;
    private String docName;
    private String docType;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }
}
