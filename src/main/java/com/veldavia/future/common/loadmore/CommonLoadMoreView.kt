/*
 * Points the adapter library's load-more footer at view_load_more_common and names the child views
 * it shows for the loading, failed and ended states.
 */
package com.veldavia.future.common.loadmore

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.jalnero.assistant.R

class CommonLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.view_load_more_common

    override fun getLoadingViewId(): Int = R.id.load_more_loading_view

    override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

    override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
}
