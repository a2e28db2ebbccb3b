/*
 * Shows a fixed notice explaining that works must be uploaded from a computer, with step-by-step
 * text. The OriginalType passed as "param" picks the wording: MUSIC gets the song title and text,
 * and every other type gets the literature version.
 */
package com.milavel.wanzhongfilm.ui.music.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.base.basic.BaseActivity
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.original.bean.OriginalType

class MusicUploadActivity:BaseActivity() {

    private lateinit var mType: OriginalType

    override fun initBundle(bundle: Bundle?): Boolean {
        // The caller must pass an OriginalType under "param"; a null bundle or a missing value
        // makes this cast throw.
        mType = bundle?.getSerializable("param") as OriginalType
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            // Only OriginalType.MUSIC selects the song title; any other value, not just a
            // literature type, shows the literature title.
            setTitle(if ( mType== OriginalType.MUSIC) "歌曲上传" else "文学上传")
            val left: ImageButton = addLeftBackImageButton()
            DrawableCompat.setTint(left.drawable, Color.parseColor("#555555"))
            left.setOnClickListener {
                finish()
            }
        }


        // The two branches fill the same two TextViews and differ only in the word for the kind of
        // work, song or literature.
        if ( mType== OriginalType.MUSIC) {
            findViewById<TextView>(R.id.tv_label_00).text = "因为系统原因，暂时无法上传作品。请根据如下流程使用电脑上传歌曲。"
            findViewById<TextView>(R.id.tv_label_01).text = "1、打开电脑浏览器，输入网址：\n\n       films.example      \n\n2、使用您的示例影视账号登录。\n\n 3、点击个人中心的发布按钮。\n\n 4、选择相应的歌曲种类，即可上传作品。\n\n 5、上传成功后，将会在【我的作品】中同步出现。"
        } else {
            findViewById<TextView>(R.id.tv_label_00).text = "因为系统原因，暂时无法上传作品。请根据如下流程使用电脑上传文学作品。"
            findViewById<TextView>(R.id.tv_label_01).text = "1、打开电脑浏览器，输入网址：\n\n       films.example      \n\n2、使用您的示例影视账号登录。\n\n 3、点击个人中心的发布按钮。\n\n 4、选择相应的文学种类，即可上传作品。\n\n 5、上传成功后，将会在【我的作品】中同步出现。"
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_music_upload
    }

}
