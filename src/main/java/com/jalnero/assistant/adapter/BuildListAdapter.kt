/*
 * Shows building rows and lets one be chosen. A row is marked as chosen when its buildingName
 * equals App.instance.selectedBuildingName, and tapping a row writes its name there and redraws
 * the list.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.BuildListData
import kotlinx.android.synthetic.main.item_qrs.view.*

@SuppressLint("SetTextI18n")
class BuildListAdapter : BaseQuickAdapter<BuildListData, BaseViewHolder>(R.layout.item_qrs) {
    // Stays null until a row is tapped, even if App already holds a chosen name.
    private var selectItem: BuildListData? = null
     fun getSelectItem():BuildListData?{
         return selectItem
     }
    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: BuildListData) {
        helper.itemView.projectName.text = item.buildingName
        if(App.instance.selectedBuildingName==item.buildingName){
            helper.itemView.img_floor.visibility=View.VISIBLE
            helper.itemView.projectName.isSelected=true
        }else{
            helper.itemView.img_floor.visibility=View.INVISIBLE
            helper.itemView.projectName.isSelected=false
        }
        helper.itemView.rlzxing.setOnClickListener {
            App.instance.selectedBuildingName = item.buildingName
            helper.itemView.img_floor.visibility=View.VISIBLE
            helper.itemView.projectName.isSelected=true
            selectItem=item
            // A full redraw is what clears the mark from the row chosen before, since only the
            // tapped row is updated directly.
            notifyDataSetChanged()
        }
    }
}
