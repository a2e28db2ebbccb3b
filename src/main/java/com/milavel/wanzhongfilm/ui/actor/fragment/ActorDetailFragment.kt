/*
 * Shows one actor's profile from a serializable ActorDetail that newInstance stores in the
 * arguments and that is read back lazily on first use. During initData it decides whether the
 * logged-in user passes a rank check and fills the text fields. Name, age, WeChat and phone are
 * replaced by a fixed notice, "visible only to crew and related staff", unless that check passes.
 */
package com.milavel.wanzhongfilm.ui.actor.fragment

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseFragment
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.ui.actor.bean.ActorDetail

class ActorDetailFragment : BaseFragment() {

    /**
     * Read once on first access; the fragment must be created through newInstance, or the cast
     * fails here.
     */
    private val mDetail by lazy { requireArguments().getSerializable("detail") as ActorDetail }
    override fun initData() {
        super.initData()
        // A logged-out user, or one whose rankId is null, fails the check. The test is a substring
        // match, so rankId "2,4" passes, and so would "13".
        val isProducer = if(AccountHelper.isLogin()){
            AccountHelper.getUser().rankId?.let {
                it.contains("3") || it.contains("4")
            } ?: false
        }else{
            false
        }

        val detail =mDetail
        view!!.findViewById<TextView>(R.id.et_name).setText(if(isProducer)detail.userName else "仅剧组等相关人员可见")
        view!!.findViewById<TextView>(R.id.et_age).setText(if(isProducer)detail.age else "仅剧组等相关人员可见")
        // Height and sex are shown to everyone; any sex value other than "1", including null, is
        // shown as female.
        view!!.findViewById<TextView>(R.id.et_height).setText(detail.heights+"CM")
        view!!.findViewById<TextView>(R.id.tv_sex).setText(if("1" == detail.sex)"男" else "女")
        view!!.findViewById<TextView>(R.id.et_wechat).setText(if(isProducer)detail.wechat else "仅剧组等相关人员可见")
        view!!.findViewById<TextView>(R.id.et_phone).setText(if(isProducer)detail.tel else "仅剧组等相关人员可见")
        view!!.findViewById<TextView>(R.id.et_zuopin).setText(detail.joinWorks)

    }

    override fun getLayoutId(): Int = R.layout.fragment_actor_detail

    companion object{
        fun newInstance(detail: ActorDetail): Fragment {
            val mDetailFragment = ActorDetailFragment()
            mDetailFragment.arguments = Bundle().apply { putSerializable("detail", detail) }
            return mDetailFragment
        }
    }
}
