/*
 * Withdrawal form where typing an amount marks the submit button selected, the all-amount link
 * fills in a fixed 2000.00, and submitting shows a success toast and clears the field. All of this
 * is handled in the view, with no call to WithoutModel. Clearing or filling the field goes through
 * the text watcher, which keeps the button state and cursor in step with the text.
 */
package com.jalnero.assistant.ui.activity

import android.text.Editable
import android.text.TextWatcher

import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.ui.viewmodel.WithoutModel

import kotlinx.android.synthetic.main.activity_without.*

class WithoutActivity : BaseVmActivity<WithoutModel>() {


    override fun layoutRes() = R.layout.activity_without

    override fun viewModelClass() = WithoutModel::class.java

    override fun initView() {
        super.initView()

        normalAw.setOnBackListener {
            ActivityStack.finishActivities(WithoutActivity::class.java)
        }
        normalAw.setTitleText("提现")
        btn_without.setOnClickListener {
            ToastUtils.showToast(this, "提现成功")
            // Clearing the field fires afterTextChanged, which deselects the button again.
            edt_money.setText("")
        }
        tv_allwithout.setOnClickListener {
            // Setting the text fires afterTextChanged, which selects the button and moves the
            // cursor to the end.
            edt_money.setText("2000.00")
        }
        edt_money.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Any text at all marks the button selected; an empty field deselects it.
                btn_without.isSelected = p0!!.isNotEmpty()
                // Moves the caret to the end so text set in code leaves it after the amount; this
                // changes only the selection, not the text, so the watcher is not called again.
                edt_money.setSelection(p0.length)
            }

        })
    }


    override fun observe() {
        super.observe()

    }
}
