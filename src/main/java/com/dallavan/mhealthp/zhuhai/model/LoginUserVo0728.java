/*
 * Holds a login user's account fields, each defaulting to an empty string, and a list of role
 * entries typed as LoginUserVo.
 */
package com.dallavan.mhealthp.zhuhai.model;

import java.util.List;

public class LoginUserVo0728 extends BaseVo {
    public String id = "";
    public String loginName = "";
    public String name = "";
    public String password = "";
    public String avatarFileId = "";
    public String createDt = "";

    public List<LoginUserVo> roles;
}
