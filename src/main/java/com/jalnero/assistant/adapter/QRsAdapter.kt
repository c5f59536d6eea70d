/*
 * Lists PQRSData floors as selectable rows and marks the chosen one. The selection is kept as a
 * joined project, building and floor name string in App.instance.selectedFloor, which is shared
 * beyond this adapter, and each bind compares against it. A click updates that string and
 * selectItem, then redraws every row.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.model.bean.PQRSData

//楼层切换
@SuppressLint("SetTextI18n")
class QRsAdapter() : BaseQuickAdapter<PQRSData, BaseViewHolder>(R.layout.item_qrs){

    /**
     * Holds the last item picked by a click in this list; only the adapter can set it, and it
     * stays null until the first click.
     */
    var selectItem: PQRSData? = null
        private set

    @SuppressLint("NewApi")
    override fun convert(helper: BaseViewHolder, item: PQRSData) {



        helper.itemView.findViewById<TextView>(R.id.projectName).text = item.projectName +" "+item.buildingName +" "+item.floorName

        // Rows match on the space-joined names, so project "P", building "B" and floor "F" give "P
        // B F", and two records with the same three names both show as selected. INVISIBLE keeps
        // the icon's space in the layout.
        if(App.instance.selectedFloor == item.projectName +" "+item.buildingName +" "+item.floorName){
            helper.itemView.findViewById<ImageView>(R.id.img_floor).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.projectName).isSelected = true
        }else{
            helper.itemView.findViewById<ImageView>(R.id.img_floor).visibility = View.INVISIBLE
            helper.itemView.findViewById<TextView>(R.id.projectName).isSelected = false
        }
        helper.itemView.findViewById<RelativeLayout>(R.id.rlzxing).setOnClickListener{

            App.instance.selectedFloor = item.projectName +" "+item.buildingName +" "+item.floorName

            helper.itemView.findViewById<ImageView>(R.id.img_floor).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.projectName).isSelected = true

            selectItem = item
            // notifyDataSetChanged rebinds all rows, so the previously selected row loses its
            // mark; the direct view changes above affect only the clicked row until then.
            notifyDataSetChanged()



        }
    }


}
