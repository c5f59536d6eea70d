/*
 * Builds the app's dialogs and bottom sheets, plus a few text helpers for JSON and default values.
 * Most dialogs follow one pattern: NiceDialog.init() picks a layout, an anonymous
 * ViewConvertListener finds views by id in holder.containerView and wires their clicks, then dim,
 * bottom placement and outside-cancel are set before show(fragmentManager). A choice leaves a
 * dialog either through a caller's lambda or as an AnalyticsTracker.post under a string key, and
 * some dialogs first write the choice into UserInfoStore or AppSelectionCache. Sharing runs from
 * showShareDialog into shareContent, which configures OnekeyShare and picks an image for each
 * WeChat platform.
 */
package com.jalnero.assistant.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.github.gzuliyujiang.dialog.DialogColor
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.jalnero.assistant.R
import com.jalnero.assistant.adapter.BuildAdapter
import com.jalnero.assistant.adapter.BuildListAdapter
import com.jalnero.assistant.adapter.CompanyListAdapter
import com.jalnero.assistant.adapter.CountAdapter
import com.jalnero.assistant.adapter.PostDetailAdapter3
import com.jalnero.assistant.adapter.PurpostAdapter
import com.jalnero.assistant.adapter.QRsAdapter
import com.jalnero.assistant.adapter.ScreenAdapter
import com.jalnero.assistant.adapter.ScreenAdapter2
import com.jalnero.assistant.adapter.WageDialogAdapter
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.ext.setClickableText
import com.jalnero.assistant.model.CheckExceptionType
import com.jalnero.assistant.model.SignType
import com.jalnero.assistant.model.bean.BuildListData
import com.jalnero.assistant.model.bean.CompanyEmpVO
import com.jalnero.assistant.model.bean.CountBean
import com.jalnero.assistant.model.bean.FkListBean
import com.jalnero.assistant.model.bean.PQRSData
import com.jalnero.assistant.model.bean.PostDialogData
import com.jalnero.assistant.model.bean.PurposeData
import com.jalnero.assistant.model.bean.Record
import com.jalnero.assistant.model.bean.RowData
import com.jalnero.assistant.model.bean.ShareWechatBean
import com.jalnero.assistant.model.bean.SignRepairRemindResp
import com.jalnero.assistant.model.bean.SignResultResp
import com.jalnero.assistant.model.bean.WagesDetailBean
import com.jalnero.assistant.model.bean.monthExceptionSignTimes
import com.jalnero.assistant.model.bean.shiftTimeInMillis
import com.jalnero.assistant.model.bean.signTimeInMillis
import com.jalnero.assistant.model.bean.toCheckExceptionType
import com.jalnero.assistant.model.bean.toExceptionText
import com.jalnero.assistant.model.bean.toSignType
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.activity.FaceProtocolActivity
import com.jalnero.assistant.ui.activity.SignActivity
import com.jalnero.assistant.ui.activity.SignMenuItem
import com.jalnero.assistant.ui.dialog.BaseNiceDialog
import com.jalnero.assistant.ui.dialog.NiceDialog
import com.jalnero.assistant.ui.dialog.NiceViewHolder
import com.jalnero.assistant.ui.dialog.ViewConvertListener
import com.jalnero.assistant.ui.viewmodel.PushDetailModel
import com.jalnero.assistant.ui.widget.ShareView
import com.jalnero.assistant.ui.widget.WatermarkDrawable
import com.jalnero.assistant.ui.wheel.WheelTwoPickerDialog
import com.jalnero.assistant.util.AppSelectionCache
import com.jalnero.assistant.util.AssistantUtils
import com.jalnero.assistant.util.DateUtils
import com.jalnero.assistant.util.DensityUtils
import com.jalnero.assistant.ui.usecase.PermissionRequester
import com.jalnero.assistant.util.CommonListAdapter
import com.jalnero.assistant.common.bus.Bus as AnalyticsTracker
import app.assistant.ActivityStack
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Hashtable

/**
 * Two-button confirm dialog. The title and both button labels have defaults, so callers usually
 * pass only desc. Each button dismisses first and then runs its optional callback, so a callback
 * that opens another dialog does so after this one has been asked to close. Each findViewById
 * result is cast with as, so a layout without one of these ids makes the cast throw when the views
 * are converted.
 */
