/*
 * Presents a full-width drop-down list of FunTYpeData through a TypeAdapter bound to a
 * RecyclerView inside an anchored window built once by setupPopup during init. Besides handing the
 * list to the adapter, setData keeps it in pendingData. Whenever that saved list is non-empty,
 * showPopup re-applies it each time the window opens. The selection state of the passed icon, text
 * and container views follows the window: set on open and cleared by the dismiss listener.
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
import com.jalnero.assistant.adapter.TypeAdapter
import com.jalnero.assistant.model.bean.FunTYpeData

class TypePopup(
    val context: Context,
    val imageView: ImageView,
    val textView: TextView,
    val ll_alltype: LinearLayout,
) {
    var popupView: View? = null
    var popupWindow: AnchoredPopupWindow? = null
    lateinit var recyclerViewType: RecyclerView
    lateinit var mAdapter: TypeAdapter
    /**
     * Null until setData runs; after that it holds the same list reference that was handed to the
     * adapter.
     */
    var pendingData: List<FunTYpeData>? = null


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
        popupWindow = AnchoredPopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        recyclerViewType = popupView!!.findViewById(R.id.recyclerViewType)
        mAdapter = TypeAdapter()
        mAdapter.bindToRecyclerView(recyclerViewType)

        popupWindow?.isOutsideTouchable = true
        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isFocusable = true
        popupWindow!!.setOnDismissListener { textView.isSelected = false;imageView.isSelected=false;ll_alltype.isSelected=false }

        setTouchAndFocus(true)
    }

    fun setWindowAlpha(alpha: Float) {
        // Requires the context to be a FragmentActivity, else the cast throws; reassigning the
        // attributes is what applies the new alpha.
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
        pendingData = meetList
        mAdapter.setNewData(meetList)
    }
    fun showPopup(anchor: View) {
        popupWindow!!.showAsDropDown(anchor)
        imageView.isSelected = true
        ll_alltype.isSelected=true
        // 显示时重新填充已保存的数据
        pendingData?.let {
            // An empty saved list is not re-applied, so the adapter keeps whatever it already
            // holds; without any setData call pendingData is null and nothing happens here.
            if (it.isNotEmpty()) {
                mAdapter.setNewData(it)
            }
        }
    }

}
