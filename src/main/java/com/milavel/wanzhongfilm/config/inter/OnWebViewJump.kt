package com.milavel.wanzhongfilm.config.inter

/**
 * Called from a web page through the JavaScript object "contact": flag names the action, param
 * its argument (e.g. call("wznd", id) opens another article).
 */
interface OnWebViewJump {
    fun call(flag: String, param: String)
}