fun showConfirmDialog(
    supportFragmentManager: FragmentManager,
    title: String = "提示",
    desc: String,
    leftShowTxt: String = "取消",
    rightShowTxt: String = "确定",
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_base)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val titleTv = holder.containerView.findViewById<View>(R.id.tv_title) as TextView
                val descTv = holder.containerView.findViewById<View>(R.id.tv_desc) as TextView
                val leftShowTv = holder.containerView.findViewById<View>(R.id.tv_left) as TextView
                val rightShowTv = holder.containerView.findViewById<View>(R.id.tv_right) as TextView
                titleTv.text = title
                descTv.text = desc
                leftShowTv.text = leftShowTxt
                rightShowTv.text = rightShowTxt
                leftShowTv.setOnClickListener {
                    dialog.dismiss()
                    onLeft?.invoke()
                }
                rightShowTv.setOnClickListener {
                    dialog.dismiss()
                    onRight?.invoke()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Shows read-only text with no callback. The close icon and the confirm text both only dismiss,
 * and nothing is reported back to the caller.
 */
fun showCommentDialog(
    supportFragmentManager: FragmentManager,
    content: String
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_comment)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val iconClose = holder.containerView.findViewById<View>(R.id.icon_close) as ImageView
                val tvComment = holder.containerView.findViewById<View>(R.id.tv_conment) as TextView
                val tvConfig = holder.containerView.findViewById<View>(R.id.tv_config) as TextView
                // ScrollingMovementMethod makes the TextView scroll by touch, so comment text
                // longer than the view's height can be reached instead of being cut off.
                tvComment.movementMethod = ScrollingMovementMethod.getInstance()
                iconClose.setOnClickListener {
                    dialog.dismiss()
                }
                tvComment.text = content
                tvConfig.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Entry point for face upload. The agreement link starts FaceProtocolActivity through
 * ActivityStack. The query button only posts "startupload" with the value "upload", so the upload
 * itself is started wherever that key is observed. Every path also dismisses the dialog.
 */
fun showUploadFaceDialog(
    supportFragmentManager: FragmentManager
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_upload_face)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val fknotice = holder.containerView.findViewById<View>(R.id.tv_agreement) as TextView
                val jumpTosyn = holder.containerView.findViewById<View>(R.id.tv_query) as TextView
                val dialogClose = holder.containerView.findViewById<View>(R.id.img_dialog_close) as ImageView

                dialogClose.setOnClickListener {
                    dialog.dismiss()
                }
                fknotice.setOnClickListener {
                    ActivityStack.startTopActivity(FaceProtocolActivity::class.java)
                    dialog.dismiss()
                }
                jumpTosyn.setOnClickListener {
                    AnalyticsTracker.post("startupload", "upload")
                    dialog.dismiss()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Asks whether to sync from the last project. Confirming only posts the sync_last_project event
 * and closes, so the sync runs wherever that key is handled. Cancel just closes.
 */
fun showSyncDialog(
    supportFragmentManager: FragmentManager
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_sync)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val jumpTosyn = holder.containerView.findViewById<View>(R.id.tv_query) as TextView
                val cancelBtn = holder.containerView.findViewById<View>(R.id.tv_cancel) as TextView
                jumpTosyn.setOnClickListener {
                    AnalyticsTracker.post("sync_last_project", "sync_last_project")
                    dialog.dismiss()
                }
                cancelBtn.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * 添加日报
 */
fun showaddDaily(
    supportFragmentManager: FragmentManager,
    context: Context,
    datTime: String? = "",
    onConfirm: ((rowData: RowData) -> Unit)? = null,
    row: RowData? = null
) {
    // Builds the daily-report form. A non-null row prefills content, categories and their labels,
    // which makes this an edit rather than an add. Company term 3 turns on two category pickers.
    // Their results live in the local jobCategory and reportCategory vars, which the picker
    // listeners and the save handler all capture. Save hands a new RowData to onConfirm and never
    // changes row itself.
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_adddaily)
        .setConvertListener(object : ViewConvertListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                // These start empty and change only through a prefilled row or a picker confirm.
                // For a non-group company they are never read, because that branch of save passes
                // only the content text.
                var jobCategory: String? = ""
                var reportCategory: String? = ""
                val work_type = holder.containerView.findViewById<View>(R.id.work_type) as TextView
                val tv_content = holder.containerView.findViewById<View>(R.id.tv_content) as TextView
                val edt_content = holder.containerView.findViewById<View>(R.id.edt_content) as EditText
                val cancel = holder.containerView.findViewById<View>(R.id.cancel) as TextView
                val save = holder.containerView.findViewById<View>(R.id.save) as TextView
                val lltype = holder.containerView.findViewById<View>(R.id.ll_type) as LinearLayout
                val llcategory = holder.containerView.findViewById<View>(R.id.ll_category) as LinearLayout
                val devide = holder.containerView.findViewById<View>(R.id.devide) as View
                val devide1 = holder.containerView.findViewById<View>(R.id.devide1) as View
                val desc = holder.containerView.findViewById<View>(R.id.content_desc) as TextView
                // Prefill copies both the category ids and their display texts and switches the
                // labels to the normal text colour. An edited row therefore shows its real
                // categories instead of the placeholder texts that save checks for.
                if (row != null) {
                    edt_content.setText(row.CCCCCCCCCCC)
                    jobCategory = row.jobCategory
                    work_type.text = row.jobCategoryText
                    work_type.setTextColor(context.getColor(R.color.color_1F2329))
                    reportCategory = row.reportCategory
                    tv_content.text = row.reportCategoryText
                    tv_content.setTextColor(context.getColor(R.color.color_1F2329))
                }
                // With no company info the ?. chain yields null, which never equals 3, so the
                // dialog falls back to the content-only form.
                val isGroupCompany = UserInfoStore.getCompanyInfo()?.sysTermId == 3
                if (isGroupCompany) {
                    llcategory.visibility = View.VISIBLE
                    lltype.visibility = View.VISIBLE
                    devide.visibility = View.VISIBLE
                    devide1.visibility = View.VISIBLE
                    desc.visibility = View.VISIBLE
                    // The work-type picker lists UserInfoStore.getWorkType(). setSelectedCode
                    // receives the label's current text, which is either a prefilled display text
                    // or the layout's placeholder.
                    var wheelAreaPickerBottomDialog = WheelTwoPickerDialog(context, UserInfoStore.getWorkType())
                    wheelAreaPickerBottomDialog.setSelectedCode(work_type.text.toString())
                    wheelAreaPickerBottomDialog.setTitle("选择工作类型")
                    wheelAreaPickerBottomDialog.setItemTextSize(CommonUtil.dipToPx(context, 16f).toFloat())
                    // A two-level pick stores "pid,dictId" of the second level and shows
                    // "first/second". A one-level pick stores only the first level's dictId and
                    // shows its name. For example, first level A and a second level B with pid "5"
                    // and dictId "12" give the label "A/B" and jobCategory "5,12".
                    wheelAreaPickerBottomDialog.setConfirmListener { picker ->
                        var cityName: String? = ""
                        val provinceName = picker.province.dictName
                        if (picker.city != null) {
                            cityName = picker.city.dictName
                            work_type.text = provinceName + "/" + cityName
                            jobCategory = picker.city.pid + "," + picker.city.dictId
                        } else {
                            work_type.text = provinceName.toString()
                            jobCategory = picker.province.dictId
                        }
                        // Context.getColor(int) exists from API 23, which is what this check and
                        // the @RequiresApi(M) on convertView are about.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            work_type.setTextColor(context.getColor(R.color.color_1F2329))
                        }
                    }

                    // The report-category picker works the same way with
                    // UserInfoStore.getReportData(), writing reportCategory and the tv_content
                    // label by the same one-level or two-level rule.
                    var wheelAreaPickerBottomDialog2 = WheelTwoPickerDialog(context, UserInfoStore.getReportData())
                    wheelAreaPickerBottomDialog2.setSelectedCode(tv_content.text.toString())
                    wheelAreaPickerBottomDialog2.setTitle("选择汇报内容种类")
                    wheelAreaPickerBottomDialog2.setItemTextSize(CommonUtil.dipToPx(context, 16f).toFloat())
                    wheelAreaPickerBottomDialog2.setConfirmListener { picker ->
                        var reporttypename: String? = ""
                        val provinceName = picker.province.dictName
                        if (picker.city != null) {
                            reporttypename = picker.city.dictName
                            tv_content.text = provinceName + "/" + reporttypename
                            reportCategory = picker.city.pid + "," + picker.city.dictId
                        } else {
                            tv_content.text = provinceName.toString()
                            reportCategory = picker.province.dictId
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            tv_content.setTextColor(context.getColor(R.color.color_1F2329))
                        }
                    }
                    // The isShowing check keeps a fast double tap from showing the same picker a
                    // second time.
                    work_type.setOnClickListener {
                        if (!wheelAreaPickerBottomDialog.isShowing) {
                            wheelAreaPickerBottomDialog.show()
                        }
                    }
                    tv_content.setOnClickListener {
                        if (!wheelAreaPickerBottomDialog2.isShowing) {
                            wheelAreaPickerBottomDialog2.show()
                        }
                    }
                } else {
                    // Non-group companies see only the content editor. The category rows, dividers
                    // and description are removed from layout with GONE, not just made invisible.
                    llcategory.visibility = View.GONE
                    lltype.visibility = View.GONE
                    devide.visibility = View.GONE
                    devide1.visibility = View.GONE
                    desc.visibility = View.GONE
                }
                // For group companies the checks run in order. The work-type label must differ
                // from its placeholder, then the report label must differ from its own
                // placeholder. Content may be left empty only when the report label is exactly
                // 无工作. Other companies just need non-empty content. Each failed check shows a
                // toast and returns from the listener, leaving the dialog open.
                save.setOnClickListener {
                    if (isGroupCompany) {
                        if (work_type.text.equals("请选择工作类型")) {
                            ToastUtils.show(context, "请选择工作类型")
                            return@setOnClickListener
                        } else if (tv_content.text.equals("请选择汇报内容种类")) {
                            ToastUtils.show(context, "请选择汇报内容种类")
                            return@setOnClickListener
                        } else if (!tv_content.text.equals("无工作")) {
                            if (edt_content.text.isEmpty()) {
                                ToastUtils.show(context, "请输入具体内容")
                                return@setOnClickListener
                            }
                        }
                    } else {
                        if (edt_content.text.isEmpty()) {
                            ToastUtils.show(context, "请输入具体内容")
                            return@setOnClickListener
                        }
                    }
                    // Group companies get all five fields, including the display texts so a list
                    // can show them without another lookup. Other companies get a RowData built
                    // from the content alone.
                    if (isGroupCompany) {
                        onConfirm?.invoke(RowData(edt_content.text.toString(),
                            jobCategory,
                            work_type.text.toString(),
                            reportCategory, tv_content.text.toString()))
                    } else {
                        onConfirm?.invoke(RowData(edt_content.text.toString()))
                    }
                    // The dialog reaches this dismiss only after a valid save.
                    dialog.dismiss()
                }
                cancel.setOnClickListener {
                    dialog.dismiss()
                }
                // The watcher is added after any prefilled setText, so it reacts only to later
                // edits and not to the prefill.
                edt_content.addTextChangedListener(DailyContentWatcher(edt_content, context))
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Generic delete confirmation. A null message keeps the text the layout already has. Confirm
 * dismisses and then runs clearAction; cancel runs nothing.
 */
fun showDeleteDialog(
    supportFragmentManager: FragmentManager,
    context: Context,
    message: String? = null,
    clearAction: (() -> Unit)? = null
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_delete)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val cancelBtn = holder.containerView.findViewById<View>(R.id.tv_cancel) as TextView
                val queryBtn = holder.containerView.findViewById<View>(R.id.tv_query) as TextView
                val tv_content = holder.containerView.findViewById<View>(R.id.txt_content) as TextView
                if (message != null) {
                    tv_content.text = message
                }
                cancelBtn.setOnClickListener {
                    dialog.dismiss()
                }
                queryBtn.setOnClickListener {
                    dialog.dismiss()
                    clearAction?.invoke()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Delete confirmation for one daily item. A null title keeps the layout's own title. onConfirm
 * runs after dismiss, and only from the confirm button.
 */
fun showDeleteDailyItemDialog(
    supportFragmentManager: FragmentManager,
    title: String? = null,
    onConfirm: (() -> Unit)? = null
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_delete_daily_item)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val confirmBtn = holder.containerView.findViewById<View>(R.id.tv_confirm) as TextView
                val cancelBtn = holder.containerView.findViewById<View>(R.id.tv_cancel) as TextView
                val tv_title = holder.containerView.findViewById<View>(R.id.txt_title) as TextView
                if (title != null) {
                    tv_title.text = title
                }
                cancelBtn.setOnClickListener {
                    dialog.dismiss()
                }
                confirmBtn.setOnClickListener {
                    dialog.dismiss()
                    onConfirm?.invoke()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Leave-without-saving prompt. Unlike the confirm dialogs above, both buttons run their callback
 * before dismissing.
 */
fun showNotSaveDialog(
    supportFragmentManager: FragmentManager,
    onSave: (() -> Unit)? = null,
    onNotSave: (() -> Unit)? = null
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_notsave)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val savebtn = holder.containerView.findViewById<View>(R.id.tv_save) as TextView
                val notsavebtn = holder.containerView.findViewById<View>(R.id.notsave) as TextView

                notsavebtn.setOnClickListener {
                    onNotSave?.invoke()
                    dialog.dismiss()
                }
                savebtn.setOnClickListener {
                    onSave?.invoke()
                    dialog.dismiss()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Bottom-sheet list of CountBean choices. The adapter's mPosition starts at the caller's index,
 * and confirm reads that same field, so the bean posted under "count" is whichever row the adapter
 * marks as current when confirm is tapped.
 */
fun showCountUtils(
    supportFragmentManager: FragmentManager,
    listAddress: MutableList<CountBean>,
    mPosition: Int,
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_count)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                // lateinit lets the confirm listener, which is created before the adapter, capture
                // mAdapter. The variable is assigned before convertView returns, and clicks can
                // only come after that.
                lateinit var mAdapter: CountAdapter
                val recyclerView = holder.containerView.findViewById<View>(R.id.recyclerViewAddress) as RecyclerView
                val tvConfirm = holder.containerView.findViewById<View>(R.id.tv_confirm) as TextView
                val tvCancel = holder.containerView.findViewById<View>(R.id.tv_cancel) as TextView
                tvConfirm.setOnClickListener {
                    // Indexing data with mPosition expects a non-empty list and an index inside
                    // it. An empty listAddress or an out-of-range start position throws here on
                    // confirm.
                    AnalyticsTracker.post("count", mAdapter.data[mAdapter.mPosition])
                    dialog.dismiss()
                }
                mAdapter = CountAdapter().apply {
                    bindToRecyclerView(recyclerView)
                }
                mAdapter.mPosition = mPosition
                mAdapter.setNewData(listAddress)

                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
        .setShowBottom(true)
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Company chooser bottom sheet that outside touches do not close, so the user has to pick a row.
 * Picking a row stores that company as the selected one, posts its custCorpId, runs onConfirm and
 * dismisses, in that order. A callback that reads UserInfoStore therefore already sees the new
 * company.
 */
fun showCompanyListUtils(
    supportFragmentManager: FragmentManager,
    companyData: List<CompanyEmpVO>,
    onConfirm: (() -> Unit)? = null
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_company)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                lateinit var mAdapter: CompanyListAdapter
                val recyclerView = holder.containerView.findViewById<View>(R.id.recompany) as RecyclerView
                mAdapter = CompanyListAdapter().apply {

                    setOnItemClickListener { adapter, view, position ->
                        UserInfoStore.setSelectCompanyInfo(mAdapter.data[position] as CompanyEmpVO?)
                        AnalyticsTracker.post("custCorpId", mAdapter.data[position].custCorpId)
                        onConfirm?.invoke()
                        dialog.dismiss()
                    }
                    // Returning true consumes the long click, so a long press does nothing and
                    // does not fall through to a normal click.
                    setOnItemLongClickListener { adapter, view, position ->
                        true

                    }
                    bindToRecyclerView(recyclerView)
                }
                mAdapter.setNewData(companyData)

            }
        })
        .setShowBottom(true)
        .setOutCancel(false)
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Wheel-picker version of the company chooser, built on OptionPicker rather than NiceDialog. It
 * styles the wheel, starts on the currently stored company, and on pick stores the chosen entry,
 * posts its custCorpId and runs onPicked. Unlike showCompanyListUtils it does not close any
 * NiceDialog itself.
 */
fun showCompanyPickerDialog(
    activity: Activity,
    companyData: List<CompanyEmpVO>,
    onPicked: (() -> Unit)? = null
) {
    val style = DialogColor()
    style.cancelTextColor(activity.resources.getColor(R.color.color_8f959e))
    style.topLineColor(0)
    val padding = 0
    val paddingStart = DensityUtils.dpToPxInt(10)
    val paddingEnd = DensityUtils.dpToPxInt(10)
    val custCorpId = UserInfoStore.getCompanyInfo()?.custCorpId
    // Wheel labels: company X with project P reads "X/P", while a null or empty project name
    // leaves just "X".
    val list = companyData.map {
        if (it.projectName.isNullOrEmpty()) it.custCorpName else it.custCorpName + "/" + it.projectName
    }
    // indexOfFirst gives -1 when no entry's custCorpId equals the stored one, and that value goes
    // to setDefaultPosition unchanged.
    val select = companyData.indexOfFirst { custCorpId == it.custCorpId }
    val picker: OptionPicker = OptionPicker(activity, 4, style)
    picker.setData(list)
    picker.setDefaultPosition(select)
    val layout = picker.wheelLayout

    layout.setPadding(paddingStart,
        padding,
        paddingEnd,
        padding)

    layout.setSelectedTextColor(activity.resources.getColor(R.color.color_5e5e5f))
    layout.setTextSize(activity.resources.getDimension(R.dimen.offer_sp_18))
    layout.setCurtainEnabled(true)
    layout.setCurtainColor(activity.resources.getColor(R.color.color_eeeeef))
    layout.setCurtainCorner(1)
    layout.setCurtainRadius(DensityUtils.dpToPx(5f))
    // getOrNull turns an out-of-range position into null instead of throwing. In that case null is
    // stored as the selected company and a null custCorpId is posted.
    picker.setOnOptionPickedListener { position, item ->
        UserInfoStore.setSelectCompanyInfo(companyData.getOrNull(position))
        AnalyticsTracker.post("custCorpId", companyData.getOrNull(position)?.custCorpId)
        onPicked?.invoke()
    }
    picker.show()
}

/**
 * Wage breakdown for one pay item. children fill the list, the labels are built from type, and a
 * watermark drawable covers the content. The amount row is shown unless amount is exactly the
 * string "0".
 */
fun showWageDialog(
    supportFragmentManager: FragmentManager,
    name: String,
    children: List<WagesDetailBean.DataBean.StubNameBean.ChildrenBean>,
    type: String,
    amount: String,
    context: Context,
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_wage)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                lateinit var mAdapter: WageDialogAdapter
                val closedialog = holder.containerView.findViewById<View>(R.id.close_dialog) as ImageView
                val ll_wage = holder.containerView.findViewById<View>(R.id.ll_showwage) as LinearLayout
                val rl_wage = holder.containerView.findViewById<View>(R.id.ll_dialog) as LinearLayout
                val recyclerView = holder.containerView.findViewById<View>(R.id.recyclerView_wage) as RecyclerView
                val txttype = holder.containerView.findViewById<View>(R.id.text_type) as TextView
                val texttitletype = holder.containerView.findViewById<View>(R.id.textamount) as TextView
                val txtamount = holder.containerView.findViewById<View>(R.id.text_amount) as TextView
                var list: MutableList<String> = arrayListOf()
                // !! throws if no user info is stored. The watermark text is name followed
                // directly by the mobile number, with no separator.
                list.add(name + UserInfoStore.getUserInfo()!!.mobile)
                rl_wage.background = WatermarkDrawable(context, list, -30, 13)
                // The test compares text, so amounts such as "0.00" or an empty string still show
                // the amount row.
                if (amount != "0") {
                    ll_wage.visibility = View.VISIBLE
                } else {
                    ll_wage.visibility = View.GONE
                }
                // Both labels are type plus a fixed suffix, so one layout serves every pay item;
                // the amount is shown as the given text.
                txttype.text = type + "明细"
                texttitletype.text = type + "金额"
                txtamount.text = amount + ""
                mAdapter = WageDialogAdapter().apply {

                    setOnItemClickListener { adapter, view, position ->

                    }
                    setOnItemLongClickListener { adapter, view, position ->
                        true

                    }
                    bindToRecyclerView(recyclerView)
                }
                mAdapter.setNewData(children)

                closedialog.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Shows a QR code for barcode above an address caption. The ZXing encode hints are built once per
 * call and captured by convertView.
 */
fun showBarcodeDialog(
    supportFragmentManager: FragmentManager,
    barcode: String,
    addressText: String,
) {
    var hints = Hashtable<EncodeHintType, Any>()
    // UTF-8 lets non-ASCII content be encoded. Level H is ZXing's highest error-correction level,
    // and MARGIN 1 keeps a quiet zone one module wide around the code.
    hints[EncodeHintType.CHARACTER_SET] = "utf-8"
    hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
    hints[EncodeHintType.MARGIN] = 1

    NiceDialog.init()
        .setLayoutId(R.layout.dialog_barcode)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val imgbarcode = holder.containerView.findViewById<View>(R.id.imgbarcode) as ImageView
                val address = holder.containerView.findViewById<View>(R.id.address) as TextView
                address.text = "扫码进入" + addressText + "会议室"
                // An empty barcode skips drawing and leaves the ImageView as the layout defines
                // it. Otherwise the code is rendered 225dp square, converted to pixels for both
                // width and height.
                if (!barcode.equals("")) {
                    AssistantUtils.showQrCode(barcode, DensityUtils.dpToPx(225f).toInt(), DensityUtils.dpToPx(225f).toInt(), hints, imgbarcode)
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Lists the places the employee may visit, with the count in the title. Confirm posts the
 * adapter's selectItem under "buildadapter" only when one is set, and dismisses either way. Row
 * clicks are left to the adapter.
 */
fun showfkAddressUtils(
    supportFragmentManager: FragmentManager,
    listAddress: MutableList<FkListBean>,
    mPosition: Int,
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_address)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                lateinit var mAdapter: BuildAdapter
                val recyclerView = holder.containerView.findViewById<View>(R.id.recyclerViewAddress) as RecyclerView
                val addressview = holder.containerView.findViewById<View>(R.id.tv_address_title) as TextView
                val tvCancel = holder.containerView.findViewById<View>(R.id.tv_cancel) as TextView
                val tvConfirm = holder.containerView.findViewById<View>(R.id.tv_confirm) as TextView
                // The title shows the list size, so three places read 员工可访问地点(3).
                addressview.text = "员工可访问地点(" + listAddress.size + ")"
                mAdapter = BuildAdapter().apply {

                    setOnItemClickListener { adapter, view, position ->

                    }
                    setOnItemLongClickListener { adapter, view, position ->
                        true

                    }
                    bindToRecyclerView(recyclerView)
                }
                mAdapter.mPosition = mPosition
                mAdapter.setNewData(listAddress)
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
                tvConfirm.setOnClickListener {
                    if (mAdapter.selectItem != null) {
                        AnalyticsTracker.post("buildadapter", mAdapter.selectItem)
                    }
                    dialog.dismiss()
                }
            }
        })
        .setShowBottom(true)
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Building chooser that reuses the address layout with a fixed title. Confirm writes the selected
 * building's name and id to UserInfoStore and then posts both, under buildName and buildId. With
 * nothing selected it only closes.
 */
fun showBuildList(
    supportFragmentManager: FragmentManager,
    listAddress: MutableList<BuildListData>
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_address)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                lateinit var mAdapter: BuildListAdapter
                val recyclerView = holder.containerView.findViewById<View>(R.id.recyclerViewAddress) as RecyclerView
                val addressview = holder.containerView.findViewById<View>(R.id.tv_address_title) as TextView
                val tvCancel = holder.containerView.findViewById<View>(R.id.tv_cancel) as TextView
                val tvConfirm = holder.containerView.findViewById<View>(R.id.tv_confirm) as TextView
                addressview.text = "选择大楼"
                mAdapter = BuildListAdapter().apply {
                    setOnItemClickListener { adapter, view, position ->

                    }
                    setOnItemLongClickListener { adapter, view, position ->
                        true

                    }
                    bindToRecyclerView(recyclerView)
                }
                mAdapter.setNewData(listAddress)
                tvConfirm.setOnClickListener {
                    val selectItem = mAdapter.getSelectItem()
                    if (selectItem != null) {
                        UserInfoStore.setBuildName(selectItem.buildingName)
                        UserInfoStore.setBuildId(selectItem.buildingId)
                        AnalyticsTracker.post("buildName", selectItem.buildingName)
                        AnalyticsTracker.post("buildId", selectItem.buildingId)
                    }
                    dialog.dismiss()
                }
                mAdapter.setNewData(listAddress)
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
        .setShowBottom(true)
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Floor chooser for accessible buildings. Confirm posts a comma-joined location text under
 * "addresstext" and the floor id under "floorId", both from the adapter's selectItem, and closes
 * with or without a selection.
 */
fun showAccessBuildingsAddressUtils(
    supportFragmentManager: FragmentManager,
    listAddress: MutableList<PQRSData>,
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_select_building_address)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                lateinit var mAdapter: QRsAdapter
                val recyclerView = holder.containerView.findViewById<View>(R.id.recyclerViewAddress) as RecyclerView
                val addressview = holder.containerView.findViewById<View>(R.id.tv_address_title) as TextView
                val tvCancel = holder.containerView.findViewById<View>(R.id.tv_cancel) as TextView
                val tvConfirm = holder.containerView.findViewById<View>(R.id.tv_confirm) as TextView
                addressview.text = "员工可访问地点(" + listAddress.size + ")"
                mAdapter = QRsAdapter().apply {
                    setOnItemClickListener { adapter, view, position ->

                    }
                    setOnItemLongClickListener { adapter, view, position ->
                        true

                    }
                    bindToRecyclerView(recyclerView)
                }
                tvConfirm.setOnClickListener {
                    val selectItem = mAdapter.selectItem
                    if (selectItem != null) {
                        // Project P, building B and floor F give "P,B,F". A null part is
                        // concatenated as the text "null".
                        AnalyticsTracker.post("addresstext", selectItem.projectName + "," + selectItem.buildingName + "," + selectItem.floorName)
                        AnalyticsTracker.post("floorId", selectItem.floorId)
                    }
                    dialog.dismiss()
                }
                mAdapter.setNewData(listAddress)
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
        .setShowBottom(true)
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Visit-purpose chooser that reuses the dialog_count layout. Confirm posts the value and then the
 * id of the item at the adapter's mPosition, as two separate events, purpose first.
 */
fun showpurposeUtils(
    supportFragmentManager: FragmentManager,
    listAddress: MutableList<PurposeData>,
    position: Int
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_count)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                lateinit var mAdapter: PurpostAdapter
                val recyclerView = holder.containerView.findViewById<View>(R.id.recyclerViewAddress) as RecyclerView
                val tvConfirm = holder.containerView.findViewById<View>(R.id.tv_confirm) as TextView
                val tvCancel = holder.containerView.findViewById<View>(R.id.tv_cancel) as TextView
                mAdapter = PurpostAdapter().apply {

                    setOnItemClickListener { adapter, view, position ->

                    }
                    setOnItemLongClickListener { adapter, view, position ->
                        true

                    }
                    bindToRecyclerView(recyclerView)
                }
                mAdapter.mPosition = position
                mAdapter.setNewData(listAddress)

                tvConfirm.setOnClickListener {
                    // Like showCountUtils, this expects mPosition to point inside the data; the
                    // cast relies on the adapter holding PurposeData items.
                    AnalyticsTracker.post("purpose", (mAdapter.data[mAdapter.mPosition] as PurposeData).value)
                    AnalyticsTracker.post("purposeid", (mAdapter.data[mAdapter.mPosition] as PurposeData).id)
                    dialog.dismiss()
                }
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                }
            }
        })
        .setShowBottom(true)
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Attachment-type chooser. The file and image rows post attachType with "file" or "image" and
 * close; cancel posts nothing.
 */
