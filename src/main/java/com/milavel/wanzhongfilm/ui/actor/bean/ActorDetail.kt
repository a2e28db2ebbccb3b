/*
 * Holds an actor's full profile as strings; only height and width are nullable, and both default
 * to null.
 */
package com.milavel.wanzhongfilm.ui.actor.bean

import java.io.Serializable

/**
 * Implements Serializable so Java object serialization can write an instance whole.
 */
data class ActorDetail(
    val addTime: String,
    val age: String,
    val headPhoto: String,
    val height: String?=null,
    val heights: String,
    val id: String,
    val imgUrl: String,
    val isFocus: String,
    val joinWorks: String,
    val nickname: String,
    val sex: String,
    val tel: String,
    val userId: String,
    val userName: String,
    val videoUrl: String,
    val wechat: String,
    val width: String?=null
): Serializable
