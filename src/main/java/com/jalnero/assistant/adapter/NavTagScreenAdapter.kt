/*
 * Supplies flow-layout tag views from item_nav_tag_screen, writing each string into tvTagtext and
 * marking that text view selected.
 */
package com.jalnero.assistant.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalnero.assistant.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class NavTagScreenAdapter(private val items: MutableList<String>) : TagAdapter<String>(items) {
    override fun getView(parent: FlowLayout?, position: Int, frequently: String?): View {
        val view: View = LayoutInflater.from(parent?.context).inflate(
            R.layout.item_nav_tag_screen,
            parent,
            false
        )
        view.findViewById<TextView>(R.id.tvTagtext).text = items[position]
        // Selected is set on every bind, so any selected-state drawable or color in the layout
        // always applies to these tags.
        view.findViewById<TextView>(R.id.tvTagtext).isSelected = true
        return view
    }



    }
