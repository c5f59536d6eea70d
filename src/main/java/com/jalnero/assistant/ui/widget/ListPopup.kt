/*
 * Shows a list of ListPopupData in a popup anchored to a view and reports through an optional
 * ListPopupCallback. initPopup, run from the constructor, builds the adapter, the layout and the
 * window. show opens the popup and calls onShow. A row tap calls onItemSelected and then closes
 * the popup, and every dismissal ends in onDismiss through the window's listener. setData swaps
 * the rows shown.
 */
package com.jalnero.assistant.ui.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ListPopupData
import com.jalnero.assistant.adapter.ListPopupWindowAdapter

class ListPopup(private val context: Context,
                private val callback: ListPopupCallback? = null) {

    private var popupWindow: AnchoredPopupWindow? = null
    private var popupView: View? = null
    private var adapter: ListPopupWindowAdapter? = null

    init {
        initPopup()
    }

    /**
     * 处理 popupwindow dismiss
     */
    private fun handleDismiss() {
        callback?.onDismiss()
    }

    /**
     * 隐藏
     */
    fun dismissIfShowing() {
        popupWindow?.let {
            if (it.isShowing) {
                popupWindow?.dismiss()
            }
        }
    }
    private fun initPopup() {
        // Order on a tap: onItemSelected runs first, then the dismiss that leads to onDismiss;
        // with no callback the tap only closes the popup.
        adapter = ListPopupWindowAdapter {
            callback?.onItemSelected(it)
            dismissIfShowing()
        }

        popupView = LayoutInflater.from(context).inflate(R.layout.type_popuwindow, null).also {
            it?.findViewById<RecyclerView>(R.id.recyclerViewType)?.adapter = adapter
        }

        popupWindow = AnchoredPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(0))
            isFocusable = true
            // Fires for every kind of close (tap, outside touch, dismissIfShowing), so onDismiss
            // is the single place to react to closing.
            setOnDismissListener {
                handleDismiss()
            }
        }
        setFocusable(true)
    }

    /**
     * false stops outside touches from closing the popup and removes its focus; the safe calls
     * skip everything if the window is null.
     */
    fun setFocusable(ocu: Boolean) {
        if (ocu) {
            popupWindow?.isOutsideTouchable = true
            popupWindow?.isFocusable = true
        } else {
            popupWindow?.isOutsideTouchable = false
            popupWindow?.isFocusable = false
        }
    }

    fun setData(data: List<ListPopupData>) {
        adapter?.setNewData(data)
    }

    fun show(anchor: View) {
        popupWindow?.showAsDropDown(anchor)
        callback?.onShow()
    }

    interface ListPopupCallback {
        fun onShow()
        fun onItemSelected(item: ListPopupData)
        fun onDismiss()
    }

}
