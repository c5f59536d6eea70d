/*
 * Shows a personal access QR code for one chosen floor and lets the user switch floors and manage
 * face enrollment. On start the view model loads the permitted floors. When they arrive, the floor
 * saved in UserInfoStore is chosen again if it is still listed, otherwise the first one. Choosing
 * a floor stores its id and name and requests that floor's code, which the common observer draws
 * as a 220dp QR image. Floor changes and face actions come back from dialogs through LiveEventBus
 * keys.
 */
package com.jalnero.assistant.ui.activity

import android.text.TextUtils
import android.view.View
import app.assistant.ActivityStack
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.jalnero.assistant.App
import com.jalnero.assistant.R
import com.jalnero.assistant.album.AlbumHelper
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.PQRSData
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.viewmodel.PassCodeModel
import com.jalnero.assistant.util.DensityUtils
import com.jalnero.assistant.util.createQrCode
import com.jalnero.assistant.util.showAccessBuildingsAddressUtils
import com.jalnero.assistant.util.showHaveFaceDialog
import com.jalnero.assistant.util.showUploadFaceDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_person_code.*

//个人通行码
class PersonCodeActivity : BaseVmActivity<PassCodeModel>() {

    // Floors from the last pqrsData delivery; the address picker opens only when this is
    // non-empty.
    private var floors: List<PQRSData> = emptyList()
    // Id of the floor whose code is shown. 0 means none has been chosen yet, and a tap on the code
    // then does nothing.
    private var floorId = 0

    override fun layoutRes() = R.layout.activity_person_code

    override fun viewModelClass() = PassCodeModel::class.java

    override fun initView() {
        super.initView()
        normalApc.setOnBackListener {
            ActivityStack.finishActivities(PersonCodeActivity::class.java)
        }
        normalApc.setTitleText("个人通行码")
        // 切换楼层
        tv_address.setOnClickListener {
            if (floors.isNotEmpty()) showAccessBuildingsAddressUtils(supportFragmentManager, floors.toMutableList())
        }
        // The code carries a time stamp; a tap asks for a fresh one.
        img_qrcode.setOnClickListener {
            if (floorId != 0) mViewModel.getliftQR(floorId)
        }
        // 人脸录入: the dialog depends on whether a face is already enrolled.
        tv_face.setOnClickListener { mViewModel.customerFace() }
        mViewModel.getpassQRs(true)
    }

    // Space-separated project, building and floor names, kept in App.instance.selectedFloor.
    private fun label(item: PQRSData) = item.projectName + " " + item.buildingName + " " + item.floorName

    private fun selectFloor(item: PQRSData) {
        App.instance.selectedFloor = label(item)
        // The address line joins the same names with commas, unlike the space-separated label kept
        // in App.
        showFloor(item.floorId, item.projectName + "," + item.buildingName + "," + item.floorName)
    }

    private fun showFloor(id: Int, addressText: String) {
        // Every floor change passes through here, so the tap handler, UserInfoStore and the code
        // request all use the same id.
        floorId = id
        tv_address.text = addressText
        UserInfoStore.setFloorId(id)
        UserInfoStore.setFloorName(addressText)
        mViewModel.getliftQR(id)
    }

    override fun observe() {
        super.observe()
        mViewModel.pqrsData.observe(this) { list ->
            floors = list
            // An empty list shows the reload view and chooses no floor, so floorId keeps its
            // previous value.
            reloadView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            // The floor chosen last time stays chosen while it is still allowed.
            val saved = list.firstOrNull { it.floorId == UserInfoStore.getFloorId() } ?: list.firstOrNull()
            saved?.let { selectFloor(it) }
        }
        mViewModel.common.observe(this) {
            // Only code 0 with non-empty data draws a code. Anything else clears the image so the
            // previous code no longer shows.
            if (it.code == 0 && !TextUtils.isEmpty(it.data)) {
                // High error correction, UTF-8 text and a one-module margin; the size is 220dp
                // converted to pixels for both width and height.
                val hints = hashMapOf<EncodeHintType, Any?>(
                    EncodeHintType.CHARACTER_SET to "utf-8",
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                    EncodeHintType.MARGIN to 1
                )
                val size = DensityUtils.dpToPx(220)
                createQrCode(it.data!!, size, size, hints, img_qrcode)
            } else {
                img_qrcode.setImageDrawable(null)
                ToastUtils.showToast(this, it.message)
            }
        }
        // From the floor dialog
        LiveEventBus.get("addresstext", String::class.java).observe(this) {
            tv_address.text = it
            UserInfoStore.setFloorName(it)
        }
        // The name comes from tv_address, which the addresstext handler above keeps in step with
        // UserInfoStore.
        LiveEventBus.get("floorId", Int::class.javaObjectType).observe(this) {
            showFloor(it, tv_address.text.toString())
        }
        mViewModel.customface.observe(this) {
            // Code 0 with non-empty data means a face is on record, so the dialog for an existing
            // face is shown.
            if (it.code == 0 && !TextUtils.isEmpty(it.data)) {
                showHaveFaceDialog(supportFragmentManager)
            } else {
                showUploadFaceDialog(supportFragmentManager)
            }
        }
        // From the face dialogs: "upload" takes a photo and uploads it, "delete" removes the face.
        LiveEventBus.get("startupload", String::class.java).observe(this) {
            if (it == "delete") {
                mViewModel.deleteFace()
            } else {
                // Only a non-empty list of captured files is uploaded; a failed capture does
                // nothing.
                AlbumHelper.takePhoto(this, true, false, onSuccess = { files ->
                    if (files.isNotEmpty()) mViewModel.uploadImg(this, files)
                }, onFailure = {})
            }
        }
        mViewModel.faceResult.observe(this) { ToastUtils.showToast(this, it.message) }
        mViewModel.deleteData.observe(this) { ToastUtils.showToast(this, it.message) }
    }
}
