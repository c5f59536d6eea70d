/*
 * Builds a full-width drop-down popup that shows a `StartUserData` list through `CreateAdapter`,
 * and keeps three views' selected state in step with it. The constructor runs `setupPopup` in
 * primary mode. That inflates the layout, binds the adapter to its `RecyclerView`, creates the
 * `AnchoredPopupWindow` and lets outside touches dismiss it. Callers fill the list with
 * `setMeetList`, open it with `showAt`, which marks the image and container selected, and close it
 * with `dismissPopup`. Every dismissal, however caused, clears all three views through the dismiss
 * listener.
 */
package com.jalnero.assistant.ui.widget

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.CreateAdapter
import com.jalnero.assistant.model.bean.StartUserData

class TypePopupHelper(
    private val context: FragmentActivity,
    private val imageView: ImageView,
    private val textView: TextView,
    private val ll_alltype: LinearLayout
) {
    private var popupView: View? = null
    private var popupWindow: AnchoredPopupWindow? = null
    private lateinit var recyclerViewType: RecyclerView

    private lateinit var mAdapter: CreateAdapter

    companion object {
        const val MODE_PRIMARY = 0
        const val MODE_SECONDARY = 1
        /**
         * This lives in the companion, so it takes the helper explicitly; the dismiss listener
         * passes `this`.
         */
        private fun resetSelected(helper: TypePopupHelper) {
            helper.textView.isSelected = false
            helper.imageView.isSelected = false
            helper.ll_alltype.isSelected = false
        }
    }


    /**
     * `popupWindow` and `mAdapter` are only assigned here, so the other public methods rely on
     * this having run first.
     */
    init {
        setupPopup(MODE_PRIMARY)
    }

    fun dismissPopup() {
        // This only acts while the popup is shown; `dismiss` also fires the listener, which clears
        // text and container selection as well.
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
            imageView.isSelected = false
        }
    }


    @SuppressLint("ResourceAsColor")
    private fun setupPopup(mode: Int) {

        val inflater = LayoutInflater.from(context)
        popupView = inflater.inflate(R.layout.type_popuwindow, null)
        recyclerViewType = popupView!!.findViewById(R.id.recyclerViewType)

        mAdapter = CreateAdapter()

        mAdapter.bindToRecyclerView(recyclerViewType)

        // Both modes build the same window: width -1 (`MATCH_PARENT`) and height -2
        // (`WRAP_CONTENT`). Any other mode leaves `popupWindow` null, so the `!!` below throws.
        if (mode == MODE_PRIMARY) {
            popupWindow = AnchoredPopupWindow(popupView, -1, -2)
        } else if (mode == MODE_SECONDARY) {
            popupWindow = AnchoredPopupWindow(popupView, -1, -2)
        }

        // `ColorDrawable(0)` is fully transparent, so only the inflated layout's own background is
        // visible.
        popupWindow!!.setBackgroundDrawable(ColorDrawable(0))

        popupWindow!!.setOnDismissListener {
            resetSelected(this)
        }
        setTouchable(true)
    }

    private fun setWindowAlpha(alpha: Float) {
        val window = context.window
        val lp = window.attributes
        lp.alpha = alpha // 透明度 [0.0 , 1.0]
        window.attributes = lp
    }

    /**
     * Both flags always change together. `true` lets a tap outside dismiss the popup and gives it
     * focus, so back also closes it.
     */
    private fun setTouchable(touchable: Boolean) {
        if (touchable) {
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
        } else {
            popupWindow!!.isOutsideTouchable = false
            popupWindow!!.isFocusable = false
        }
    }

    fun setMeetList(meetList: MutableList<StartUserData>) {
        // Replaces the adapter's data with the given list.
        mAdapter.setNewData(meetList)
    }

    fun showAt(anchor: View) {
        // Shows the popup below the anchor's bottom-left corner.
        popupWindow!!.showAsDropDown(anchor)
        // `textView` is not selected here, but `resetSelected` still clears it on dismiss.
        imageView.isSelected = true
        ll_alltype.isSelected = true
    }
}
