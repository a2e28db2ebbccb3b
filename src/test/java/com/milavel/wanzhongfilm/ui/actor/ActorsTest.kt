/*
 * Covers the find-actor screens against the backend stub. The pager's three pages list actors,
 * talents under a profession tab, and companies. An actor's profile hides contacts from guests and
 * shows them to a signed-in producer. The create-card screen validates its form, stores a card,
 * lists it, reopens it for editing and deletes its picture. Tests change pages by setting the
 * pager's current item and then calling layoutWindow, because pages only appear once laid out.
 * They wait on rowsOf for a list's first data before reading rows. Results of actions are checked
 * on the server through HRetrofit.service inside runBlocking.
 */
package com.milavel.wanzhongfilm.ui.actor

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.media.ImageGalleryActivity
import com.milavel.wanzhongfilm.AppTest
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.net.HRetrofit
import com.milavel.wanzhongfilm.ui.account.activity.LoginMainActivity
import com.milavel.wanzhongfilm.ui.actor.activity.ActorDetailActivity
import com.milavel.wanzhongfilm.ui.actor.activity.CreateActorDataActivity
import com.milavel.wanzhongfilm.ui.actor.activity.FindActorMainActivity
import com.milavel.wanzhongfilm.ui.actor.bean.Actor
import com.milavel.wanzhongfilm.ui.actor.bean.BusinessListBean
import com.milavel.wanzhongfilm.ui.actor.bean.TalentListBean
import com.milavel.wanzhongfilm.ui.actor.fragment.ActorListFragment
import com.milavel.wanzhongfilm.ui.actor.fragment.BusinessListFragment
import com.milavel.wanzhongfilm.ui.actor.fragment.TalentListFragment
import com.milavel.wanzhongfilm.ui.original.activity.CompanyMainActivity
import com.milavel.wanzhongfilm.ui.video.activity.CommonVideoDetailActivity
import com.milavel.wanzhongfilm.view.imagepicker.PicturesVideoPreviewer
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Test
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView
import org.robolectric.shadows.ShadowDialog

class ActorsTest : AppTest() {

