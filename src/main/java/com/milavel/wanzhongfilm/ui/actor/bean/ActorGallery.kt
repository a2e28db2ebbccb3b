/*
 * Mutable gallery entry whose fields all default to null, so it can be built empty.
 */
package com.milavel.wanzhongfilm.ui.actor.bean

data class ActorGallery(
    var id: String? = null,
    var imgUrl: String? = null,
    var width: String? = null,
    var height: String? = null,
    var videoUrl: String? = null,
    var coverUrl: String? = null,
)
