/*
 * Hosts the bottom-navigation home screen. It swaps four tab fragments in one container, shows a
 * pending-count badge, prompts about disabled notifications, offers app updates and drives the
 * sign dialogs. onCreate checks notification settings first. It then sends logged-out users to
 * login and stops; otherwise it builds the tab map, restores the selected tab and shows it. Tab
 * changes flow from the navigation listener through selectedItemTag into showFragment. observe()
 * connects event-bus and view-model results to the badge, the update dialog and the sign-result,
 * repair and auto-sign steps.
 */
package com.jalnero.assistant.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalnero.assistant.R
import com.jalnero.assistant.base.BaseVmActivity
import com.jalnero.assistant.base.BaseVmFragment
import com.jalnero.assistant.ext.ActivityExt
import com.jalnero.assistant.ext.ToastUtils
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.model.store.UserInfoStore.isLogin
import com.jalnero.assistant.ui.dialog.BaseNiceDialog
import com.jalnero.assistant.ui.fragment.ApprovalFragment
import com.jalnero.assistant.ui.fragment.MineFragment
import com.jalnero.assistant.ui.fragment.PolicyFragment
import com.jalnero.assistant.ui.fragment.WorkFragment
import com.jalnero.assistant.ui.login.OneKeyLoginActivity
import com.jalnero.assistant.ui.viewmodel.MainModel
import com.jalnero.assistant.util.launcher.OpenGpsLauncher
import com.jalnero.assistant.util.showCompanyPickerDialog
import com.jalnero.assistant.util.showConfirmDialog
import com.jalnero.assistant.util.showSignRepairDialog
import com.jalnero.assistant.util.showSignResultDialog
import com.jeremyliao.liveeventbus.LiveEventBus as LiveDataBus
import kotlinx.android.synthetic.main.activity_main.*
import com.jalnero.assistant.ui.usecase.PermissionRequester
import app.ui.model.TopScrollable
import app.assistant.ActivityStack
import updateconfig.UpdateDialogStyle
import updateconfig.UpdateOptions
import updater.AppUpdater

class MainActivity : BaseVmActivity<MainModel>() {

    /**
     * Time of the last back press that only showed the exit toast. It starts at 0, so the first
     * press never exits.
     */
    private var previousTimeMillis = 0L
    /**
     * Last sign-result dialog shown. It is checked so that a new sign result is ignored while this
     * dialog is still showing.
     */
    private var signResultDialog: BaseNiceDialog? = null

    /**
     * Guards the company picker in onResume so it is offered once. Only the picker's callback
     * clears it, so it stays true when the user info has no company list.
     */
    private var isPopCompanySelect = false

    override fun layoutRes(): Int {
        return R.layout.activity_main
    }

    /**
     * Tab fragments keyed by bottom-menu item id. It is assigned only after the login check in
     * onCreate, and it is read by showFragment and the reselect listener.
     */
    private lateinit var fragments: Map<Int, Fragment>

    /**
     * 当前选中 item 的 id, 用于过滤重复选中
     */
    private var selectedItemTag: String? = null

