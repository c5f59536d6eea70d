/*
 * Social-insurance and housing-fund calculator screen that collects a payment city, one or both
 * benefit package types and their contribution bases, then opens the detail screen with them.
 * Tapping the city field asks the view model for the area tree; the cityData observer builds an
 * area picker whose confirm stores province, city and district codes and names. Tapping either
 * type field needs a district code, sets benefitsExtendData to 0 or 1 and requests the package
 * list. The single shData observer reads that flag to decide which field and id the picked package
 * fills, so the flag must be set before each request.
 */
package com.jalnero.assistant.ui.activity

import android.text.TextUtils
import app.assistant.ActivityStack
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.bean.IntentBean
import com.jalnero.assistant.ui.viewmodel.CalculateModel
import com.jalnero.assistant.ui.wheel.WheelAreaPickerDialog
import com.jalnero.assistant.ui.wheel.WheelPickerDialog
import kotlinx.android.synthetic.main.activity_calculator.*

//社保计算器
class CalculatorActivity : BaseVmActivity<CalculateModel>() {
    // Codes and names filled only by the area picker's confirm; an empty district code means no
    // city is chosen yet and blocks both type pickers.
    private var hukouProvCode = ""
    private var hukouCityCode = ""
    private var hukouDistrictCode = ""
    private var hukouProvName = ""
    private var hukouCityName = ""
    private var hukouDistrictName = ""
    // Both pickers are created again on every matching emission, so they are only touched after
    // their observer has run.
    private lateinit var wheelPickerBottomDialog: WheelPickerDialog
    private lateinit var wheelAreaPickerBottomDialog: WheelAreaPickerDialog
    // Ids of the chosen housing-fund and social-insurance packages, taken from the shData list by
    // picker position; they stay empty when that type is not picked.
    private var afId: String = ""
    private var socId: String = ""
    // Bases stay 0 when their input box is blank at submit time.
    private var afCardinal: Int = 0
    private var socCardinal: Int = 0
    // 0 means the pending package request is for social insurance, 1 for housing fund; the shared
    // shData observer uses it to route the result.
    private var benefitsExtendData: Int = 0
    // Package display names, rebuilt on each shData emission in the same order as the list so a
    // picker position maps back to an id.
    private var stringArray: ArrayList<String> = ArrayList()
    override fun initView() {
        super.initView()
        normalAc.setOnBackListener {
            ActivityStack.finishActivities(CalculatorActivity::class.java)
        }
        normalAc.setTitleText("社保计算器")
        btn_onekey.setOnClickListener {
            // The placeholder text "请选择" is how an unpicked type is detected, so at least one of
            // the two must have been picked.
            if (tv_sbtype.text == "请选择" && tv_gjj.text == "请选择"){
                ToastUtils.showToast(this,"公积金和社保必须选一个")
                return@setOnClickListener
            }
            // A base is required only for a type that was picked.
            if (tv_sbtype.text != "请选择" && TextUtils.isEmpty(edt_shebao.text.toString().trim())){
                ToastUtils.showToast(this,"请输入社保基数")
                return@setOnClickListener
            }
            if (tv_gjj.text != "请选择" && TextUtils.isEmpty(edt_gjj.text.toString().trim())){
                ToastUtils.showToast(this,"请输入公积金基数")
                return@setOnClickListener
            }
            // Input is trimmed before parsing, e.g. " 8000 " becomes 8000.
            if (!TextUtils.isEmpty(edt_shebao.text.toString().trim())){
                socCardinal = edt_shebao.text.toString().trim().toInt()
            }
            if (!TextUtils.isEmpty(edt_gjj.text.toString().trim())){
                afCardinal = edt_gjj.text.toString().trim().toInt()
            }
            // The detail screen receives the bean under the key "param_article".
            val intentBean = IntentBean(afCardinal = afCardinal, afId = afId, socCardinal = socCardinal, socId = socId)
            ActivityStack.startTopActivity(
                CalcuDetailActivity::class.java, mapOf(
                    "param_article" to intentBean
                )
            )
        }
        tv_city.setOnClickListener {
            // Disabled while the area request is pending; the cityData observer enables it again,
            // which stops repeated taps from firing duplicate requests.
            tv_city.isEnabled = false
            mViewModel.allTree()
        }
        tv_sbtype.setOnClickListener {
            // The package request is keyed by the chosen region codes, so a district must be
            // picked first.
            if (TextUtils.isEmpty(hukouDistrictCode)){
                ToastUtils.showToast(this,"请选择缴纳城市")
                return@setOnClickListener
            }
            benefitsExtendData = 0
            mViewModel.simplelist(benefitsExtendData,hukouCityCode,hukouDistrictCode,hukouProvCode)
        }
        tv_gjj.setOnClickListener {
            if (TextUtils.isEmpty(hukouDistrictCode)){
                ToastUtils.showToast(this,"请选择缴纳城市")
                return@setOnClickListener
            }
            benefitsExtendData = 1
            mViewModel.simplelist(benefitsExtendData,hukouCityCode,hukouDistrictCode,hukouProvCode)
        }
    }

