package com.milavel.wanzhongfilm.ui.msg.fragment

/**
 * System notices, shown by SystemMsgActivity.
 */
class SystemMsgListFragment : MsgListFragment() {
    override val flag: String
        get() = FLAG_SYSTEM
}
