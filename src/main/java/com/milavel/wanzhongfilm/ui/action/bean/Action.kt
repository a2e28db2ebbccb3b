/*
 * One activity entry in the list, with every field a non-null string, including the state code
 * that the adapter maps to an icon.
 */
package com.milavel.wanzhongfilm.ui.action.bean

data class Action(val address:String,//地址
                  val endTime:String,
                  val height:String,
                  val id:String,
                  val picUrl:String,
                  val startTime:String,
                  val state:String,//0准备开始 1进行中 2结束了
                  val title:String,
                  val width:String)
