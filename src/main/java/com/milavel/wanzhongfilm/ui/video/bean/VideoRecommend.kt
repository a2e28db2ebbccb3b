/*
 * Declares an empty class with no fields or members.
 */
package com.milavel.wanzhongfilm.ui.video.bean

class VideoRecommend
