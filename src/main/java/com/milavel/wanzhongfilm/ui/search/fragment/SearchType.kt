/*
 * Names the six search categories, in declaration order.
 */
package com.milavel.wanzhongfilm.ui.search.fragment

enum class SearchType{
    ALL,VIDEO,MUSIC,LITERATURE,USER,DYNAMIC,
}
