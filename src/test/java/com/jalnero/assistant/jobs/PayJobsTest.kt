/*
 * Robolectric tests that drive the main screen into the wages, social security, calculator and
 * wallet flows, then check the texts, list sizes and toasts they show. Before every test, start()
 * calls login() and only then opens MainActivity, so each flow begins from a fresh, logged-in main
 * screen. A flow clicks a view and hands the expected class to follow(), which returns the next
 * activity for further checks. The top-level helpers pass pump a condition, such as a dialog
 * holding an id or a list row being laid out, before reading the view. Wheel pickers are turned
 * and confirmed through shownPicker and pick.
 */
package com.jalnero.assistant.jobs

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnero.assistant.R
import com.jalnero.assistant.TestSupport.latestDialog
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.ui.MainActivity
import com.jalnero.assistant.ui.activity.BankCardActivity
import com.jalnero.assistant.ui.activity.BillDetailActivity
import com.jalnero.assistant.ui.activity.CalcuDetailActivity
import com.jalnero.assistant.ui.activity.CalculatorActivity
import com.jalnero.assistant.ui.activity.SocialActivity
import com.jalnero.assistant.ui.activity.SocialDetailActivity
import com.jalnero.assistant.ui.activity.WagesActivity
import com.jalnero.assistant.ui.activity.WalletActivity
import com.jalnero.assistant.ui.activity.WithoutActivity
import com.jalnero.assistant.ui.wheel.WheelAreaPickerDialog
import com.jalnero.assistant.ui.wheel.WheelPickerDialog
import com.jalnero.assistant.ui.widget.WatermarkDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The view [id] of the shown dialog that holds it (the main screen's own dialogs may show meanwhile). */
internal fun dialogView(id: Int): View {
    // The condition requires the latest dialog to be showing and to hold the id, so a different
    // dialog of the main screen does not satisfy it.
    pump { latestDialog()?.takeIf { it.isShowing }?.window?.decorView?.findViewById<View>(id) != null }
    return latestDialog().window!!.decorView.findViewById(id)
}

/**
 * Both helpers treat the view as a TextView and return its text as a String, so the id must name a
 * TextView or a subclass of it.
 */
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Row [i] of the list, once the list has laid it out. */
internal fun RecyclerView.row(i: Int): View {
    // findViewHolderForAdapterPosition stays null until row i is laid out, and the `!!` on the
    // next line depends on this condition having become true.
    pump { findViewHolderForAdapterPosition(i) != null }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

/** J28-J31: wages, social security, the calculator and the wallet, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class PayJobsTest {

    /**
     * Assigned in start() before each test; fromMine also reads it.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        // Logging in comes first, so MainActivity opens as a logged-in session.
        login()
        main = open(MainActivity::class.java)
    }

    @Test
    fun j28WagesListWithWatermarkAndDetailDialog() {
        main.findViewById<View>(R.id.ll_wages).performClick()
        val wages = follow(WagesActivity::class.java)
        val list = wages.findViewById<RecyclerView>(R.id.recyclerViewAs)
        val first = list.row(0)
        assertEquals("嘉诺示例科技有限公司", first.text(R.id.tv_customerName))
        // 18500 earned - 3327.5 deducted
        assertEquals("15172.5元", first.text(R.id.tv_amount))
        // The row background is cast to WatermarkDrawable, and its labels are expected to be a
        // single string made of a name followed by a phone number.
        val mark = first.findViewById<View>(R.id.ll_list_wage).background as WatermarkDrawable
        assertEquals(listOf("张伟13800138001"), mark.labels)

        // Clicking the row fills recyclerViewDetail inside the same activity, so no follow() is
        // needed here.
        first.performClick()
        val detail = wages.findViewById<RecyclerView>(R.id.recyclerViewDetail)
        detail.row(0).performClick()
        // rootView gives the whole dialog tree, so the sibling ids below are searched inside the
        // dialog.
        val dialog = dialogView(R.id.text_type).rootView
        assertEquals("应发工资明细", dialog.text(R.id.text_type))
        assertEquals("18500", dialog.text(R.id.text_amount))
        // The wage breakdown dialog is expected to list three entries.
        assertEquals(3, dialog.findViewById<RecyclerView>(R.id.recyclerView_wage).adapter!!.itemCount)
    }

    @Test
    fun j29SocialSecurityByYearAndMonthDetail() {
        main.findViewById<View>(R.id.ll_social).performClick()
        val social = follow(SocialActivity::class.java)
        social.findViewById<View>(R.id.ll_year).performClick()
        // The chosen year is expected to show in tv_year with its suffix appended.
        pick(shownPicker(), "2025")
        assertEquals("2025年度", social.text(R.id.tv_year))
        val month = social.findViewById<RecyclerView>(R.id.recyclerViewAs).row(0)
        assertEquals("2025年12月", month.text(R.id.tv_month))
        month.findViewById<View>(R.id.tv_detail_social).performClick()

        val detail = follow(SocialDetailActivity::class.java)
        // The totals are empty until the detail loads, so the test waits for totalAmount to have
        // text.
        pump { detail.text(R.id.totalAmount).isNotEmpty() }
        // base 15000: company 32.76 %, personal 17.5 %
        assertEquals("7539.0", detail.text(R.id.totalAmount))
        // 15000 × 32.76 % = 4914.0 for the company and 15000 × 17.5 % = 2625.0 personal; these add
        // up to the 7539.0 total.
        assertEquals("4914.0", detail.text(R.id.companyAmount))
        assertEquals("2625.0", detail.text(R.id.personAmount))
        assertEquals(5, detail.findViewById<RecyclerView>(R.id.recyclerViewCompany).adapter!!.itemCount)
    }

    @Test
    fun j30CalculatorCityPackagesBasesAndResult() {
        val calc = fromMine(R.id.rljsq, CalculatorActivity::class.java)
        // nothing chosen, then a package without its base: the calculator refuses
        calc.findViewById<View>(R.id.btn_onekey).performClick()
        assertEquals("公积金和社保必须选一个", ShadowToast.getTextOfLatestToast())

        calc.findViewById<View>(R.id.tv_city).performClick()
        // The area picker is selected by code instead of by turning its wheels, and it is then
        // confirmed.
        pump { latestDialog() is WheelAreaPickerDialog }
        (latestDialog() as WheelAreaPickerDialog).apply { setSelectedCode("310115"); findViewById<View>(R.id.tv_confirm).performClick() }
        calc.findViewById<View>(R.id.tv_sbtype).performClick()
        pick(shownPicker(), "上海社保标准方案")
        calc.findViewById<View>(R.id.btn_onekey).performClick()
        // With a social package chosen but edt_shebao empty, the calculator asks for the base and
        // opens no result.
        assertEquals("请输入社保基数", ShadowToast.getTextOfLatestToast())

        calc.findViewById<View>(R.id.tv_gjj).performClick()
        pick(shownPicker(), "上海公积金7%")
        // Both bases are 20000, so every rate applies to the same amount.
        calc.findViewById<EditText>(R.id.edt_shebao).setText("20000")
        calc.findViewById<EditText>(R.id.edt_gjj).setText("20000")
        calc.findViewById<View>(R.id.btn_onekey).performClick()

        val result = follow(CalcuDetailActivity::class.java)
        // The totals are read only after they end in ".00", which means they have been formatted.
        pump { result.text(R.id.tv_personal_total).endsWith(".00") }
        // personal 10.5 % + 7 %, company 25.76 % + 7 % of 20000
        assertEquals("个人缴纳(元) 3500.00", result.text(R.id.tv_personal_total))
        // 20000 × 17.5 % = 3500.00 personal and 20000 × 32.76 % = 6552.00 for the company.
        assertEquals("单位缴纳(元) 6552.00", result.text(R.id.tv_company_total))
        assertEquals(5, result.findViewById<RecyclerView>(R.id.recyclerViewPersonal).adapter!!.itemCount)
    }

    @Test
    fun j31WalletBillsAndBankCards() {
        val wallet = fromMine(R.id.rl_wallet, WalletActivity::class.java)
        val bill = wallet.findViewById<RecyclerView>(R.id.recyclerViewAs).row(0)
        assertEquals("2021年12月", bill.text(R.id.tv_time_push))
        // The bill amount is the same 7539.0 as the social security total in j29.
        assertEquals("7539.0", bill.text(R.id.tv_money_detail))
        bill.performClick()
        follow(BillDetailActivity::class.java)

        // The view named without leads to the bank card list, and picking a card opens
        // WithoutActivity.
        wallet.findViewById<View>(R.id.without).performClick()
        val cards = follow(BankCardActivity::class.java)
        val card = cards.findViewById<RecyclerView>(R.id.recyclerViewAs).row(0)
        assertEquals("招商银行", card.text(R.id.bankName))
        card.performClick()
        val without = follow(WithoutActivity::class.java)
        without.findViewById<View>(R.id.tv_allwithout).performClick()
        // Tapping tv_allwithout is expected to mark btn_without as selected before it is clicked.
        assertTrue(without.findViewById<View>(R.id.btn_without).isSelected)
        without.findViewById<View>(R.id.btn_without).performClick()
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast())
    }

    private fun <T : Activity> fromMine(row: Int, cls: Class<T>): T {
        // Switching to the mine tab shows the rows that fromMine then clicks; pump(500) runs
        // before the click.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.mine
        pump(500)
        main.findViewById<View>(row).performClick()
        return follow(cls)
    }

    private fun shownPicker(): WheelPickerDialog {
        // The as? cast lets other dialogs appear while waiting without failing the check.
        pump { (latestDialog() as? WheelPickerDialog)?.isShowing == true }
        return latestDialog() as WheelPickerDialog
    }

    /** Turns the wheel to [text] and confirms. */
    private fun pick(dialog: WheelPickerDialog, text: String) {
        // indexOf returns -1 when the text is not offered, and the assertion then names the
        // missing text.
        val i = dialog.wheelPicker.data.indexOf(text)
        assertTrue("\"$text\" not offered", i >= 0)
        dialog.wheelPicker.setSelectedItemPosition(i)
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // pump(300) runs after confirming, before the caller reads the updated screen.
        pump(300)
    }

}
