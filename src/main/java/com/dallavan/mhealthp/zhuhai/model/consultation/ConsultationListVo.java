/*
 * Holds one message in a consultation conversation: its content and type, a set of sender fields
 * mirrored by a set of receiver fields, the send time, the read flag and picture ids. Every field
 * is public and also has a getter and setter, except isPlayingVoice, which has neither and is
 * reached only through the field.
 */
package com.dallavan.mhealthp.zhuhai.model.consultation;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

public class ConsultationListVo extends BaseVo {
    /**
     * An int that defaults to 0, so a message whose state was never set reads as plaintext under
     * this field's codes; no other value is rejected.
     */
    public int state;//0明文，1密文
    /**
     * Both record ids are boxed Long and can be null, unlike the primitive serviceRecordId in
     * AddConsultationResultBean; unboxing a null into long throws NullPointerException.
     */
    public Long consultRecordId;
    public Long serviceRecordId;
    public String contentType;// 消息内容类型
    public String content;// 消息内容
    public String voiceImageFile;// 语音文本文件
    /**
     * The sender group (type, eid, name, picture) mirrors the receiver group field for field; all
     * are strings with no format checks.
     */
    public String operaterType;// 发送方类型
    public String operateUser;// 发送方eid
    public String operateUserName;// 发送方名称
    public String operateUserPicture;// 发送方头像id
    /**
     * Kept as the string received; nothing here parses or orders it as a time.
     */
    public String operateTime;// 发送时间
    public String targetType;// 接收方类型
    public String targetUser;// 接收方eid
    public String targetUserName;// 接收方名称
    public String targetUserPicture;// 接收方头像id
    /**
     * An int rather than a boolean, so any number can be stored; it reads 0 until set.
     */
    public int readFlag;// 接收方是否已读
    public String pictureFileIdString;// 图片id
    /**
     * Defaults to false for each new instance, so a message counts as not playing until code sets
     * the flag.
     */
    public boolean isPlayingVoice;//是否在播放语音

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getConsultRecordId() {
        return consultRecordId;
    }

    public void setConsultRecordId(Long consultRecordId) {
        this.consultRecordId = consultRecordId;
    }

    public Long getServiceRecordId() {
        return serviceRecordId;
    }

    public void setServiceRecordId(Long serviceRecordId) {
        this.serviceRecordId = serviceRecordId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVoiceImageFile() {
        return voiceImageFile;
    }

    public void setVoiceImageFile(String voiceImageFile) {
        this.voiceImageFile = voiceImageFile;
    }

    public String getOperaterType() {
        return operaterType;
    }

    public void setOperaterType(String operaterType) {
        this.operaterType = operaterType;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public String getOperateUserName() {
        return operateUserName;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    public String getOperateUserPicture() {
        return operateUserPicture;
    }

    public void setOperateUserPicture(String operateUserPicture) {
        this.operateUserPicture = operateUserPicture;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(String targetUser) {
        this.targetUser = targetUser;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getTargetUserPicture() {
        return targetUserPicture;
    }

    public void setTargetUserPicture(String targetUserPicture) {
        this.targetUserPicture = targetUserPicture;
    }

    /**
     * Returns the raw int; callers decide what any nonzero value means.
     */
    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getPictureFileIdString() {
        return pictureFileIdString;
    }

    public void setPictureFileIdString(String pictureFileIdString) {
        this.pictureFileIdString = pictureFileIdString;
    }
}
