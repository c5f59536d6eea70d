package com.jalnero.assistant.ui.fragment

import androidx.annotation.StyleRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.jalnero.assistant.model.bean.City
import com.jalnero.assistant.model.bean.HotCity
import com.jalnero.assistant.ui.base.OnPickListener

import java.lang.ref.WeakReference

/**
 * Fluent builder that collects the picker's settings and only creates and shows a
 * CityPickerDialogFragment when show() is called; each setter returns this so calls can be
 * chained.
 */
class CityPicker private constructor() {

    companion object {
        private const val TAG = "CityPicker"

        /**
         * Uses the fragment's childFragmentManager, so the dialog is hosted inside that fragment
         * rather than at the activity level.
         */
        fun from(fragment: Fragment): CityPicker {
            return CityPicker(fragment)
        }

        fun from(activity: FragmentActivity): CityPicker {
            return CityPicker(activity)
        }
    }

    private var cityList: MutableList<City.DataBean>? = null

    private var mAnimStyle: Int = 0
    private var enableAnim: Boolean = false
    private var mHotCities: MutableList<HotCity>? = ArrayList()
    private var mOnPickListener: OnPickListener? = null

    /**
     * Held weakly so the builder does not keep the host alive; show() dereferences with !!, so the
     * host must still exist when it is called.
     */
    private var mFragmentManager: WeakReference<FragmentManager>? = null
    private var mContext: WeakReference<FragmentActivity>? = null
    private var mFragment: WeakReference<Fragment>? = null

    /**
     * Shared by both public paths; fragment.activity may be null if the fragment is not attached.
     */
    private constructor(activity: FragmentActivity?, fragment: Fragment?) : this() {
        this.mContext = WeakReference(activity)
        this.mFragment = WeakReference(fragment)
    }

    private constructor(fragment: Fragment) : this(fragment.activity, fragment) {
        mFragmentManager = WeakReference(fragment.childFragmentManager)
    }

    private constructor(activity: FragmentActivity) : this(activity, null) {
        mFragmentManager = WeakReference(activity.supportFragmentManager)
    }


    fun setAnimationStyle(@StyleRes animStyle: Int): CityPicker {
        this.mAnimStyle = animStyle
        return this
    }


    fun setHotCities(data: MutableList<HotCity>): CityPicker {
        this.mHotCities = data
        return this
    }

    fun setCityList(data: MutableList<City.DataBean>): CityPicker {
        this.cityList = data
        return this
    }

    //设置pickListener
    fun setOnPickListener(listener: OnPickListener): CityPicker {
        this.mOnPickListener = listener
        return this
    }

    //设置显示动画
    fun enableAnimation(enable: Boolean): CityPicker {
        this.enableAnim = enable
        return this
    }


    //展示dialog
    fun show() {
        // Any picker already shown under TAG is removed and committed in its own transaction, then
        // a fresh transaction is begun for the new dialog.
        var transaction = mFragmentManager!!.get()!!.beginTransaction()
        val fragment = mFragmentManager!!.get()!!.findFragmentByTag(TAG)
        if (fragment != null) {
            transaction.remove(fragment).commit()
            transaction = mFragmentManager!!.get()!!.beginTransaction()
        }
        // Puts the dialog on the back stack, so a back press pops it.
        transaction.addToBackStack(null)
        val dialogFragment = CityPickerDialogFragment.newInstance(enableAnim)
        dialogFragment.setCityList(cityList)
        // Passes a copy, so later changes to the caller's list do not reach the dialog.
        dialogFragment.setHotCities(mHotCities!!.toMutableList())
        dialogFragment.setAnimationStyle(mAnimStyle)
        // A listener is required; show() throws if setOnPickListener was never called.
        dialogFragment.setOnPickListener(mOnPickListener!!)
        dialogFragment.show(transaction, TAG)
    }

}
