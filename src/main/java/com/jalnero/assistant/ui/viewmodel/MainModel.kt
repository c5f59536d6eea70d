/*
 * Holds one MutableLiveData per main-screen request, and each public method fills its LiveData. A
 * method starts a coroutine through BaseViewModel.launch, calls MainRepository,
 * SignManagerRepository or a use case, and writes the result to the matching LiveData for
 * observers. Most error handlers keep the previous value, so a failed call simply leaves its
 * LiveData untouched. querySignRepairRemind reads signSetting.value, so querySignSetting must
 * finish first for the remind flag to match the current setting.
 */
package com.jalnero.assistant.ui.viewmodel

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.bean.ApprovalNumsData
import com.jalnero.assistant.model.bean.AuthInfoData
import com.jalnero.assistant.model.bean.ChoiceData
import com.jalnero.assistant.model.bean.JobLevelData
import com.jalnero.assistant.model.bean.LederData
import com.jalnero.assistant.model.bean.SignRepairRemindResp
import com.jalnero.assistant.model.bean.SignResultResp
import com.jalnero.assistant.model.bean.SignSettingResp
import com.jalnero.assistant.model.bean.SignUserInfoData
import com.jalnero.assistant.model.bean.UpdateData
import com.jalnero.assistant.model.bean.isAutoCheckInOpen
import com.jalnero.assistant.model.bean.isAutoCheckOutOpen
import com.jalnero.assistant.model.bean.isRepairRemindOpen
import com.jalnero.assistant.model.store.SettingsStore
import com.jalnero.assistant.ui.respository.MainRepository
import com.jalnero.assistant.ui.respository.SignManagerRepository
import com.jalnero.assistant.ui.usecase.AgreePrivacyPolicyUseCase
import com.jalnero.assistant.ui.usecase.AutoSignUseCase
import com.jalnero.assistant.ui.usecase.SignRepairRemindUseCase
import com.jalnero.assistant.util.launcher.OpenGpsLauncher

class MainModel : BaseViewModel() {

    /**
     * The repositories and use cases are built lazily on first use, so a request that is never
     * made never creates its dependency.
     */
    private val mainRepository by lazy { MainRepository() }
    private val agreePrivacyPolicyUseCase by lazy { AgreePrivacyPolicyUseCase() } // 使用UseCase
    private val signRepository by lazy { SignManagerRepository() }
    private val signRepairRemindUseCase by lazy { SignRepairRemindUseCase() }
    private val autoSignUseCase by lazy { AutoSignUseCase() }

    val choiceData: MutableLiveData<ChoiceData> = MutableLiveData<ChoiceData>()

    val updateData: MutableLiveData<UpdateData> = MutableLiveData<UpdateData>()

    val authInfoData: MutableLiveData<AuthInfoData> = MutableLiveData<AuthInfoData>()

    val approvalNumsData: MutableLiveData<ApprovalNumsData> = MutableLiveData<ApprovalNumsData>()

    val jobLevelData: MutableLiveData<JobLevelData> = MutableLiveData<JobLevelData>()

    val signUserInfoData: MutableLiveData<SignUserInfoData> = MutableLiveData<SignUserInfoData>()

    // 签到补签相关
    val repairRemind = MutableLiveData<SignRepairRemindResp>()
    // 自动签到相关
    val signResult = MutableLiveData<SignResultResp?>()
    // 获取签到配置
    val signSetting = MutableLiveData<SignSettingResp>()

    val lederData = MutableLiveData<LederData>()

    /**
     * The check-in and check-out flags come from the signSetting argument, not from the
     * signSetting LiveData. On failure, signResult is set to null so observers get null rather
     * than a stale result, and no toast is shown.
     */
    fun autoSign(activity: FragmentActivity? = null, signSetting: SignSettingResp, openGpsLauncher: OpenGpsLauncher? = null) {
        launch(block = {
            signResult.value = autoSignUseCase.execute(
                AutoSignUseCase.Params(activity, signSetting.isAutoCheckInOpen, signSetting.isAutoCheckOutOpen, openGpsLauncher)
            )
        }, error = {
            // 主界面请求，可以忽略错误
            signResult.value = null
        }, isShowErrorToast = false)
    }

    /**
     * 同意隐私政策
     */
    fun agreePrivacyPolicy() {
        // No error handler is passed and the toast is off, so a failed agreement produces no
        // visible effect here.
        launch(block = {
            agreePrivacyPolicyUseCase.execute(Unit)
        }, isShowErrorToast = false)
    }

    /**
     * 检查更新
     */
    fun checkUpdate(platform : Int) {
        // isShowErrorToast is not passed, so the base class default decides whether a toast
        // appears. The empty handler keeps the old updateData.
        launch(block = {
            updateData.value = mainRepository.checkUpdate(platform)
    }, error = {
            // 主界面请求，可以忽略错误
        })
    }

    fun choiceCompany(custCorpId: String) {
        // A failure prints the stack trace and leaves choiceData unchanged.
        launch(block = {
            choiceData.value = mainRepository.choiceCompany(custCorpId)
        }, error = {
            it.printStackTrace()
        })
    }

    fun countByStatus() {
        launch(block = {
            approvalNumsData.value = mainRepository.countByStatus()
        }, error = {
            // 主界面请求，可以忽略错误
        })
    }

    /**
     * Each call replaces lederData with just the requested page. For example, page 2 after page 1
     * leaves only page 2, because no pages are merged here.
     */
    fun empPage(pageIndex: Int, pageSize: Int) {
        launch(block = {
            lederData.value = mainRepository.empPage(pageIndex, pageSize)
        }, error = {
            // 主界面请求，可以忽略错误
        })
    }

    fun getAuthNewInfo() {
        launch(block = {
            authInfoData.value = mainRepository.getAuthInfo()
        }, error = {
            // 主界面请求，可以忽略错误
        })
    }

    fun getLoginJobLevel() {
        launch(block = {
            jobLevelData.value = mainRepository.getLoginJobLevel()
        }, error = {
            // 主界面请求，可以忽略错误
        })
    }

    /**
     * As with choiceCompany, an error is printed and signUserInfoData keeps its previous value.
     */
    fun getResignUserInfo() {
        launch(block = {
            signUserInfoData.value = mainRepository.getResignUserInfo()
        }, error = {
            it.printStackTrace()
        })
    }

    // 使用useCase尝试
    fun querySignRepairRemind(context: Context? = null) {
        // If querySignSetting has not yet set a value, isRepairRemindOpen is read on a null
        // setting.
        launch(block = {
            repairRemind.value = signRepairRemindUseCase.execute(SignRepairRemindUseCase.Params(context, signSetting.value.isRepairRemindOpen))
        }, isShowErrorToast = false)
    }

    fun querySignSetting() {
        // If the server request fails, the setting saved in SettingsStore is used instead, so
        // observers still receive a value.
        launch(block = {
            signSetting.value = signRepository.querySignSetting()
        }, error = {
            signSetting.value = SettingsStore.getSignSetting()
        }, isShowErrorToast = false)
    }
}
