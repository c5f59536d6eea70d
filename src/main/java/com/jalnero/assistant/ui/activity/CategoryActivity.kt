/*
 * Shows a job-category picker: one vertical tab per top-level dictionary entry, and a one-column
 * grid listing that entry's children. initView sets up the toolbar and buttons and asks the view
 * model for one of two dictionaries. When dictBean emits, observe builds the tabs and then calls
 * initTab, which binds the grid to the first entry and swaps its list whenever another tab is
 * selected. The confirm and reset buttons post "refresh" bus events and close the screen, and the
 * reset button also clears the selection fields kept on App.instance.
 */
package com.jalnero.assistant.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.GridRecycleAdapter
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.common.bus.Bus
import com.jalnero.assistant.common.core.ActivityHelper
import com.jalnero.assistant.model.bean.DictData
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.CategoryModel
import kotlinx.android.synthetic.main.activity_category.*
import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.widget.ITabView
import q.rorbin.verticaltablayout.widget.QTabView
import q.rorbin.verticaltablayout.widget.TabView

class CategoryActivity : BaseVmActivity<CategoryModel>() {

    /**
     * Stays null until initTab runs, so the reset and tab handlers reach it through ?. and do
     * nothing before the dictionary arrives.
     */
    private var adapter: GridRecycleAdapter? = null
    private var recyclerHeight = 0

    private lateinit var tabSelectedListener: VerticalTabLayout.OnTabSelectedListener

    override fun viewModelClass(): Class<CategoryModel> {
        return CategoryModel::class.java
    }

    override fun layoutRes(): Int {
        return R.layout.activity_category
    }

    override fun initView() {
        super.initView()
        normalAc.setOnBackListener(View.OnClickListener {
            ActivityHelper.finish(CategoryActivity::class.java)
        })

        normalAc.setTitleText("选择职位类型")
        val companyInfo = UserInfoStore.getCompanyInfo()
        // isEmpty is true for a null companyInfo as well as a null or empty projectId, so both
        // cases request "profession_type_from_tp".
        if (TextUtils.isEmpty(companyInfo?.projectId)) {
            mViewModel.getDict("profession_type_from_tp")
        } else {
            mViewModel.getDict("profession_type")
        }

        tvConfimPost.setOnClickListener {
            // Confirm keeps the current selection and only signals "changedictid", whereas reset
            // first restores the placeholder title and empty selection and then signals
            // "postType".
            Bus.post("refresh", "changedictid")
            ActivityHelper.finish(CategoryActivity::class.java)
        }

        tvReset.setOnClickListener {
            App.instance.seleted_postname = "职位类别"
            App.instance.selected = ""
            Bus.post("refresh", "postType")
            adapter?.let { it.notifyDataSetChanged() }
            ActivityHelper.finish(CategoryActivity::class.java)
        }
    }

    @SuppressLint("WrongConstant")
    private fun initTab(mList: List<DictData>) {
        val layoutManager = GridLayoutManager(this, 1)
        // Indexing [0] needs a non-empty list, which the observer guarantees by calling this only
        // when the list is not empty.
        adapter = GridRecycleAdapter(this, mList[0].child)
        recycler_view.layoutManager = layoutManager
        recycler_view?.let { r ->
            // Record the height once laid out, then attach the adapter
            r.post {
                // Running inside post defers the read until after the layout pass, so the measured
                // height is taken rather than 0.
                recyclerHeight = recycler_view.height
                recycler_view?.adapter = adapter
            }
        }
        tabSelectedListener = object : VerticalTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabView, position: Int) {
                // position is used directly as an index into mList, which holds because the
                // observer adds exactly one tab per entry in list order.
                adapter?.let {
                    it.setList(mList[position].child)
                }
                adapter?.let {
                    it.notifyDataSetChanged()
                }

            }

            override fun onTabReselected(tab: TabView, position: Int) {
            }
        }
        tab_layout?.let {
            it.addOnTabSelectedListener(tabSelectedListener)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.run {
            LiveEventBus.get("choosepopuwindow", List::class.java)
                .observe(this@CategoryActivity, Observer<List<*>> { })
            dictBean.observe(this@CategoryActivity, Observer {
                for (index in it.indices) {
                    val data: DictData = it[index]
                    // Tabs are appended in the same order as the emitted list, so a tab's position
                    // equals its entry's index.
                    tab_layout.addTab(
                        QTabView(this@CategoryActivity)
                            .setBackground(R.color.white)
                            .setTitle(
                                ITabView.TabTitle.Builder()
                                    .setTextSize(14)
                                    .setTextColor(Color.parseColor("#006AFD"), Color.GRAY)
                                    .setContent(data.dictName.trim()).build()
                            )
                    )
                }
                // An empty dictionary list has no tabs to set up, so initTab is skipped; otherwise
                // the tab listener is attached even if the first category has no children.
                if (it.isNotEmpty()) {
                    initTab(it)
                }

            })
        }
    }
}
