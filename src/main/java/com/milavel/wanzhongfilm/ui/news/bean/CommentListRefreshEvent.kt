/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.milavel.wanzhongfilm.ui.news.bean

class CommentListRefreshEvent {
}
