package com.milavel.wanzhongfilm.ui.play.fragment

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseFragment
import com.milavel.wanzhongfilm.R

class PlayRoleFragment :BaseFragment(){
    override fun getLayoutId(): Int = R.layout.fragment_play_role
    companion object{
        fun newInstance(info:String):Fragment{
            return PlayRoleFragment().apply {
                arguments = Bundle().apply { putString("info", info) }
            }
        }
    }
    private val mInfo:String get() = requireArguments().getString("info")!!
    /**
     * Puts the text given to newInstance into tv_role. mInfo comes from the arguments, so a
     * fragment built any other way throws here.
     */
    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<AppCompatTextView>(R.id.tv_role).text=mInfo
    }
}