    /**
     * Shorthand for findViewById on any activity, with the view type taken from the call site.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    @Test
    fun findsActorsTalentsByCategoryAndCompanies() {
        signIn()
        val main = launch<FindActorMainActivity>().get()
        val actors = rowsOf<Actor>(main.page<ActorListFragment>())
        assertEquals(listOf("周作曲", "苏小雨"), actors.items.map { it.nickname })

        main.v<ViewPager>(R.id.viewPager).currentItem = 1
        layoutWindow(main)
        // The tabs come from a request, so the window is laid out again on every poll until a tab
        // with this label exists.
        waitUntil { layoutWindow(main); tabs(main, "作曲") != null }
        tabs(main, "作曲")!!.select()
        layoutWindow(main)
        // Talent lists are child fragments one level down, and several may be alive at once. The
        // one for this tab is picked by its type id.
        val actorTalents = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<TalentListFragment>().first { it.typeId == "404" }
        val talents = rowsOf<TalentListBean>(actorTalents)
        assertEquals(listOf("周作曲"), talents.items.map { it.realName })
        // the row names the city and the profession; follow the talent from it
        val talentRow = laidOut(actorTalents.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("杭州 作曲", text(talentRow, R.id.cityTv))
        // The follow is checked on the server rather than on screen.
        touch(talentRow, "关注")
        waitUntil { backendTalent("404").isFocus == "1" }

        main.v<ViewPager>(R.id.viewPager).currentItem = 2
        layoutWindow(main)
        val companies = main.page<BusinessListFragment>()
        // The names are sorted before comparing, so the order in which the stub returns companies
        // does not matter.
        assertEquals(listOf("光影传媒", "微光工作室"), rowsOf<BusinessListBean>(companies).items.map { it.companyName }.sorted())
        tapRow(companies, 0)
        val company = nextStarted(main)!!
        assertEquals(CompanyMainActivity::class.java.name, company.component!!.className)
        // The company screen gets the tapped row's id as companyId.
        assertEquals(rowsOf<BusinessListBean>(companies).items[0].id, company.getStringExtra("companyId"))
    }

    /**
     * Walks the whole view tree depth first and collects every TabLayout, whether it sits in the
     * activity or in a page. Returns the first tab among them whose label equals text. Returns
     * null while no tab has that label yet.
     */
    private fun tabs(main: Activity, text: String): TabLayout.Tab? {
        val all = ArrayList<TabLayout>()
        fun walk(v: View) {
            if (v is TabLayout) all.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(main.window.decorView)
        return all.flatMap { t -> (0 until t.tabCount).map { t.getTabAt(it)!! } }.firstOrNull { it.text == text }
    }

    /**
     * Asks the server for the first page of talents with this type id. single throws unless
     * exactly one talent comes back, so each type the tests use must have one seeded talent.
     */
    private fun backendTalent(typeId: String): TalentListBean = runBlocking {
        HRetrofit.service.getTalentList(MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("currentPage", "1").addFormDataPart("typeIds", typeId).build())
    }.data.single()

    @Test
    fun actorProfileShowsContactsOnlyToProducersAndOpensPhotosVideosAndFollows() {
        val guest = launch<ActorDetailActivity>("6001").get()
        waitUntil { guest.v<TextView>(R.id.tv_nick).text == "苏小雨" }
        layoutWindow(guest)
        val hidden = guest.fragments[0].second.requireView()
        // As a guest, the phone field shows a placeholder while public fields such as height still
        // show.
        assertEquals("仅剧组等相关人员可见", text(hidden, R.id.et_phone))
        assertEquals("165CM", text(hidden, R.id.et_height))

        signIn() // rank 3: a producer
        val actor = launch<ActorDetailActivity>("6001").get()
        // The pages are only known once the profile request has come back.
        waitUntil { actor.fragments.isNotEmpty() }
        layoutWindow(actor)
        assertEquals("13800000002", text(actor.fragments[0].second.requireView(), R.id.et_phone))
        assertEquals("xiaoyu_su", text(actor.fragments[0].second.requireView(), R.id.et_wechat))

        // Passing false skips the scroll animation, so one layout is enough to bring the page in.
        actor.v<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        layoutWindow(actor)
        tapRow(actor.fragments[1].second, 0)
        assertEquals(ImageGalleryActivity::class.java.name, nextStarted(actor)!!.component!!.className)
        actor.v<ViewPager2>(R.id.viewPager).setCurrentItem(2, false)
        layoutWindow(actor)
        // the card's own video, once
        assertEquals(1, rowsOf<Any>(actor.fragments[2].second).count)
        tapRow(actor.fragments[2].second, 0)
        val video = nextStarted(actor)!!
        assertEquals(CommonVideoDetailActivity::class.java.name, video.component!!.className)
        // Only the seeded file name is checked inside the param string.
        assert(video.getStringExtra("param")!!.contains("seed-a6001.mp4"))

        actor.v<View>(R.id.bt_focus).performClick()
        waitUntil { latestToast() == "关注成功！" }
        // After the follow succeeds, the button's label changes to the followed text.
        assertEquals("已关注", actor.v<TextView>(R.id.bt_focus).text.toString())

        // made again by the system, the card's page keeps its contacts
        val rebuilt = rebuilt(actor)
        rebuilt.v<ViewPager2>(R.id.viewPager).setCurrentItem(0, false)
        waitUntil { layoutWindow(rebuilt); findByText(rebuilt.window.decorView, "13800000002") != null }
    }

    /**
     * Fills every field of the card form, so each call leaves only the fields given here
     * different. Sex is chosen from the QMUI menu that the sex field opens. The test climbs from
     * the matching text to its QMUIDialogMenuItemView, because the click is taken by the menu item
     * view.
     */
    private fun fill(card: Activity, name: String, phone: String) {
        card.v<EditText>(R.id.et_name).setText(name)
        card.v<EditText>(R.id.et_age).setText("35")
        card.v<EditText>(R.id.et_height).setText("180")
        card.v<TextView>(R.id.tv_sex).performClick()
        var item = findByText(ShadowDialog.getLatestDialog().window!!.decorView, "男")!!
        while (item !is QMUIDialogMenuItemView) item = item.parent as View
        item.performClick()
        card.v<EditText>(R.id.et_wechat).setText("lin_director")
        card.v<EditText>(R.id.et_phone).setText(phone)
        card.v<EditText>(R.id.et_zuopin).setText("《城市微光》")
    }

    @Test
    fun createdCardWithAPictureIsStoredAndListed() {
        signIn() // user 1001 has no card yet
        val screen = launch<CreateActorDataActivity>()
        val card = screen.get()
        waitUntil { true }
        fill(card, "林导演", "13800000001")
        pickPicture(card, card.v(R.id.pic_layout))
        card.v<View>(R.id.bt_create).performClick()
        waitUntil { card.isFinishing }
        assertEquals("操作成功", latestToast())
        // The create screen is taken through pause, stop and destroy, so it is gone before the
        // next screens launch.
        screen.pause().stop().destroy()

        val main = launch<FindActorMainActivity>().get()
        val listed = rowsOf<Actor>(main.page<ActorListFragment>()).items.first { it.nickname == "林导演" }
        // After the upload, the listed card has a non-empty image URL.
        assert(listed.imgUrl!!.isNotEmpty())
        // a card without a video shows no video tile
        val detail = launch<ActorDetailActivity>(listed.id).get()
        waitUntil { detail.fragments.isNotEmpty() }
        layoutWindow(detail)
        detail.v<ViewPager2>(R.id.viewPager).setCurrentItem(2, false)
        layoutWindow(detail)
        waitUntil { requestsEnded(detail) }
        // rowsOf waits for at least one row, so it would wait forever on this empty list. The test
        // waits for the requests to end and then expects a count of zero.
        assertEquals(0, (laidOut(detail.fragments[2].second.requireView().findViewById(R.id.recyclerView)).adapter as BaseRecyclerAdapter<*>).count)
        // editing reopens the stored card with its picture
        val again = launch<CreateActorDataActivity>().get()
        // The stored picture reaches the previewer through a request, so the test waits until it
        // holds one path.
        waitUntil { again.v<PicturesVideoPreviewer>(R.id.pic_layout).paths.size == 1 }
        assertEquals("lin_director", again.v<EditText>(R.id.et_wechat).text.toString())
        // removing the stored picture deletes it on the server
        laidOut(again.v(R.id.pic_layout)).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.iv_delete).performClick()
        // The deletion is checked on the server by asking for this card's media as user 1001 until
        // the list comes back empty.
        waitUntil { runBlocking { HRetrofit.service.getActorMedia(listed.id, "1", "1001") }.data.isEmpty() }
    }

