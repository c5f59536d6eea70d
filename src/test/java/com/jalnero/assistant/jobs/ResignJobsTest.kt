/*
 * Walks one employee through a resignation: from the Mine tab's records screen to the application
 * form, then the company's approval, then the records again, where the request waits for signing.
 * The form is submitted before each required field is set, so the toasts for the missing date and
 * then the missing reason are checked in turn. After the real submit, Backend.state.resigns holds
 * one record, whose contractFile and empResignId are compared with the links the detail screen
 * opens. records() is the shared path from MainActivity to ResignActivity and runs both before and
 * after the approval.
 */
package com.jalnero.assistant.jobs

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport
import com.jalnero.assistant.TestSupport.latestDialog
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.server.Backend
import com.jalnero.assistant.server.decideFlow
import com.jalnero.assistant.server.str
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.activity.HandoverActivity
import com.jalnero.assistant.ui.activity.ResignActivity
import com.jalnero.assistant.ui.activity.ResignApplyActivity
import com.jalnero.assistant.ui.activity.ResignDetailActivity
import com.jalnero.assistant.ui.activity.ResignSuccessActivity
import com.jalnero.assistant.ui.wheel.WheelDatePickerDialog
import com.jalnero.assistant.ui.wheel.WheelPickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** J36: resignation, for an employee of a company whose terms show it (sysTermId 4). */
@RunWith(RobolectricTestRunner::class)
class ResignJobsTest {

    @Test
    fun j36ApplyForResignationThenSeeAndSignIt() {
        TestSupport.backend()
        Backend.reset()
        // Logs in as the user with this mobile; the form then shows 周杰 as the signer.
        login("13800138005")
        val records = records(open(MainActivity::class.java))
        // Waits for the bottom bar to show before the resign button is clicked; the wait's result
        // is not asserted.
        pump { records.findViewById<View>(R.id.ll_bottom).visibility == View.VISIBLE }
        records.findViewById<View>(R.id.btn_resign).performClick()

        val apply = follow(ResignApplyActivity::class.java)
        pump { apply.text(R.id.tv_signname) == "周杰" }
        // the last working day and the reason are required
        apply.findViewById<View>(R.id.btn_confirim).performClick()
        assertEquals("请选择最后一天工作日", ShadowToast.getTextOfLatestToast())
        apply.findViewById<View>(R.id.tv_choosedate).performClick()
        pump { latestDialog() is WheelDatePickerDialog }
        (latestDialog() as WheelDatePickerDialog).apply {
            // Seven days ahead: 7 × 86,400,000 ms = 604,800,000 ms past now.
            setSelectedDate(Date(System.currentTimeMillis() + 7 * 86_400_000L))
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        apply.findViewById<View>(R.id.btn_confirim).performClick()
        assertEquals("请输入离职原因", ShadowToast.getTextOfLatestToast())
        apply.findViewById<View>(R.id.tv_choosereson).performClick()
        pump { latestDialog() is WheelPickerDialog }
        (latestDialog() as WheelPickerDialog).apply {
            // Selects the reason by its position in the picker's own data, so the order of the
            // list does not matter; 家庭原因 is saved as label id 2, as asserted below.
            wheelPicker.setSelectedItemPosition(wheelPicker.data.indexOf("家庭原因"))
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        apply.findViewById<EditText>(R.id.edt_reason).setText("需要回老家照顾家人")
        apply.findViewById<View>(R.id.tv_empinfo).performClick()
        val handover = follow(HandoverActivity::class.java)
        // Picking the first handover candidate fills tv_empinfo with 孙丽, who is saved as EMP6.
        handover.findViewById<RecyclerView>(R.id.recyclerViewAs).row(0).performClick()
        pump { apply.text(R.id.tv_empinfo) == "孙丽" }
        apply.findViewById<View>(R.id.btn_confirim).performClick()
        // The submit opens a confirmation dialog, and its confirm button leads to the success
        // screen.
        dialogView(R.id.dialog_comfirm).performClick()
        val success = follow(ResignSuccessActivity::class.java)

        // single() fails unless exactly one resignation was stored, so the two refused submits
        // must have stored none.
        val rec = Backend.state.resigns.single()
        assertEquals("EMP6", rec.str("handOverId"))
        assertEquals("2", rec.str("resignReasonLabelId"))
        // the company approves; the employee then finds it waiting for signing
        decideFlow(Backend.state.flows.last().str("id")!!, pass = true)
        success.findViewById<View>(R.id.btn_gotomain).performClick()
        // MainActivity is reopened from the success screen, so records() runs again to reach the
        // refreshed list.
        val again = records(follow(MainActivity::class.java))
        val row = again.findViewById<RecyclerView>(R.id.recyclerViewAs).row(0)
        assertEquals("待签署", row.text(R.id.checkStatus))
        row.performClick()
        val detail = follow(ResignDetailActivity::class.java)
        pump { detail.text(R.id.handOverName) == "孙丽" }
        assertEquals("家庭原因", detail.text(R.id.resignReasonLabelIdText))
        // The contract row opens DetailActivity with the record's contractFile as its link.
        detail.findViewById<View>(R.id.ll_contractFile).performClick()
        assertEquals(rec.str("contractFile"), follow(DetailActivity::class.java).bean().link)
        pump(1_000)
        detail.findViewById<View>(R.id.btn_resign_detail).performClick()
        // The sign button opens the web page for this resignation, whose path ends with its
        // empResignId.
        assertTrue(follow(DetailActivity::class.java).bean().link!!.endsWith("pages/resign-sign/${rec.str("empResignId")}"))
    }

    /** Mine tab -> 离职 (shown for this company's terms). */
    private fun records(main: MainActivity): ResignActivity {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.mine
        pump(500)
        // Fails here if the row is hidden, rather than at the click.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rl_resign).visibility)
        main.findViewById<View>(R.id.rl_resign).performClick()
        return follow(ResignActivity::class.java)
    }

    /**
     * Reads the IntentBean passed under param_article; the !! throws if the started activity
     * carries none.
     */
    private fun Activity.bean(): IntentBean = intent.getParcelableExtra("param_article")!!
}
