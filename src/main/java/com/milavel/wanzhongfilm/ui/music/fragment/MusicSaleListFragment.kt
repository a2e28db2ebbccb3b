/*
 * Lists the sale services of one category in the music section and opens MusicDetailActivity for
 * the tapped entry. The category id from the arguments becomes one parameter string for
 * OriginServiceListViewModel before the base class starts observing. While hosted by a
 * MusicBaseActivity, the fragment is registered as its MusicStateListener between onCreate and
 * onDestroy, though every listener callback here is empty.
 */
package com.milavel.wanzhongfilm.ui.music.fragment

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.basic.BaseRecyclerFragment
import com.milavel.wanzhongfilm.ui.music.activity.MusicBaseActivity
import com.milavel.wanzhongfilm.ui.music.activity.MusicDetailActivity
import com.milavel.wanzhongfilm.ui.music.adapter.MusicSaleAdapter
import com.milavel.wanzhongfilm.ui.music.interf.MusicStateListener
import com.milavel.wanzhongfilm.ui.video.bean.OriginService
import com.milavel.wanzhongfilm.ui.video.viewmodel.OriginServiceListViewModel

import java.io.Serializable

class MusicSaleListFragment : BaseRecyclerFragment<OriginServiceListViewModel, OriginService>(), MusicStateListener {

    /**
     * Throws if the arguments lack "typeId", which newInstance always supplies.
     */
    private val mTypeId: String get() = requireArguments().getString("typeId")!!

    companion object {
        /**
         * Declared to return the plain Fragment type. The bundle entry it stores is what mTypeId
         * reads later.
         */
        fun newInstance(typeId: String): Fragment {
            val fragment = MusicSaleListFragment()
            fragment.arguments = Bundle().apply { putString("typeId", typeId) }
            return fragment
        }
    }

    override fun providerVMClass(): Class<OriginServiceListViewModel> {
        return OriginServiceListViewModel::class.java
    }

    override fun startObserve() {
        if (isInitialized()) {
            // The parameter is "2|" joined to the category id; for example, typeId "7" gives
            // "2|7".
            mViewModel.setParams("2|" + mTypeId)
        }
        super.startObserve()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (requireActivity() is MusicBaseActivity) {
            (requireActivity() as MusicBaseActivity).setMusicStateListenerListener(this)
        }
    }

    /**
     * Removal mirrors the registration in onCreate, so the activity stops calling back into a
     * destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (requireActivity() is MusicBaseActivity) {
            (requireActivity() as MusicBaseActivity).removeMusicStateListenerListener(this)
        }
    }

    override fun getAdapter(): BaseRecyclerAdapter<OriginService> {
        return MusicSaleAdapter(requireContext())
    }

    override fun onItemClick(model: OriginService, position: Int) {
        val context = requireContext()
        val id = model.id
        val intent = Intent(context, MusicDetailActivity::class.java)
        // Each branch picks a different putExtra overload. A null id is stored as a null
        // Serializable, and any other id goes in as a CharSequence, both under "param".
        if (id == null) intent.putExtra("param", null as Serializable?) else intent.putExtra("param", id as CharSequence)
        context.startActivity(intent)
    }

    override fun reloadAdapter() {

    }

    override fun updateTime() {

    }

    override fun changeTheme() {
    }

    override fun login() {
    }

    override fun updateTrackInfo() {
    }

}
