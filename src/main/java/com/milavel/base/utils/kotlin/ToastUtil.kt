package com.milavel.base.utils.kotlin

/** 即 [com.milavel.base.view.SimplexToast] */
typealias ToastUtil = com.milavel.base.view.SimplexToast
