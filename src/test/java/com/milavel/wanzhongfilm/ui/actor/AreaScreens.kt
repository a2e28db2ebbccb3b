package com.milavel.wanzhongfilm.ui.actor

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Helpers of the actor, crowd, team-building and event screen tests. */

/** Lays [rv] out on a phone-sized area so its rows exist. */
fun laidOut(rv: RecyclerView): RecyclerView {
    val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
    rv.measure(spec(1080), spec(4000))
    rv.layout(0, 0, 1080, 4000)
    return rv
}

/** Lays the whole window out, so pagers create their pages. */
fun AppTest.layoutWindow(activity: Activity) {
    val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
    activity.window.decorView.measure(spec(1080), spec(1920))
    activity.window.decorView.layout(0, 0, 1080, 1920)
    waitUntil { true }
}

/** The first fragment of type [F] in the activity or one level below. */
inline fun <reified F> FragmentActivity.page(): F =
    supportFragmentManager.fragments.flatMap { kotlin.collections.listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<F>().first()

/** The list of a list fragment, once its first page has come. */
@Suppress("UNCHECKED_CAST")
fun <T> AppTest.rowsOf(fragment: Fragment): BaseRecyclerAdapter<T> {
    var rv: RecyclerView? = null
    waitUntil {
        rv = fragment.view?.findViewById(R.id.recyclerView)
        (rv?.adapter as BaseRecyclerAdapter<*>?)?.count ?: 0 > 0
    }
    return rv!!.adapter as BaseRecyclerAdapter<T>
}

/** Taps the row of data item [index] in the list of [fragment]. */
fun AppTest.tapRow(fragment: Fragment, index: Int, header: Int = 0) {
    rowsOf<Any>(fragment)
    val rv = laidOut(fragment.requireView().findViewById(R.id.recyclerView))
    rv.findViewHolderForAdapterPosition(index + header)!!.itemView.performClick()
}

/** Puts a PNG where the ImagePicker stand-in looks, taps the previewer's "add" cell and picks it. */
fun AppTest.pickPicture(activity: Activity, previewer: PicturesVideoPreviewer) {
    val file = File(activity.getExternalFilesDir(null), "pic.png")
    ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file)
    laidOut(previewer)
    previewer.findViewHolderForAdapterPosition(previewer.adapter!!.itemCount - 1)!!.itemView.performClick()
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    val list = dialog.listView
    list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    waitUntil { previewer.paths.isNotEmpty() }
}
