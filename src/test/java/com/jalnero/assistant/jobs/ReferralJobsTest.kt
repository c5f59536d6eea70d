/*
 * Drives the referral screens under Robolectric against the test Backend, checking both the views
 * and Backend.state. postDetail is the shared path for the first two tests: it starts and resets
 * the backend, logs in, opens the post list from the main screen, narrows it with the filter
 * dialog and the search box, and opens the one post left. j42 shares that post twice and checks
 * the forward counts and a stored file whose key contains wxcode; j43 recommends a candidate with
 * a signature picked through the album; j44 goes from the Mine tab to the referral records and the
 * reward page. Each test resets the backend first, so none depends on state left by another.
 */
package com.jalnero.assistant.jobs

import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import album.offer.gallery.com.offeralbum.app.album.AlbumActivity
import album.offer.gallery.com.offeralbum.app.album.AlbumPresenter
import album.offer.gyh.com.offeralbum.AlbumFile
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport.findText
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.latestDialog
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.server.str
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.CandidatesActivity
import com.jalnero.assistant.ui.activity.PostDetailActivity
import com.jalnero.assistant.ui.activity.PushActivity
import com.jalnero.assistant.ui.activity.PushRecordActivity
import com.jalnero.assistant.ui.activity.PushWardActivity
import com.jalnero.assistant.ui.activity.SuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Referral recruiting (J42-J44): the Work tab's referral card and the Mine tab's records. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class ReferralJobsTest {

    /**
     * Searches the latest dialog's window for the text; runCatching turns a failure there, such as
     * no dialog yet or no window, into null, so waits can poll it before the dialog appears.
     */
    private fun dialogText(text: String): View? = runCatching { findText(latestDialog().window!!.decorView, text) }.getOrNull()

    private fun postDetail(): PostDetailActivity {
        Backend.start(); Backend.reset()
        login()
        open(MainActivity::class.java).findViewById<View>(R.id.ll_push).performClick()
        val push = follow(PushActivity::class.java)
        val rows = push.findViewById<RecyclerView>(R.id.recyclerViewAmc)
        // The reset backend lists 3 posts; the two filters cut that to 2 and the search to 1, so
        // row 0 is then the only row and getChildAt(0) is the match.
        assertTrue(pump { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 3 })
        assertEquals("3", push.findViewById<TextView>(R.id.tv_nums).text.toString())

        // filters: type 技术, city 上海
        push.findViewById<View>(R.id.ll_screen).performClick()
        // This wait's result is not asserted; if either option never shows, the !! on the next
        // line throws instead.
        pump { dialogText("技术") != null && dialogText("上海") != null }
        dialogText("技术")!!.performClick(); dialogText("上海")!!.performClick()
        latestDialog().findViewById<View>(R.id.tv_confirm_dialog).performClick()
        assertTrue(pump { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 2 })
        assertEquals("筛选(2)", push.findViewById<TextView>(R.id.tv_screen).text.toString())
        // and the post name searched
        push.findViewById<EditText>(R.id.edt_search).setText("测试")
        assertTrue(pump { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 1 })
        assertEquals("测试工程师", rows.getChildAt(0).findViewById<TextView>(R.id.tv_postname).text.toString())
        rows.getChildAt(0).performClick()
        val detail = follow(PostDetailActivity::class.java)
        assertTrue(pump { detail.findViewById<TextView>(R.id.postname).text.toString() == "测试工程师" })
        return detail
    }

    @Test
    fun j42_filterPostsOpenOneAndShareToWechatAndMoments() {
        System.setProperty("wechat.openid", "wx-open-zhangwei")
        // Registers a package named com.tencent.mm with Robolectric's package manager, so a lookup
        // for that app finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val detail = postDetail()
        // login() only stores the agreement; an app started after the user agreed inits MobSDK
        (RuntimeEnvironment.getApplication() as App).initMobSdk()

        detail.findViewById<View>(R.id.tvShare).performClick()
        pump { dialogText("微信好友") != null }
        latestDialog().findViewById<View>(R.id.tv_friend).performClick()
        // Forwards of post P003 are counted at index 0 of its entry; the ?: 0 lets the wait start
        // before the entry exists.
        assertTrue(pump { (Backend.state.postCounts["P003"]?.get(0) ?: 0) >= 1 })
        assertTrue(pump { ShadowToast.getTextOfLatestToast() == "分享成功" })

        // The count after the first share is kept, so the second share is checked as an increase
        // rather than as an exact value.
        val forwards = Backend.state.postCounts["P003"]!![0]
        detail.findViewById<View>(R.id.tvShare).performClick()
        pump(500)
        latestDialog().findViewById<View>(R.id.tv_photo).performClick()
        assertTrue(pump { Backend.state.postCounts["P003"]!![0] > forwards })
        assertEquals(1, Backend.state.files.keys.count { it.contains("wxcode") })
    }

    @Test
    fun j43_recommendACandidateWithNameMobileAndSignature() {
        val detail = postDetail()
        detail.findViewById<View>(R.id.tv_tj).performClick()
        val cand = follow(CandidatesActivity::class.java)
        assertTrue(pump { cand.findViewById<TextView>(R.id.tv_cand_post).text.toString() == "推荐职位：测试工程师" })
        cand.findViewById<EditText>(R.id.edt_cand_name).setText("黄磊")
        cand.findViewById<EditText>(R.id.edt_cand_mobile).setText("13700137009")
        cand.findViewById<View>(R.id.tv_cand_submit).performClick()
        // With name and mobile filled, the submit is still refused, with the toast asking for a
        // signature.
        assertEquals("请上传签名", ShadowToast.getTextOfLatestToast())

        // the signature picked in the album
        cand.findViewById<View>(R.id.img_cand_sign).performClick()
        follow(AlbumActivity::class.java)
        // Writes a real 40x20 PNG into the cache dir, so the picked path points to a file that
        // exists and can be sent.
        val png = File(cand.cacheDir, "sign.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Hands the PNG to the album's static result callback in place of a user's pick; the
        // upload then shows as a stored file owned by EMP1.
        AlbumPresenter.sResult.onResult(arrayListOf(AlbumFile().apply { path = png.path; name = png.name }))
        assertTrue(pump { Backend.state.files.values.any { it.owner == "EMP1" } })
        pump(500)
        cand.findViewById<View>(R.id.tv_cand_submit).performClick()
        follow(SuccessActivity::class.java)
        // The newest recommend record holds the typed name and mobile and the post P003 opened by
        // postDetail.
        val rec = Backend.state.recommends.last()
        assertEquals("黄磊", rec.str("accountName")); assertEquals("P003", rec.str("postId")); assertEquals("13700137009", rec.str("mobile"))
    }

    @Test
    fun j44_myReferralRecordsAndRewards() {
        Backend.start(); Backend.reset()
        login()
        val main = open(MainActivity::class.java)
        // Selecting the Mine item switches the tab in code; pump(1_000) gives its views time to
        // load before rl_push is clicked.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.mine
        pump(1_000)
        main.findViewById<View>(R.id.rl_push).performClick()
        val records = follow(PushRecordActivity::class.java)
        val rows = records.findViewById<RecyclerView>(R.id.recyclerViewAs)
        assertTrue(pump { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 3 })
        // The expected name keeps its trailing space, as the row's text is compared verbatim.
        assertEquals("周杰 ", rows.getChildAt(0).findViewById<TextView>(R.id.tv_push).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.tv_see).performClick()
        // latestDialog can throw when no dialog exists, so the wait counts that as not showing.
        assertTrue(pump { runCatching { latestDialog().isShowing }.getOrDefault(false) })

        records.findViewById<View>(R.id.tv_seepush).performClick()
        val ward = follow(PushWardActivity::class.java)
        assertTrue(pump { ward.findViewById<TextView>(R.id.tv_rewardAmount).text.toString() == "3000.0" })
        val tabs = ward.findViewById<TabLayout>(R.id.tabLayoutpw)
        // Tab titles carry counts: one reward pending and one issued.
        assertTrue(pump { tabs.getTabAt(0)?.text == "待发放(1)" && tabs.getTabAt(1)?.text == "已发放(1)" })
        assertTrue(pump { findText(ward.window.decorView, "测试工程师") != null && findText(ward.window.decorView, "Java开发工程师") != null })
        assertNotNull(findText(ward.window.decorView, "奖励规则:入职满30天,奖励2000.0元"))
        // Clicking the amount must leave the issued tab's count at 1.
        ward.findViewById<View>(R.id.tv_rewardAmount).performClick()
        pump(300)
        assertEquals("已发放(1)", tabs.getTabAt(1)?.text)
    }
}
