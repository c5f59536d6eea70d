/*
 * Builds a tabbed policy screen whose tabs come from a dictionary that the view model fetches.
 * initView sets the title bar and requests the dictionary. When allDictData emits, observe adds an
 * all tab followed by one tab per dictionary entry and binds them to the pager and tab layout.
 */
package com.jalnero.assistant.ui.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.SimpleFragmentPagerAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ui.viewmodel.MainModel
import com.jalnero.assistant.ui.viewmodel.PolicyModel
import app.ui.model.AppConfig
import kotlinx.android.synthetic.main.fragment_policy.*

class PolicyFragment : BaseVmFragment<PolicyModel>() {

    companion object {
        fun newInstance() = PolicyFragment()
    }

    var titles: MutableList<String> = ArrayList()

    private lateinit var fragments: MutableList<Fragment>
    private lateinit var mainViewModel: MainModel

    override fun viewModelClass(): Class<PolicyModel> = PolicyModel::class.java

    override fun layoutRes(): Int = R.layout.fragment_policy

    override fun initView() {
        super.initView()
        // Because the provider is created with this fragment, this MainModel instance is scoped to
        // the fragment and not to its activity.
        mainViewModel = ViewModelProvider(this).get(MainModel::class.java)

        normal.setTitleText("\u653f\u7b56")
        normal.setBackVisibility(false)

        mViewModel.getDict(AppConfig.policyNoticeTypeKey)
        fragments = ArrayList()
    }

    override fun observe() {
        super.observe()
        mViewModel.apply {
            allDictData.observe(this@PolicyFragment) {
                // Titles and fragments are appended in the same order, so index i of each list
                // describes the same tab, with the all tab added first.
                titles.add("\u5168\u90e8")
                fragments.add(PolicyitemFragment.newInstance("all"))
                it.forEach {
                    titles.add(it.dictName)
                    fragments.add(PolicyitemFragment.newInstance(it.dictId))
                }
                setAdapter(titles, fragments)
            }

        }
    }

    fun setAdapter(tit: List<String>, fragments: List<Fragment>) {
        viewPager.adapter = SimpleFragmentPagerAdapter(childFragmentManager, fragments, tit)
        // This keeps every page in memory. For example, five dictionary entries give six tabs and
        // a limit of six, so no tab fragment is destroyed while swiping.
        viewPager.offscreenPageLimit = fragments.size
        tabLayout.setupWithViewPager(viewPager)
    }
}
