/*
 * Provides a password-setting view model that adds nothing to BaseViewModel.
 */
package com.milavel.wanzhongfilm.ui.user.viewmodel

import com.milavel.base.basic.BaseViewModel

class SetPwdViewModel : BaseViewModel() {




}
