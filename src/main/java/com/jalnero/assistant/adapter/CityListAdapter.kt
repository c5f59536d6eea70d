/*
 * Feeds the city picker's RecyclerView from a list of City.DataBean. When entry 0 is a HotCity,
 * the first row becomes a flow of hot-city buttons; every other row shows one city name. Taps of
 * either kind call the InnerListener's dismiss with a position and a city. scrollToSection needs
 * the LinearLayoutManager passed in through setLayoutManager. updateData swaps the list and
 * redraws every row.
 */
package com.jalnero.assistant.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.City
import com.jalnero.assistant.model.bean.HotCity
import com.zhy.view.flowlayout.FlowLayout

/**
 * The city picker's list: row 0 (the hot-city placeholder) shows the hot cities as buttons, the
 * other rows one city each. A tap hands the city to the InnerListener.
 */
class CityListAdapter(
    private val context: Context?,
    private var data: List<City.DataBean>?,
    private val hotCities: List<HotCity>,
    private val locateState: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var innerListener: InnerListener? = null
    /**
     * While null, scrollToSection does nothing.
     */
    private var layoutManager: LinearLayoutManager? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun setInnerListener(listener: InnerListener) {
        innerListener = listener
    }

    fun setLayoutManager(manager: LinearLayoutManager?) {
        layoutManager = manager
    }

    fun updateData(data: List<City.DataBean>?) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Scrolls to the first city of a section: "热门" is the hot-city row, a letter the first city
     * whose pinyin starts with it.
     */
    fun scrollToSection(index: String) {
        val list = data ?: return
        // The first match wins. A HotCity entry is matched on its text; any other entry is matched
        // on pinyin ignoring case, so "b" finds the first city whose pinyin starts with B.
        val position = list.indexOfFirst {
            if (it is HotCity) it.text?.startsWith(index) == true
            else it.pinyin?.startsWith(index, ignoreCase = true) == true
        }
        // Offset 0 puts the matched row at the top. With no match, the list stays where it is.
        if (position >= 0) layoutManager?.scrollToPositionWithOffset(position, 0)
    }

    /**
     * The hot layout is used only when entry 0 really is a HotCity; otherwise the first entry
     * shows as a plain city row.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0 && data?.getOrNull(0) is HotCity) TYPE_HOT else TYPE_CITY

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == TYPE_HOT) R.layout.item_city_hot else R.layout.item_city
        // Falls back to the parent's context when the adapter was given none.
        return Holder(LayoutInflater.from(context ?: parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HOT) {
            val hotList = holder.itemView.findViewById<FlowLayout>(R.id.cp_hot_list)
            // Clears the buttons of an earlier bind so a rebound row does not list the hot cities
            // twice.
            hotList.removeAllViews()
            hotCities.forEach { city ->
                val item = LayoutInflater.from(hotList.context).inflate(R.layout.item_city, hotList, false) as TextView
                item.text = city.text
                // A hot-city tap always reports position 0, the hot row.
                item.setOnClickListener { innerListener?.dismiss(0, city) }
                hotList.addView(item)
            }
        } else {
            val city = data?.getOrNull(position)
            holder.itemView.findViewById<TextView>(R.id.cp_list_item_name).text = city?.text
            // The position is read when tapped, not when bound.
            holder.itemView.setOnClickListener { innerListener?.dismiss(holder.adapterPosition, city) }
        }
    }

    companion object {
        private const val TYPE_HOT = 0
        private const val TYPE_CITY = 1
    }
}
