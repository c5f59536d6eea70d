/*
 * Drives the work tab: it shows the current company's name, switches two card sections by that
 * company's showTkType, and opens feature screens through ActivityStack when their rows are
 * tapped. Most rows read UserInfoStore.companyInfo first. They do nothing if it is null, and show
 * a toast instead of navigating when employeeStatus is 99. Two rows go through the view model
 * instead. The daily report row chains getLoginJobLevel and then empPage before PaperActivity
 * opens. The news row waits for auth data to build a page address. Company switches arrive on the
 * custCorpId bus key, and the new name is posted back out under companyname.
 */
package com.jalnero.assistant.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.showTip
import com.jalnero.assistant.ext.showToast
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.activity.ContractActivity
import com.jalnero.assistant.ui.activity.DetailActivity
import com.jalnero.assistant.ui.activity.FileActivity
import com.jalnero.assistant.ui.activity.LeaveActivity
import com.jalnero.assistant.ui.activity.MyMeetingListActivity
import com.jalnero.assistant.ui.activity.PaperActivity
import com.jalnero.assistant.ui.activity.PersonCodeActivity
import com.jalnero.assistant.ui.activity.ProveActivity
import com.jalnero.assistant.ui.activity.PushActivity
import com.jalnero.assistant.ui.activity.SignActivity
import com.jalnero.assistant.ui.activity.SocialActivity
import com.jalnero.assistant.ui.activity.TodoActivity
import com.jalnero.assistant.ui.activity.VisitorActivity
import com.jalnero.assistant.ui.activity.WagesActivity
import com.jalnero.assistant.ui.viewmodel.MainModel
import com.jalnero.assistant.common.bus.Bus as AnalyticsTracker
import app.assistant.ActivityStack

class WorkFragment : BaseVmFragment<MainModel>() {

    companion object {
        fun createInstance(): WorkFragment {
            val fragment = WorkFragment()
            return fragment
        }
    }


    private var detailInfoData = JsonObject()

