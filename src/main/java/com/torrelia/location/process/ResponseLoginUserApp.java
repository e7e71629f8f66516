package com.torrelia.location.process;

/**
 * 登录应答的类型（NetLoginUserApp 不解析内容）
 */
public class ResponseLoginUserApp {
}
