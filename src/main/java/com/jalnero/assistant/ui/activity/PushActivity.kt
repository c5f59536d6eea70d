/*
 * Shows a company's paged list of posts, with a search box, a city and post filter dialog,
 * pull-to-refresh, load-more and sharing. initView sends the first requests to PushDetailModel and
 * wires the widgets, and observe binds the model's LiveData results back into the views. Every
 * list request takes the same inputs: pageIndex, the search text in postName, entityId and the
 * city and post selections held in AppSelectionCache. The filter dialog opens only after both the
 * city list and the post list have arrived while isShow is set. An event-bus "getnewinfo" message
 * updates the filter badge and reloads page 1.
 */
package com.jalnero.assistant.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.assistant.ActivityStack
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.PushAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ActivityExt
import com.jalnero.assistant.model.bean.PostDialogData
import com.jalnero.assistant.model.bean.PostRecord
import com.jalnero.assistant.model.bean.ShareWechatBean
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.PushDetailModel
import com.jalnero.assistant.util.AppSelectionCache
import com.jalnero.assistant.util.showScreendialog
import com.jalnero.assistant.util.showShareDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veldavia.future.common.loadmore.CommonLoadMoreView as CustomLoadMoreView
import com.veldavia.future.common.loadmore.LoadMoreStatus

class PushActivity : BaseVmActivity<PushDetailModel>() {
    /**
     * Starts at 0 but is set to 1 before every first-page request; load-more adds 1, and an ERROR
     * status takes it back. Example: page 1 is shown, load-more asks for 2, it fails, and the
     * index returns to 1, so the next attempt asks for 2 again.
     */
    private var pageIndex = 0
    private var pageSize = 20 // 刷新和加载更多成功后每页数据的条数
    private lateinit var mAdapter: PushAdapter

    /**
     * Text from edt_search, sent as the name filter with every list request.
     */
    private var postName = ""

    /**
     * Taken from UserInfoStore in initView; if companyInfo is null, Kotlin's toString on a null
     * value gives the text "null".
     */
    private var entityId = ""
    /**
     * Set from the preview data's listBgPicUrl; the share button sends whatever value it holds at
     * click time.
     */
    private var imageUrl = ""
    /**
     * Lets the filter dialog open once per tap on the filter button, even though both list
     * observers can emit afterwards.
     */
    private var isShow = true
    /**
     * Replaced by each cityDialogData emission, then gets "不限" added at the front before the
     * dialog is shown.
     */
    private var cityNameList: MutableList<String> = mutableListOf()
    private var postDataList: MutableList<PostDialogData> = mutableListOf()
    private var companyPostsNum = 0
    private var tempCityNameList: MutableList<String> = mutableListOf()

    override fun initView() {
        ActivityExt.setStatusBar(this, true, false)
        entityId = UserInfoStore.companyInfo?.entityId.toString()
        // The result arrives through preViewData, which fills imageUrl.
        mViewModel.getPreview(entityId)
        //分享
        findViewById<LinearLayout>(R.id.ll_share).setOnClickListener {
            // Share card title is built from the company name; the string after the fragment
            // manager is the page path passed to the dialog.
            showShareDialog(
                this,
                mViewModel,
                ShareWechatBean(
                    "我在${UserInfoStore.companyInfo?.custCorpName}, 帮你内推",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    imageUrl
                ),
                supportFragmentManager,
                "neiTuiMgt/pages/neituiList/neituiList"
            )
        }
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            // Finishes PushActivity through the app's activity stack.
            ActivityStack.finishActivities(PushActivity::class.java)
        }