fun showCanTypeDialog(
    supportFragmentManager: FragmentManager,
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_cantype)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val cancle = holder.containerView.findViewById<View>(R.id.cancle) as TextView
                val itemfile = holder.containerView.findViewById<View>(R.id.file) as TextView
                val itemimage = holder.containerView.findViewById<View>(R.id.image) as TextView

                cancle.setOnClickListener {
                    dialog.dismiss()
                }
                itemfile.setOnClickListener {
                    AnalyticsTracker.post("attachType", "file")
                    dialog.dismiss()
                }
                itemimage.setOnClickListener {
                    AnalyticsTracker.post("attachType", "image")
                    dialog.dismiss()
                }
            }
        })
        .setShowBottom(true)
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * Confirm dialog that outside touches do not close. A null or empty title hides the title view.
 * The message is set as given, so null leaves the view empty. dismissAllowingStateLoss lets the
 * dialog close even after the host has saved its state, which a plain dismiss would not allow.
 * onResult gets false from cancel and true from confirm.
 */
fun showCommonConfirmDialog(
    fragmentManager: FragmentManager,
    title: String? = null,
    message: String? = null,
    onResult: ((Boolean) -> Unit)? = null
) {
    NiceDialog.init().setLayoutId(R.layout.dialog_common)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val titleView = holder.containerView.findViewById<AppCompatTextView>(R.id.titleView)
                val messageView = holder.containerView.findViewById<AppCompatTextView>(R.id.messageView)
                val cancelView = holder.containerView.findViewById<AppCompatTextView>(R.id.cancelView)
                val confirmView = holder.containerView.findViewById<AppCompatTextView>(R.id.confirmView)
                if (title.isNullOrEmpty()) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.visibility = View.VISIBLE
                    titleView.text = title
                }
                messageView.text = message
                cancelView.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    onResult?.invoke(false)
                }
                confirmView.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    onResult?.invoke(true)
                }
            }
        })
        .setOutCancel(false)
        .setDimAmount(0.5f)
        .show(fragmentManager)
}

