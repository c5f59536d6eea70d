/*
 * Binds the files to rows and keeps the checked ones in an insertion-ordered set, which getSelList
 * copies out in check order. setInfo replaces the whole list and keeps only checks on files still
 * present. A tap toggles one file and rebinds its row, or reports a message through the listener
 * when the file is gone from disk.
 */
package com.jalnero.assistant.filechoose

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.util.DateUtils
import java.io.File

/**
 * Scanned files; a tap checks or unchecks a file.
 */
class FileInfoAdapter(private val context: Context) : RecyclerView.Adapter<FileInfoAdapter.Holder>() {

    interface OnMessageClickListener {
        fun onMessageClick(message: String)
    }

    private val infos = ArrayList<FileInfo>()
    /**
     * contains in binding, remove/add on tap and retainAll in setInfo all rely on FileInfo's
     * equality.
     */
    private val selected = LinkedHashSet<FileInfo>()
    private var listener: OnMessageClickListener? = null

    fun setOnClickListener(listener: OnMessageClickListener) {
        this.listener = listener
    }

    fun getSelList(): List<FileInfo> = selected.toList()

    fun setInfo(list: List<FileInfo>?) {
        infos.clear()
        list?.let { infos.addAll(it) }
        // Example: with A and B checked and a new list of B and C, only B stays checked.
        selected.retainAll(infos)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_file_info, parent, false))

    override fun getItemCount() = infos.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = infos[position]
        holder.name.text = info.fileName
        holder.info.text = Formatter.formatFileSize(context, info.fileLength) + "  " + DateUtils.formatDateTime(info.fileModifyDate)
        holder.check.isSelected = info in selected
        holder.itemView.setOnClickListener {
            // A file removed since the scan can no longer be chosen.
            if (!File(info.filePath ?: "").exists()) {
                listener?.onMessageClick("文件不存在")
                return@setOnClickListener
            }
            // remove returns false when the file was unchecked, so this single line toggles:
            // checked is removed, unchecked is added.
            if (!selected.remove(info)) selected.add(info)
            // The position is read at click time, because the position given at bind time may be
            // stale after changes.
            notifyItemChanged(holder.adapterPosition)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_file_name)
        val info: TextView = view.findViewById(R.id.tv_file_info)
        val check: ImageView = view.findViewById(R.id.img_file_check)
    }
}
