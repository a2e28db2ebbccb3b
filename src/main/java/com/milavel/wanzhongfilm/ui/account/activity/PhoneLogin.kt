package com.milavel.wanzhongfilm.ui.account.activity

/**
 * 手机登录
 */
enum class PhoneLogin {
    SMS,//短信登录
    PWD//密码登录
}
