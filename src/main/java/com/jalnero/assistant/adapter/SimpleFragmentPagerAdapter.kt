package com.jalnero.assistant.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages over a fixed list of fragments, with optional tab titles. Only the current page is
 * resumed, so a page's onResume means it has become visible.
 */
class SimpleFragmentPagerAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<CharSequence>? = null
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Each fragment instance comes straight from the list, so the list must hold one distinct
     * fragment per page.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * The title is null when titles is null or shorter than the fragment list.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