    override fun observe() {
        super.observe()
        mViewModel.cityData.observe(this) {
            tv_city.isEnabled = true
            // The previously chosen district is preselected, so reopening starts at the last
            // choice.
            wheelAreaPickerBottomDialog = WheelAreaPickerDialog(this, it)
            wheelAreaPickerBottomDialog.setSelectedCode(hukouDistrictCode)
            wheelAreaPickerBottomDialog.setTitle("选择城市")
            wheelAreaPickerBottomDialog.setOnAreaConfirmListener { selected ->
                val temp = selected.province.text ?: ""
                hukouProvCode = selected.province.id ?: ""
                hukouProvName = temp
                hukouCityCode = selected.city.id ?: ""
                hukouCityName = selected.city.text ?: ""
                hukouDistrictCode = selected.area.id ?: ""
                hukouDistrictName = selected.area.text ?: ""
                tv_city.text = selected.sSQ
            }
            // The guard avoids calling show on a dialog that is already on screen.
            if (!wheelAreaPickerBottomDialog.isShowing) {
                wheelAreaPickerBottomDialog.show()
            }
        }
        mViewModel.shData.observe(this) {
            stringArray.clear()
            for (item in it){
                 stringArray.add(item.benenfitspackageName)
            }

            // The flag is either 0 or 1, so at most one branch runs; an empty list only shows a
            // toast and returns.
            if (benefitsExtendData==0){
                if (it.isEmpty()){
                    ToastUtils.showToast(this,"暂无该城市社保类型数据")
                    return@observe
                }
                wheelPickerBottomDialog = WheelPickerDialog(this)
                wheelPickerBottomDialog.setData(stringArray)
                // The field's current text preselects the matching item; while it still shows the
                // placeholder, no package name is expected to match.
                val value = tv_sbtype.text.toString()
                wheelPickerBottomDialog.setSelectedItem(value)
                wheelPickerBottomDialog.setConfirmListener { picker, item, selectedItem, position ->
                    tv_sbtype.text = selectedItem
                    // The position indexes the same list the names were built from, so the id
                    // matches the shown name.
                    socId = it[position].id
                }
                wheelPickerBottomDialog.show()
            }
            if (benefitsExtendData==1){
                if (it.isEmpty()){
                    ToastUtils.showToast(this,"暂无该城市公积金类型数据")
                    return@observe
                }
                wheelPickerBottomDialog = WheelPickerDialog(this)
                wheelPickerBottomDialog.setData(stringArray)
                val value = tv_gjj.text.toString()
                wheelPickerBottomDialog.setSelectedItem(value)
                wheelPickerBottomDialog.setConfirmListener { picker, item, selectedItem, position ->
                    tv_gjj.text = selectedItem
                    afId = it[position].id
                }
                wheelPickerBottomDialog.show()
            }

        }

    }
    
    override fun viewModelClass() = CalculateModel::class.java
    
    override fun layoutRes() = R.layout.activity_calculator
}