@JvmName("showCommonConfirmDialogOn")
fun FragmentManager.showCommonConfirmDialog(
    title: String? = null,
    message: String? = null,
    onResult: ((Boolean) -> Unit)? = null
) = showCommonConfirmDialog(this, title, message, onResult)

/**
 * Same flow as showCommonConfirmDialog with another layout, plus onMessageView. When message is
 * null or empty, the caller gets the message TextView to fill itself, for example with styled
 * text. A non-empty message is set as plain text and the hook is not called.
 */
fun showTitleMessageDialog(
    fragmentManager: FragmentManager,
    title: String? = null,
    message: String? = null,
    onMessageView: ((messageView: TextView) -> Unit)? = null,
    onResult: ((Boolean) -> Unit)? = null
) {
    NiceDialog.init().setLayoutId(R.layout.dialog_common2)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val titleView = holder.containerView.findViewById<AppCompatTextView>(R.id.title_text_view)
                val messageView = holder.containerView.findViewById<AppCompatTextView>(R.id.message_text_view)
                val cancelView = holder.containerView.findViewById<AppCompatTextView>(R.id.cancel_button)
                val confirmView = holder.containerView.findViewById<AppCompatTextView>(R.id.confirm_button)
                if (title.isNullOrEmpty()) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.visibility = View.VISIBLE
                    titleView.text = title
                }
                if (message.isNullOrEmpty()) {
                    onMessageView?.invoke(messageView)
                } else {
                    messageView.text = message
                }
                cancelView.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    onResult?.invoke(false)
                }
                confirmView.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    onResult?.invoke(true)
                }
            }
        })
        .setOutCancel(false)
        .setDimAmount(0.5f)
        .show(fragmentManager)
}

