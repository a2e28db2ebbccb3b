/*
 * Holds one detail record as thirty mutable String properties; even fields named as counts or with
 * an is- prefix are text, so callers must parse them before doing arithmetic or true/false checks.
 */
package com.milavel.wanzhongfilm.ui.play.bean

/**
 * As a data class, equals, hashCode and copy cover all thirty properties. None has a default or
 * allows null, so every value must be passed when the object is built.
 */
data class CallWorksDetailBean(
    var addressEmail: String,
    var area: String,
    var collectCount: String,
    var commentCount: String,
    var contentInfo: String,
    var coverUrl: String,
    var endTime: String,
    var forwardUrl: String,
    var headPhoto: String,
    var id: String,
    var industry: String,
    var isCollect: String,
    var isCompany: String,
    var isLikes: String,
    var isFocus: String,
    var isOriginal: String,
    var linkPhone: String,
    var openCount: String,
    var realName: String,
    var regId: String,
    var regUserId: String,
    var remunerationInfo: String,
    var rongToken: String,
    var sex: String,
    var sources: String,
    var starring: String,
    var tcName: String,
    var title: String,
    var ucity: String,
    var userId: String
)
