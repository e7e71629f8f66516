package com.torrelia.location.date;

/**
 * 登录界面用户列表的元素类型（LoginActivity 只声明了这种列表）
 */
public class LoginGetUserInfo {
}
