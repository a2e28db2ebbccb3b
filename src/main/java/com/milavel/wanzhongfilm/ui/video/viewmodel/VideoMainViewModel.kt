/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package com.milavel.wanzhongfilm.ui.video.viewmodel

import com.milavel.base.basic.BaseViewModel

class VideoMainViewModel : BaseViewModel()
