/*
 * Base fragment for daily-report screens that keeps one CustomChildAdapter per time-period key and
 * wires add, edit and delete dialogs that change adapter data and then save the whole report
 * locally through cacheData. onViewCreated runs initViewModel, observe, initView and initData in
 * that order, so mViewModel exists before observe reads it. Subclasses supply the report date, the
 * template and the view model class. cacheData reads two EditTexts from the fragment's view, so it
 * needs that view to exist.
 */
package com.jalnero.assistant.base

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.assistant.ActivityStack
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CustomChildAdapter
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.Row
import com.jalnero.assistant.model.bean.RowData
import com.jalnero.assistant.model.bean.RowX
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.model.store.UserInfoStore.isLogin
import com.jalnero.assistant.ui.login.OneKeyLoginActivity
import com.jalnero.assistant.util.jsonValueToString
import com.jalnero.assistant.util.showCommentDialog
import com.jalnero.assistant.util.showDeleteDailyItemDialog
import com.jalnero.assistant.util.showaddDaily

abstract class BaseDailyVmFragment<VM : BaseViewModel> : BaseFragment() {

    /**
     * Keys keep insertion order, so checkParamValid reports the first empty period in this order
     * and cacheData caches rows in this order.
     */
    var allSubAdapterMaps: LinkedHashMap<String, CustomChildAdapter> = LinkedHashMap()
    /**
     * Maps the same period keys to the label shown in the validation toast.
     */
    var allSubAdapterTimesMaps: HashMap<String, String> = HashMap()
    /**
     * Report object rewritten and saved by every cacheData call.
     */
    var cacheRow: Row = Row()

    /**
     * 长按删除日报item监听
     */
    private fun bindDeleteLongClickEvent(delAdapter: CustomChildAdapter, childPos: Int) {
        // On confirm, the item at childPos is removed and the report is cached again with rows
        // rebuilt.
        showDeleteDailyItemDialog(activity!!.supportFragmentManager, "确定要删除本条记录吗") {
            //执行删除逻辑
            delAdapter.data.remove(delAdapter.data[childPos])
            delAdapter.notifyDataSetChanged()
            //再次进行本地缓存
            cacheData(true)

        }
    }

    /**
     * 点击执行日报更新编辑事件
     */
    private fun bindUpdateDailyEvent(mAdapter: CustomChildAdapter, childPos: Int) {
        // Opens the dialog prefilled with the existing RowData and no row key; the callback
        // replaces the item at the same position.
        showaddDaily(childFragmentManager,
            activity!!,
            null,
            { rowData ->
                mAdapter.data[childPos] = rowData
                mAdapter.notifyDataSetChanged()
                //再次进行本地缓存
                cacheData(true)
            }, mAdapter.data[childPos] as RowData
        )
    }

    /**
     * 给当前适配器注册点击&长按事件
     */
    fun handleBindClickEvent(customChildAdapter: CustomChildAdapter, isActive: Boolean) {
        // 仅仅激活状态，才支持修改或删除
        if (isActive) {
            // Listeners are only set for active adapters, so inactive ones stay read-only.
            customChildAdapter.setOnItemClickListener { adapter, _, position ->
                bindUpdateDailyEvent(adapter as CustomChildAdapter, position)
            }

            customChildAdapter.setOnItemLongClickListener { adapter, _, position ->
                //刪除指定项
                bindDeleteLongClickEvent(adapter as CustomChildAdapter, position)
                // Returning true consumes the long press.
                true
            }
        }
    }

    /**
     * 添加日报
     */
    fun bindAddDailyEvent(rowKey: String) {
        // If no adapter is registered for rowKey, the new row is dropped and nothing is cached.
        showaddDaily(
            childFragmentManager,
            activity!!,
            rowKey,
            { rowData ->
                val adapter = allSubAdapterMaps[rowKey]
                adapter?.let {
                    it.data.add(rowData)
                    it.notifyDataSetChanged()
                    //再次进行本地缓存
                    cacheData(true)
                }
            }
        )
    }

    /**
     * 有评论时显示评论入口并注册点击事件
     */
    fun bindCommentClickEvent(commentJsonData: JsonObject, rowKey: String, commentView: View) {
        // The entry is only ever made visible here; when the key is missing, its visibility is
        // left unchanged.
        if (commentJsonData.has(rowKey)) {
            commentView.visibility = View.VISIBLE
            commentView.setOnClickListener { view ->
                var commentData = commentJsonData[rowKey]
                showCommentDialog(childFragmentManager, jsonValueToString(commentData))
            }
        }
    }

