/*
 * Models one row of an image-text consultation conversation, as either a doctor's or a resident's
 * reply, with string constants naming the content types and the sender types. Getters turn stored
 * file ids into full upload URLs for media content and avatars. recordInfoConvertToImageTextVo
 * builds the opening question row from a consultation record, so the first message can be shown in
 * the same list as the replies.
 */
package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.imagetext.model;

import android.text.TextUtils;

import com.dallavan.mhealthp.zhuhai.cloudconsultingroom.record.model.CCRRecordBean;
import com.dallavan.mhealthp.zhuhai.model.BaseVo;

import java.util.List;

/**
 * 图文定制
 */
public class CCRImageTextListVo extends BaseVo {

    // 会话界面显示
    /**
     * 问题单：question
     * 普通文本：text
     * 音频：voice
     * 视频：video
     * 图片：image
     */
    public static final String TypeOfQuestion = "question";
    public static final String TypeOfText = "text";
    public static final String TypeOfVoice = "voice";
    public static final String TypeOfVideo = "video";
    public static final String TypeOfImage = "image";
    public static final String TypeOfTips = "tips";

    /**
     * Every new instance starts with this tenant id, including those built by
     * recordInfoConvertToImageTextVo.
     */
    public String tenantId = "hcn.zhuhai";
    public String replyId;
    public String consultId;
    public String replyUid;
    public String replyUname;
    public String replyType;
    public static final String UserOfDoctor = "doctor";
    public static final String UserOfResident = "user";
    public String replyObjId;
    public String replyContentType;
    public String replyContent;
    public String replyTime;

    public String avatarFileId;
    public String doctAvatarFileId;
    public List<Integer> consultImageIds;

    // 用来处理语音消息
    public String imagVoicePath;
    public boolean isPlayingVoice;

    /**
     * The converter sets this to 0 for a question row; other values are assigned elsewhere through
     * setState.
     */
    public int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // 用来处理图片，视频，语音 地址

    public String getReplyContent() {
        // Only image, voice and video content holds a file id that needs the upload prefix;
        // question, text and tips content, or a null type, is returned as stored.
        if(replyContentType != null) {
            if (replyContentType.equals(TypeOfImage)) {
                return "https://files.example/hcn-web/upload/" + replyContent;
            } else if (replyContentType.equals(TypeOfVoice)) {
                return "https://files.example/hcn-web/upload/" + replyContent;
            } else if (replyContentType.equals(TypeOfVideo)) {
                return "https://files.example/hcn-web/upload/" + replyContent;
            }
        }
        return replyContent;
    }

    /**
     * A null time becomes an empty string, so callers can use the result directly as display text.
     */
    public String getReplyTime() {
        if(replyTime == null){
            return "";
        }
        return replyTime;
    }

    /***
     * 获取头像
     */
    public String getAvatar() {
        // Doctor rows prefer doctAvatarFileId and use avatarFileId when it is empty; avatarFileId
        // is not checked on that path. Resident rows give null when they have no avatar id, so the
        // view can show its default image.
        if (replyType != null && replyType.equals(UserOfDoctor)) {
            if (TextUtils.isEmpty(doctAvatarFileId)) {
                return "https://files.example/hcn-web/upload/" + avatarFileId;
            } else {
                return "https://files.example/hcn-web/upload/" + doctAvatarFileId;
            }
        } else {
            if (TextUtils.isEmpty(avatarFileId)) {
                return null;
            } else {
                return "https://files.example/hcn-web/upload/" + avatarFileId ;
            }
        }
    }


    /**
     * Returns null for a null record. The consultation id fills both replyId and consultId, and
     * the patient's mpiId fills both replyUid and replyObjId, so the row reads as the resident
     * asking the question in questionDesc.
     */
    public static CCRImageTextListVo recordInfoConvertToImageTextVo(CCRRecordBean recordBean){
        if(recordBean == null ){
            return null;
        }

        CCRImageTextListVo tImageTextListVo = new CCRImageTextListVo();
        tImageTextListVo.replyId = recordBean.consultId;
        tImageTextListVo.consultId = recordBean.consultId;
        tImageTextListVo.replyUid = recordBean.mpiId;
        tImageTextListVo.replyUname = recordBean.personName;
        tImageTextListVo.replyType = CCRImageTextListVo.UserOfResident;
        tImageTextListVo.replyObjId = recordBean.mpiId;
        tImageTextListVo.replyContentType = CCRImageTextListVo.TypeOfQuestion;
        tImageTextListVo.replyContent = recordBean.questionDesc;
        tImageTextListVo.replyTime = recordBean.createTime;
        tImageTextListVo.avatarFileId = recordBean.avatar;
        tImageTextListVo.state = 0;

        return tImageTextListVo;
    }
}
