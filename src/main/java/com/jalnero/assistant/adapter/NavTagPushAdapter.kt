/*
 * Supplies flow-layout tag views from item_nav_tag_push: each shows the string at its index, and
 * its text view is disabled on every bind.
 */
package com.jalnero.assistant.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalnero.assistant.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class NavTagPushAdapter(private val items: MutableList<String>) : TagAdapter<String>(items) {
    override fun getView(parent: FlowLayout?, position: Int, frequently: String?): View {
        // Passing false keeps the inflated view detached from parent while still taking its layout
        // params; the flow layout adds the returned view.
        val view: View = LayoutInflater.from(parent?.context).inflate(
            R.layout.item_nav_tag_push,
            parent,
            false
        )
        view.findViewById<TextView>(R.id.tvTag).text = items[position]
        view.findViewById<TextView>(R.id.tvTag).isEnabled = false
        return view
    }



    }
