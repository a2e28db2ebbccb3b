/*
 * Robolectric tests of the long-video screens: watching a video and liking, following, commenting
 * on and sharing it; the login guard for guests; publishing with its field checks and draft
 * prompt; and ordering a production service up to payment. Tests tap views, wait for texts or
 * toasts, and check results on the server through HRetrofit.service calls run with runBlocking.
 * Screens are chained by building each next activity from the intent the previous one started.
 * Sign-in comes either from signIn or from signInBySms with a phone number.
 */
package com.milavel.wanzhongfilm.ui.video

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.original.signInBySms
import com.milavel.wanzhongfilm.ui.original.texts
import com.milavel.wanzhongfilm.ui.original.waitForTexts
import com.milavel.wanzhongfilm.ui.video.activity.BuyVideoServiceActivity
import com.milavel.wanzhongfilm.ui.video.activity.PublishVideoActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoDetailActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoServiceMakeActivity
import com.milavel.wanzhongfilm.ui.video.activity.VideoServiceMakeDetailActivity
import com.milavel.wanzhongfilm.ui.video.viewmodel.PublishVideoViewModel
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

@Config(qualifiers = "w360dp-h2000dp")
class VideoTest : AppTest() {

    /**
     * Reads video 2001's detail as the signed-in caller sees it. After a like or follow, isLikes
     * or isFocus reads "1".
     */
    private fun videoDetail(id: String) = runBlocking { HRetrofit.service.getOriginalDetail(id).data }

    /** Types [text] into the comment sheet shown last and sends it. */
    private fun sendInSheet(text: String) {
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Depth-first: the first EditText in child order receives the text.
        fun edit(v: View): EditText? = v as? EditText
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(sheet)!!.setText(text)
        findByText(sheet, "发送")!!.performClick()
    }