/**
 * Bottom-sheet list of strings. CommonListAdapter receives the dialog and onSelected, so handling
 * a row tap and closing from it happen in the adapter. Cancel dismisses and runs onCancel. Outside
 * touches may close this sheet, and that path calls neither callback from this code.
 */
fun showBottomCommonListDialog(
    fragmentManager: FragmentManager,
    title: String? = null,
    list: List<String> = emptyList(),
    onSelected: ((index: Int) -> Unit)? = null,
    onCancel: (() -> Unit)? = null
) {
    NiceDialog.init().setLayoutId(R.layout.dialog_common_list)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val titleView = holder.containerView.findViewById<AppCompatTextView>(R.id.titleView)
                val listView = holder.containerView.findViewById<RecyclerView>(R.id.listView)
                val cancelView = holder.containerView.findViewById<AppCompatTextView>(R.id.cancelView)
                if (title.isNullOrEmpty()) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.visibility = View.VISIBLE
                    titleView.text = title
                }
                listView.adapter = CommonListAdapter(list, dialog, onSelected)
                cancelView.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    onCancel?.invoke()
                }
            }
        })
        .setOutCancel(true)
        .setDimAmount(0.5f)
        .setShowBottom(true)
        .show(fragmentManager)
}

/**
 * Share sheet with two WeChat targets. The local shareFromDialog checks that WeChat is installed
 * and then hands off to shareContent with a title built from the company's empName. Without WeChat
 * it shows a toast, and the sheet stays open unless the button closes it itself.
 */
fun showShareDialog(
    context: AppCompatActivity,
    viewModel: PushDetailModel,
    bean: ShareWechatBean,
    supportFragmentManager: FragmentManager,
    fromPage: String,
    postId: String = ""
) {
    fun shareFromDialog(dialog: BaseNiceDialog, platform: String) {
        if (AssistantUtils.isWeChatInstalled(context)) {
            shareContent(
                context, viewModel, bean, "我是${UserInfoStore.getCompanyInfo()!!.empName}, 我帮你内推",
                "https://www.share-landing.example/", platform, fromPage, postId
            )
            dialog.dismiss()
        } else {
            ToastUtils.show(context, "您未安装微信,请下载后重试")
        }
    }

    NiceDialog.init().setLayoutId(R.layout.dialog_share)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val cancelBtn = holder.containerView.findViewById<View>(R.id.btn_cancel) as Button
                val tv_friend = holder.containerView.findViewById<View>(R.id.tv_friend) as TextView
                val tv_photo = holder.containerView.findViewById<View>(R.id.tv_photo) as TextView
                cancelBtn.setOnClickListener {
                    dialog.dismiss()
                }
                // The moments button dismisses again after shareFromDialog, so its sheet closes
                // even when WeChat is missing. The friends button relies on shareFromDialog alone
                // and stays open in that case.
                tv_photo.setOnClickListener {
                    shareFromDialog(dialog, WechatMoments.NAME)
                    dialog.dismiss()
                }
                tv_friend.setOnClickListener {
                    shareFromDialog(dialog, Wechat.NAME)
                }
            }
        })
        .setShowBottom(true)
        .setDimAmount(0.5f)
        .show(supportFragmentManager)

}

/**
 * Configures one OnekeyShare request and shows it once an image is attached. The customize
 * callback rewrites the parameters per platform just before sharing, and the friends target
 * receives a mini-program path built from UserInfoStore. The image depends on the platform: a
 * capture of the current window for friends, a rendered ShareView poster for moments, and the app
 * logo for anything else.
 */