        // Clearing the selections before the first request makes the list start with no filters;
        // onDestroy clears them again.
        AppSelectionCache.clearDialogData()
        AppSelectionCache.clearSelectTags()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setColorSchemeResources(R.color.color_main)
            // 设置下拉刷新的背景颜色
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
            // 设置下拉刷新监听器
            setOnRefreshListener {
                // Pull-to-refresh reloads page 1 with the current search text and filters; the
                // refreshStatus observer turns the spinner off.
                pageIndex = 1
                mViewModel.getPost(
                    AppSelectionCache.getAllSelectCityname(),
                    postName,
                    AppSelectionCache.getAllSelectPostname(),
                    entityId,
                    pageIndex,
                    pageSize
                )
            }
        }
        mViewModel.getPostAll(entityId)

        val adapter = PushAdapter().apply {
            setLoadMoreView(CustomLoadMoreView())
            // The adapter drives paging for recyclerViewAmc, and its load-more footer uses the
            // custom load-more view.
            bindToRecyclerView(findViewById(R.id.recyclerViewAmc))
            setOnLoadMoreListener({
                // Incremented before the request; a failed load steps the index back.
                pageIndex++
                mViewModel.loadMorepostList(
                    AppSelectionCache.getAllSelectCityname(),
                    postName,
                    AppSelectionCache.getAllSelectPostname(),
                    entityId,
                    pageIndex,
                    pageSize
                )
            }, findViewById<RecyclerView>(R.id.recyclerViewAmc))
        }
        // Casts the tapped row to PostRecord and opens PostDetailActivity with its postId and this
        // entityId.
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = mAdapter.data[position] as PostRecord
            ActivityStack.startTopActivity(
                PostDetailActivity::class.java,
                mapOf("postId" to data.postId, "entityId" to entityId)
            )
        }
        // Returning true consumes the long press, so nothing else handles it.
        adapter.setOnItemLongClickListener { adapter, view, position ->
            true
        }
        // mAdapter is assigned only here; the pointsRank observer checks isInAdater before using
        // it.
        mAdapter = adapter
        findViewById<LinearLayout>(R.id.ll_screen).apply {
            // Arms isShow and requests both lists; the observers below open the dialog once both
            // are non-empty.
            setOnClickListener {
                isShow = true
                mViewModel.getPostName(entityId)
                mViewModel.getCityName(entityId)
            }
            isSelected = false
        }
        // First page load when the screen opens.
        pageIndex = 1
        mViewModel.getPost(
            AppSelectionCache.getAllSelectCityname(),
            postName,
            AppSelectionCache.getAllSelectPostname(),
            entityId,
            pageIndex,
            pageSize
        )

        findViewById<EditText>(R.id.edt_search).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Every text change resets to page 1 and sends a new request.
                override fun afterTextChanged(s: Editable?) {
                    //搜索框内容变化时触发
                    postName = s.toString()
                    pageIndex = 1
                    mViewModel.getPost(
                        AppSelectionCache.getAllSelectCityname(),
                        postName,
                        AppSelectionCache.getAllSelectPostname(),
                        entityId,
                        pageIndex,
                        pageSize
                    )
                }
            }
        )


    }

    /**
     * Reports whether the lateinit mAdapter is assigned; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    fun isInAdater(): Boolean{
        return ::mAdapter.isInitialized
    }

    override fun onDestroy() {
        super.onDestroy()
        AppSelectionCache.clearDialogData()
        AppSelectionCache.clearSelectTags()
    }

    override fun observe() {
        super.observe()
        // Messages on the "refresh" channel: "close_screen" does nothing, and "getnewinfo"
        // recounts the filters and reloads.
        LiveEventBus.get("refresh", String::class.java).observe(this, Observer<String> {
            if (it == "close_screen") {
                // 关闭筛选时不做处理
            }
            if (it == "getnewinfo") {
                // Badge count is the selected cities plus the dialog data keys; for example 2
                // cities and 1 key show "筛选(3)" in blue with the selected icon, and 0 restores the
                // grey default.
                val numString =
                    AppSelectionCache.getAllSelectCityname().size + AppSelectionCache.getDialogDataKeys().size
                if (numString > 0) {
                    findViewById<ImageView>(R.id.img_screen).setImageResource(R.mipmap.screen)
                    findViewById<TextView>(R.id.tv_screen).apply {
                        setTextColor(resources.getColor(R.color.color_3986F5))
                        text = "筛选(${numString})"
                    }
                    findViewById<LinearLayout>(R.id.ll_screen).isSelected = true
                } else {
                    findViewById<LinearLayout>(R.id.ll_screen).apply {
                        isSelected = false
                    }
                    findViewById<ImageView>(R.id.img_screen).setImageResource(R.mipmap.icon_screen_normal)

                    findViewById<TextView>(R.id.tv_screen).apply {
                        setTextColor(resources.getColor(R.color.color_8F959E))
                        text = "筛选"
                    }
                }
                // Reload from page 1 so the new filters apply from the top.
                pageIndex = 1
                mViewModel.getPost(
                    AppSelectionCache.getAllSelectCityname(),
                    postName,
                    AppSelectionCache.getAllSelectPostname(),
                    entityId,
                    pageIndex,
                    pageSize
                )
            }
        })
        // 监听加载更多状态
        mViewModel.loadMoreStatus.observe(this) { status ->
            when (status) {
                // Maps each load-more status to the matching adapter call; ERROR also undoes the
                // earlier pageIndex increment.
                LoadMoreStatus.COMPLETED -> mAdapter.loadMoreComplete()
                LoadMoreStatus.ERROR -> {
                    pageIndex--
                    mAdapter.loadMoreFail()
                }
                LoadMoreStatus.END -> mAdapter.loadMoreEnd()
                else -> {}
            }
        }
        // 监听列表数据
        mViewModel.pointsRank.observe(this) { data ->
            if(isInAdater()){
                // setNewData replaces the adapter's whole list with each emitted value.
                mAdapter.setNewData(data) // 刷新数据
            }
        }
        mViewModel.preViewData.observe(this) { data ->
            imageUrl = data.listBgPicUrl
        }

        // Runs when the post list arrives; the dialog opens only if the city list is already
        // non-empty and isShow is set. "不限" is added only when the list's toString lacks it, so
        // any entry whose text contains it counts. Example: ["A","B"] becomes ["不限","A","B"], and
        // a later pass does not add it again.
        mViewModel.postDialogData.observe(this) {
            postDataList = it
            if (cityNameList.isNotEmpty() && postDataList.isNotEmpty() && isShow) {
                isShow = false
                if (!postDataList.toString().contains("不限")) {
                    postDataList.add(0, PostDialogData("不限", ""))
                }
                if (!cityNameList.toString().contains("不限")) {
                    cityNameList.add(0, "不限")
                }
                showScreendialog(
                    supportFragmentManager,
                    postDataList, cityNameList
                )
            }
        }
        // Mirrors the post-list observer, so whichever of the two lists arrives second opens the
        // dialog.
        mViewModel.cityDialogData.observe(this) {
            cityNameList = it
            if (cityNameList.isNotEmpty() && postDataList.isNotEmpty() && isShow) {
                isShow = false
                if (!postDataList.toString().contains("不限")) {
                    postDataList.add(0, PostDialogData("不限", ""))
                }
                if (!cityNameList.toString().contains("不限")) {
                    cityNameList.add(0, "不限")
                }
                showScreendialog(
                    supportFragmentManager,
                    postDataList, cityNameList
                )
            }
        }

        // 监听刷新状态
        mViewModel.refreshStatus.observe(this) { isRefreshing ->
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                isRefreshing

        }
        // reloadStatus and empty both set reloadView's visibility, so the last value emitted by
        // either one wins.
        mViewModel.reloadStatus.observe(this) { it ->
            findViewById<View>(R.id.reloadView).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        mViewModel.empty.observe(this) { it ->
            findViewById<View>(R.id.reloadView).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        // Fills the company name, the post count and the logo; Glide loads the bitmap
        // center-cropped into LogoTarget, which rounds its corners.
        mViewModel.numData.observe(this) { it ->
            findViewById<TextView>(R.id.tv_comname).text = it.entityName
            companyPostsNum = it.nums
            findViewById<TextView>(R.id.tv_nums).text = it.nums.toString()

            Glide.with(this)
                .asBitmap()
                .load(it.logoUrl)
                .apply(RequestOptions().transform(CenterCrop()))
                .into(LogoTarget(this, findViewById(R.id.img_complanylogo)))
        }
    }

    /**
     * Tells the base activity which ViewModel class mViewModel uses.
     */
    override fun viewModelClass(): Class<PushDetailModel> = PushDetailModel::class.java
    override fun layoutRes(): Int {
        return R.layout.activity_push
    }

}
