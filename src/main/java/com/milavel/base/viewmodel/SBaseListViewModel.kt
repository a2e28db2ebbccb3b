package com.milavel.base.viewmodel

/** 与 [com.milavel.base.basic.BaseListViewModel] 是同一个类 */
typealias SBaseListViewModel<Model> = com.milavel.base.basic.BaseListViewModel<Model>
