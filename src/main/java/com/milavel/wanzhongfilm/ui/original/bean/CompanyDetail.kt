/*
 * Holds a company's profile as mutable properties, and the data class generates equals, hashCode,
 * copy and toString from all of them.
 */
package com.milavel.wanzhongfilm.ui.original.bean

data class CompanyDetail(
    var city: String,
    var companyName: String,
    var companyPic: String,
    var companyShow: Any,
    var companyURL: String,
    var companyUserId: String,
    var foundDate: String,
    var id: String,
    var industry: String,
    var info: String,
    var isCollect: String,
    var isFriend: String,
    var joinWorkPhone: String
)
