/*
 * Binds visitor invitation rows with the name, company, a time cut from the start time, and the
 * building plus floor. The invitation type switches the status badge and the action button between
 * two styles. A click on the button goes either to a resend confirmation or to an open-door event
 * on LiveEventBus.
 */
package com.jalnero.assistant.adapter

import android.annotation.SuppressLint
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalnero.assistant.R
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.VisitorListData
import com.jalnero.assistant.util.showConfirmDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.item_visitorlist.view.*

@SuppressLint("SetTextI18n")
class VisitorAdapter : BaseQuickAdapter<VisitorListData, BaseViewHolder>(R.layout.item_visitorlist) {


    @SuppressLint("NewApi")
    public override fun convert(helper: BaseViewHolder, item: VisitorListData) {
        helper.itemView.tv_name.text = item.name
        helper.itemView.companyName.text = item.companyName
        // Only a startTime longer than 17 characters is cut; substring(11,16) takes the five
        // characters at indexes 11 to 15. Shorter values leave tv_time unchanged.
        if (item.startTime.length > 17)
        helper.itemView.tv_time.text = item.startTime.substring(11,16)
        helper.itemView.tv_address.text = item.buildingName + item.floorName
       // Types 1 and 2 each set the badge text, color and background plus the button icon and
       // label; any other type leaves those views as they were last bound.
       if (item.type==1) {
           helper.itemView.tv_status.text = "发"
           helper.itemView.tv_status.setTextColor(helper.itemView.context.resources.getColor(R.color.text0089FF))
           helper.itemView.tv_status.setBackground(helper.itemView.context.getDrawable(R.drawable.shape_invite_send))
           helper.itemView.tv_send.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.sendvisitor, 0, 0)
           helper.itemView.tv_send.text = "发送邀请"
       }
        if (item.type==2) {
            helper.itemView.tv_status.text = "收"
            helper.itemView.tv_send.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.barcode, 0, 0)
            helper.itemView.tv_status.setTextColor(ToastUtils.getColor(helper.itemView.context.resources,R.color.text07BE3F))
            helper.itemView.tv_status.setBackground(helper.itemView.context.getDrawable(R.drawable.shape_invite_rec))
            helper.itemView.tv_send.text = "扫码开门"
        }
        // the button's current label decides whether it resends the invite or opens the door
        helper.itemView.tv_send.setOnClickListener {
            // The item view's context must be an AppCompatActivity, or this cast throws; the
            // confirmation dialog needs that activity's fragment manager.
            val sfm = (helper.itemView.context as AppCompatActivity).supportFragmentManager
            // This compares against the labels assigned in the type branches above, so these
            // strings must match those exactly.
            if (helper.itemView.tv_send.text == "发送邀请") {
                // Only the right-hand button posts the inviteId on sendvisitor; cancelling posts
                // nothing.
                showConfirmDialog(sfm, "提示", "是否需要重新发送邀请消息？", "取消", "确定", onRight = {
                    LiveEventBus.get("sendvisitor", Int::class.javaObjectType).post(item.inviteId)
                })
            }
            if (helper.itemView.tv_send.text == "扫码开门") {
                // The payload is h5Id, a comma, then the project, building and floor names with no
                // separator; for example, h5Id 12 with P, B and F gives 12,PBF.
                LiveEventBus.get("open_door", String::class.java).post(
                        "${item.h5Id},"+"${item.projectName}${item.buildingName}${item.floorName}"
                )
            }
        }

    }
}
