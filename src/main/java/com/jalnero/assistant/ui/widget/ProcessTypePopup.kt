/*
 * Shows a list of StartUserData in a popup below an anchor and ties the selected state of an icon,
 * a text view and a layout to it. The init block stores the layout and runs initPopup, which
 * inflates the list layout, binds a ProcessCreateAdapter to its RecyclerView and builds the window
 * with a dismiss listener. show marks the icon and the layout selected, and any dismissal clears
 * all three through resetSelected. setData fills the rows.
 */
package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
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
import com.jalnero.assistant.adapter.ProcessCreateAdapter
import com.jalnero.assistant.model.bean.StartUserData

class ProcessTypePopup (private val activity: FragmentActivity, private val imageView: ImageView, private val textView: TextView, ll_alltype: LinearLayout) {
    private var processAdapter: ProcessCreateAdapter? = null
    private var popupWindow: AnchoredPopupWindow? = null
    @SuppressLint("ResourceAsColor")
    private var popupView: View? = null
    private val allTypeLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView

    /**
     * Runs on every dismissal, so textView is cleared here even though show never selects it.
     */
    private fun resetSelected() {
        textView.isSelected = false
        imageView.isSelected = false
        allTypeLayout.isSelected = false
    }

    fun dismissPopup() {
        // Throws if no window has been built; the dismiss listener already clears all three views,
        // including imageView.
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            imageView.isSelected = false
        }
    }

    @SuppressLint("ResourceAsColor")
    fun initPopup(mode: Int) {
        val inflater = LayoutInflater.from(activity)
        popupView = inflater.inflate(R.layout.type_popuwindow, null)
        recyclerView = popupView!!.findViewById(R.id.recyclerViewType)
        processAdapter = ProcessCreateAdapter()
        // bindToRecyclerView attaches the adapter to this list, so setData can fill it later
        // without touching recyclerView.
        processAdapter!!.bindToRecyclerView(recyclerView)
        // Both modes build the same window size, so the mode passed does not change the layout.
        // Any other value leaves the window unset, and on the first call the !! below throws.
        if (mode == MODE_DEFAULT) {
            popupWindow = AnchoredPopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else if (mode == MODE_OTHER) {
            popupWindow = AnchoredPopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))
        popupWindow!!.setOnDismissListener { resetSelected() }
        setFocusable(true)
    }

    /**
     * Sets the alpha of the whole activity window, for example 0.5 to dim it and 1.0 to restore
     * it.
     */
    fun setWindowAlpha(alpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        activity.window.attributes = lp
    }

    fun setFocusable(ocu: Boolean) {
        if (ocu) {
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
        } else {
            popupWindow!!.isOutsideTouchable = false
            popupWindow!!.isFocusable = false
        }
    }

    fun setData(meetList: List<StartUserData>) {
        processAdapter!!.setNewData(meetList)
    }

    /**
     * textView is left unselected here; only the icon and the layout are marked.
     */
    fun show(anchor: View) {
        popupWindow!!.showAsDropDown(anchor)
        imageView.isSelected = true
        allTypeLayout.isSelected = true
    }

    companion object {
        const val MODE_DEFAULT = 0
        const val MODE_OTHER = 1
    }

    /**
     * ll_alltype is not a property, so it is copied into allTypeLayout here before initPopup
     * installs the listener that reads it.
     */
    init {
        allTypeLayout = ll_alltype
        initPopup(MODE_DEFAULT)
    }
}
