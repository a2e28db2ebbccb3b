package com.milavel.wanzhongfilm.ui.msg.bean

/**
 * Unread message count of message/selectMessageCountPhone.do.
 */
data class UnreadCount(val count: Int = 0)
