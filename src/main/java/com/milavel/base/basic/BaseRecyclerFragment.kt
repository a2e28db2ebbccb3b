package com.milavel.base.basic

/** 分页列表 Fragment, 即 [SBaseRecyclerFragment] */
typealias BaseRecyclerFragment<VM, Model> = SBaseRecyclerFragment<VM, Model>