private fun shareContent(
    activity: AppCompatActivity,
    model: PushDetailModel,
    bean: ShareWechatBean,
    title: String,
    url: String,
    platform: String,
    fromPage: String,
    postId: String = ""
) {
    val oks = OnekeyShare()
    oks.setPlatform(platform)
    oks.setText(activity.getString(R.string.app_name))
    oks.setTitleUrl(url)
    oks.setTitle(title)
    oks.setUrl(url)
    oks.setShareContentCustomizeCallback { plat, paramsToShare ->
        if (plat is WechatMoments) {
            paramsToShare.setTitle(title)
            paramsToShare.setShareType(2)
            paramsToShare.wxUserName = "WX_MINI_PROGRAM_USER_NAME"
        }
        // Moments is matched by class and friends by platform name. For friends the path is
        // fromPage followed by a query; fromPage "pages/post" with postId "9" gives
        // "pages/post?entityId=…&postId=9&isShare=yes". With no company info stored, projectId and
        // empId are written as the text "null", because toString() is applied after the ?. chain.
        if (plat.name == "Wechat") {
            paramsToShare.setShareType(11)
            paramsToShare.wxUserName = "WX_MINI_PROGRAM_USER_NAME"
            paramsToShare.wxMiniProgramType = 0
            //小程序跳转的path
            val path = String.format(
                "$fromPage?" +
                        "entityId=%s&clientUserId=%s&comName=%s&projectId=%s&empId=%s&postId=%s&isShare=yes",
                UserInfoStore.getCompanyInfo()?.entityId,
                UserInfoStore.getUserInfo()?.accountId,
                UserInfoStore.getCompanyInfo()?.custCorpName,
                UserInfoStore.getCompanyInfo()?.projectId.toString(),
                UserInfoStore.getCompanyInfo()?.empId.toString(),
                postId
            )
            paramsToShare.wxPath = path
        }
    }
    // Only onComplete reports back, as share_success_push. Errors are printed, and a cancel does
    // nothing.
    oks.setCallback(object : PlatformActionListener {
        override fun onComplete(
            platform: Platform,
            i: Int,
            hashMap: HashMap<String, Any>
        ) {
            AnalyticsTracker.post("share_success_push", "share_success_push")
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            throwable.printStackTrace()
        }

        override fun onCancel(platform: Platform, i: Int) {}
    })
    // For friends the image is the decor view's drawing cache, which is the current screen. It is
    // compressed to JPEG at quality 50 and decoded back, so the bitmap handed to OnekeyShare is
    // the smaller recompressed copy.
    if (platform == Wechat.NAME) {
        activity.window.decorView.isDrawingCacheEnabled = true
        val bmp = activity.window.decorView.drawingCache
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        val bmp1 = BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
        oks.setImageData(bmp1)
        oks.show(activity)
    } else if (platform == WechatMoments.NAME) {
        // The poster gets its title, post name and salary range here. execute captures the poster,
        // compresses it the same way and shows the share. It is passed to both observe calls, for
        // preview data and for the QR code, rather than run directly.
        val shareView = ShareView(activity)
        shareView.setTitleInfo(bean.title)
        shareView.setpostName(bean.postName)
        shareView.setSalaryRange(bean.salaryMin, bean.salaryMax)
        val execute = {
            val bmp = shareView.captureBitmap()
            val baos = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos)
            val bmp1 = BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
            oks.setImageData(bmp1)
            oks.show(activity)
        }
        shareView.observePreviewData(activity, bean.picStr, model, execute)
        shareView.setRecommendInfo(title)
        shareView.observeQrCode(activity, fromPage, postId, model, execute)
    } else {
        // Other platforms share the app logo from resources and show the share right away.
        oks.setImageData(BitmapFactory.decodeResource(activity.resources, R.mipmap.offer_ic_app_logo))
        oks.show(activity)
    }
}

/**
 * Maps a job level to a shift length through a chain of overrides. Each line replaces the value
 * only on an exact match, so an unknown level keeps the starting "hour". For example, "director"
 * starts as "hour" and becomes "halfDay" on the third line, "generalManager" gives "twoDays", and
 * "principal" gives "twoHours".
 */
fun getShiftTypeByJobLevel(jobLevel: String): String {
    var shiftType = if (jobLevel == "generalManager") "twoDays" else "hour"
    shiftType = if (jobLevel == "vicePresident") "twoDays" else shiftType
    shiftType = if (jobLevel == "director") "halfDay" else shiftType
    shiftType = if (jobLevel == "manager") "halfDay" else shiftType
    shiftType = if (jobLevel == "principal") "twoHours" else shiftType
    shiftType = if (jobLevel == "intern") "hour" else shiftType
    shiftType = if (jobLevel == "staff") "hour" else shiftType
    return shiftType
}

/**
 * JsonPrimitive 转为去除首尾空白的字符串，其他类型返回空串
 */
fun jsonValueToString(value: Any): String {
    // A string primitive uses asString, because toString on it would keep the JSON quotes. Other
    // primitives use toString, so the number 12 gives "12" and a boolean gives "true". Both paths
    // trim surrounding whitespace.
    if (value is JsonPrimitive) {
        if (value.isString) {
            return value.asString.trim()
        }
        return value.toString().trim()
    }
    return ""
}

/**
 * The same for a value read from a JsonObject; a missing key gives an empty string.
 */
fun JsonElement?.jsonValueToString(): String = jsonValueToString(this ?: JsonNull.INSTANCE)

/**
 * Blank text after trimming counts as missing, so "  " and JsonNull both become "--", while "0" is
 * kept.
 */
fun jsonValueOrDefault(value: Any, defaultValue: String = "--"): String {
    val text = jsonValueToString(value)
    if (TextUtils.isEmpty(text)) {
        return defaultValue
    }
    return text
}

/**
 * Only null is replaced; any non-null string, blank or not, is returned unchanged, unlike
 * emptyToDefault.
 */
fun nullToDefault(value: String?, defaultValue: String = ""): String {
    if (value == null) {
        return defaultValue
    }
    return value
}

@JvmName("nullToDefaultOf")
fun String?.nullToDefault(defaultValue: String = ""): String = nullToDefault(this, defaultValue)

/**
 * TextUtils.isEmpty checks only for zero length, so whitespace-only text is returned as it is.
 */
fun emptyToDefault(value: String, defaultValue: String = "--"): String {
    if (TextUtils.isEmpty(value)) {
        return defaultValue
    }
    return value
}

/**
 * Shows the reward rules for a referral record. The headline is rewardVal followed by a unit
 * picked from rewardUnit, and ruleDetailList fills the rule list. The sheet has only a close icon.
 */
fun showPushRewardDialog(
    supportFragmentManager: FragmentManager,
    jifenTxt: Record,
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_push_reward_item)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val closeDialog = holder.containerView.findViewById<View>(R.id.img_dialog_close) as ImageView
                val rulelist = holder.containerView.findViewById<View>(R.id.rulelist) as RecyclerView
                val rulejifen = holder.containerView.findViewById<View>(R.id.tv_jifen1) as TextView

                closeDialog.setOnClickListener {
                    dialog.dismiss()
                }
                // rewardUnit 1 gives 积分 and 2 gives 元. Any other value leaves the unit empty, so
                // rewardVal 50 with unit 2 reads "50元" and with unit 3 reads "50".
                var unit = ""
                if (jifenTxt.ruleData.rewardUnit == 1) unit = "积分"
                if (jifenTxt.ruleData.rewardUnit == 2) unit = "元"
                rulejifen.text = "" + jifenTxt.ruleData.rewardVal + unit
                val mAdapter = PostDetailAdapter3().apply {
                    bindToRecyclerView(rulelist)
                }
                mAdapter.setNewData(jifenTxt.ruleData.ruleDetailList)
            }
        })
        .setDimAmount(0.5f)
        .setShowBottom(true)
        .show(supportFragmentManager)
}

/**
 * Filter sheet with two four-column staggered grids, one for post categories and one for cities.
 * Both adapters' selectTag maps are seeded from AppSelectionCache, so earlier choices show again.
 * Confirm writes both maps back and posts refresh/getnewinfo. Cancel and close post
 * refresh/close_screen without saving, and outside touches do not close the sheet.
 */
