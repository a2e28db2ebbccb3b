/*
 * Holds one equipment detail record as read-only values passed in through the constructor.
 */
package com.milavel.wanzhongfilm.ui.equipment.bean

/**
 * No field is nullable or has a default, so each must be supplied; teamPhoto is the only one that
 * is not a String.
 */
data class EquipmentDetail(
    val addTime: String,
    val city: String,
    val describesPhone: String,
    val headPhoto: String,
    val id: String,
    val isFocus: String,
    val money: String,
    val realName: String,
    val teamPhoto: List<Image>,
    val title: String,
    val userId: String
)
