/*
 * Groups the outcome of one search into a separate list per kind of content.
 */
package com.milavel.wanzhongfilm.ui.search.bean

import com.milavel.wanzhongfilm.ui.equipment.bean.Image
import com.milavel.wanzhongfilm.ui.original.bean.OriginalVideo
import java.io.Serializable

/**
 * Four of the seven lists share OriginalVideo, so only the list an item sits in tells audio, short
 * video, film and video apart.
 */
data class SearchResult(
    val audioList: List<OriginalVideo>,
    val smallVideoList: List<OriginalVideo>,
    val dynamicList: List<SearchDynamic>,
    val filmList: List<OriginalVideo>,
    val userList: List<SearchUser>,
    val photoList: List<Image>,
    val videoList: List<OriginalVideo>
): Serializable
