/*
 * Declares ScreenTest, helpers shared by the user-centre tests, and ProfileTest, which drives
 * personal data editing, the city and image pickers and the two verification forms. ScreenTest's
 * waits call settle on every poll, moving the main looper 100 ms so posted work and layout happen
 * between checks. An image pick is staged by writing a fresh PNG with pickNewImage before the
 * picker opens; confirmPick then ticks entry 0 and presses the positive button. Results are read
 * back through HRetrofit.service in runBlocking, from AccountHelper's stored user, or from the
 * latest toast.
 */
package com.milavel.wanzhongfilm.ui.user

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.AccountHelper
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.user.activity.EditType
import com.milavel.wanzhongfilm.ui.user.activity.EditUserDataActivity
import com.milavel.wanzhongfilm.ui.user.activity.InstitutionOAuthActivity
import com.milavel.wanzhongfilm.ui.user.activity.OAuthMainActivity
import com.milavel.wanzhongfilm.ui.user.activity.PersonalDataActivity
import com.milavel.wanzhongfilm.ui.user.activity.PersonalOAuthActivity
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Helpers for the user-centre screens: lists and dialogs need the layout passes a frame brings. */
abstract class ScreenTest : AppTest() {

    /**
     * idleFor moves the main looper's clock forward by 100 ms and runs every task due by then.
     */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * settle runs before each check, so every poll of waitUntil also advances the clock.
     */
    fun waitScreen(condition: () -> Boolean) = waitUntil { settle(); condition() }

    fun root(a: Activity): View = a.window.decorView

    fun waitText(a: Activity, text: String): View {
        // view is filled inside the lambda so the found view, not just a boolean, comes back;
        // waitScreen returns only once it is non-null, which the !! relies on.
        var view: View? = null
        waitScreen { view = findByText(root(a), text); view != null }
        return view!!
    }

    fun shows(a: Activity, id: Int) = text(root(a), id)

    /** The list row that holds [view]. */
    fun row(view: View): View = if (view.parent is RecyclerView) view else row(view.parent as View)

    /** The page the ViewPager shows. */
    fun page(a: Activity): View {
        val pager = a.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // The shown page is the child whose left edge equals the pager's scroll offset; first
        // throws when no child lines up.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }
    }

    fun tab(a: Activity, index: Int) {
        // settle after select runs what the tab selection posted.
        a.findViewById<TabLayout>(R.id.tab_nav).getTabAt(index)!!.select()
        settle()
    }

    /**
     * reified T supplies T::class.java; setup drives the activity to resumed and visible.
     */
    inline fun <reified T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /** Taps item [index] in the list dialog shown last. */
    fun chooseInDialog(index: Int) {
        // performItemClick with a null view and id 0 still calls the list's item listener for
        // index.
        latestAlert().listView.performItemClick(null, index, 0)
        settle()
    }

    /** A small real PNG in the folder the image picker lists; then ticks it in the picker's dialog and confirms. */
    fun pickNewImage(a: Activity) {
        // nanoTime makes each call add a new file, and the modified time a minute ahead makes it
        // the newest one, which confirmPick's index 0 relies on if the picker lists newest first.
        val file = File(a.getExternalFilesDir(null), "pick-${System.nanoTime()}.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file)
        file.setLastModified(System.currentTimeMillis() + 60_000)
    }

    fun confirmPick() {
        // Entry 0 is expected to be the image pickNewImage just wrote; the positive button
        // confirms the ticked set.
        chooseInDialog(0)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    fun form(vararg kv: String): MultipartBody = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
        // kv is read as name and value pairs; an odd count leaves a last chunk of one and it[1]
        // throws.
        kv.toList().chunked(2).forEach { addFormDataPart(it[0], it[1]) }
    }.build()

    fun signInBySms(phone: String) {
        runBlocking { HRetrofit.service.getSms(form("tel", phone)) }
        // getSms runs first so a code exists for smsCodeFor; the !! turns a missing code into a
        // test failure.
        val user = runBlocking { HRetrofit.service.login(form("userName", phone, "yzm", backend.smsCodeFor(phone)!!)) }
        AccountHelper.login(user.data)
    }
}

class ProfileTest : ScreenTest() {

    /**
     * Returns the controller along with the screen so a test can pause and resume that same
     * instance.
     */
    private fun personalData(): Pair<org.robolectric.android.controller.ActivityController<PersonalDataActivity>, PersonalDataActivity> {
        signIn()
        val controller = Robolectric.buildActivity(PersonalDataActivity::class.java,
            Intent(app, PersonalDataActivity::class.java)).setup()
        val screen = controller.get()
        waitScreen { shows(screen, R.id.tv_nick) == "林导演" }
        return controller to screen
    }

