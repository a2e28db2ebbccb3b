/*
 * Mutable holder for a user's account and profile fields, all nullable Strings defaulting to null.
 */
package com.milavel.wanzhongfilm.ui.account.bean

/**
 * A plain class, not data, so equality comes from Any: two Users with equal fields are not equal,
 * and counts like fansCount stay Strings.
 */
class User(var id: String? = null,
           var rankId: String? = null,
           var tel: String? = null,
           var openids: String? = null,
           var wxName: String? = null,
           var uName: String? = null,
           var photoUrl: String? = null,
           var sex: String? = null,
           var city: String? = null,
           var professionId: String? = null,
           var professionName: String? = null,
           var labelInfo: String? = null,
           var fansCount: String? = null,
           var focusCount: String? = null,
           var likesCount: String? = null,
           var isFocus: String? = null,
           var userToken: String? = null,
           var token: String? = null,
           var addTime: String? = null,
           var password: String? = null)
