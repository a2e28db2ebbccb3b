/*
 * An empty class with no fields, so every instance carries no data.
 */
package com.milavel.wanzhongfilm.ui.music.bean

class AddAllMusicEvent {
}
