/*
 * Exercises the records screens reached from the main screen: archives with the image viewer,
 * contracts with the signing dialog and SMS, pre-employment files, certificates, and the pass code
 * with face enrolment. Before each test, start logs in and opens MainActivity into main. Each test
 * then clicks a card, follows the activity it starts, and reads that activity's views or the
 * IntentBean it was started with. Backend.state is edited directly to set up data, and read to
 * check what a flow stored.
 */
package com.jalnero.assistant.jobs

import album.offer.gallery.com.offeralbum.app.album.AlbumActivity
import album.offer.gallery.com.offeralbum.app.album.AlbumPresenter
import album.offer.gyh.com.offeralbum.AlbumFile
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.ArchivesActivity
import com.jalnero.assistant.ui.activity.BigImageActivity
import com.jalnero.assistant.ui.activity.ContractActivity
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.activity.FaceProtocolActivity
import com.jalnero.assistant.ui.activity.FileActivity
import com.jalnero.assistant.ui.activity.PersonCodeActivity
import com.jalnero.assistant.ui.activity.ProveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J32-J35 and J41: archives, contracts, pre-employment files, certificates and the pass code. */
@RunWith(RobolectricTestRunner::class)
class RecordsJobsTest {

    /**
     * Set in start before every test; each test's first click is made on this activity.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        login()
        main = open(MainActivity::class.java)
    }

    /**
     * Selecting the mine item in the bottom navigation and waiting a fixed 500 ms comes before
     * clicking the archives entry.
     */
    @Test
    fun j32ArchivesSectionsAndBigImage() {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.mine
        pump(500)
        main.findViewById<View>(R.id.rl_archives).performClick()
        val archives = follow(ArchivesActivity::class.java)
        pump { archives.text(R.id.tv_empName) == "张伟" }
        assertEquals("嘉诺示例科技有限公司", archives.text(R.id.employ_company))
        assertEquals("2022-03-01", archives.text(R.id.employ_entry_date))
        // Each pair maps a list to the item count its adapter must report. The counts come from
        // the adapter, so rows that are off screen still count.
        listOf(R.id.recyclerViewContract to 2, R.id.recyclerViewEdu to 1, R.id.recyclerViewCareer to 1, R.id.recyclerViewBank to 1)
            .forEach { (list, n) -> assertEquals(n, archives.findViewById<RecyclerView>(list).adapter!!.itemCount) }
        // The first attachment group's label carries its image count in brackets, two here; its
        // second image opens the viewer.
        val file = archives.findViewById<RecyclerView>(R.id.recyclerViewAttach).row(0)
        assertEquals("身份证（2）", file.text(R.id.tv_filename))
        file.findViewById<RecyclerView>(R.id.recyclerViewfile).row(1).performClick()
        val big = follow(BigImageActivity::class.java)
        // The viewer's bean carries every image of the group as one comma-joined title, so
        // splitting it gives two, matching the label.
        assertEquals(2, big.bean(BigImageActivity.PARAM_BIGIMAGE).title!!.split(",").size)
    }

    @Test
    fun j33ContractsListSignSmsAndSignPage() {
        main.findViewById<View>(R.id.ll_ht).performClick()
        val contracts = follow(ContractActivity::class.java)
        val list = contracts.findViewById<RecyclerView>(R.id.recyclerViewAs)
        assertEquals("已签署", list.row(0).text(R.id.tv_contractstatus))
        val toSign = list.row(1)
        assertEquals("发送短信", toSign.text(R.id.tv_contractstatus))
        toSign.findViewById<View>(R.id.tv_contractstatus).performClick()
        // rootView of the submit button gives the whole dialog, and the agreement views below are
        // found from it.
        val dialog = dialogView(R.id.submitView).rootView
        val link = dialog.findViewById<TextView>(R.id.agreeTextView1).text as Spanned
        // single() fails if the agreement text has no ClickableSpan or more than one. Calling
        // onClick directly opens the article page without any touch events.
        link.getSpans(0, link.length, ClickableSpan::class.java).single().onClick(dialog)
        assertEquals("个人信息处理授权书", follow(DetailActivity::class.java).bean("param_article").title)
        // All three agreement checks are ticked before submitting, and the submit then opens the
        // signing page.
        listOf(R.id.agreeCheckedView1, R.id.agreeCheckedView2, R.id.agreeCheckedView3).forEach { dialog.findViewById<View>(it).performClick() }
        dialog.findViewById<View>(R.id.submitView).performClick()

        val page = follow(DetailActivity::class.java)
        // Submitting made the backend hold an SMS code for the test account's mobile number.
        assertNotNull(Backend.smsCode(TestSupport.MOBILE))
        assertTrue(page.bean("param_article").link!!.endsWith("pages/contract-sign/EC2"))
    }