    /** Job 12: nickname edited in EditUserDataActivity, saved at the stand-in and shown on return. */
    @Test
    fun editedNicknameIsSavedAndShownOnReturn() {
        val (controller, screen) = personalData()
        screen.findViewById<View>(R.id.tv_nick).performClick()
        val next = nextStarted(screen)!!
        // The edit screen's mode travels as a Serializable EditType extra.
        assertEquals(EditType.EDIT_NICK, next.getSerializableExtra("param"))
        val edit = start<EditUserDataActivity>(next)
        edit.findViewById<EditText>(R.id.et_nick).setText("林大导演")
        findByText(root(edit), "保存")!!.performClick()
        waitScreen { edit.isFinishing }
        assertEquals("修改成功", latestToast())
        // Pausing and resuming the same instance plays a return to the screen; the new nickname
        // must appear without recreating it.
        controller.pause().resume()
        waitScreen { shows(screen, R.id.tv_nick) == "林大导演" }
    }

    /** Job 12: empty text is refused; professions are picked as chips and saved as ids and names. */
    @Test
    fun editRulesAndProfessionChips() {
        signIn()
        val nick = start<EditUserDataActivity>(Intent(app, EditUserDataActivity::class.java).putExtra("param", EditType.EDIT_NICK))
        // Whitespace only counts as empty: the toast appears and the screen stays open.
        nick.findViewById<EditText>(R.id.et_nick).setText("  ")
        findByText(root(nick), "保存")!!.performClick()
        assertEquals("请输入昵称", latestToast())
        assertTrue(!nick.isFinishing)

        val jobs = start<EditUserDataActivity>(Intent(app, EditUserDataActivity::class.java).putExtra("param", EditType.EDIT_PROFESSION))
        waitText(jobs, "演员").performClick()
        // 导演 was already chosen, so the click drops it; with 编剧 kept and 演员 added the saved ids
        // become 402,403 and the names 编剧,演员.
        findByText(root(jobs), "导演")!!.performClick() // was chosen: now dropped
        findByText(root(jobs), "保存")!!.performClick()
        waitScreen { jobs.isFinishing }
        val user = runBlocking { HRetrofit.service.getUserInfo(form("userId", "1001")) }.data
        assertEquals("402,403", user.professionId)
        assertEquals("编剧,演员", user.professionName)
    }

    /** Job 12: the city picked from area.json, an avatar and a gallery picture picked in the image picker are stored. */
    @Test
    fun cityAvatarAndGalleryAreStored() {
        val (_, screen) = personalData()
        waitScreen { screen.findViewById<View>(R.id.tv_city).isEnabled }
        screen.findViewById<View>(R.id.tv_city).performClick()
        // The city picker is two list dialogs in a row, province then city, and the indexes follow
        // area.json's order.
        chooseInDialog(3) // 浙江
        chooseInDialog(0) // 杭州市
        waitScreen { AccountHelper.getUser().city == "杭州市" && shows(screen, R.id.tv_city) == "杭州市" }

        // The old URL is kept so the wait ends only once a new upload has replaced it.
        val old = AccountHelper.getUser().photoUrl
        pickNewImage(screen)
        screen.findViewById<View>(R.id.iv_portrait).performClick()
        confirmPick()
        waitScreen { AccountHelper.getUser().photoUrl != old }
        assertTrue(AccountHelper.getUser().photoUrl!!.contains("/upload/f"))

        // the self-show gallery: a picked picture is uploaded and joins the album of the user's page
        pickNewImage(screen)
        val gallery = screen.findViewById<RecyclerView>(R.id.preview)
        waitScreen { gallery.findViewHolderForAdapterPosition(0) != null }
        // Tapping the first gallery cell opens the picker for a gallery picture.
        gallery.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        confirmPick()
        // The label counts picked pictures against a limit of nine.
        assertEquals("自我展示(1/9)", shows(screen, R.id.tv_label_06))
        val album = { runBlocking { HRetrofit.service.getUserMainData(form("userId", "1001")) }.data.photoList.size }
        // The album held two pictures before, so one upload makes three.
        waitScreen { album() == 3 }
        // a second pick sends only the picture just picked, not the one sent before as well
        pickNewImage(screen)
        waitScreen { gallery.findViewHolderForAdapterPosition(1) != null }
        gallery.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        confirmPick()
        waitScreen { album() >= 4 }
        // Waiting for at least four and then asserting exactly four catches a second upload that
        // resends the first picture too.
        assertEquals(4, album())
    }