fun showScreendialog(
    supportFragmentManager: FragmentManager,
    isSelectDirs: MutableList<PostDialogData>,
    cityName: MutableList<String>,
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_screen)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                lateinit var mAdapter: ScreenAdapter
                lateinit var mAdapter2: ScreenAdapter2
                val recyclerView = holder.containerView.findViewById<View>(R.id.retype) as RecyclerView
                val tvCancel = holder.containerView.findViewById<View>(R.id.tv_cancel_dialog) as TextView
                val tvConfirm = holder.containerView.findViewById<View>(R.id.tv_confirm_dialog) as TextView
                val closeDialog = holder.containerView.findViewById<View>(R.id.img_dialog_close) as ImageView
                val recyclerView2 = holder.containerView.findViewById<View>(R.id.recity) as RecyclerView
                recyclerView.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
                recyclerView2.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
                mAdapter = ScreenAdapter().apply {
                    bindToRecyclerView(recyclerView)
                }
                mAdapter2 = ScreenAdapter2().apply {
                    bindToRecyclerView(recyclerView2)
                }
                // Seeding happens before setNewData, so the saved selection is already in the maps
                // when the items arrive.
                mAdapter2.selectTag.putAll(AppSelectionCache.getSelectTagMap())
                mAdapter.selectTag.putAll(AppSelectionCache.getDialogDataMap())
                mAdapter.setNewData(isSelectDirs)
                mAdapter2.setNewData(cityName)

                tvCancel.setOnClickListener {
                    AnalyticsTracker.post("refresh", "close_screen")
                    dialog.dismiss()
                }
                closeDialog.setOnClickListener {
                    AnalyticsTracker.post("refresh", "close_screen")
                    dialog.dismiss()
                }
                tvConfirm.setOnClickListener {
                    // The write-back uses the same pairing as the seeding above: the city grid
                    // goes to SelectTagMap and the category grid to DialogDataMap. Swapping them
                    // would show each saved selection in the wrong grid next time.
                    AppSelectionCache.setSelectTagMap(mAdapter2.selectTag)
                    AppSelectionCache.setDialogDataMap(mAdapter.selectTag)
                    AnalyticsTracker.post("refresh", "getnewinfo")
                    dialog.dismiss()
                }
            }
        })
        .setShowBottom(true)
        .setDimAmount(0.5f)
        .setOutCancel(false)
        .show(supportFragmentManager)
}

/**
 * Confirm only posts jumptosuccess and closes; cancel just closes.
 */
fun showSignDialog(
    supportFragmentManager: FragmentManager,
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_sign)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val dialogCancel = holder.containerView.findViewById<View>(R.id.dialog_cancel) as TextView
                val dialogComfirm = holder.containerView.findViewById<View>(R.id.dialog_comfirm) as TextView

                dialogCancel.setOnClickListener {
                    dialog.dismiss()
                }
                dialogComfirm.setOnClickListener {
                    AnalyticsTracker.post("jumptosuccess", "jumptosuccess")
                    dialog.dismiss()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * For a user who already has a face on file. Upload and delete both post on the "startupload" key,
 * told apart by the value "upload" or "delete". showUploadFaceDialog posts "upload" on the same
 * key.
 */
fun showHaveFaceDialog(
    supportFragmentManager: FragmentManager,
) {
    NiceDialog.init()
        .setLayoutId(R.layout.dialog_have_face)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val tvdelete = holder.containerView.findViewById<View>(R.id.tv_delete) as TextView
                val dialogUpload = holder.containerView.findViewById<View>(R.id.tv_upload) as TextView
                val imgdialogclose = holder.containerView.findViewById<View>(R.id.img_dialog_close) as ImageView
                imgdialogclose.setOnClickListener {
                    dialog.dismiss()
                }
                dialogUpload.setOnClickListener {
                    AnalyticsTracker.post("startupload", "upload")
                    dialog.dismiss()
                }

                tvdelete.setOnClickListener {
                    AnalyticsTracker.post("startupload", "delete")
                    dialog.dismiss()
                }
            }
        })
        .setDimAmount(0.5f)
        .show(supportFragmentManager)
}

/**
 * 打卡确认弹窗
 */
fun showSignPunchDialog(
    fragmentManager: FragmentManager,
    timestamp: Int = 0,
    signType: SignType = SignType.UnKnown,
    text: String? = null,
    onResult: ((Boolean) -> Unit)? = null
) {
    // Confirmation shown before a punch, always with the fail icon and red time colour. timestamp
    // is in seconds and is multiplied by 1000L, so the product is a Long and cannot overflow Int.
    // For example, CheckIn with a null text gives 是否打卡？ and 上班打卡 followed by a space and the
    // formatted time of day.
    NiceDialog.init().setLayoutId(R.layout.dialog_sign_result)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val signImageView = holder.containerView.findViewById<AppCompatImageView>(R.id.signImageView)
                val signTimeView = holder.containerView.findViewById<AppCompatTextView>(R.id.signTimeView)
                val signTextView = holder.containerView.findViewById<AppCompatTextView>(R.id.signTextView)
                val cancelView = holder.containerView.findViewById<AppCompatTextView>(R.id.cancelView)
                val confirmView = holder.containerView.findViewById<AppCompatTextView>(R.id.confirmView)
                // The cancel button is made visible here because the same dialog_sign_result
                // layout is used by showSignResultDialog, which hides the button row for automatic
                // punches.
                cancelView.visibility = View.VISIBLE
                signImageView.setBackgroundResource(R.mipmap.ic_sign_fail)
                signTimeView.setTextColor(holder.containerView.context.resources.getColor(R.color.color_F54A45))
                confirmView.text = "确认打卡"
                signTextView.text = "是否打${text ?: ""}卡？"
                signTimeView.text = "${
                    when (signType) {
                        SignType.CheckIn -> "上班"
                        SignType.CheckOut -> "下班"
                        else -> ""
                    }
                }打卡${text ?: ""} ${DateUtils.formatTimeOfDay(timestamp * 1000L)}"
                cancelView.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    onResult?.invoke(false)
                }
                confirmView.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    onResult?.invoke(true)
                }

            }
        })
        .setOutCancel(false)
        .setDimAmount(0.5f)
        .show(fragmentManager)
}

/**
 * 签署合同授权提醒弹窗
 */
fun showSignContractAuthorizationReminderDialog(
    fragmentManager: FragmentManager,
    onResult: ((Boolean) -> Unit)? = null
) {
    // Consent sheet with three check boxes and links to two documents. Submit's selected state
    // tracks whether every box is ticked. Both buttons go through PermissionRequester.requestClick
    // with action objects that receive the dialog, which is nullable in this convertView. Tapping
    // outside may close the sheet.
    NiceDialog.init().setLayoutId(R.layout.dialog_sign_contract_authorization_reminder)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog?) {
                val agreeCheckedView1 = holder.containerView.findViewById<AppCompatTextView>(R.id.agreeCheckedView1)
                val agreeTextView1 = holder.containerView.findViewById<AppCompatTextView>(R.id.agreeTextView1)
                val agreeCheckedView2 = holder.containerView.findViewById<AppCompatTextView>(R.id.agreeCheckedView2)
                val agreeTextView2 = holder.containerView.findViewById<AppCompatTextView>(R.id.agreeTextView2)
                val agreeCheckedView3 = holder.containerView.findViewById<AppCompatTextView>(R.id.agreeCheckedView3)
                val submitView = holder.containerView.findViewById<AppCompatTextView>(R.id.submitView)
                val cancelView = holder.containerView.findViewById<AppCompatTextView>(R.id.cancelView)
                agreeTextView1.setClickableText(
                    "《个人信息处理授权书》",
                    R.color.color_main,
                    PersonalInfoSpanAction
                )
                agreeTextView2.setClickableText("《隐私政策》", R.color.color_main, PrivacyPolicySpanAction)
                // Each tap flips its box and then recomputes the submit state from all three
                // boxes.
                agreeCheckedView1.setOnClickListener {
                    agreeCheckedView1.isSelected = !agreeCheckedView1.isSelected
                    submitView.isSelected = agreeCheckedView1.isSelected
                            && agreeCheckedView2.isSelected && agreeCheckedView3.isSelected
                }
                agreeCheckedView2.setOnClickListener {
                    agreeCheckedView2.isSelected = !agreeCheckedView2.isSelected
                    submitView.isSelected = agreeCheckedView1.isSelected && agreeCheckedView2.isSelected
                            && agreeCheckedView3.isSelected
                }
                agreeCheckedView3.setOnClickListener {
                    agreeCheckedView3.isSelected = !agreeCheckedView3.isSelected
                    submitView.isSelected = agreeCheckedView1.isSelected && agreeCheckedView2.isSelected
                            && agreeCheckedView3.isSelected
                }
                // Submit starts selected only when boxes 2 and 3 are already selected. Box 1 is
                // not read for this initial state.
                submitView.isSelected = agreeCheckedView2.isSelected
                        && agreeCheckedView3.isSelected
                // The submit click is not gated here on isSelected. SignSubmitAction receives
                // submitView together with the dialog and onResult.
                PermissionRequester.requestClick(
                    submitView,
                    SignSubmitAction(submitView, dialog, onResult)
                )
                PermissionRequester.requestClick(cancelView, SignCancelAction(dialog))
            }
        }).setOutCancel(true)
        .setDimAmount(0.5f)
        .setShowBottom(true)
        .show(fragmentManager)
}

