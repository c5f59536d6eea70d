/*
 * Wraps a drop-down popup that holds a type list in a RecyclerView, and keeps three caller-owned
 * views (an arrow image, a label and a container) in step with it. The constructor builds
 * everything through initPopupWindow, so the adapter and popup exist before any other call.
 * showAsDropDown marks the arrow and container selected and refills the list from the copy cached
 * by setMeetList. The dismiss listener clears all three selected states whenever the popup closes.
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
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.TypeAdapter
import com.jalnero.assistant.model.bean.FunTYpeData

class TypePopupWindow(private val context: Context, private val imageView: ImageView, private val textView: TextView, private val ll_alltype: LinearLayout) {

    private lateinit var recyclerViewType: RecyclerView
    private lateinit var mAdapter: TypeAdapter
    private var mPopupWindow: MyPopuwindow? = null

    private var popupView: View? = null

    /**
     * Last list passed to setMeetList; while it is null or empty, showAsDropDown skips the refill.
     */
    private var mList: List<FunTYpeData>? = null

    init {
        initPopupWindow()
    }

    fun showAsDropDown(anchor: View) {
        mPopupWindow!!.showAsDropDown(anchor)
        imageView.isSelected = true
        ll_alltype.isSelected = true
        if (mList != null && mList!!.isNotEmpty()) {
            mAdapter.setNewData(mList)
        }
    }

    fun dismiss() {
        // Only the arrow is reset here; the dismiss listener set in initPopupWindow clears the
        // other views once the popup closes.
        if (mPopupWindow!!.isShowing) {
            mPopupWindow!!.dismiss()
            imageView.isSelected = false
        }
    }

    /**
     * Outside touch and focus are switched together: true lets a tap outside close the popup, and
     * false keeps it open.
     */
    fun setCancelable(isCancelable: Boolean) {
        if (isCancelable) {
            mPopupWindow!!.isOutsideTouchable = true
            mPopupWindow!!.isFocusable = true
        } else {
            mPopupWindow!!.isOutsideTouchable = false
            mPopupWindow!!.isFocusable = false
        }
    }

    @SuppressLint("ResourceAsColor")
    fun initPopupWindow() {
        popupView = LayoutInflater.from(context).inflate(R.layout.type_popuwindow, null)
        mPopupWindow = MyPopuwindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        recyclerViewType = popupView!!.findViewById(R.id.recyclerViewType)
        mAdapter = TypeAdapter()
        mAdapter.bindToRecyclerView(recyclerViewType)

        mPopupWindow?.isOutsideTouchable = true
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopupWindow?.isFocusable = true
        mPopupWindow!!.setOnDismissListener {
            textView.isSelected = false
            imageView.isSelected = false
            ll_alltype.isSelected = false

        }
        setCancelable(true)
    }

    fun setMeetList(meetList: List<FunTYpeData>) {
        mList = meetList
        mAdapter.setNewData(meetList)
    }

    fun setBackgroundAlpha(bgAlpha: Float) {
        // The context must be a FragmentActivity, or the cast throws. The attributes are written
        // back because changing lp alone does not update the window.
        val lp = (context as FragmentActivity?)!!.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        (context as FragmentActivity?)!!.window.attributes = lp
    }

}
