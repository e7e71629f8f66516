package com.torrelia.location.process;

/**
 * 查询子账号的应答类型
 */
public class ResponseSearchChildUserApp {

	/**
	 * 一个子账号
	 */
	public class ChildUser {
	}
}
