/*
 * Shows a full-width drop-down list of FunTYpeData entries through a ProcessTypeAdapter bound to a
 * RecyclerView inside an anchored window. Construction runs setupPopup, and callers then pass data
 * with setData and open the list below an anchor view with showPopup. The passed icon, text and
 * container views act as the selected-state indicator: showPopup sets two of them and the dismiss
 * listener clears all three.
 */
package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ProcessTypeAdapter
import com.jalnero.assistant.model.bean.FunTYpeData

class ProcessTypePopup2(
    val context: Context,
    val imageView: ImageView,
    val textView: TextView,
    val ll_alltype: LinearLayout
) {
    var popupView: View? = null
    var popupWindow: AnchoredPopupWindow? = null
    lateinit var recyclerViewType: RecyclerView
    lateinit var mAdapter: ProcessTypeAdapter


    init {
        setupPopup()
    }

    fun dismissPopup() {
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            imageView.isSelected = false
        }
    }

    @SuppressLint("ResourceAsColor")
    fun setupPopup() {
        val inflater = LayoutInflater.from(context)
        popupView = inflater.inflate(R.layout.type_popuwindow, null)

        // The window is created only while popupWindow is null, which is the case on the call made
        // from init; any later call keeps the existing window.
        if (popupWindow == null) {
            popupWindow = AnchoredPopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            }

        recyclerViewType = popupView!!.findViewById(R.id.recyclerViewType)
        mAdapter = ProcessTypeAdapter()
        mAdapter.bindToRecyclerView(recyclerViewType)
        mAdapter.setEnableLoadMore(false)
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.setOnDismissListener { textView.isSelected = false;imageView.isSelected=false;ll_alltype.isSelected=false }
        setTouchAndFocus(true)
    }

    fun setWindowAlpha(alpha: Float) {
        // The context must be a FragmentActivity, otherwise both casts throw ClassCastException;
        // the attributes are reassigned so the new alpha is applied to the window.
        val lp = (context as FragmentActivity).window.attributes
        lp.alpha = alpha
        (context as FragmentActivity).window.attributes = lp
    }

    fun setTouchAndFocus(isTouchable: Boolean) {
        if (isTouchable) {
            // 设置 PopupWindow 不阻挡外部触摸事件
            popupWindow!!.isOutsideTouchable = true
            // 设置 PopupWindow 可以获取焦点
            popupWindow!!.isFocusable = true
        } else {
            // 设置 PopupWindow 阻挡外部触摸事件
            popupWindow!!.isOutsideTouchable = false
            // 设置 PopupWindow 不能获取焦点
            popupWindow!!.isFocusable = false
        }
    }

    fun setData(meetList: MutableList<FunTYpeData>) {
        mAdapter.setNewData(meetList)
    }
    /**
     * Opening marks the icon and container as selected but not the text view, which only the
     * dismiss listener touches.
     */
    fun showPopup(anchor: View) {
        popupWindow!!.showAsDropDown(anchor)
        imageView.isSelected = true
        ll_alltype.isSelected=true
    }
}
