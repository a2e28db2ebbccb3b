package com.milavel.wanzhongfilm.ui.user.bean

/**
 * Has no fields or methods, so an instance carries nothing beyond its type.
 */
class BindEvent {
}
