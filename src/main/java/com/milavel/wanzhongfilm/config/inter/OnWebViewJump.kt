package com.milavel.wanzhongfilm.config.inter

/**
 * The object a web page calls through the JS bridge ("contact"): flag names the jump, param its
 * argument (e.g. "wznd" with an article id).
 */
interface OnWebViewJump {
    fun call(flag: String, param: String)
}
