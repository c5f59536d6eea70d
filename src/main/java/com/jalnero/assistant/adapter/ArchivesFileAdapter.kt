/*
 * Shows each attachment group as a titled row holding a horizontal strip of images. A non-null url
 * string is split on commas into image urls that feed a fresh FileImageAdapter bound to the row's
 * nested list, while a null url hides the strip, title bar and divider. Tapping any image opens
 * BigImageActivity through ActivityStack with the whole url string as the bean title.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.model.bean.PerEmpFileVO
import com.jalnero.assistant.ui.activity.BigImageActivity
import kotlinx.android.synthetic.main.item_archives_file.view.*
import app.assistant.ActivityStack

@SuppressLint("SetTextI18n")
class ArchivesFileAdapter : BaseQuickAdapter<PerEmpFileVO, BaseViewHolder>(R.layout.item_archives_file) {
    /**
     * Reassigned on every bind, so it only ever holds the adapter of the row bound last.
     */
    private lateinit var mAdapter: FileImageAdapter
    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: PerEmpFileVO) {
        helper.itemView.run {
            tv_filename.text = item.name
            val list = ArrayList<String>()
            val url = item.url
            if (url != null) {
                recyclerViewfile.visibility = View.VISIBLE
                ll_filename.visibility = View.VISIBLE
                viewline.visibility = View.VISIBLE
                recyclerViewfile.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                mAdapter = FileImageAdapter()
                mAdapter.bindToRecyclerView(recyclerViewfile)
                // The tapped position is not used; every image in the row passes the same full url
                // string.
                mAdapter.setOnItemClickListener { adapter, view, position ->

                    val bean = IntentBean(title = item.url)
                    ActivityStack.startTopActivity(BigImageActivity::class.java, mapOf("param_bigimage" to bean))
                }
                if (item.url.contains(",")) {
                    val split = url.split(",")
                    if (split.size > 1) {
                        // For "a,b,c" split gives three parts, so the title becomes the name
                        // followed by （3）; a single url keeps the plain name.
                        tv_filename.text = item.name + "（" + split.size + "）"
                    }
                    mAdapter.setNewData(split)
                } else {
                    list.add(item.url)
                    mAdapter.setNewData(list)
                }
            } else {
                recyclerViewfile.visibility = View.GONE
                ll_filename.visibility = View.GONE
                viewline.visibility = View.GONE
            }
        }
    }
}
