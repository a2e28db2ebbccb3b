package com.milavel.wanzhongfilm.ui.original.bean

//用来显示导航栏
class ShowBottomEvent {
}
