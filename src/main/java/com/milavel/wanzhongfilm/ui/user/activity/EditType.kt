/*
 * Selects which profile field EditUserDataActivity edits.
 */
package com.milavel.wanzhongfilm.ui.user.activity

enum class EditType{
    EDIT_NICK,
    EDIT_MARK,
    EDIT_PROFESSION;
}
