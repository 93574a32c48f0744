/*
 * Describes one home-screen module entry: a display name, an icon resource, an action name, an
 * Intent to navigate with, and page and permission marker strings. The three constructors cover an
 * entry with an icon, an entry with an icon and an explicit login requirement, and an entry
 * without an icon. Every field can be changed later through its setter.
 */
package com.dallavan.mhealthp.zhuhai.model;

import android.content.Intent;

public class HomeModuleVo extends BaseVo{
	private String name;	//设置名称
	private int icon;		//设置图标
	
	private String action;//跳转路径名称
	private Intent intent;//跳转路径
	/**
	 * Defaults to true, so entries built without a login argument require the user to be logged
	 * in. Only the seven-argument constructor or setLogin can change this.
	 */
	private boolean isLogin = true ; //登录之后点击－确定是否可以进入（true:需要登录。反之，则不要登录）
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	private String openStr;		//跳转页面标记
	private String authStr;		//权限标记
	
	public HomeModuleVo(String name, int icon, String action, String openStr, String authStr, Intent intent) {
		super();
		this.name = name;
		this.icon = icon;
		this.action = action;
		this.intent = intent;
		this.openStr = openStr;
		this.authStr = authStr;
	}

	public HomeModuleVo(String name, int icon, String action, String openStr, String authStr, Intent intent, boolean isLogin) {
		super();
		this.name = name;
		this.icon = icon;
		this.action = action;
		this.intent = intent;
		this.openStr = openStr;
		this.authStr = authStr;
		this.isLogin = isLogin;
	}

	/**
	 * Sets no icon, so icon stays 0, and the entry keeps the default login requirement.
	 */
	public HomeModuleVo(String name, String action, String openStr, String authStr, Intent intent) {
		super();
		this.name = name;
		this.action = action;
		this.intent = intent;
		this.openStr = openStr;
		this.authStr = authStr;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public Intent getIntent() {
		return intent;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public String getOpenStr() {
		return openStr;
	}

	public void setOpenStr(String openStr) {
		this.openStr = openStr;
	}

	public String getAuthStr() {
		return authStr;
	}

	public void setAuthStr(String authStr) {
		this.authStr = authStr;
	}
}
