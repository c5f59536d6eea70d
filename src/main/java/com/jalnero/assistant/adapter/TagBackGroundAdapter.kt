/*
 * Builds flow-layout tag views from a string list. For each position it inflates
 * item_nav_tag_background and writes that position's string into tvTag; unlike TagAdapter, it does
 * not disable the text view.
 */
package com.jalnero.assistant.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalnero.assistant.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class TagBackGroundAdapter(private val frequentlyList: List<String>): TagAdapter<String>(frequentlyList) {

    override fun getView(parent: FlowLayout?, position: Int, frequently: String?): View {
        // attachToRoot is false, so the item root is returned and the flow layout adds it itself.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_nav_tag_background, parent, false)
        val tvTag = view.findViewById<TextView>(R.id.tvTag)
        // Text comes from frequentlyList by position, not from the frequently argument.
        tvTag.text = frequentlyList[position]

        return view
    }
}