    /**
     * Shows a count badge on the navigation item at pos. The first time, it inflates the badge
     * layout into the item as its third child; later calls reuse it. A count of 0 or less hides
     * the badge, and counts above 99 are capped: 150 shows "99+" and 7 shows "7". Any exception
     * while walking the view tree is printed and the badge is left unchanged.
     */
    @SuppressLint("RestrictedApi")
    fun displayItemNum(mBottomNavigationView: BottomNavigationView, pos: Int, num: Int) {
        try {
            if (pos > mBottomNavigationView.getItemIconSize() || pos < 0) return
            val bottomNavigationMenuView = mBottomNavigationView.getChildAt(0) as BottomNavigationMenuView
            val itemView = bottomNavigationMenuView.getChildAt(pos) as BottomNavigationItemView
            var badge = itemView.getChildAt(2)
            if (badge == null) {
                val inflater = LayoutInflater.from(mBottomNavigationView.getContext())
                badge = inflater.inflate(R.layout.badge, bottomNavigationMenuView, false)
                itemView.addView(badge)
            }
            val msgNum = badge.findViewById<TextView>(R.id.tv_msg_count)
            if (num <= 0) {
                msgNum.visibility = View.GONE
                return
            }
            msgNum.visibility = View.VISIBLE
            if (num > 99) {
                msgNum.text = String.format("%s+", 99)
            } else {
                msgNum.text = String.format("%s", num)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The clearing happens before super.onCreate, so the superclass receives the emptied bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 丢弃已保存的 SavedStateRegistry 状态
        savedInstanceState?.let { state ->
            state.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key")?.let { bundle ->
                bundle.clear()
            }
        }
        super.onCreate(savedInstanceState)
        ActivityExt.setStatusBarMode(this, false, false)
        // This runs before the login check, so the notification prompts also appear for users who
        // are not logged in.
        checkPushSwitchStatus()
        // Logged-out users are sent to one-key login and this activity is finished. Returning here
        // leaves fragments unassigned, so nothing below may be reached in that case.
        if (!UserInfoStore.isLogin) {
            ActivityStack.startTopActivity(OneKeyLoginActivity::class.java)
            // 清除所需activity
            ActivityStack.finishActivities(MainActivity::class.java)
            return
        }
        // 图标显示原色
        bottomNavigationView.itemIconTintList = null

        var selectedItemId = R.id.home

        // createFragment reuses instances the FragmentManager already holds, so a recreated
        // activity does not get duplicate tab fragments.
        fragments = mapOf(
            R.id.home to createFragment(WorkFragment::class.java),
            R.id.approval to createFragment(ApprovalFragment::class.java),
            R.id.policy to createFragment(PolicyFragment::class.java),
            R.id.mine to createFragment(MineFragment::class.java)
        )
        // Restores the tab stored by onSaveInstanceState, falling back to home.
        savedInstanceState?.let {
            selectedItemId = savedInstanceState.getInt("selectedItemId", R.id.home)
        }
        // selectedItemId => selectedItemTag
        selectedItemTag = selectedItemId.toString()
        // The listener is not registered yet, so this only marks the item. showFragment below
        // performs the actual switch. The tag uses the same id-to-string form as the fragment
        // tags.
        bottomNavigationView.selectedItemId = selectedItemId

        // Returning false leaves the menu selection unchanged. The tag is updated before
        // showFragment runs. When showFragment sends a logged-out user back to home, the second
        // callback therefore sees a different tag and switches to home.
        bottomNavigationView.setOnNavigationItemSelectedListener {
            // 已调用onSaveInstanceState, 不能继续执行事务操作，否则：Can not perform this action after onSaveInstanceState
            if (supportFragmentManager.isStateSaved) return@setOnNavigationItemSelectedListener false
            // 已是当前选中的 item 时不处理
            if (selectedItemTag == it.itemId.toString()) {
                return@setOnNavigationItemSelectedListener false
            }
            selectedItemTag = it.itemId.toString()
            showFragment(it.itemId)
            true
        }
        // Tapping the already selected tab scrolls its fragment to the top when the fragment
        // supports it.
        bottomNavigationView.setOnNavigationItemReselectedListener { menuItem ->
            val fragment = fragments[menuItem.itemId]
            if (fragment is TopScrollable) {
                fragment.scrollToTop()
            }
        }

        showFragment(selectedItemId)

        mViewModel.countByStatus()
        mViewModel.checkUpdate(1)
        mViewModel.agreePrivacyPolicy()

        // The sign setting is queried here only once a company is chosen. Otherwise onResume
        // offers the company picker, whose callback makes the query.
        UserInfoStore.companyInfo?.let {
            if (UserInfoStore.isLogin) {
                mViewModel.querySignSetting()
            }
        }
    }

    private val openGpsLauncher = OpenGpsLauncher(this)

    /**
     * Stores the selected tab so onCreate can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectedItemId", bottomNavigationView.selectedItemId)
    }

    private fun checklocationPermission() {
        PermissionRequester.with(this)
            .permissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request { granted, deniedForever, denied ->
            }
    }

    override fun viewModelClass(): Class<MainModel> {
        return MainModel::class.java
    }

    @SuppressLint("MissingPermission")
    private fun isEmulator(context: Context): Boolean {
        var isEmulator = false
        try {
            val tm = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            val imei = tm.deviceId
            if (imei != null && (imei == "000000000000000" || imei == "098675694745850")) {
                isEmulator = true
            } else if (Build.MODEL == "sdk" || Build.MODEL == "google_sdk") {
                isEmulator = true
            }
        } catch (e: Exception) {
        }
        return isEmulator
    }

    /**
     * Requests POST_NOTIFICATIONS only on API 33 and above, where notifications need that runtime
     * permission.
     */
    private fun checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    //获取通知栏权限
    private fun checkPushSwitchStatus() {
        // If app notifications are off, it shows a toast when the user dismissed the tip before,
        // and otherwise a dialog whose cancel records that dismissal. If notifications are on, it
        // looks up the app's channel. When that channel's importance is IMPORTANCE_NONE on Android
        // 8.0+, it does the same using the channel flag and opens that channel's settings. The
        // runtime permission request always follows.
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        val isOpened = notificationManagerCompat.areNotificationsEnabled()

        if (!isOpened) {
            if (UserInfoStore.hasClickCancelNotifyTip()) {
                ToastUtils.show(this, "检测到您未开启通知权限，建议去开启")
            } else {
                showConfirmDialog(
                    supportFragmentManager,
                    title = "提示",
                    desc = "建议开启通知权限，点击去开启？",
                    leftShowTxt = "取消",
                    rightShowTxt = "去开启",
                    onLeft = NotifyTipCancelAction.notifyTipCancelAction,
                    onRight = { openNotifySettings() },
                )
            }
        } else {
            // Any failure while inspecting the channel is printed and skipped, so startup
            // continues.
            try {
                //android 8.0以上需要特殊处理
                val channelId = "${packageName}_AppApplication"
                val notificationChannel = notificationManagerCompat.getNotificationChannel(channelId)

                // A missing channel skips the channel check entirely.
                if (notificationChannel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //8.0手机以上
                    val importance = notificationChannel.importance
                    if (importance == NotificationManager.IMPORTANCE_NONE) {
                        //判断渠道通知权限,
                        if (UserInfoStore.hasClickCancelChannelNotifyTip()) {
                            ToastUtils.show(this, "检测到您未开启审批通知权限，建议去开启")
                        } else {
                            showConfirmDialog(
                                supportFragmentManager,
                                title = "提示",
                                desc = "审批提醒未打开，建议开启",
                                leftShowTxt = "取消",
                                rightShowTxt = "去开启",
                                onLeft = ChannelTipCancelAction.channelTipCancelAction,
                                onRight = {
                                    val channelIntent = Intent().apply {
                                        action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                                        putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannel.id)
                                    }
                                    startActivity(channelIntent)
                                },
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        checkNotificationPermission()
    }

    //去开启通知权限
    private fun openNotifySettings() {
        // Tries the app notification settings screen first. If starting it throws, the same intent
        // is switched to the app details screen, and that second startActivity is not guarded.
        val intent = Intent()
        try {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.putExtra("package", packageName)
            startActivity(intent)
        }
    }

    /**
     * Switches the visible tab in one transaction. It hides the currently visible tab fragment and
     * shows the chosen one, adding it under the tag sid.toString() the first time. Tabs other than
     * home require checkLogin. On failure, the selection is posted back to home, which runs after
     * the current listener returns and re-enters through it.
     */
    private fun showFragment(sid: Int) {
        //控制未登录时跳转
        if (sid != R.id.home) {
            if (!checkLogin()) {
                bottomNavigationView.post {
                    bottomNavigationView.selectedItemId = R.id.home
                }
                return
            }
        }

        // Ids without a BaseVmFragment in the map are ignored.
        val fragment = fragments[sid] as? BaseVmFragment<*> ?: return

        val ft = supportFragmentManager.beginTransaction()
        // 隐藏当前可见的 fragment
        val oldFragment = supportFragmentManager.fragments.firstOrNull { it.isVisible && fragments.values.contains(it) }
        // Only fragments from the tab map are considered, so other visible fragments such as
        // dialogs are not hidden.
        if (oldFragment != null && oldFragment.isVisible) {
            ft.hide(oldFragment)
        }
        // 已添加过则显示, 否则添加
        val newFragment = supportFragmentManager.findFragmentByTag(sid.toString())
        // A tag match means the fragment was added earlier, so it is refreshed and shown instead
        // of being added again.
        if (newFragment is BaseVmFragment<*>) {
            fragment.visibleRefreshData()
            ft.show(fragment)
        } else {
            ft.add(R.id.fl, fragment, sid.toString())
        }

        // 处于onSaveInstanceState函数后，不能执行commit(), 此处使用commitAllowingStateLoss
        ft.commitAllowingStateLoss()
    }

    /**
     * Registered during construction, which the Activity Result API requires before the activity
     * starts. The result callback is empty, so the outcome of the request is not acted on.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
    }

    /**
     * Both the event-bus count and approvalNumsData write the badge at position 1, so whichever
     * arrives last is shown.
     */
    override fun observe() {
        super.observe()
        LiveDataBus
            .get("notify_pend_num", Int::class.javaObjectType)
            .observe(this, Observer<Int> { args ->
                val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                displayItemNum(bottomNavigationView, 1, args)
            })

        // A company change reloads the status counts.
        LiveDataBus
            .get("companyname", String::class.java)
            .observe(this, Observer<String> {
                mViewModel.countByStatus()
            })

        mViewModel.approvalNumsData.observe(this) { dataResult ->
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            displayItemNum(bottomNavigationView, 1, dataResult.pend)
        }

        mViewModel.updateData.observe(this) { dataResult ->
            runOnUiThread {
                val data = dataResult ?: return@runOnUiThread
                val downLoadUrl = data.apkUrl
                // Versions are compared as digits with the dots removed. A new version "1.3.0"
                // gives 130 against 126 for the built-in "1.2.6", so the update dialog is shown.
                // Equal or lower values show nothing.
                val newVersionCode = data.newVersion.replace(".", "").toInt()
                val currentVersionCode = "1.2.6".replace(".", "").toInt()
                if (newVersionCode > currentVersionCode) {
                    val commonSettings = UpdateDialogStyle().apply {
                        style("PLENTIFUL")
                        colorTitle("暂不更新")
                        topPic(R.mipmap.offer_ic_app_logo)
                        colorFab(Color.BLACK)
                        titleBarHeight(18f)
                        fabIconColor(Color.parseColor("#000000"))
                    }
                    // isForce equal to 1 makes the update mandatory.
                    val uiConfig = UpdateOptions(
                        isForce = data.isForce == 1,
                        showNotification = true,
                        checkMd5 = true,
                        autoInstall = true,
                        topPic = R.mipmap.offer_ic_app_logo,
                        filePath = "assistant"
                    )
                    AppUpdater.getInstance().let {
                        it.apkUrl(downLoadUrl).options(uiConfig).dialogStyle(commonSettings)
                            .updateTitle("有更好的版本")
                            .updateContent("${data.versionDesc}")
                            .update()
                    }
                }
            }
        }

        // The repair dialog appears only when the data reports hasExceptionForRepair as true; null
        // data shows nothing.
        mViewModel.repairRemind.observe(this) { data ->
            data?.takeIf { it.hasExceptionForRepair == true }?.let { showSignRepairDialog(supportFragmentManager, it) }
        }

        // Sign results are ignored while the previous result dialog is still showing. The repair
        // reminder is queried after that dialog finishes, or right away when there is no result,
        // so the reminder always follows the result dialog.
        mViewModel.signResult.observe(this) { data ->
            if (signResultDialog?.isDialogShowing == true) return@observe

            if (data != null) {
                signResultDialog = showSignResultDialog(
                    fragmentManager = supportFragmentManager,
                    signResult = data,
                    onFinished = { mViewModel.querySignRepairRemind(this) },
                )
            } else {
                mViewModel.querySignRepairRemind(this)
            }
        }

        // Each new sign setting triggers an automatic sign attempt, which receives openGpsLauncher
        // for location prompts.
        mViewModel.signSetting.observe(this) { setting ->
            mViewModel.autoSign(this, setting, openGpsLauncher)
        }
    }

    /**
     * Matches by exact class, so subclasses are not reused. A class outside the four tabs throws
     * IllegalArgumentException.
     */
    private fun createFragment(clazz: Class<out Fragment>): Fragment {
        // 优先复用 FragmentManager 中已存在的实例
        val exitsFragment = supportFragmentManager.fragments.firstOrNull { it.javaClass == clazz }
        return exitsFragment ?: when (clazz) {
            WorkFragment::class.java -> WorkFragment.createInstance()
            ApprovalFragment::class.java -> ApprovalFragment.create()
            PolicyFragment::class.java -> PolicyFragment.newInstance()
            MineFragment::class.java -> MineFragment.newInstance()
            else -> throw  IllegalArgumentException("argument ${clazz.simpleName} is illegal")
        }
    }

    /**
     * Exits only when two presses fall within 2000 ms. With the previous press at 10000, a press
     * at 11500 finishes all activities. A press at 12500 instead shows the toast and becomes the
     * new reference time.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - previousTimeMillis < 2000) {
            ActivityStack.finishAll(exit = false)
            super.onBackPressed()
        } else {
            ToastUtils.show(this, "再按一次退出")
            previousTimeMillis = currentTimeMillis
        }
    }

    override fun onResume() {
        super.onResume()
        // When a logged-out user is on a tab other than home, the selection is reset to home after
        // 200 ms, going through the navigation listener.
        bottomNavigationView?.takeIf { bottomNavigationView.selectedItemId != R.id.home }
            ?.takeIf { !isLogin() }
            ?.postDelayed({ bottomNavigationView.selectedItemId = R.id.home }, 200)

        // 弹出公司选择
        if (!isPopCompanySelect && UserInfoStore.companyInfo == null && UserInfoStore.isLogin) {
            // Set before the picker opens so that later resumes do not open a second one.
            isPopCompanySelect = true
            UserInfoStore.userInfo?.companyEmpVOList?.let {
                showCompanyPickerDialog(this@MainActivity, it) {
                    isPopCompanySelect = false
                    mViewModel.querySignSetting()
                }
            }
        }
    }
}
