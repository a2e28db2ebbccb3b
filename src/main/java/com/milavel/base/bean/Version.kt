package com.milavel.base.bean

import java.io.Serializable

/** 版本信息: flag 为 "1" 时强制升级 */
data class Version(
    var versionCode: String = "0",
    var flag: String = "0",
    var downloadUrl: String? = null
) : Serializable
