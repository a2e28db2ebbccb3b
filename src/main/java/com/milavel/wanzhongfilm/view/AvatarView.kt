/*
 * Shows a user's circular avatar with an optional verification badge over it, and opens that
 * user's main screen on tap. setData stores the user id that the click listener reads, loads the
 * photo and picks the badge from rankId.
 */
package com.milavel.wanzhongfilm.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visibily
import com.milavel.headquarters.wanzhongfilm.R as HqR
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.activity.UserMainActivity
import de.hdodenhof.circleimageview.CircleImageView

class AvatarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var mHeadView : CircleImageView

    private var mOauthView : ImageView

    private var mUserId = ""

    init {
        // With a null root, the layout attributes on view_avatar's root element are ignored, and
        // addView applies this FrameLayout's default layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_avatar, null)
        mHeadView = view.findViewById(HqR.id.iv_portrait)
        mOauthView = view.findViewById(HqR.id.iv_flag)
        addView(view)

        setOnClickListener {
            // mUserId stays empty until setData is called, so a tap before then does nothing.
            if (mUserId.isNotEmpty()) {
                with(Intent(context, UserMainActivity::class.java)) {
                    // The target screen reads the user id from the "param" extra.
                    putExtra("param", mUserId)
                    context.startActivity(this)
                }
            }
        }
    }

    fun setData(userId: String, url: String, rankId: String = "") {
        mUserId = userId
        GlideUtitls.loadPhoto(context, mHeadView, url, false)

        // rankId is matched by substring with "3" tested first, so "34" shows the personal badge.
        // An empty rankId matches neither test and hides the badge.
        if (rankId.contains("3")) {
            mOauthView.visibily()
            mOauthView.setImageResource(R.mipmap.ic_oauth_personal)
        } else if (rankId.contains("4")) {
            mOauthView.visibily()
            mOauthView.setImageResource(R.mipmap.ic_oauth_institution)
        } else {
            mOauthView.gone()
        }
    }
}
