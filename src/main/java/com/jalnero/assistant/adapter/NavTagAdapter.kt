/*
 * Supplies tag views for a flow layout: each position inflates item_nav_tag, shows the string at
 * that index and disables the text view.
 */
package com.jalnero.assistant.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalnero.assistant.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class NavTagAdapter(private val items: MutableList<String>) : TagAdapter<String>(items) {
    override fun getView(parent: FlowLayout?, position: Int, frequently: String?): View {
        // Passing false inflates with the parent's layout params but leaves attaching the view to
        // the flow layout, which adds the returned view itself.
        val view: View = LayoutInflater.from(parent?.context).inflate(
            R.layout.item_nav_tag,
            parent,
            false
        )
        view.findViewById<TextView>(R.id.tvTag).text = items[position]
        view.findViewById<TextView>(R.id.tvTag).isEnabled = false
        return view
    }



    }
