/*
 * A fragment that lists the files found by the scan in its base class, lets the user pick some and
 * passes the picks on when confirmed. After the activity is created, initView connects a
 * RecyclerView to a FileInfoAdapter, sets up pull-to-refresh, calls initScan and starts a first
 * scan with the spinner showing. The base class reports back through scanResult or scanError, and
 * both post to the UI thread to stop the spinner and then fill the list or show a toast. Tearing
 * down the view stops the scan.
 */
package com.jalnero.assistant.filechoose

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.util.CommonUtil

/**
 * 文件选择页面
 */
class FileSelFragment : BaseFileSelFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): FileSelFragment {
            val args = Bundle()
            val fragment = FileSelFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null until initView creates it; it holds the listed files and the selection that confirm
     * reads.
     */
    private var mInfoAdapter: FileInfoAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_file_sel, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Stops the scan before the view is torn down, because the result callbacks look up views
        // with view!!, which throws once the view is gone.
        stopScan()
        super.onDestroyView()
    }

    @SuppressLint("WrongConstant")
    private fun initView() {
        // 初始化列表
        mInfoAdapter = FileInfoAdapter(context!!)

        view!!.findViewById<RecyclerView>(R.id.fragment_file_sel_recyclerview).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = mInfoAdapter
        }

        view!!.findViewById<SwipeRefreshLayout>(R.id.fragment_file_sel_refresh).apply {

            //设置刷新时动画的颜色
            setColorSchemeColors(ContextCompat.getColor(this@FileSelFragment.context!!, R.color.text0089FF))
        }

        mInfoAdapter?.setOnClickListener(object : FileInfoAdapter.OnMessageClickListener {
            override fun onMessageClick(message: String) {
                CommonUtil.showToast(context as Activity, message)
            }
        })

        // initScan runs before the refresh listener is set and before getData, so the scan is set
        // up before the first scan() call.
        initScan()

        // 下拉刷新
        view!!.findViewById<SwipeRefreshLayout>(R.id.fragment_file_sel_refresh).setOnRefreshListener {
            // 开始扫描
            scan()
        }

        // 初始化数据
        getData()
    }

    override fun confirm() {
        super.confirm()
        // Stores the adapter's selection in the shared holder before finishing the activity; if
        // the adapter was never created, null is stored.
        SelectedFilesHolder.getInstance().setSelected(mInfoAdapter?.getSelList())
        activity?.finish()
    }

    // 获取要展示的数据
    private fun getData() {
        // 显示刷新动画
        view!!.findViewById<SwipeRefreshLayout>(R.id.fragment_file_sel_refresh).isRefreshing = true

        // 开始扫描
        scan()
    }

    override fun scanError(errorMsg: String?) {
        super.scanError(errorMsg)
        activity?.runOnUiThread {
            view!!.findViewById<SwipeRefreshLayout>(R.id.fragment_file_sel_refresh).isRefreshing = false
            // A null or blank message only stops the spinner and shows no toast.
            if (errorMsg.isNullOrBlank().not()) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun scanResult(result: List<FileInfo>?) {
        super.scanResult(result)
        activity?.runOnUiThread {
            view!!.findViewById<SwipeRefreshLayout>(R.id.fragment_file_sel_refresh).isRefreshing = false
            mInfoAdapter?.setInfo(result)
        }
    }
}