    @Test
    fun cardNeedsLoginANameAValidPhoneAndAPicture() {
        val main = launch<FindActorMainActivity>().get()
        val list = main.page<ActorListFragment>()
        // Waits for the list's first data, so the header row is bound before it is read.
        rowsOf<Actor>(list)
        val header = laidOut(list.requireView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)!!.itemView
        // the list's header says what it is for, and shows
        assert(findByText(header, "创建我的演员卡")!!.height > 0)
        header.performClick()
        // For a guest, the header shows a toast and opens the login entry instead of the form.
        assertEquals("请先登录！", latestToast())
        assertEquals(LoginMainActivity::class.java.name, nextStarted(main)!!.component!!.className)

        signIn()
        header.performClick()
        assertEquals(CreateActorDataActivity::class.java.name, nextStarted(main)!!.component!!.className)
        val card = launch<CreateActorDataActivity>().get()
        waitUntil { true }
        // Each attempt refills the whole form and gets wrong only the field under test. Empty
        // name, then a five-digit phone, then no picture each expect their own toast.
        fill(card, "", "13800000001")
        card.v<View>(R.id.bt_create).performClick()
        assertEquals("请输入姓名", latestToast())
        fill(card, "林导演", "12345")
        card.v<View>(R.id.bt_create).performClick()
        assertEquals("请输入合理手机号", latestToast())
        fill(card, "林导演", "13800000001")
        card.v<View>(R.id.bt_create).performClick()
        assertEquals("请上传照片或视频", latestToast())
        // A refused form does not close the screen.
        assert(!card.isFinishing)
    }
}
