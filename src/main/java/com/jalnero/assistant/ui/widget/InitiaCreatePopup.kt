/*
 * Builds and controls a full-width drop-down list anchored under a view, backed by a RecyclerView
 * whose InitiaCreateAdapter holds StartUserData items. The init block runs setupPopup, so the
 * window and adapter exist as soon as the object is constructed. After that, setData fills the
 * adapter and showPopup opens the window. While the window is open the passed views are marked
 * selected, and the window's dismiss listener clears all three together however it closes.
 */
package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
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
import com.jalnero.assistant.adapter.InitiaCreateAdapter
import com.jalnero.assistant.model.bean.StartUserData

class InitiaCreatePopup(
    val activity: FragmentActivity,
    val imageView: ImageView,
    val textView: TextView,
    val ll_alltype: LinearLayout,
) {
    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_ALTERNATE = 1
    }

    var popupView: View? = null
    var popupWindow: AnchoredPopupWindow? = null
    lateinit var recyclerViewType: RecyclerView
    lateinit var mAdapter: InitiaCreateAdapter

    init {
        setupPopup(MODE_DEFAULT)
    }

    fun dismissPopup() {
        // The `!!` relies on setupPopup having created the window; only the icon is cleared here
        // because the dismiss listener resets the text and container views.
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            imageView.isSelected = false
        }
    }

    @SuppressLint("ResourceAsColor")
    fun setupPopup(mode:Int) {
        // Each call inflates a new view, adapter and window and replaces the fields, so references
        // taken from an earlier call no longer point at what is shown.
        val inflater = LayoutInflater.from(activity)
        popupView = inflater.inflate(R.layout.type_popuwindow, null)
        recyclerViewType = popupView!!.findViewById(R.id.recyclerViewType)
        mAdapter = InitiaCreateAdapter()
        mAdapter.bindToRecyclerView(recyclerViewType)

        when(mode) {
            //PopupWindow充满屏幕的宽度显示
            MODE_DEFAULT -> {
                popupWindow = AnchoredPopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            MODE_ALTERNATE -> {
                popupWindow = AnchoredPopupWindow(
                    popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        popupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow!!.setOnDismissListener { textView.isSelected = false;imageView.isSelected=false;ll_alltype.isSelected=false }
        setTouchAndFocus(true)
    }

    fun setWindowAlpha(alpha: Float) {
        // The attributes must be assigned back for the changed alpha to take effect; the value
        // scales the whole activity window, with 1f fully opaque.
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.attributes = lp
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

    fun setData(meetList: MutableList<StartUserData>) {
        mAdapter.setNewData(meetList)
    }
    fun showPopup(anchor: View) {
        popupWindow!!.showAsDropDown(anchor)
        imageView.isSelected = true
        ll_alltype.isSelected=true
    }

}
