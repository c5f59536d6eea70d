/*
 * Hosts three sign-related fragments behind a bottom navigation bar and switches between them by
 * hiding the visible one and then showing or adding the chosen one. onCreate must fill the
 * fragment map before anything calls showFragment. It then picks the starting item from saved
 * state or the launching intent, registers the listeners and shows that item. Menu item ids double
 * as fragment tags, so a fragment the manager restored is found again by tag and reused. An
 * optional day value from the intent is passed on to the statistics fragment as an argument.
 */
package com.jalnero.assistant.ui.activity

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.setStatusBar
import com.jalnero.assistant.ui.fragment.SignFragment
import com.jalnero.assistant.ui.fragment.SignSettingFragment
import com.jalnero.assistant.ui.fragment.SignStatisticsFragment
import com.jalnero.assistant.ui.viewmodel.SignViewModel
import kotlinx.android.synthetic.main.activity_sign.*
import app.ui.model.TopScrollable

class SignActivity : BaseVmActivity<SignViewModel>() {

    /**
     * Item id, as text, of the page currently shown; the selection listener compares against it to
     * ignore a repeat switch to the same page.
     */
    private var selectedItemTag: String? = null
    private lateinit var fragments: Map<Int, Fragment>
    /**
     * -1 means no day was supplied; only values above zero are forwarded to the statistics
     * fragment.
     */
    private var dayTime: Int = -1

    override fun viewModelClass() = SignViewModel::class.java

    override fun layoutRes() = R.layout.activity_sign

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar(false, false)
        bottomNavigationView.itemIconTintList = null
        dayTime = intent.getIntExtra(KEY_DAY_TIME, dayTime)

        fragments = mapOf(
            SignMenuItem.SIGN.itemId to createFragment(SignFragment::class.java),
            SignMenuItem.STATISTICS.itemId to createFragment(SignStatisticsFragment::class.java),
            SignMenuItem.SETTING.itemId to createFragment(SignSettingFragment::class.java)
        )

        // Saved state takes priority over the intent; an intent without KEY_ITEM_ID yields -1 and
        // falls back to the sign page.
        val itemId = if (savedInstanceState != null) {
            savedInstanceState.getInt("selectedItemId", SignMenuItem.SIGN.itemId)
        } else {
            intent.getIntExtra(KEY_ITEM_ID, -1).let { if (it == -1) SignMenuItem.SIGN.itemId else it }
        }

        selectedItemTag = itemId.toString()
        // The selection listener is not registered yet, so this assignment does not call
        // showFragment; the explicit call at the end of onCreate does.
        bottomNavigationView.selectedItemId = itemId

        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            if (!supportFragmentManager.isStateSaved && selectedItemTag != item.itemId.toString()) {
                selectedItemTag = item.itemId.toString()
                showFragment(item.itemId)
                true
            } else {
                false
            }
        }

        bottomNavigationView.setOnNavigationItemReselectedListener { item ->
            (fragments[item.itemId] as? TopScrollable)?.scrollToTop()
        }

        showFragment(itemId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectedItemId", bottomNavigationView.selectedItemId)
    }

    private fun showFragment(id: Int) {
        val fragment = fragments[id] as? BaseVmFragment<*> ?: return

        supportFragmentManager.beginTransaction().apply {
            // Only fragments belonging to this activity's map are hidden, so other fragments held
            // by the manager keep their visibility.
            supportFragmentManager.fragments.find { it.isVisible && fragments.values.contains(it) }?.also {
                if (it.isVisible) hide(it)
            }

            if (fragment is SignStatisticsFragment) {
                if (dayTime > 0) {
                    fragment.arguments = (fragment.arguments ?: bundleOf()).apply {
                        putInt(KEY_DAY_TIME, dayTime)
                    }
                }
            }

            (supportFragmentManager.findFragmentByTag(id.toString()) as? BaseVmFragment<*>).also {
                if (it != null) {
                    fragment.visibleRefreshData()
                    show(fragment)
                } else {
                    add(R.id.fl, fragment, id.toString())
                }
            }
            commitAllowingStateLoss()
        }
    }

    // Reuses a fragment already held by the fragment manager, otherwise creates a new one.
    private fun createFragment(clazz: Class<out Fragment>): Fragment {
        return supportFragmentManager.fragments.firstOrNull { it::class.java == clazz } ?: when (clazz) {
            SignFragment::class.java -> SignFragment.createFragment()
            SignStatisticsFragment::class.java -> {
                SignStatisticsFragment.newInstance()
            }
            SignSettingFragment::class.java -> SignSettingFragment.newInstance()
            else -> throw IllegalArgumentException("argument ${clazz.simpleName} is illegal")
        }
    }

    companion object {
        const val KEY_ITEM_ID = "key_item_id"
        const val KEY_DAY_TIME = "key_day_time"
    }

}