    @Test
    fun j34PreEmploymentFiles() {
        // An extra preFiles entry with only a type name and no files is added to EMP1 before the
        // screen opens. It shows up as the third row, with its image list hidden.
        Backend.state.employeeById("EMP1")!!.getAsJsonArray("preFiles").add(com.google.gson.JsonParser.parseString("""{"fileTypeName": "学位证"}"""))
        main.findViewById<View>(R.id.ll_file).performClick()
        val files = follow(FileActivity::class.java)
        val list = files.findViewById<RecyclerView>(R.id.recyclerViewAs)
        assertEquals("身份证（2）", list.row(0).text(R.id.tv_filename))
        val health = list.row(1)
        assertEquals("体检报告", health.text(R.id.tv_filename))
        assertEquals(View.GONE, list.row(2).findViewById<View>(R.id.recyclerViewfile).visibility)
        health.findViewById<RecyclerView>(R.id.recyclerViewfile).row(0).performClick()
        val big = follow(BigImageActivity::class.java)
        // The first image of the health-check row passes its file path as the bean title.
        assertTrue(big.bean(BigImageActivity.PARAM_BIGIMAGE).title!!.endsWith("files/health-check.png"))
    }

    @Test
    fun j35EmploymentCertificates() {
        main.findViewById<View>(R.id.ll_prove).performClick()
        val prove = follow(ProveActivity::class.java)
        // Row 1 is the certificate checked here; clicking it opens DetailActivity with the
        // document link in the bean.
        val row = prove.findViewById<RecyclerView>(R.id.recyclerViewAs).row(1)
        assertEquals("收入证明", row.text(R.id.tv_prove_name))
        assertEquals("2026-11-05", row.text(R.id.tv_prove_time))
        row.performClick()
        val page = follow(DetailActivity::class.java)
        assertTrue(page.bean("param_article").link!!.endsWith("files/prove-income-EMP1.pdf"))
    }

    /**
     * Native graphics mode gives the QR ImageView a real bitmap. The != in the wait compares
     * Bitmap references, so it ends once a new bitmap replaces the first.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j41PassCodesAndFace() {
        main.findViewById<View>(R.id.ll_personcode).performClick()
        val code = follow(PersonCodeActivity::class.java)
        val qr = code.findViewById<ImageView>(R.id.img_qrcode)
        pump { qr.drawable != null }
        assertEquals("嘉诺大厦,嘉诺大厦A座,10F", code.text(R.id.tv_address))
        val first = (qr.drawable as BitmapDrawable).bitmap

        // another floor gives another lift code
        code.findViewById<View>(R.id.tv_address).performClick()
        (dialogView(R.id.recyclerViewAddress) as RecyclerView).row(1).findViewById<View>(R.id.rlzxing).performClick()
        // Confirming applies the floor picked in row 1 of the address dialog.
        dialogView(R.id.tv_confirm).performClick()
        pump { code.text(R.id.tv_address).endsWith("12F") && (qr.drawable as? BitmapDrawable)?.bitmap != first }
        assertEquals("嘉诺大厦,嘉诺大厦A座,12F", code.text(R.id.tv_address))

        // no face yet: the protocol, then a photo upload
        code.findViewById<View>(R.id.tv_face).performClick()
        // With no face stored, the dialog's agreement link opens FaceProtocolActivity, which loads
        // the protocol page from the app's assets into its WebView.
        dialogView(R.id.tv_agreement).performClick()
        val protocol = follow(FaceProtocolActivity::class.java)
        assertEquals("file:android_asset/protocol.html", protocol.findViewById<WebView>(R.id.webView).url)
        assertTrue(protocol.assets.open("protocol.html").reader().readText().contains("人脸使用协议"))
        code.findViewById<View>(R.id.tv_face).performClick()
        // The second time, tv_query leads to AlbumActivity. The test does not drive that screen;
        // it waits until the intent to start it is seen.
        dialogView(R.id.tv_query).performClick()
        pump { TestSupport.nextStarted()?.component?.className == AlbumActivity::class.java.name }
        // Calling the album's static result callback directly delivers one photo to the app, and
        // the upload that follows ends with the asserted toast.
        AlbumPresenter.sResult.onResult(arrayListOf(photo()))
        pump { ShadowToast.getTextOfLatestToast() == "人脸录入成功" }
        assertEquals("人脸录入成功", ShadowToast.getTextOfLatestToast())
        assertTrue(Backend.state.faces.containsKey("EMP1"))

        // with a face: delete it
        code.findViewById<View>(R.id.tv_face).performClick()
        // Now that a face is stored, the same button's dialog offers tv_delete, and afterwards
        // Backend.state.faces is empty.
        dialogView(R.id.tv_delete).performClick()
        pump { ShadowToast.getTextOfLatestToast() == "已删除" }
        assertEquals("已删除", ShadowToast.getTextOfLatestToast())
        assertTrue(Backend.state.faces.isEmpty())
    }

    /** The photo the album hands back, as a camera would leave it on disk. */
    private fun photo(): AlbumFile {
        // A real 64 by 64 JPEG is written to a temp file, so the path handed back points to an
        // actual image on disk.
        val file = File.createTempFile("face", ".jpg")
        file.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return AlbumFile().apply { path = file.absolutePath; name = file.name }
    }

    /**
     * The non-null assertion makes a missing extra fail the test at once with an exception.
     */
    private fun Activity.bean(key: String): IntentBean = intent.getParcelableExtra(key)!!
}
