package com.milavel.wanzhongfilm.ui.music.bean;

import java.io.Serializable;

/**
 * 专辑条目
 */
public class MusicAlbumItem implements Serializable {

}
