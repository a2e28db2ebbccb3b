package com.milavel.wanzhongfilm.ui.account.bean

/**
 * Result of sending an SMS code (`sendMessage/telPhone.do`): the number the code went to.
 */
data class SmsCode(val tel: String?)
