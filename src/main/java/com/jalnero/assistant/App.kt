/*
 * Holds the process-wide application object and shared in-memory state. onCreate stores the
 * instance for the companion accessors, then runs SDK and privacy setup, with further setup
 * limited to the main process. The maps and selection fields are a scratch area that screens read
 * and write directly, so their contents last only as long as the process.
 */
package com.jalnero.assistant

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView

import androidx.multidex.MultiDex

import cn.sharesdk.framework.ShareSDK

import com.mob.MobSDK
import com.jalnero.assistant.album.ImageLoadBuilder
import com.jalnero.assistant.model.bean.Copy
import com.jalnero.assistant.model.bean.FunTYpeData
import com.jalnero.assistant.model.bean.ParticipantInfo
import com.jalnero.assistant.model.bean.PostDialogData
import com.jalnero.assistant.model.bean.StartUserData
import com.jalnero.assistant.model.bean.VisidetailData
import com.jalnero.assistant.model.bean.Visitor
import com.jalnero.assistant.model.store.SettingsStore
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.util.AppInitializer
import com.jalnero.assistant.util.ProcessUtil
import com.jalnero.assistant.util.ReflectUtil

import album.offer.gyh.com.offeralbum.Album as ImageLoader
import album.offer.gyh.com.offeralbum.AlbumConfig.Builder as ImageLoaderBuilder

import privacy.PrivacyManager

import sdk.AppSdk

import share.ShareBean

import app.assistant.ActivityStack

import java.util.concurrent.ConcurrentHashMap

class App : Application() {

    companion object{
        /**
         * Set in onCreate; reading it, holder or getContext() earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance:App
        val holder: App get() = instance
        fun getContext(): Context = instance
    }

    var visitorDetail: VisidetailData? = null
    var deviceId: String = ""
    var nickname: String = ""
    var avatarUrl: String = ""
    var participantMap = hashMapOf<String, ParticipantInfo>()
    var selectContactMap = hashMapOf<String, ParticipantInfo>()
    /**
     * ConcurrentHashMap rejects null keys and values, so although the value type is nullable,
     * putting null here throws NullPointerException.
     */
    var dialogDataMap = ConcurrentHashMap<String, PostDialogData?>()//发帖弹窗
    var selectTagMap = ConcurrentHashMap<String, Boolean?>()
    /**
     * Typed as HashMap but created by linkedMapOf, so until reassigned these iterate in insertion
     * order.
     */
    var visitorMap: HashMap<String,Visitor> = linkedMapOf()
    var copyMap: HashMap<String,Copy> = linkedMapOf()
    var funTypeMap: HashMap<String,FunTYpeData> = linkedMapOf()
    var startUserMap: HashMap<String,StartUserData> = linkedMapOf()
    var phoneNumber:String = ""
    // The selections being edited on the approval-type and copy-to pickers.
    var selectFunMap: HashMap<String,FunTYpeData> = linkedMapOf()
    var selectStartUserMap: HashMap<String,StartUserData> = linkedMapOf()
    var selectCopyMap: HashMap<String,Copy> = linkedMapOf()
    // The building and floor rows last chosen in the meeting-room and visitor pickers.
    var selectedBuildingName: String? = null
    var selectedFloor: String? = null
    // The recruiting post-type filter: its label and the chosen dictionary ids.
    var seleted_postname: String = "职位类别"
    var selected: String = ""
    // The one in-memory daily-report draft UserInfoStore keeps for a dated report.
    private var dailyCache: String = ""

    fun getDailyCache(): String = dailyCache

    fun setDailyCache(cache: String) {
        dailyCache = cache
    }

    /**
     * Upper-cases only an ASCII a–z first character by subtracting 32, so sortId becomes SortId
     * while 1x stays unchanged; an empty string throws because cs[0] does not exist.
     */
    fun capitalize(str: String): String {
        val cs = str.toCharArray()
        if (cs[0].code in 97..122) cs[0] = (cs[0].code - 32).toChar()
        return String(cs)
    }

    /**
     * Copies each non-null declared field except NAME into a map keyed by the capitalised field
     * name and registers it for shareBean.plateform. A non-null sortId is overwritten with index
     * first, so index 2 yields SortId=2, while a null sortId is skipped. Exceptions are printed
     * and swallowed rather than rethrown.
     */
    fun <T : ShareBean> initShareSdk(shareBean: T, index: Int) {
        try {
            val map = HashMap<String, Any>()
            ReflectUtil.getAllDeclaredFields(shareBean.javaClass).forEach {
                it.isAccessible = true
                var value = it.get(shareBean)
                if (value != null) {
                    if (it.name == "NAME") {
                        return@forEach
                    }
                    if (it.name == "sortId") {
                        it.isAccessible = true
                        it.set(shareBean, index)
                        value = it.get(shareBean)
                    }
                    map[capitalize(it.name)] = value
                }
            }
            ShareSDK.setPlatformDevInfo(shareBean.plateform, map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        // Installed right after the base context is attached, so classes in secondary dex files
        // can be loaded by everything that runs later, including onCreate.
        MultiDex.install(this)
    }

    /**
     * 获取当前进程名称
     */
    fun getCurrentProcessName(context: Context?): String? {
        // Returns null for a null context or when no running process entry matches this pid.
        if (context == null) return null
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in activityManager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * 全局设置
     */
    fun initSettings() {
        //页面栈控制
        ActivityStack.trackActivities(this)
        //夜间模式
        SettingsStore.nightMode = SettingsStore.nightMode
        //设置全局图片加载控制器
        ImageLoader.setConfig(ImageLoaderBuilder.create().setLoader(ImageLoadBuilder()).build())
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppSdk.init(this)
        // This check sits outside the main-process test, so until the user agrees the prompts are
        // shown in every process that runs onCreate.
        if (!UserInfoStore.getFirstAgree()) {
            PrivacyManager.showPolicy(this)
            PrivacyManager.showPrivacy(this)
        }
        if (ProcessUtil.isMainProcess(this)) {
            AppInitializer.init(this)
        }
        if (ProcessUtil.isMainProcess(this)) {
            initMobSdk()
            initSettings()
            initWebViewSuffix()
        }
    }

    fun initMobSdk() {
        // Initialises Mob and submits the grant result only while getFirstAgree() is false, the
        // same condition that shows the prompts.
        if (!UserInfoStore.getFirstAgree()) {
            MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET")
            MobSDK.submitPolicyGrantResult(true)
        }
    }
    /*初始化webview后缀*/
    fun initWebViewSuffix() {
        // setDataDirectorySuffix exists from API 28 and must run before any WebView is created; a
        // process named after the package keeps the default directory, and any other name becomes
        // the suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getCurrentProcessName(this)
            if (packageName != processName && processName != null) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }
}