    @Test
    fun watchingAVideoShowsItAndTakesLikeFollowCommentAndShare() {
        signInBySms("13800000005")
        val detail = launch<VideoDetailActivity>("2001").get()
        // Video 2001 must show its title, author, label, play count, description, a follow button,
        // and one comment with its reply.
        waitForTexts(detail, "城市微光", "林导演", "原创", "121次播放", "夜班公交上的七个陌生人。", "+关注",
            "结尾那场戏太好了。", "谢谢，那场拍了十一条。")

        touch(detail.window.decorView, "赞")
        waitUntil { latestToast() == "点赞成功" }
        // The like is checked on the server, not only on screen.
        assertEquals("1", videoDetail("2001").isLikes)

        detail.findViewById<View>(R.id.bt_focus).performClick()
        waitForTexts(detail, "已关注")
        assertEquals("1", videoDetail("2001").isFocus)

        detail.findViewById<View>(R.id.tv_comment).performClick()
        sendInSheet("第二遍看还是哭了")
        waitForTexts(detail, "第二遍看还是哭了")
        assertEquals("评论成功", latestToast())

        detail.findViewById<View>(R.id.iv_share).performClick()
        val share = nextStarted(detail)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Sharing starts a chooser that wraps the real share intent, and the video's title is that
        // intent's subject.
        assertEquals("城市微光", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun watchingNeedsLoginToLikeOrComment() {
        val detail = launch<VideoDetailActivity>("2001").get()
        waitForTexts(detail, "城市微光")
        detail.findViewById<View>(R.id.iv_like).performClick()
        // A guest's like tap shows a login toast and opens the login screen.
        assertEquals("请登录", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(detail)!!.component!!.className)
        // A guest's comment tap also opens login; no toast is checked here.
        detail.findViewById<View>(R.id.tv_comment).performClick()
        assertEquals(LoginMainActivity::class.java.name, nextStarted(detail)!!.component!!.className)
    }

    /** The channels that the type sheet lists have come; before that a tap on the type opens nothing. */
    private fun typesLoaded(publish: PublishVideoActivity) =
        ViewModelProvider(publish)[PublishVideoViewModel::class.java].types.value != null

    /** Taps the clickable row showing [text] in the dialog or sheet shown last. */
    private fun tapInLatestDialog(text: String) {
        // Both the dialog and its row may come later, so each check looks up the latest dialog
        // again.
        waitUntil { ShadowDialog.getLatestDialog()?.window?.let { findByText(it.decorView, text) } != null }
        var v: View? = findByText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!
        // Climbs from the label to the first clickable ancestor. If there is none, v ends as null
        // and the !! below fails.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        waitUntil { true }
    }

    /**
     * Page 1 of the caller's own videos, with avFlag 1 and isCenter 1. The default empty state
     * asks for all of them; "3" is passed below to list drafts.
     */
    private fun myVideos(state: String = "") = runBlocking {
        HRetrofit.service.getOriginList(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("currentPage", "1")
            .addFormDataPart("avFlag", "1").addFormDataPart("isCenter", "1").addFormDataPart("state", state).build()).data
    }

    @Test
    fun publishingAVideoWithTitleAndFileStoresIt() {
        signIn()
        val publish = launch<PublishVideoActivity>().get()
        // Holds 2048 bytes, the values 0 to 255 repeated eight times, under a .mp4 name.
        File(publish.getExternalFilesDir(null), "clip.mp4").writeBytes(ByteArray(2048) { it.toByte() })
        waitUntil { typesLoaded(publish) }
        publish.findViewById<View>(R.id.tv_type).performClick()
        tapInLatestDialog("纪录片")
        publish.findViewById<EditText>(R.id.et_title).setText("河边的早晨")
        publish.findViewById<RadioButton>(R.id.rb_original).isChecked = true
        publish.findViewById<EditText>(R.id.et_position).setText("拍了一个月的晨光。")
        // the picker stand-in lists the files of the app's folder; one video is picked
        val pics = publish.findViewById<RecyclerView>(R.id.pic_layout)
        // The list's first child is the tile that opens the file picker.
        pics.getChildAt(0).performClick()
        val picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Picks the first file listed; the positive button then confirms.
        shadowOf(picker).clickOnItem(0)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The list holds exactly one entry after the pick.
        waitUntil { pics.adapter!!.itemCount == 1 }
        publish.findViewById<View>(R.id.bt_publish).performClick()
        waitUntil { publish.isFinishing }
        // Publishing finishes the screen with a toast saying the video awaits review. The stored
        // video is still in the caller's own list.
        assertEquals("信息已提交，请耐心等待审核！", latestToast())
        val stored = myVideos().single { it.title == "河边的早晨" }
        assertEquals("纪录片", stored.typeName)
        assertTrue(stored.videoUrl.endsWith(".mp4"))
        // A new video starts with a play count of "0".
        assertEquals("0", stored.playsCount)
    }

    @Test
    fun publishingRefusesMissingFieldsAndLeavingOffersADraft() {
        signIn()
        val publish = launch<PublishVideoActivity>().get()
        publish.findViewById<View>(R.id.bt_publish).performClick()
        // Each press reports only the first missing field: first the channel, then the title, then
        // the type chosen by the radio buttons.
        assertEquals("请选择频道分类", latestToast())
        waitUntil { typesLoaded(publish) }
        publish.findViewById<View>(R.id.tv_type).performClick()
        tapInLatestDialog("剧情")
        publish.findViewById<View>(R.id.bt_publish).performClick()
        assertEquals("请输入标题", latestToast())
        publish.findViewById<EditText>(R.id.et_title).setText("未完成的片子")
        publish.findViewById<View>(R.id.bt_publish).performClick()
        assertEquals("请选择类型", latestToast())
        // leaving with content offers to save a draft
        publish.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(!publish.isFinishing)
        tapInLatestDialog("保存草稿")
        waitUntil { publish.isFinishing }
        // The draft is stored on the server and listed under state "3".
        assertEquals("未完成的片子", myVideos("3").single { it.title == "未完成的片子" }.title)
    }

    @Test
    fun orderingAProductionServiceCreatesAnUnpaidOrder() {
        val make = rebuilt(launch<VideoServiceMakeActivity>().get()) // as the system makes it again
        waitForTexts(make, "精选", "拍摄制作", "企业宣传片拍摄")
        // The row's label is not clickable itself; the walk goes up to the first clickable parent.
        findByText(make.window.decorView, "企业宣传片拍摄")!!.let { var v: View = it; while (!v.isClickable) v = v.parent as View; v.performClick() }
        val next = nextStarted(make)!!
        assertEquals(VideoServiceMakeDetailActivity::class.java.name, next.component!!.className)
        val detail = Robolectric.buildActivity(VideoServiceMakeDetailActivity::class.java, next).setup().get()
        waitForTexts(detail, "企业宣传片拍摄", "¥5000元起")
        detail.findViewById<View>(R.id.bt_buy).performClick()
        // As a guest, the buy button opens login; after signIn the same button opens the purchase
        // form.
        assertEquals(LoginMainActivity::class.java.name, nextStarted(detail)!!.component!!.className)
        signIn()
        detail.findViewById<View>(R.id.bt_buy).performClick()
        val buyIntent = nextStarted(detail)!!
        assertEquals(BuyVideoServiceActivity::class.java.name, buyIntent.component!!.className)
        val buy = Robolectric.buildActivity(BuyVideoServiceActivity::class.java, buyIntent).setup().get()
        buy.findViewById<View>(R.id.bt_buy).performClick()
        // The form checks the requirement text first and the completion period second.
        assertEquals("请描述您的需求", latestToast())
        buy.findViewById<EditText>(R.id.et_content).setText("毕业展的宣传片")
        buy.findViewById<View>(R.id.bt_buy).performClick()
        assertEquals("请输入完成周期", latestToast())
        buy.findViewById<EditText>(R.id.et_count).setText("10")
        buy.findViewById<View>(R.id.bt_buy).performClick()
        // no WeChat here: the order stays unpaid
        waitUntil { latestToast() == "请安装微信" }
        val orders = runBlocking { HRetrofit.service.getOrderList("1", "0").data }
        // The order list fetched with these arguments must hold an order whose title is the
        // requirement text typed above.
        assertTrue(orders.any { it.title == "毕业展的宣传片" })
    }
}
