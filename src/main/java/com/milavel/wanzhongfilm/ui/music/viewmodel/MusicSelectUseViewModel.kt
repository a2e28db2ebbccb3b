/*
 * Declares a view model with no members beyond what BaseViewModel supplies.
 */
package com.milavel.wanzhongfilm.ui.music.viewmodel

import com.milavel.base.basic.BaseViewModel

class MusicSelectUseViewModel : BaseViewModel() {

}
