package com.jalnero.assistant.ui.activity

import android.view.View
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.PaperAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.PageTransRecord
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.PaperModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veldavia.future.common.loadmore.LoadMoreStatus
import kotlinx.android.synthetic.main.activity_paper.*

/**
 * 日报: lists the reports the employee wrote or received (daily/pageTrans), opens one in
 * DailyDetailActivity and starts a new one of the employee's template (extra job_level) in
 * NewDailyActivity. It also stores the dictionaries the report forms read from UserInfoStore.
 */
class PaperActivity : BaseVmActivity<PaperModel>() {

    // The extra under this key holds an IntentBean parcelable, not a String; only its
    // dyTemplateCode is read.
    companion object {
        const val PARAM_JOB_LEVEL = "job_level"
    }

    /** The template code (hour, halfDay, twoHours, twoDays) the new report is written in. */
    private var jobLevel: String? = null

    /** Next page to ask for; reset to 1 on refresh and advanced by each delivered list. */
    private var pageIndex = 1
    // The page size sent with both the first page and every load-more request.
    private val pageSize = 10

    private lateinit var mAdapter: PaperAdapter

    override fun layoutRes(): Int = R.layout.activity_paper

    override fun viewModelClass(): Class<PaperModel> = PaperModel::class.java

    override fun initView() {
        super.initView()
        // Without the extra, jobLevel stays null and both the new-report and detail screens
        // receive null.
        jobLevel = intent?.getParcelableExtra<IntentBean>(PARAM_JOB_LEVEL)?.dyTemplateCode
        normalPaper.setTitleText("日报")
        normalPaper.setOnBackListener {
            ActivityStack.finishActivity(PaperActivity::class.java)
        }
        swipeRefreshLayoutAs.setColorSchemeResources(R.color.color_main)
        swipeRefreshLayoutAs.setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        swipeRefreshLayoutAs.setOnRefreshListener { doRefresh() }
        tv_new_daily.setOnClickListener {
            ActivityStack.startTopActivity(
                NewDailyActivity::class.java,
                mapOf(NewDailyActivity.PARAM_NEWDAILY to IntentBean(type = jobLevel))
            )
        }
        mAdapter = PaperAdapter().apply {
            bindToRecyclerView(recyclerViewAs)
            // This reads pageIndex at the time of the request; after page 1 arrives it is already
            // 2.
            setOnLoadMoreListener({ mViewModel.loadMorePageTrans(pageIndex, pageSize) }, recyclerViewAs)
            // A missing or non-numeric status is passed as 2, never as the saved value 1.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.data[position] as PageTransRecord
                // A saved report ("1") opens for editing, a submitted one read-only.
                ActivityStack.startTopActivity(
                    DailyDetailActivity::class.java,
                    mapOf(
                        DailyDetailActivity.PARAM_JOB_LEVEL to jobLevel,
                        DailyDetailActivity.PARAM_DAILY_INFO_ID to item.dailyInfoId,
                        DailyDetailActivity.PARAM_DAILY_STATUS to (item.status?.toIntOrNull() ?: 2)
                    )
                )
            }
        }
        // The pickers of the report forms and ProjectInfoActivity read these from UserInfoStore.
        mViewModel.jobCategory()
        // These four calls only fill UserInfoStore through the observers below; the list itself
        // does not wait for them.
        mViewModel.reportCategory()
        mViewModel.getDict("operational_quality")
        mViewModel.getDictOper("productivity")
        doRefresh()
    }

    private fun doRefresh() {
        // Reset before the request so the delivery below advances it to 2, not past the pages
        // already shown.
        pageIndex = 1
        mViewModel.pageTrans(pageIndex, pageSize)
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            workTypeData.observe(this@PaperActivity) { UserInfoStore.setWorkType(it) }
            reportData.observe(this@PaperActivity) { UserInfoStore.setReportData(it) }
            // A null reply is stored as an empty list, and null entries are dropped.
            allDictData.observe(this@PaperActivity) { UserInfoStore.setOperational(it?.filterNotNull() ?: emptyList()) }
            operData.observe(this@PaperActivity) { UserInfoStore.setProductivity(it?.filterNotNull() ?: emptyList()) }
            refreshStatus.observe(this@PaperActivity) { swipeRefreshLayoutAs.isRefreshing = it }
            empty.observe(this@PaperActivity) { reloadView.visibility = if (it) View.VISIBLE else View.GONE }
            // Any other status, such as one still loading, leaves the footer as it is.
            loadMoreStatus.observe(this@PaperActivity) {
                when (it) {
                    LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                    LoadMoreStatus.ERROR -> mAdapter.loadMoreFail()
                    LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                    else -> {}
                }
            }
            pageTransRecord.observe(this@PaperActivity) {
                mAdapter.setNewData(it)
                // Each delivered list moves to the next page. For example, refresh asks for page
                // 1, its delivery makes pageIndex 2, and the next load-more asks for page 2.
                pageIndex++
            }
        }
        // A report saved or submitted in NewDailyActivity / DailyDetailActivity shows at once.
        LiveEventBus.get("refresh_daily_list", Boolean::class.javaObjectType).observe(this) { doRefresh() }
    }
}
