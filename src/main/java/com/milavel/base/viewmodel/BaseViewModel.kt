package com.milavel.base.viewmodel

/** 与 [com.milavel.base.basic.BaseViewModel] 是同一个类 */
typealias BaseViewModel = com.milavel.base.basic.BaseViewModel
