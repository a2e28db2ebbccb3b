/*
 * Serializable pair of order number and payment success, passed between activities in an Intent
 * extra.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import java.io.Serializable

data class Param(val no:String,val sucess:Boolean):Serializable
