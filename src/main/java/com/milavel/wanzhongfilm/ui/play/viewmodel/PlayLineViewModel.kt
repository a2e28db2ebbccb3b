/*
 * Every request fills the list with ten empty strings, ignoring isMore, and then marks loading as
 * complete with no more data.
 */
package com.milavel.wanzhongfilm.ui.play.viewmodel

import com.milavel.base.basic.BaseListViewModel
import com.milavel.base.bean.ErrorBean

class PlayLineViewModel :BaseListViewModel<String>(){
    override fun request(isMore: Boolean) {
       val list=ArrayList<String>()
        for ( i in 0 until 10){
            list.add("")
        }
        refreshData.value=list
        completeData.value=ErrorBean(0, 0)
        noMoreData.value=ErrorBean(0, 0)
    }

}
