/*
 * Callback for a tap on the tab that is already selected.
 */
package com.milavel.wanzhongfilm.main.nav

interface OnNavigationReselectListener {
    fun onReselect(navigationButton: NavigationButton)
}
