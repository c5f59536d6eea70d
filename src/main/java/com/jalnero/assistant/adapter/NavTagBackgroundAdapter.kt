/*
 * Supplies flow-layout tag views from item_nav_tag_background, showing the string at each index;
 * the text view keeps whatever enabled state the layout gives it.
 */
package com.jalnero.assistant.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalnero.assistant.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class NavTagBackgroundAdapter(private val items: MutableList<String>) : TagAdapter<String>(items) {
    override fun getView(parent: FlowLayout?, position: Int, frequently: String?): View {
        val view: View = LayoutInflater.from(parent?.context).inflate(
            R.layout.item_nav_tag_background,
            parent,
            false
        )
        // Indexes the constructor list by position and ignores the frequently argument, so
        // position must lie within that list.
        view.findViewById<TextView>(R.id.tvTag).text = items[position]
        return view
    }



    }