/**
 * 补卡提醒弹窗
 */
fun showSignRepairDialog(
    fragmentManager: FragmentManager,
    repairRemind: SignRepairRemindResp
) {
    // Reminder about an abnormal punch that may need repair. The first line is the formatted shift
    // time followed by 上班 or 下班 and the exception text; an unknown sign type leaves only the time.
    // The second line gives this month's count for that exception. Outside touches do not close
    // it.
    NiceDialog.init().setLayoutId(R.layout.dialog_sign_repair_reminder)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog) {
                val dayTimeView = holder.containerView.findViewById<AppCompatTextView>(R.id.dayTimeView)
                val lackTimesView = holder.containerView.findViewById<AppCompatTextView>(R.id.lackTimesView)
                val cancelView = holder.containerView.findViewById<AppCompatTextView>(R.id.cancelView)
                val lookRepairView = holder.containerView.findViewById<AppCompatTextView>(R.id.lookRepairView)
                dayTimeView.text = "${DateUtils.formatDateTime(repairRemind.shiftTimeInMillis)}${
                    when (repairRemind.toSignType) {
                        SignType.CheckIn -> "上班${repairRemind.toExceptionText}"
                        SignType.CheckOut -> "下班${repairRemind.toExceptionText}"
                        else -> ""
                    }
                }"
                lackTimesView.text = "本月${repairRemind.toExceptionText}累计${repairRemind.monthExceptionSignTimes}次"
                cancelView.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                }
                lookRepairView.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    // Opens SignActivity on the statistics menu item for the reminder's day. A
                    // null dayTime is passed as -1.
                    ActivityStack.startTopActivity(
                        SignActivity::class.java,
                        mapOf(
                            "key_item_id" to SignMenuItem.STATISTICS.itemId,
                            "key_day_time" to (repairRemind.dayTime ?: -1)
                        )
                    )
                }
            }
        }).setOutCancel(false)
        .setDimAmount(0.5f)
        .show(fragmentManager)
}

/**
 * Shows the outcome of a punch and returns the dialog, so the caller can close it early. A time
 * update or a non-exception result gets the success icon and dark text; an exception gets the fail
 * icon and red text. A SignResultTimer starts once the window is shown.
 */
fun showSignResultDialog(
    fragmentManager: FragmentManager,
    signResult: SignResultResp,
    onFinished: (() -> Unit)? = null
): BaseNiceDialog {
    return NiceDialog.init().setLayoutId(R.layout.dialog_sign_result)
        .setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: NiceViewHolder, dialog: BaseNiceDialog?) {
                val signImageView = holder.containerView.findViewById<AppCompatImageView>(R.id.signImageView)
                val skipTimeView = holder.containerView.findViewById<AppCompatTextView>(R.id.skipTimeView)
                val signTimeView = holder.containerView.findViewById<AppCompatTextView>(R.id.signTimeView)
                val signTextView = holder.containerView.findViewById<AppCompatTextView>(R.id.signTextView)
                val confirmView = holder.containerView.findViewById<AppCompatTextView>(R.id.confirmView)
                val buttonView = holder.containerView.findViewById<View>(R.id.buttonView)
                // A null isAutoSign counts as a manual punch. Automatic punches hide the whole
                // button row.
                val isAutoSign = signResult.isAutoSign == true
                buttonView.visibility = if (isAutoSign) View.GONE else View.VISIBLE
                confirmView.text = "我知道了"
                // isUpdateSignResult is read as a plain Boolean, while isException is compared to
                // true, so a null isException counts as normal.
                if (signResult.isUpdateSignResult
                    || signResult.isException != true
                ) {
                    signImageView.setBackgroundResource(R.mipmap.ic_sign_success)
                    signTimeView.setTextColor(holder.containerView.context.resources.getColor(R.color.color_1F2329))
                } else {
                    signImageView.setBackgroundResource(R.mipmap.ic_sign_fail)
                    signTimeView.setTextColor(holder.containerView.context.resources.getColor(R.color.color_F54A45))
                }
                var timeText = DateUtils.formatTimeOfDay(signResult.signTimeInMillis)
                // Known exception types get their own label; any other type falls back to 异常 or 成功
                // depending on isException. For example, a manual CheckIn that is Late reads
                // 上班打卡迟到 followed by a space and the time.
                val typeText = when (signResult.toCheckExceptionType) {
                    CheckExceptionType.Late -> "迟到"
                    CheckExceptionType.Early -> "早退"
                    CheckExceptionType.Lack -> "缺卡"
                    CheckExceptionType.Absent -> "旷工"
                    CheckExceptionType.TimeBias -> "时间异常"
                    else -> if (signResult.isException == true) "异常" else "成功"
                }
                // An update replaces the line with a fixed text. Manual punches get the type
                // prefix. Automatic punches keep only the formatted time, because their type goes
                // in the secondary line instead.
                if (signResult.isUpdateSignResult) {
                    timeText = "打卡时间更新·成功"
                } else if (isAutoSign != true) {
                    timeText = when (signResult.toSignType) {
                        SignType.CheckOut -> "下班打卡$typeText $timeText"
                        SignType.CheckIn -> "上班打卡$typeText $timeText"
                        else -> ""
                    }
                }
                signTimeView.text = timeText
                // The secondary line is filled for automatic punches, and for normal manual
                // punches with a fixed message. Manual exceptions get an empty string.
                val textViewStr = if (signResult.isException == true) {
                    when (signResult.toSignType) {
                        SignType.CheckOut -> if (isAutoSign) "下班自动打卡·$typeText" else ""
                        SignType.CheckIn -> if (isAutoSign) "上班自动打卡·$typeText" else ""
                        else -> ""
                    }
                } else {
                    when (signResult.toSignType) {
                        SignType.CheckOut -> if (isAutoSign) "下班自动打卡·正常" else "工作辛苦了，感谢你一天的努力"
                        SignType.CheckIn -> if (isAutoSign) "上班自动打卡·正常" else "让我们开始元气满满的一天"
                        else -> ""
                    }
                }
                signTextView.text = textViewStr
                // The secondary line is hidden when it is empty, and also for updates even if text
                // was built.
                signTextView.visibility =
                    if (textViewStr.isEmpty() || signResult.isUpdateSignResult) View.GONE else View.VISIBLE
                // The timer is given the countdown view, the dialog and onFinished. It starts from
                // the underlying Dialog's show listener, so counting begins when the window
                // appears. If dialog or its inner dialog is null, the listener is never set and
                // the timer never starts.
                val timer = SignResultTimer(skipTimeView, dialog, onFinished)
                dialog?.dialog?.setOnShowListener {
                    timer.start()
                }
                // Confirm cancels the timer first, then dismisses and calls onFinished directly
                // from this click.
                confirmView.setOnClickListener {
                    timer.cancel()
                    dialog?.dismissAllowingStateLoss()
                    onFinished?.invoke()
                }
            }
        }).setOutCancel(false)
        .setDimAmount(0.5f)
        .show(fragmentManager)
}
