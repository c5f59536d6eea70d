/*
 * Shows the personal center screen: a title bar, the current company and employee name, an avatar,
 * and rows that each open another activity through ActivityStack. Company data comes from
 * UserInfoStore.companyInfo. It is read again in onResume and whenever a "companyname" event
 * arrives after the user switches company from the picker. The view model's getResignUserInfo is
 * called at start and after each switch, and its signUserInfoData result feeds the avatar. The
 * resign row's visibility follows sysTermId, and after a confirm dialog the quit button clears
 * privacy and user data.
 */
package com.jalnero.assistant.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.activity.AboutActivity
import com.jalnero.assistant.ui.activity.ArchivesActivity
import com.jalnero.assistant.ui.activity.CalculatorActivity
import com.jalnero.assistant.ui.activity.PushRecordActivity
import com.jalnero.assistant.ui.activity.PushWardActivity
import com.jalnero.assistant.ui.activity.ResignActivity
import com.jalnero.assistant.ui.activity.UserInfoActivity
import com.jalnero.assistant.ui.activity.WalletActivity
import com.jalnero.assistant.ui.viewmodel.MainModel
import com.jalnero.assistant.ui.widget.LoadingButton
import com.jalnero.assistant.ui.widget.NormalTitleBar
import com.jalnero.assistant.util.showCompanyPickerDialog
import com.jalnero.assistant.util.showConfirmDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import app.assistant.ActivityStack
import app.assistant.ImageOptions
import app.assistant.loadImage
import privacy.PrivacyManager

/**
 * 我的Fragment
 */
class MineFragment : BaseVmFragment<MainModel>() {

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    override fun layoutRes() = R.layout.fragment_mine

    override fun viewModelClass(): Class<MainModel> = MainModel::class.java

    override fun initView() {
        super.initView()
        requireView().findViewById<NormalTitleBar>(R.id.normal).setTitleText("个人中心")

        requireView().findViewById<NormalTitleBar>(R.id.normal).setBackVisibility(false)

        requireView().findViewById<LoadingButton>(R.id.btn_quit).setSelected(true)
        // Both the avatar and the name text open UserInfoActivity.
        requireView().findViewById<ImageView>(R.id.img_defalt).setOnClickListener {
            ActivityStack.startActivity(UserInfoActivity::class.java)
        }


        requireView().findViewById<TextView>(R.id.tv_change).setOnClickListener{
            // The company picker opens only when the stored user info has a company list. A null
            // user or a null list makes the tap do nothing.
            UserInfoStore.userInfo?.companyEmpVOList?.let {
                showCompanyPickerDialog(requireActivity(), it)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_name).setOnClickListener{

            ActivityStack.startActivity(UserInfoActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_wallet).setOnClickListener{

            ActivityStack.startActivity(WalletActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_archives).setOnClickListener{

            ActivityStack.startActivity(ArchivesActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.rljsq).setOnClickListener{

            ActivityStack.startActivity(CalculatorActivity::class.java)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_push).setOnClickListener{

            ActivityStack.startActivity(PushRecordActivity::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_push_in_reword).setOnClickListener{
            ActivityStack.startActivity(PushWardActivity::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_resign).setOnClickListener {
            ActivityStack.startActivity(ResignActivity::class.java)
        }


        requireView().findViewById<RelativeLayout>(R.id.rl_secret).setOnClickListener{

            ActivityStack.startActivity(AboutActivity::class.java)
        }

        requireView().findViewById<LoadingButton>(R.id.btn_quit).setOnClickListener { 

            // The dialog needs the activity's fragment manager, so the tap is ignored while the
            // fragment has no activity.
            if (activity != null && activity?.supportFragmentManager != null) {
                showConfirmDialog(
                    activity?.supportFragmentManager!!,
                    "提示",
                    "是否要退出当前账号？",
                    "取消",
                    "确定"
                ) {
                    // Runs only on confirm. The privacy agreement and privacy data are cleared
                    // first, then the stored user info, and last
                    // ActivityStack.finishAllExceptLogin is called.
                    PrivacyManager.revokeAgreement()
                    PrivacyManager.clearPrivacyData()
                    UserInfoStore.clearUserInfo()
                    ActivityStack.finishAllExceptLogin()
                }
            }
        }

        // Only starts the request. The result arrives through signUserInfoData in observe, where
        // it sets the avatar.
        mViewModel.getResignUserInfo()
        UserInfoStore.companyInfo?.let {

            // Only sysTermId 3 and 4 change the resign row: 3 hides it and 4 shows it. Any other
            // value, or a null companyInfo, leaves whatever visibility the row already had.
            if (it.sysTermId == 3) {
                requireView().findViewById<RelativeLayout>(R.id.rl_resign).visibility = View.GONE
            }

            if (it.sysTermId == 4) {
                requireView().findViewById<RelativeLayout>(R.id.rl_resign).visibility = View.VISIBLE
            }
        }

    }


    override fun observe() {
        super.observe()

        // Each new value reloads the avatar from empPhoto, cropped to a circle, with resign_user
        // as the placeholder.
        mViewModel.signUserInfoData.observe(this) {

            requireView().findViewById<ImageView>(R.id.img_defalt).loadImage(url = it.empPhoto, options = ImageOptions().apply {
                placeholder = R.mipmap.resign_user
                isCircleCrop = true
            })

        }

        // Fired after a company switch. The event's string is shown directly as the company name,
        // but the employee name is read from UserInfoStore.companyInfo, so that store must already
        // hold the new company when the event is posted.
        LiveEventBus.get("companyname", String::class.java).observe(
            viewLifecycleOwner
        ) {

            requireView().findViewById<TextView>(R.id.tv_company).setText(it)

            //更换
            UserInfoStore.companyInfo?.let { item ->
                requireView().findViewById<TextView>(R.id.tv_name).setText(item.empName?.trim())
            }

            // Repeats the fetch and the resign-row rule from initView so that both follow the
            // newly chosen company.
            mViewModel.getResignUserInfo()
            UserInfoStore.companyInfo?.let {

                if (it.sysTermId == 3) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_resign).visibility = View.GONE
                }

                if (it.sysTermId == 4) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_resign).visibility = View.VISIBLE
                }
            }

        }
    }

    /**
     * Refreshes the header each time the screen returns, so a company change made in another
     * activity shows here. With no company stored, both fields are blanked instead of keeping old
     * text, and the name is trimmed, e.g. "  abc " shows as "abc".
     */
    override fun onResume() {
        super.onResume()
        val userInfo = UserInfoStore.companyInfo

        if (userInfo == null) {
            requireView().findViewById<TextView>(R.id.tv_company).setText("")
            requireView().findViewById<TextView>(R.id.tv_name).setText("")
        } else {
            requireView().findViewById<TextView>(R.id.tv_company).setText(userInfo?.custCorpName)
            requireView().findViewById<TextView>(R.id.tv_name).setText(userInfo?.empName?.trim())
        }
    }


}
