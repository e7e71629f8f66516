package com.torrelia.location.widget;

/**
 * 单选弹出框（登录、找回密码界面只声明了该类型的字段）
 */
public class SingleChoicePopup {
}
