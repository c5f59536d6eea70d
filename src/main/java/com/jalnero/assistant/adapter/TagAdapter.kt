/*
 * Supplies flow-layout tag views for a list of strings. Each tag inflates item_nav_tag, shows the
 * string at its position, and has its text view disabled.
 */
package com.jalnero.assistant.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.jalnero.assistant.R
import com.zhy.view.flowlayout.FlowLayout

class TagAdapter(private val frequentlyList: List<String>): com.zhy.view.flowlayout.TagAdapter<String>(frequentlyList) {

    override fun getView(parent: FlowLayout?, position: Int, frequently: String?): View {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_nav_tag, parent, false)
        val tvTag = view.findViewById<TextView>(R.id.tvTag)
        // Text is read from the constructor list by position; the frequently argument is never
        // used.
        tvTag.text = frequentlyList[position]
        // isEnabled is false for every tag built here, while TagBackGroundAdapter leaves it as the
        // layout sets it.
        view.findViewById<TextView>(R.id.tvTag).apply {
            isEnabled = false
        }
        return view
    }
}
