/*
 * Declares an empty class with no properties or methods of its own.
 */
package com.milavel.wanzhongfilm.ui.original.bean

class VideoChannel {
}
