/*
 * Shows a participant list that is filtered by the text typed into a search field. Every query
 * goes through ContactsModel.getParticipant, and results come back only through participantData,
 * which observe pushes into HistoryContactsPartAdapter. The clear icon is visible only while the
 * field holds text. A part_selected event carrying part_selected_all_staff makes the adapter
 * rebind its current rows without a new query.
 */
package com.jalnero.assistant.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.HistoryContactsPartAdapter
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ui.viewmodel.ContactsModel
import com.jalnero.assistant.common.bus.Bus as AnalyticsTracker
import com.jeremyliao.liveeventbus.LiveEventBus

class HistoryFragment : BaseVmFragment<ContactsModel>() {
    override fun layoutRes() = R.layout.fragment_contact

    private lateinit var mAdapterHistoryContacts: HistoryContactsPartAdapter
    override fun initView() {
        super.initView()
        // Loads with an empty query at start; the result arrives later through the participantData
        // observer set up in observe.
        mViewModel.getParticipant("")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutAs).apply {
            // Pull-to-refresh is turned off, so the color settings have no visible effect unless
            // it is enabled again.
            isEnabled = false
            setColorSchemeResources(R.color.color_main)
            setProgressBackgroundColorSchemeResource(R.color.bgColorPrimary)
        }
        mAdapterHistoryContacts = HistoryContactsPartAdapter().apply {
            bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerViewAs))
            setOnItemClickListener { adapter, view, position ->
            }
            // Returning true consumes the long press, so it is not handled further.
            setOnItemLongClickListener { adapter, view, position ->
                true
            }
        }
        requireView().findViewById<ImageView>(R.id.icClear).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.icClear).visibility = View.GONE
            // Clearing the text fires afterTextChanged with an empty string, and that branch only
            // hides the icon without querying, so the unfiltered list is requested explicitly on
            // the next line.
            requireView().findViewById<EditText>(R.id.edt_postname).setText("")
            mViewModel.getParticipant("")
        }
        requireView().findViewById<EditText>(R.id.edt_postname).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every non-empty edit triggers a query, one per keystroke; deleting down to empty
                // only hides the icon, so the rows from the last non-empty query stay on screen.
                if (s.toString().length > 0) {
                    requireView().findViewById<ImageView>(R.id.icClear).visibility = View.VISIBLE
                    mViewModel.getParticipant(s.toString())
                } else {
                    requireView().findViewById<ImageView>(R.id.icClear).visibility = View.GONE
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

    }

    override fun viewModelClass(): Class<ContactsModel> {
        return ContactsModel::class.java
    }

    companion object {
        fun newInstance(): HistoryFragment {
            val args = Bundle()
            val fragment = HistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun observe() {
        super.observe()
        // Each result replaces the whole adapter list, and observing with the fragment as owner
        // ties the subscription to its lifecycle.
        mViewModel.participantData.observe(this) {
            mAdapterHistoryContacts.setNewData(it)
        }
        AnalyticsTracker.run {
            LiveEventBus.get("part_selected", String::class.java).observe(this@HistoryFragment) {
                // Any other value posted on part_selected is ignored.
                if (it == "part_selected_all_staff") {
                    mAdapterHistoryContacts.notifyDataSetChanged()
                }
            }
        }
    }

}
