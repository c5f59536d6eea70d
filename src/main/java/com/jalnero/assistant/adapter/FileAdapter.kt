/*
 * Shows PreEmpFileVO file groups, each with its type name and a horizontal strip of images taken
 * from the comma-separated urlStr. Each bind builds a new FileImageAdapter for that row's inner
 * list, fills it with the URLs, and opens BigImageActivity with the full urlStr when any image is
 * tapped. Rows with no urlStr hide the strip, name bar and divider.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.assistant.ActivityStack
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.PreEmpFileVO
import com.jalnero.assistant.ui.activity.BigImageActivity
import kotlinx.android.synthetic.main.item_file.view.*

@SuppressLint("SetTextI18n")
class FileAdapter : BaseQuickAdapter<PreEmpFileVO, BaseViewHolder>(R.layout.item_file) {
    // Reassigned on every bind, so it holds only the inner adapter of the row bound last.
    private lateinit var mAdapter: FileImageAdapter

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: PreEmpFileVO) {
        with(helper.itemView) {
            tv_filename.text = item.fileTypeName
            val urlStr = item.urlStr
            var list = arrayListOf<String>()
            if (item.urlStr != null) {
                recyclerViewfile.visibility = View.VISIBLE
                ll_filename.visibility = View.VISIBLE
                viewline.visibility = View.VISIBLE
                //设置布局管理器
                recyclerViewfile.layoutManager =
                    LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                //设置适配器
                mAdapter = FileImageAdapter().apply {
                    bindToRecyclerView(recyclerViewfile)
                    // Which image was tapped is ignored; the intent always carries the whole
                    // urlStr string as its title.
                    setOnItemClickListener { _, _, _ ->
                        ActivityStack.startTopActivity(BigImageActivity::class.java, mapOf("param_bigimage" to IntentBean(title = item.urlStr)))
                    }
                }
                // E.g. "a.jpg,b.jpg" splits into two URLs and the name becomes the type name
                // followed by "（2）"; a string without a comma goes in as one URL with no count
                // added.
                if (item.urlStr.contains(",")) {
                    val split = item.urlStr.split(",")
                    if (split.size > 1) {
                        tv_filename.text = item.fileTypeName + "（" + split.size + "）"
                    }
                    mAdapter.run {
                        setNewData(split)
                    }
                } else {
                    list.add(item.urlStr)
                    mAdapter.run {
                        setNewData(list)
                    }
                }
            } else {
                recyclerViewfile.visibility = View.GONE
                ll_filename.visibility = View.GONE
                viewline.visibility = View.GONE
            }

        }
    }
}
