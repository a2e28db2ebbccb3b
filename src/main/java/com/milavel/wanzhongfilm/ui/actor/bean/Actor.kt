/*
 * Carries an actor's fields as strings, with photos defaulting to empty and sizes to null.
 */
package com.milavel.wanzhongfilm.ui.actor.bean

data class Actor(
    val id: String,
    val nickname: String,
    val age: String,
    val imgUrl: String?= "",
    val width: String?=null,
    val height: String?=null,
    val videoUrl: String,
    val headPhoto: String?= ""
)
