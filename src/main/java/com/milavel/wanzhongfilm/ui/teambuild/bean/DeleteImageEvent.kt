package com.milavel.wanzhongfilm.ui.teambuild.bean

/**
 * Posted on EventBus when an image already on the server is removed from a picker; the publish
 * screens send its id to the delete endpoint.
 */
data class DeleteImageEvent(val id: String)
