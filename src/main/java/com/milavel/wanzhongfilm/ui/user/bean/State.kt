/*
 * One stateList entry of OrderDetail, pairing a state name with its time as strings.
 */
package com.milavel.wanzhongfilm.ui.user.bean

data class State(
    val stateName: String,
    val stateTime: String
)