    /** Job 13: a verified account (rank 3) is refused both forms. */
    @Test
    fun verifiedAccountIsRefused() {
        signIn()
        val main = start<OAuthMainActivity>(Intent(app, OAuthMainActivity::class.java))
        main.findViewById<View>(R.id.bt_personal).performClick()
        // The seeded signed-in user is already verified; the personal entry answers with a toast
        // and the institution entry starts nothing.
        assertEquals("您已认证过，不能重复认证！", latestToast())
        main.findViewById<View>(R.id.bt_institution).performClick()
        assertNull(nextStarted(main))
    }

    /** Job 13: a personal verification with name, phone, professions and a proof picture is submitted. */
    @Test
    fun personalVerificationIsSubmitted() {
        // The second seeded account signs in by SMS because it is not yet verified.
        signInBySms("13800000002")
        val main = start<OAuthMainActivity>(Intent(app, OAuthMainActivity::class.java))
        main.findViewById<View>(R.id.bt_personal).performClick()
        val form = start<PersonalOAuthActivity>(nextStarted(main)!!)
        form.findViewById<EditText>(R.id.et_name).setText("苏小雨")
        form.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        settle()
        // the professions come from the server before the dialog can open
        waitScreen { form.findViewById<View>(R.id.et_profession).performClick(); ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        (findByText(dialog.window!!.decorView, "演员")!!.parent as View).performClick()
        clickInLatestDialog("提交")
        assertEquals("演员", shows(form, R.id.et_profession))
        pickNewImage(form)
        form.findViewById<View>(R.id.bt_commit).performClick()
        // A written PNG is not enough: until it is picked the commit is refused.
        assertEquals("请上传证明材料", latestToast())
        val preview = form.findViewById<RecyclerView>(R.id.preview)
        waitScreen { preview.findViewHolderForAdapterPosition(0) != null }
        preview.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        confirmPick()
        form.findViewById<View>(R.id.bt_commit).performClick()
        waitScreen { form.isFinishing }
        assertEquals("提交成功，请等待审核", latestToast())
    }

    /** Job 13: each form names its first missing or wrong field and sends nothing. */
    @Test
    fun formsNameTheirMissingFields() {
        signInBySms("13800000002")
        val personal = start<PersonalOAuthActivity>(Intent(app, PersonalOAuthActivity::class.java))
        val commit = personal.findViewById<View>(R.id.bt_commit)
        // Checks run in field order, name, then phone format, then profession, and each fix
        // reveals the next message.
        commit.performClick()
        assertEquals("请输入真实姓名", latestToast())
        personal.findViewById<EditText>(R.id.et_name).setText("苏小雨")
        personal.findViewById<EditText>(R.id.et_phone).setText("12345")
        commit.performClick()
        assertEquals("请输入合理手机号", latestToast())
        personal.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        commit.performClick()
        assertEquals("请选择职业", latestToast())

        val institution = start<InstitutionOAuthActivity>(Intent(app, InstitutionOAuthActivity::class.java))
        institution.findViewById<View>(R.id.bt_commit).performClick()
        assertEquals("请输入机构名称", latestToast())
        institution.findViewById<EditText>(R.id.et_name).setText("光影传媒")
        // This landline form passes the institution's phone check, since the next message is about
        // the contact.
        institution.findViewById<EditText>(R.id.et_phone).setText("010-00000000")
        institution.findViewById<EditText>(R.id.et_profession).setText("影视制作")
        institution.findViewById<View>(R.id.bt_commit).performClick()
        assertEquals("请输入联系人", latestToast())
        assertTrue(!personal.isFinishing && !institution.isFinishing)
    }

    /** Job 13: an institution verification with its licence photo is submitted. */
    @Test
    fun institutionVerificationIsSubmitted() {
        signInBySms("13800000002")
        val main = start<OAuthMainActivity>(Intent(app, OAuthMainActivity::class.java))
        main.findViewById<View>(R.id.bt_institution).performClick()
        val form = start<InstitutionOAuthActivity>(nextStarted(main)!!)
        form.findViewById<EditText>(R.id.et_name).setText("小雨工作室")
        form.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        form.findViewById<EditText>(R.id.et_profession).setText("影视制作")
        form.findViewById<EditText>(R.id.et_linkman).setText("苏小雨")
        pickNewImage(form)
        // iv_upload opens the picker for the licence photo.
        form.findViewById<View>(R.id.iv_upload).performClick()
        confirmPick()
        form.findViewById<View>(R.id.bt_commit).performClick()
        waitScreen { form.isFinishing }
        assertEquals("提交成功，请等待审核", latestToast())
    }
}
