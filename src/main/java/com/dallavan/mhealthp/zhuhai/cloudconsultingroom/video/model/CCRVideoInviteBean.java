package com.dallavan.mhealthp.zhuhai.cloudconsultingroom.video.model;

import com.dallavan.mhealthp.zhuhai.model.BaseVo;

/**
 * 视频邀请
 */
public class CCRVideoInviteBean extends BaseVo {
    public String serverIP;
    public String serverPort;
    public String roomId;
    public String doctName;
    public String consultId;
    public String mpiName;//病人名称

    /**
     * 服务器传送过来的地址可能携带 http:// 或 https://，在此处去除。
     */
    public String getServerIp() {
        // Overwrites the field itself, so later direct reads of serverIP also see the stripped
        // value. Only the leading scheme is checked, but replace removes every occurrence of it.
        if (this.serverIP != null) {
            if (this.serverIP.startsWith("http://")) {
                this.serverIP = this.serverIP.replace("http://", "");
            } else if (this.serverIP.startsWith("https://")) {
                this.serverIP = this.serverIP.replace("https://", "");
            }
        }
        return serverIP;
    }
}
