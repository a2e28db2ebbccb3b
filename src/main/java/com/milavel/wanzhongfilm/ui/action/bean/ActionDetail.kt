/*
 * The fields the detail screen shows. picUrl goes through StringUtils.getPhoto and detailWebUrl
 * loads into the WebView, while forwardUrl, width and height are not read here.
 */
package com.milavel.wanzhongfilm.ui.action.bean

data class ActionDetail(val address: String,
                        val endTime: String,
                        val forwardUrl: String,
                        val height: String,
                        val id: String,
                        val picUrl: String,
                        val startTime: String,
                        val state: String,
                        val title: String,
                        val width: String,
                        val detailWebUrl: String)