    /**
     * 检查是否登录
     * @param block 回调
     * @return 是否登录
     */
    fun checkLogin(block : (() -> Unit)? = null ) : Boolean {
        // When the user is logged in, block runs and true is returned; otherwise block is skipped
        // and the login screen opens.
        if (isLogin()) {
            block?.invoke()
            return true
        }
        ActivityStack.startActivity(OneKeyLoginActivity::class.java)
        return false
    }

    fun checkParamValid(): Boolean {
        allSubAdapterMaps.keys.forEach {
            val subAdapter = allSubAdapterMaps[it]
            // A period fails only when its adapter exists and has an empty list. For example, with
            // A holding 2 rows and B empty, the toast names B's label and false is returned
            // without caching.
            val needToCoordinateFilled = (subAdapter == null) || subAdapter.data == null || subAdapter.data.isNotEmpty()
            if (!needToCoordinateFilled) {
                ToastUtils.showToast(activity!!, "请完善${allSubAdapterTimesMaps[it]}时段的日报")
                return false
            }
        }
        //最终再次进行本地缓存
        cacheData(true)
        return true
    }

    //获取日报日期
    abstract fun dailyReportDate(): String

    /**
     * Assigned in onViewCreated; reading it earlier throws.
     */
    lateinit var mViewModel: VM

    abstract fun viewModelClass(): Class<VM>

    abstract fun acceptTemplate(): String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        observe()
        initView()
        initData()
    }

    open fun initView() {}

    open fun initData() {}

    open fun observe() {
        // A value that was already set before this view observed it has been handled before.
        var skipStickyInvalid = mViewModel.loginStatusInvalid.value == true
        mViewModel.loginStatusInvalid.observe(viewLifecycleOwner) {
            // Only the first delivery is skipped. For example, if the value was already true when
            // observing began, that replay is ignored, but a later true still opens login.
            if (skipStickyInvalid) {
                skipStickyInvalid = false
                return@observe
            }
            if (it) {
                // Broadcasts a logged-out state before opening the login screen.
                LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).post(false)
                ActivityStack.startActivity(OneKeyLoginActivity::class.java)
            }
        }
    }

    //局部刷新数据
    open fun visibleRefreshData() {}

    /**
     * Stays true for this fragment instance, so later resumes skip lazyLoadData.
     */
    var lazyLoaded = false

    /**
     * 首次恢复时执行一次懒加载
     */
    override fun onResume() {
        super.onResume()
        if (!lazyLoaded) {
            lazyLoadData()
            lazyLoaded = true
        }
    }

    //子类可以在此做一些数据的加载
    open fun lazyLoadData() {

    }

    @Suppress("UNCHECKED_CAST")
    private fun initViewModel() {
        // Scoped to this fragment, so the same instance survives view recreation.
        mViewModel = ViewModelProvider(this).get(viewModelClass())
    }

    //本地缓存日报
    internal fun cacheData(isActive: Boolean = false) {
        // 是否实时更新数据到本地，还是按点保存正常提交
        val needUpdatePeriodData = isActive
        //更新时间段+时间段对应的rows
        if (needUpdatePeriodData) {
            // Rows are rebuilt only when isActive is true; otherwise cacheRow.rows keeps its last
            // value.
            val times: MutableList<RowX> = ArrayList()
            allSubAdapterMaps.keys.forEach {
                val subAdapter = allSubAdapterMaps[it]
                // 已填写 或者 当前正在操作本时间段日报的可缓存数据
                if (subAdapter?.data.isNullOrEmpty().not()) {
                    times.add(RowX(it, subAdapter?.data!!))
                }
            }
            cacheRow.rows = times
        }
        //其他字段
        cacheRow.needToCoordinate = view!!.findViewById<EditText>(R.id.edit_needtocoordinate).text.toString()
        cacheRow.unfinished = view!!.findViewById<EditText>(R.id.edit_unfinished).text.toString()
        //更新本地缓存
        UserInfoStore.saveUnCommitDaily(cacheRow, dailyReportDate(), acceptTemplate())
    }

}
