/*
 * Lists FunTYpeData items in a popup below an anchor, linked to the selected state of an icon, a
 * text view and a layout. The constructor copies the layout and calls initPopup, which inflates
 * the list, binds an InitialTypeAdapter with load-more turned off and sets up the window and its
 * dismiss listener. show selects the icon and the layout, and any dismissal clears all three
 * through resetSelected. setData replaces the rows.
 */
package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
import android.content.Context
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
import com.jalnero.assistant.adapter.InitialTypeAdapter
import com.jalnero.assistant.model.bean.FunTYpeData

class TypeFilterPopup(private val context: Context, private val imageView: ImageView, private val textView: TextView, ll_alltype: LinearLayout) {
    private var typeAdapter: InitialTypeAdapter? = null // 列表适配器

    private var popupWindow: AnchoredPopupWindow? = null
    @SuppressLint("ResourceAsColor")
    private var popupView: View? = null
    private val allTypeLayout: LinearLayout
    private lateinit var recyclerViewType: RecyclerView
    /**
     * Runs on every dismissal, clearing textView as well, although show never selects it.
     */
    private fun resetSelected() {
        textView.isSelected = false
        imageView.isSelected = false
        allTypeLayout.isSelected = false
    }

    fun dismissPopup() {
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            imageView.isSelected = false
        }
    }

    @SuppressLint("ResourceAsColor")
    private fun initPopup() {
        val inflater = LayoutInflater.from(context)
        popupView = inflater.inflate(R.layout.type_popuwindow, null)
        // The window is built only if none exists; from the init block it is always null here, so
        // one is always created.
        if (popupWindow == null) {
            popupWindow = AnchoredPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        recyclerViewType = popupView!!.findViewById(R.id.recyclerViewType)
        typeAdapter = InitialTypeAdapter()
        typeAdapter!!.bindToRecyclerView(recyclerViewType)
        typeAdapter!!.setEnableLoadMore(false)
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        popupWindow!!.setOnDismissListener { resetSelected() }
        setFocusable(true)
    }

    fun setWindowAlpha(alpha: Float) {
        // Casts context to FragmentActivity, so a plain Context throws ClassCastException. The
        // alpha applies to the whole window: 0.5 dims it and 1.0 restores it.
        val lp = (context as FragmentActivity).window.attributes
        lp.alpha = alpha
        (context as FragmentActivity).window.attributes = lp
    }

    /**
     * true lets outside touches close the popup and gives it focus; false turns both off.
     */
    fun setFocusable(ocu: Boolean) {
        if (ocu) {
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
        } else {
            popupWindow!!.isOutsideTouchable = false
            popupWindow!!.isFocusable = false
        }
    }

    fun setData(meetList: List<FunTYpeData>) {
        // Throws if called before initPopup has created the adapter; the constructor makes sure it
        // has.
        typeAdapter!!.setNewData(meetList)
    }

    fun show(anchor: View) {
        popupWindow!!.showAsDropDown(anchor)
        imageView.isSelected = true
        allTypeLayout.isSelected = true
    }

    /**
     * Runs after the null initializers above, so initPopup sees popupWindow as null and
     * allTypeLayout already set.
     */
    init {
        allTypeLayout = ll_alltype
        initPopup()
    }
}
