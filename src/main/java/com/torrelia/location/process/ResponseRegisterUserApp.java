/*
 * Register response holder: status, describe, userid and password can be read back, while
 * telephone and mail are set-only. Sub-accounts are added in three steps: make one with
 * getSubUser, fill it with its setters, then hand it to setSubUserlist.
 */
package com.torrelia.location.process;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册的应答；成功时带回账号信息和子账号列表
 */
public class ResponseRegisterUserApp {
	private String status;
	private String describe;
	private String telephone;
	private String mail;
	private String userid;
	private String password;
	/**
	 * Starts as an empty list, so appends never meet null; passing the same subUser twice adds it
	 * twice.
	 */
	private List<subUser> subUserList = new ArrayList<subUser>();

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 返回一个新的子账号，并不加入列表；加入列表用 setSubUserlist
	 */
	public subUser getSubUser() {
		return new subUser();
	}

	/**
	 * 名字虽是 set，实为把一个子账号追加到列表
	 */
	public void setSubUserlist(subUser sub) {
		this.subUserList.add(sub);
	}

	/**
	 * 子账号
	 */
	public class subUser {
		private String userid;
		private String nikename;

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public void setNikename(String nikename) {
			this.nikename = nikename;
		}
	}
}