    /**
     * 切换企业刷新界面
     */
    private fun doRefreshMenuLayoutUI(type: Int) {

        // Maps the type to the two cards: 1 hides cardview and shows cardview2, 2 shows both, and
        // 3 shows cardview and hides cardview2. Any other value leaves both visibilities as they
        // were.
        if (type == 2) {
            requireView().findViewById<CardView>(R.id.cardview).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cardview2).visibility = View.VISIBLE
        }
        if (type == 1) {
            requireView().findViewById<CardView>(R.id.cardview).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.cardview2).visibility = View.VISIBLE
        }
        if (type == 3) {
            requireView().findViewById<CardView>(R.id.cardview).visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.cardview2).visibility = View.GONE
        }
    }


    override fun layoutRes(): Int = R.layout.fragment_work

    override fun viewModelClass() = MainModel::class.java


    /**
     * Every observer here is bound to viewLifecycleOwner, so callbacks only run while the
     * fragment's view exists, which the requireView calls inside them depend on.
     */
    override fun observe() {

        super.observe()
        AnalyticsTracker.run {

            // 监听企业切换
            LiveEventBus.get("custCorpId", String::class.java).observe(viewLifecycleOwner) {
                // A posted corp id is passed to choiceCompany, and the outcome comes back through
                // choiceData below.
                mViewModel.choiceCompany(it)
            }
            //小程序授权跳转
            mViewModel.authInfoData.observe(viewLifecycleOwner) {
                // The appkey and value from the auth response fill the two %s slots of the query
                // string, and the address is wrapped in an IntentBean for DetailActivity under
                // param_article.
                val url = String.format("https://app.ekuaibao.com/applet/applicationAuth.html?appkey=%s&value=%s&sdkName=YOUR_SDK_NAME", it.appkey, it.value)


                val ib = IntentBean(
                    link = url
                )
                ActivityStack.startTopActivity(
                    DetailActivity::class.java,
                    mapOf("param_article" to ib)
                )

            }

            // After a company switch, the new name is broadcast, and the header text and card
            // layout are rebuilt from UserInfoStore.companyInfo rather than from the emitted
            // value.
            mViewModel.choiceData.observe(viewLifecycleOwner) {
                with(UserInfoStore) {
                    // 通知企业名称
                    LiveEventBus.get("companyname", String::class.java)
                        .post(companyInfo?.custCorpName)
                    // A null showTkType skips the layout refresh, so the cards keep their previous
                    // visibility.
                    companyInfo?.showTkType?.let {
                        doRefreshMenuLayoutUI(it)
                    }
                    requireView().findViewById<TextView>(R.id.normal).text =
                        companyInfo?.custCorpName
                }
            }

            mViewModel.jobLevelData.observe(viewLifecycleOwner) {
                with(UserInfoStore) {
                    // The job level must be stored before empPage is called, because the lederData
                    // observer later reads UserInfoStore.jobLevelData with a non-null assertion.
                    jobLevelData = it
                    //如果有动态模板ID，继续请求，否则提示
                    if (it.dyTemplateCode != null) {
                        // Requests page 1, and its result is delivered to lederData. Without a
                        // dyTemplateCode the chain stops here with a tip.
                        mViewModel.empPage(1, -1)
                    } else
                        showTip(activity!!, "您暂不支持填写日报")

                }
            }

            mViewModel.lederData.observe(viewLifecycleOwner) {
                // Last step of the daily report chain: PaperActivity opens only when the page has
                // records, and it receives the stored dyTemplateCode under job_level. An empty
                // list shows the same tip as a missing template code.
                if (it.records.isNotEmpty())
                    checkLogin {
                        ActivityStack.startTopActivity(
                            PaperActivity::class.java,
                            mapOf("job_level" to IntentBean(dyTemplateCode = with(UserInfoStore) { jobLevelData!!.dyTemplateCode }))
                        )
                    }
                else
                    showTip(activity!!, "您暂不支持填写日报")
            }

        }

    }

    override fun initView() {
        super.initView()
        // Guard pattern shared by the company rows: a null company ignores the tap, status 99
        // shows the toast, and any other status opens the screen inside checkLogin.
        requireView().findViewById<LinearLayout>(R.id.ll_ht).setOnClickListener {
            val companyInfo = UserInfoStore.companyInfo
            if (companyInfo != null) {
                if (companyInfo.employeeStatus != 99) {
                    checkLogin { ActivityStack.startTopActivity(ContractActivity::class.java) }
                } else
                    showToast(activity!!, "你已经离职，无法使用该功能")
            }
        }


        requireView().findViewById<LinearLayout>(R.id.ll_launch).setOnClickListener {
            val companyInfo = UserInfoStore.companyInfo
            if (companyInfo != null) {
                if (companyInfo.employeeStatus != 99) {
                    checkLogin { ActivityStack.startTopActivity(VisitorActivity::class.java) }
                } else
                    showToast(activity!!, "你已经离职，无法使用该功能")
            }

        }


        requireView().findViewById<LinearLayout>(R.id.ll_social).setOnClickListener {
            val companyInfo = UserInfoStore.companyInfo
            if (companyInfo != null) {
                if (companyInfo.employeeStatus != 99) {
                    checkLogin { ActivityStack.startTopActivity(SocialActivity::class.java) }
                } else
                    showToast(activity!!, "你已经离职，无法使用该功能")

            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_meetingroom).setOnClickListener {
            val companyInfo = UserInfoStore.companyInfo
            if (companyInfo != null) {
                if (companyInfo.employeeStatus != 99) {
                    checkLogin { ActivityStack.startTopActivity(MyMeetingListActivity::class.java) }
                } else
                    showToast(activity!!, "你已经离职，无法使用该功能")
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_personcode).setOnClickListener {
            val companyInfo = UserInfoStore.companyInfo
            if (companyInfo != null) {
                if (companyInfo.employeeStatus != 99) {
                    checkLogin { ActivityStack.startTopActivity(PersonCodeActivity::class.java) }
                } else
                    showToast(activity!!, "你已经离职，无法使用该功能")
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wages).setOnClickListener {
            val companyInfo = UserInfoStore.companyInfo
            if (companyInfo != null) {
                if (companyInfo.employeeStatus != 99) {
                    checkLogin { ActivityStack.startTopActivity(WagesActivity::class.java) }
                } else
                    showToast(activity!!, "你已经离职，无法使用该功能")
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_push).setOnClickListener {
            val companyInfo = UserInfoStore.companyInfo
            if (companyInfo != null) {
                if (companyInfo.employeeStatus != 99) {
                    checkLogin { ActivityStack.startTopActivity(PushActivity::class.java) }
                } else
                    showToast(activity!!, "你已经离职，无法使用该功能")
            }
        }
        // The prove and file rows skip the company and status checks and depend only on
        // checkLogin.
        requireView().findViewById<LinearLayout>(R.id.ll_prove).setOnClickListener {
            checkLogin { ActivityStack.startTopActivity(ProveActivity::class.java) }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_file).setOnClickListener {
            checkLogin { ActivityStack.startTopActivity(FileActivity::class.java) }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_paper).setOnClickListener {
            val companyInfo = UserInfoStore.companyInfo
            if (companyInfo != null) {
                if (companyInfo.employeeStatus != 99) {
                    // Nothing opens on this tap. It starts the job level request, and navigation
                    // happens later in the jobLevelData and lederData observers.
                    mViewModel.getLoginJobLevel()
                } else
                    showToast(activity!!, "你已经离职，无法使用该功能")
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_news).setOnClickListener {
            val companyInfo = UserInfoStore.companyInfo
            if (companyInfo != null) {
                if (companyInfo.employeeStatus != 99) {
                    // Fetches auth info, and the authInfoData observer opens the resulting page.
                    mViewModel.getAuthNewInfo()
                } else
                    showToast(activity!!, "你已经离职，无法使用该功能")
            }
        }

        // 点击打卡
        setSignClickListener()

    }

    override fun onResume() {
        super.onResume()
        // Re-reads the stored company on each resume, so the header and cards match it even when
        // no choiceData arrived while the tab was not visible. A null company clears the name and
        // leaves the card visibility untouched.
        with(UserInfoStore.companyInfo) {
            if (this == null) {
                requireView().findViewById<TextView>(R.id.normal).text = ""
            } else {
                doRefreshMenuLayoutUI(showTkType)
                requireView().findViewById<TextView>(R.id.normal).text = "$custCorpName"
            }
        }
    }


    /**
     * 点击事件
     */
    private fun setSignClickListener() {
        // The sign, leave, overtime and outwork rows open their screens directly, with no company,
        // status or login check.
        requireView().findViewById<LinearLayout>(R.id.ll_sign).setOnClickListener {
            ActivityStack.startTopActivity(SignActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_askleave).setOnClickListener {
            ActivityStack.startTopActivity(LeaveActivity::class.java)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_workovertime).setOnClickListener {
            ActivityStack.startTopActivity(TodoActivity::class.java, mapOf("title" to "加班"))
        }

        requireView().findViewById<LinearLayout>(R.id.ll_outwork).setOnClickListener {
            ActivityStack.startTopActivity(TodoActivity::class.java, mapOf("title" to "公出"))
        }
    }

}
