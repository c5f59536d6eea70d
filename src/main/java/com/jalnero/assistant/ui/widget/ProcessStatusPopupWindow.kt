/*
 * Shows a list of StartUserData entries in a drop-down popup whose RecyclerView is bound to a
 * ProcessCreateAdapter. The constructor runs initPopupWindow, which inflates the layout, binds the
 * adapter and creates the popup with a dismiss listener, so the other methods can use mPopupWindow
 * and mAdapter right away. showAsDropDown marks the arrow and the ll_alltype row as selected, and
 * the dismiss listener clears them together with textView.
 */
package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.ProcessCreateAdapter
import com.jalnero.assistant.model.bean.StartUserData

class ProcessStatusPopupWindow(
    private val context: FragmentActivity,
    private val imageView: ImageView,
    private val textView: TextView,
    private val ll_alltype: LinearLayout
) {
    companion object {
        // 常量
        private val TYPE_WRAP_CONTENT = 0
        private var TYPE_MATCH_PARENT = 1
    }
    private lateinit var recyclerViewType:RecyclerView

    // 弹窗
    private var popupView: View? = null

    private var mPopupWindow: MyPopuwindow? = null
    private lateinit var mAdapter: ProcessCreateAdapter

    init {
        initPopupWindow(TYPE_WRAP_CONTENT)
    }

    /**
     * @param anchor 从何处弹出
     */
    fun showAsDropDown(anchor: View) {
        // textView is not marked here, yet the dismiss listener clears it as well.
        mPopupWindow!!.showAsDropDown(anchor)
        imageView.setSelected(true)
        ll_alltype.setSelected(true)
    }

    /**
     * 取消弹窗
     */
    fun dismiss() {
        // Only a showing popup is closed, so repeat calls do nothing.
        if(mPopupWindow!!.isShowing){
            mPopupWindow!!.dismiss()
            //弹窗消失时，箭头向下
            imageView.setSelected(false)
        }
    }

    /**
     * @param isCancelable 是否点击外部区域关闭弹窗
     */
    fun setCancelable(isCancelable: Boolean) {
        if (isCancelable) {
            mPopupWindow!!.isOutsideTouchable= true
            mPopupWindow!!.isFocusable = true
        } else {
            mPopupWindow!!.isOutsideTouchable = false
            mPopupWindow!!.isFocusable = false
        }
    }

    /**
     * @param type 弹窗类型
     */
    @SuppressLint("ResourceAsColor")
    fun initPopupWindow(type: Int) {
        //1.导入布局
        popupView = LayoutInflater.from(context).inflate(R.layout.type_popuwindow, null)
        val recyclerView =
            popupView!!.findViewById<RecyclerView>(R.id.recyclerViewType)
        recyclerViewType=recyclerView
        // The adapter is bound before any data arrives; setMeetList fills it later.
        mAdapter= ProcessCreateAdapter().apply {
            bindToRecyclerView(recyclerViewType)
        }

        //2.PopupWindow构造
        if (type == TYPE_WRAP_CONTENT) {
            // Both types build the same popup, with match-parent width and wrap-content height.
            // Any other type leaves mPopupWindow null on the first call, so the next !! throws.
            mPopupWindow = MyPopuwindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        } else if (type == TYPE_MATCH_PARENT) {
            mPopupWindow = MyPopuwindow(popupView,  WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        //3.设置背景透明
        mPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        mPopupWindow!!.setOnDismissListener {
            //弹窗消失时，箭头向下
            textView.setSelected(false)
            imageView.setSelected(false)
            ll_alltype.setSelected(false)
        }

        //4.设置PopupWindow焦点、外部可操作性，影响事件传递
        setCancelable(true)
    }

    fun setMeetList(meetList: List<StartUserData>){
        // The list goes to the adapter as given; nothing here filters or sorts it.
        mAdapter.setNewData(meetList)
    }
    fun setBackgroundAlpha(bgAlpha: Float) {
        // Dims the activity window, not the popup; the attributes are assigned back so the window
        // applies the alpha.
        val lp: WindowManager.LayoutParams = context.window.attributes
        lp.alpha = bgAlpha //0.0-1.0
        context.window.attributes = lp
    }
}
