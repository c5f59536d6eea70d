/*
 * Shows the sign-in settings screen: it loads the current settings from the view model each time
 * the fragment starts, renders the repair-reminder switch and frequent-device text, and sends
 * switch changes back as a new setting. observe collects the signSetting flow only while the
 * fragment is at least STARTED, and collectLatest drops an unfinished update when a newer value
 * arrives. The two cards open the auto-sign and device screens, and back closes the hosting sign
 * activity.
 */
package com.jalnero.assistant.ui.fragment

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.model.bean.SignSettingReq
import com.jalnero.assistant.model.bean.SignSettingResp
import com.jalnero.assistant.model.bean.isRepairRemindOpen
import com.jalnero.assistant.ui.activity.AutoSignSettingActivity
import com.jalnero.assistant.ui.activity.SignActivity
import com.jalnero.assistant.ui.activity.SignDeviceInfoActivity
import com.jalnero.assistant.ui.viewmodel.SignViewModel
import com.jalnero.assistant.ui.widget.NormalTitleBar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SignSettingFragment : BaseVmFragment<SignViewModel>() {
    override fun layoutRes(): Int {
        return R.layout.fragment_setting
    }

    override fun viewModelClass(): Class<SignViewModel> = SignViewModel::class.java

    override fun initView() {
        setListener()
        view!!.findViewById<NormalTitleBar>(R.id.titleBar)
            .setTitleText("打卡设置")
    }

    override fun observe() {
        lifecycleScope.launch {
            // Collection is cancelled below STARTED and restarted on the next start, so views are
            // only updated while visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mViewModel.signSetting.collectLatest {
                    updateView(it)
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Querying on every start refreshes the screen after returning from the auto-sign or
        // device screens.
        mViewModel.querySignSetting()
    }

    private fun setListener() {
        view!!.findViewById<NormalTitleBar>(R.id.titleBar)
            .setOnBackListener {
                // Back finishes SignActivity through ActivityStack instead of only leaving this
                // fragment.
                ActivityStack.finishActivities(SignActivity::class.java)
            }

        view!!.findViewById<ConstraintLayout>(R.id.autoCheckCard).setOnClickListener {
            ActivityStack.startTopActivity(AutoSignSettingActivity::class.java)
        }
        view!!.findViewById<ConstraintLayout>(R.id.frequentDeviceCard).setOnClickListener {
            ActivityStack.startTopActivity(SignDeviceInfoActivity::class.java)
        }
    }

    fun updateView(resp: SignSettingResp?) {

        // The listener is removed before isChecked is set so that loading settings does not fire
        // createSignSetting and write the same value back.
        view!!.findViewById<SwitchCompat>(R.id.repairReminderSwitch)
            .setOnCheckedChangeListener(null)
        view!!.findViewById<SwitchCompat>(R.id.repairReminderSwitch)
            .isChecked = resp.isRepairRemindOpen
        // A user toggle sends repairIsOpen as "ON" or "OFF".
        view!!.findViewById<SwitchCompat>(R.id.repairReminderSwitch)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                mViewModel.createSignSetting(
                    SignSettingReq(repairIsOpen = if (isChecked) "ON" else "OFF")
                )
            }

        view!!.findViewById<AppCompatTextView>(R.id.frequentDeviceView)
            .setText(resp?.frequentDeviceType)
    }

    companion object {
        fun newInstance(): SignSettingFragment {
            return SignSettingFragment()
        }
    }
}
