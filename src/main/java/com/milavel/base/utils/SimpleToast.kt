package com.milavel.base.utils

/** 即 [com.milavel.base.view.SimplexToast] */
typealias SimpleToast = com.milavel.base.view.SimplexToast
