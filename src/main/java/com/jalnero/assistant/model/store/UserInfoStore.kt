/*
 * Persists the signed-in user's session, company, building and floor, city, daily-report lists,
 * prompt flags and privacy-policy state through SpUtils, passing App.holder on every call. Values
 * go into three named stores: sp_base_info holds user and company data and is the only one
 * clearUserInfo clears, common_info holds first-use flags, city, location, lists and prompt flags,
 * and privacy_policy holds the policy data and consent. Objects and lists are written as JSON by
 * one shared Gson and parsed back on read, with an empty stored string meaning absent and giving
 * null. The properties at the top forward to the same getters and setters, so both routes see the
 * same stored values; only a daily draft with a date goes to App.holder's daily cache instead.
 */
package com.jalnero.assistant.model.store

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalnero.assistant.App
import com.jalnero.assistant.model.bean.AllDictData
import com.jalnero.assistant.model.bean.City
import com.jalnero.assistant.model.bean.CompanyEmpVO
import com.jalnero.assistant.model.bean.Data
import com.jalnero.assistant.model.bean.JobLevelData
import com.jalnero.assistant.model.bean.LocationBean
import com.jalnero.assistant.model.bean.LocationInfo
import com.jalnero.assistant.model.bean.PrivacyPolicyData
import com.jalnero.assistant.model.bean.Row
import com.jalnero.assistant.model.bean.WeixinMsg
import com.jalnero.assistant.model.bean.WorkTypeData
import prefs.SpUtils

object UserInfoStore {
    /**
     * Created on first use and shared by every serialise and parse call in this object.
     */
    private val mGson by lazy { Gson() }

    // Property forms of the getters and setters below, as the callers use them.
    val isLogin: Boolean @JvmName("isLoginValue") get() = isLogin()
    val isFirstStart: Boolean @JvmName("isFirstStartValue") get() = isFirstStart()
    val userInfo: Data? @JvmName("userInfoValue") get() = getUserInfo()
    val companyInfo: CompanyEmpVO? @JvmName("companyInfoValue") get() = getCompanyInfo()
    val baseInfo: CompanyEmpVO? @JvmName("baseInfoValue") get() = getBaseInfo()
    val weixinMsg: WeixinMsg? @JvmName("weixinMsgValue") get() = getWeixinMsg()
    /**
     * A null assignment is ignored and leaves the stored job level in place, unlike the Int
     * properties below, which store 0 for null.
     */
    var jobLevelData: JobLevelData? @JvmName("jobLevelDataValue") get() = getJobLevelData() @JvmName("jobLevelDataSet") set(value) { value?.let { setJobLevelData(it) } }
    val operational: List<AllDictData>? @JvmName("operationalValue") get() = getOperational()
    val productivity: List<AllDictData>? @JvmName("productivityValue") get() = getProductivity()
    /**
     * An unset building id reads as 0 and an unset building name as the empty string.
     */
    val buildId: Int @JvmName("buildIdValue") get() = getBuildId()
    val buildName: String @JvmName("buildNameValue") get() = getBuildName()
    var privacyPolicyData: PrivacyPolicyData? @JvmName("privacyPolicyDataValue") get() = getPrivacyPolicyData() @JvmName("privacyPolicyDataSet") set(value) { value?.let { setPrivacyPolicyData(it) } }
    var privacyPolicyAgreedWith: Boolean @JvmName("privacyPolicyAgreedWithValue") get() = getPrivacyPolicyAgreedWith() @JvmName("privacyPolicyAgreedWithSet") set(value) = setPrivacyPolicyAgreedWith(value)
    /**
     * Null is written as 0, and an absent key also reads back as 0, so null, never set and 0
     * cannot be told apart on read.
     */
    var pendType: Int? @JvmName("pendTypeValue") get() = getPendType() @JvmName("pendTypeSet") set(value) = setPendType(value ?: 0)
    var pendCreate: Int? @JvmName("pendCreateValue") get() = getPendCreate() @JvmName("pendCreateSet") set(value) = setPendCreate(value ?: 0)
    var processType: Int? @JvmName("processTypeValue") get() = getProcessType() @JvmName("processTypeSet") set(value) = setProcessType(value ?: 0)
    var processStatus: Int? @JvmName("processStatusValue") get() = getProcessStatus() @JvmName("processStatusSet") set(value) = setProcessStatus(value ?: 0)
    var initialStatus: Int? @JvmName("initialStatusValue") get() = getInitialStatus() @JvmName("initialStatusSet") set(value) = setInitialStatus(value ?: 0)
    var initialAllType: Int? @JvmName("initialAllTypeValue") get() = getInitialAllType() @JvmName("initialAllTypeSet") set(value) = setInitialAllType(value ?: 0)
    /**
     * Null is written as the empty string, which setUserCity still wraps in JSON quotes, so the
     * stored text is not empty and the getter returns an empty string rather than null.
     */
    var userCity: String? @JvmName("userCityValue") get() = getUserCity() @JvmName("userCitySet") set(value) = setUserCity(value ?: "")
    var userSelectCity: String? @JvmName("userSelectCityValue") get() = getUserSelectCity() @JvmName("userSelectCitySet") set(value) = setUserSelectCity(value ?: "")
    // The located city and the city list of the city picker are kept for the running process only.
    var userLocation: LocationBean? = null
    var cityList: List<City.DataBean>? = null

    fun isLogin(): Boolean {
        // A user counts as logged in only while a non-empty userInfo JSON exists in sp_base_info;
        // setUserInfo writes it only when the company list is non-empty, and clearUserInfo clears
        // that store.
        val userInfo: String = SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_INFO, "")
        return userInfo.isNotEmpty()
    }

    //记录首次启动APP
    fun isFirstStart(): Boolean {
        // The flag reads true when never written; the first call stores false, so true comes back
        // once and every later call returns false until the store is cleared.
        val firstuse =
            SpUtils.getValue(COMMON_INFO, App.holder, KEY_USER_FIRSTLOGIN, true)
        if (firstuse) {
            SpUtils.putValue(COMMON_INFO, App.holder, KEY_USER_FIRSTLOGIN, false)
        }
        return firstuse
    }

    //记录首次同意协议
    fun setFirstAgree() {
        // The stored sense is inverted: false means agreement was recorded, and getFirstAgree's
        // default true means none was recorded yet.
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_USER_AGREE, false)
    }

    fun getFirstAgree(): Boolean {
        return SpUtils.getValue(COMMON_INFO, App.holder, KEY_USER_AGREE, true)
    }

    //公司列表为空时回调onEmpty,否则保存用户信息并回调onSaved
    fun setUserInfo(
        userInfo: Data,
        onEmpty: (() -> Unit)? = null,
        onSaved: (() -> Unit)? = null
    ) {
        // A null or empty company list stores nothing, so login state is left as it was; the
        // callbacks run synchronously in this call, and the write happens before onSaved runs.
        if (userInfo.companyEmpVOList.isNullOrEmpty()) {
            onEmpty?.invoke()
        } else {
            SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_INFO, mGson.toJson(userInfo))
            onSaved?.invoke()
        }
    }

    fun getUserInfo(): Data? {
        val userInfo: String = SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_INFO, "")
        if (userInfo.isNotEmpty()) {
            // A parse error from malformed stored JSON is not caught here and reaches the caller;
            // only getPrivacyPolicyData turns such a failure into null.
            val vo = mGson.fromJson(userInfo, Data::class.java)
            return vo
        } else {
            return null
        }
    }

    //初始化信息
    fun setInitialStatus(status: Int) {
        // Process, pending and initial values are plain Ints in sp_base_info, so clearUserInfo
        // also clears them back to the default 0.
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_INITIA_STATUS, status)
    }

    fun getInitialStatus(): Int? {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_INITIA_STATUS, 0)
    }

    fun setInitialAllType(status: Int) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_INITIA_ALLTYPE, status)
    }

    fun getInitialAllType(): Int? {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_INITIA_ALLTYPE, 0)
    }

    fun setUserCity(cityBean: String) {
        // Gson encodes a String as a quoted JSON string, so the name Shanghai is stored with
        // surrounding double quotes.
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_USER_CITY, mGson.toJson(cityBean))
    }

    fun getUserCity(): String? {
        val citylist: String = SpUtils.getValue(COMMON_INFO, App.holder, KEY_USER_CITY, "")
        if (citylist.isNotEmpty()) {
            // Removes every double quote to undo the JSON quoting from setUserCity; the stored
            // quoted Shanghai comes back as Shanghai.
            return citylist.replace("\"", "")
        }
        return null
    }

    fun setUserSelectCity(cityBean: String) {
        // Same quoting scheme as setUserCity but under its own key, so the picked city and the
        // located city are stored independently.
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_USER_SELECT_CITY, mGson.toJson(cityBean))
    }

    fun getUserSelectCity(): String? {
        val citylist: String = SpUtils.getValue(COMMON_INFO, App.holder, KEY_USER_SELECT_CITY, "")
        if (citylist.isNotEmpty()) {
            return citylist.replace("\"", "")
        }
        return null
    }

    fun setPendType(status: Int) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_PENDTYPE, status)
    }

    fun getPendType(): Int? {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_PENDTYPE, 0)
    }

    fun setPendCreate(status: Int) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_PENDCREATE, status)
    }

    fun getPendCreate(): Int? {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_PENDCREATE, 0)
    }

    //流程信息

    fun setProcessType(status: Int) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_PROCESSTYPE, status)
    }

    fun getProcessType(): Int? {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_PROCESSTYPE, 0)
    }

    fun setProcessStatus(status: Int) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_PROCESSSTATUS, status)
    }

    fun getProcessStatus(): Int? {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_PROCESSSTATUS, 0)
    }

    fun setPurPose(status: Int) {
        // Stored under the key purpose and read back only by getPurpose; there is no property form
        // for it.
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_PURPOSE, status)
    }

    fun getPurpose(): Int? {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_PURPOSE, 0)
    }

    //基础信息设置
    fun setSelectCompanyInfo(vo: CompanyEmpVO?) {
        // Gson writes a null vo as the text null, which getCompanyInfo parses back to null, so
        // passing null leaves no selected company on read.
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_COMPANY_INFO, mGson.toJson(vo))
    }

    fun getCompanyInfo(): CompanyEmpVO? {
        // Its sysTermId also forms the prefix of each date-less daily draft key, so changing the
        // selected company changes which draft the daily functions reach.
        val companyInfo: String = SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_COMPANY_INFO, "")
        if (companyInfo.isNotEmpty()) {
            val vo = mGson.fromJson<CompanyEmpVO>(companyInfo, object : TypeToken<CompanyEmpVO>() {}.type)
            return vo
        }
        return null
    }

    fun setCompanyName(baseInfoVO: String) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_COMPANY, baseInfoVO)
    }

    fun getCompanyName(): String {
        // The company name is stored as a plain string, not JSON, so unlike the city getters no
        // quote stripping is needed.
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_COMPANY, "")
    }

    fun setBaseInfo(baseInfoVO: CompanyEmpVO) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_BASE, mGson.toJson(baseInfoVO))
    }

    fun getBaseInfo(): CompanyEmpVO? {
        val baseinfo: String = SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_BASE, "")
        if (baseinfo.isNotEmpty()) {
            val vo = mGson.fromJson(baseinfo, CompanyEmpVO::class.java)
            return vo
        }
        return null
    }

    fun setneedToCoordinate(baseInfoVO: String) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_NEED, baseInfoVO)
    }

    fun getneedToCoordinate(): String {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_NEED, "")
    }

    fun setunfinish(baseInfoVO: String) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_UNFIISH, baseInfoVO)
    }

    fun getunfinish(): String {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_UNFIISH, "")
    }

    fun setWeixinMsg(baseInfoVO: WeixinMsg) {
        // Kept in sp_base_info, so clearUserInfo removes it together with the login data.
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_WEIXIN, mGson.toJson(baseInfoVO))
    }

    fun getWeixinMsg(): WeixinMsg? {
        val weixin: String = SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_WEIXIN, "")
        if (weixin.isNotEmpty()) {
            val vo = mGson.fromJson(weixin, WeixinMsg::class.java)
            return vo
        }
        return null
    }

    /**
     * Floor and building id and name are four separate keys; each setter writes only its own key,
     * so an id and its name stay paired only if both setters are called.
     */
    fun setFloorId(baseInfoVO: Int) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_FLOORID, baseInfoVO)
    }

    fun setFloorName(baseInfoVO: String) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_FLOORNAME, baseInfoVO)
    }

    fun setBuildId(baseInfoVO: Int) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_BUILDID, baseInfoVO)
    }

    fun setBuildName(buildingName: String) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_BUILDNAME, buildingName)
    }

    fun setBuildPositon(baseInfoVO: Int) {
        // This Int under the key build is separate from buildid and is read only by
        // getBuildPosition, not by getBuildId.
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_BUILD, baseInfoVO)
    }

    fun getBuildPosition(): Int? {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_BUILD, 0)
    }

    fun getBuildId(): Int {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_BUILDID, 0)
    }

    fun getBuildName(): String {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_BUILDNAME, "")
    }


    fun getFloorId(): Int {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_FLOORID, 0)
    }

    fun getFloorName(): String {
        return SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_FLOORNAME, "")
    }

    fun setJobLevelData(baseInfoVO: JobLevelData) {
        SpUtils.putValue(SP_BASE_INFO, App.holder, KEY_USER_JOBLEVEL, mGson.toJson(baseInfoVO))
    }

    fun getJobLevelData(): JobLevelData? {
        val data: String = SpUtils.getValue(SP_BASE_INFO, App.holder, KEY_USER_JOBLEVEL, "")
        if (data.isNotEmpty()) {
            val vo = mGson.fromJson(data, JobLevelData::class.java)
            return vo
        }
        return null
    }

    //考勤信息
    fun setLocationInfo(location: LocationInfo) {
        // Stored in common_info, so the saved location survives clearUserInfo.
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_USER_LOCATION, mGson.toJson(location))
    }

    fun getLocationInfo(): LocationInfo? {
        val data: String = SpUtils.getValue(COMMON_INFO, App.holder, KEY_USER_LOCATION, "")
        if (data.isNotEmpty()) {
            return mGson.fromJson(data, LocationInfo::class.java)
        }
        return null
    }

    //日报信息
    fun setOperational(cityBean: List<AllDictData>) {
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_USER_OPERATIONAL, mGson.toJson(cityBean))
    }

    fun getOperational(): List<AllDictData>? {
        val data: String = SpUtils.getValue(COMMON_INFO, App.holder, KEY_USER_OPERATIONAL, "")
        if (data.isNotEmpty()) {
            // The TypeToken carries the element type; a plain List class would leave Gson building
            // generic maps instead of AllDictData items.
            return mGson.fromJson(data, object : TypeToken<List<AllDictData>>() {}.type)
        }
        return null
    }

    fun setProductivity(cityBean: List<AllDictData>) {
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_USER_PRODUCTIVITY, mGson.toJson(cityBean))
    }

    fun getProductivity(): List<AllDictData>? {
        val data: String = SpUtils.getValue(COMMON_INFO, App.holder, KEY_USER_PRODUCTIVITY, "")
        if (data.isNotEmpty()) {
            return mGson.fromJson(data, object : TypeToken<List<AllDictData>>() {}.type)
        }
        return null
    }

    fun setWorkType(cityBean: List<WorkTypeData>) {
        // Work types and report data share the WorkTypeData element type but live under separate
        // keys, worktype and reportdata.
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_USER_WORKTYPE, mGson.toJson(cityBean))
    }

    fun getWorkType(): List<WorkTypeData>? {
        val data: String = SpUtils.getValue(COMMON_INFO, App.holder, KEY_USER_WORKTYPE, "")
        if (data.isNotEmpty()) {
            return mGson.fromJson(data, object : TypeToken<List<WorkTypeData>>() {}.type)
        }
        return null
    }

    fun setReportData(cityBean: List<WorkTypeData>) {
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_USER_REPORT, mGson.toJson(cityBean))
    }

    fun getReportData(): List<WorkTypeData>? {
        val data: String = SpUtils.getValue(COMMON_INFO, App.holder, KEY_USER_REPORT, "")
        if (data.isNotEmpty()) {
            return mGson.fromJson(data, object : TypeToken<List<WorkTypeData>>() {}.type)
        }
        return null
    }

    fun clearUserInfo() {
        // Only sp_base_info is passed, so login data, company, building, process values and
        // date-less daily drafts go, while common_info entries such as city, location, lists and
        // prompt flags, and the privacy_policy store, are left in place.
        SpUtils.clear(SP_BASE_INFO, App.holder)
    }


    fun clickCancelNotifyTip() {
        // Stores true once the notification prompt is dismissed; hasClickCancelNotifyTip reads
        // false until then, and the channel prompt keeps its own separate flag.
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_OPEN_NOTIFY, true)
    }

    fun hasClickCancelNotifyTip(): Boolean {
        return SpUtils.getValue(COMMON_INFO, App.holder, KEY_OPEN_NOTIFY, false)
    }


    fun hasClickCancelChannelNotifyTip(): Boolean {
        return SpUtils.getValue(COMMON_INFO, App.holder, KEY_OPEN_CHANNEL_NOTIFY, false)
    }


    fun clickCancelChannelNotifyTip() {
        SpUtils.putValue(COMMON_INFO, App.holder, KEY_OPEN_CHANNEL_NOTIFY, true)
    }

    //保存隐私协议数据
    fun setPrivacyPolicyData(privacyPolicyData: PrivacyPolicyData) {
        // Kept in its own privacy_policy store, so clearUserInfo does not touch the policy data or
        // the consent flag.
        SpUtils.putValue(PRIVACY_POLICY, App.holder, KEY_PRIVACY_POLICY_DATA, mGson.toJson(privacyPolicyData))
    }

    //隐私协议
    fun getPrivacyPolicyData(): PrivacyPolicyData? {
        val privacyPolicyData: String =
            SpUtils.getValue(PRIVACY_POLICY, App.holder, KEY_PRIVACY_POLICY_DATA, "")
        if (privacyPolicyData.isNotEmpty()) {
            // runCatching turns a parse failure of the stored policy JSON into null, so a bad
            // stored value reads the same as no policy data.
            return kotlin.runCatching {
                mGson.fromJson(privacyPolicyData, PrivacyPolicyData::class.java)
            }.getOrNull()
        }
        return null
    }

    fun setPrivacyPolicyAgreedWith(agreedWith: Boolean) {
        SpUtils.putValue(PRIVACY_POLICY, App.holder, KEY_PRIVACY_POLICY_AGREE, agreedWith)
    }

    fun getPrivacyPolicyAgreedWith(): Boolean {
        // Defaults to false, so consent counts as absent until setPrivacyPolicyAgreedWith(true)
        // has been called.
        return SpUtils.getValue(PRIVACY_POLICY, App.holder, KEY_PRIVACY_POLICY_AGREE, false)
    }

    /**
     * Names of the stores passed to SpUtils; clearUserInfo clears only sp_base_info.
     */
    private const val SP_BASE_INFO = "sp_base_info"
    private const val COMMON_INFO = "common_info"

    //首次登陆数据
    private const val KEY_USER_FIRSTLOGIN = "KEY_FIRST_USE"
    private const val KEY_USER_AGREE = "KEY_FIRST_AGREE"
    private const val KEY_USER_INFO = "userInfo"

    private const val KEY_COMPANY_INFO = "companyInfo"

    private const val KEY_USER_INITIA_STATUS = "initial_status"
    private const val KEY_USER_INITIA_ALLTYPE = "initial_alltype"
    private const val KEY_USER_PROCESSTYPE = "processtype"
    private const val KEY_USER_PROCESSSTATUS = "processstatus"
    private const val KEY_USER_PENDTYPE = "pendType"
    private const val KEY_USER_PENDCREATE = "pendCreate"
    private const val KEY_USER_PURPOSE = "purpose"
    private const val KEY_USER_COMPANY = "companyname"
    private const val KEY_USER_BASE = "baseInfo"
    private const val KEY_USER_NEED = "need"
    private const val KEY_USER_UNFIISH = "unfinish"
    private const val KEY_USER_WEIXIN = "weixin"
    private const val KEY_USER_FLOORID = "floorId"
    private const val KEY_USER_FLOORNAME = "floorName"
    private const val KEY_USER_BUILDID = "buildid"
    private const val KEY_USER_BUILDNAME = "buildname"
    private const val KEY_USER_BUILD = "build"
    private const val KEY_USER_JOBLEVEL = "joblevel"

    private const val KEY_USER_CITY = "citylist"
    private const val KEY_USER_SELECT_CITY = "cityselect"

    private const val KEY_OPEN_NOTIFY = "KEY_OPEN_NOTIFY"
    private const val KEY_OPEN_CHANNEL_NOTIFY = "KEY_OPEN_CHANNEL_NOTIFY"

    //考勤信息
    private const val KEY_USER_LOCATION = "location"

    //日报信息
    private const val KEY_USER_OPERATIONAL = "operational_quality"
    private const val KEY_USER_PRODUCTIVITY = "productivity"
    private const val KEY_USER_WORKTYPE = "worktype"
    private const val KEY_USER_REPORT = "reportdata"

    private const val KEY_USER_PROLIST = "prolist"
    private const val KEY_USER_HOTCITY = "hotcitylist"
    private const val KEY_USER_ALLTYPE = "alltype"
    private const val KEY_USER_DAILY = "daliylist"

    // 隐私协议
    private const val PRIVACY_POLICY = "privacy_policy"
    private const val KEY_PRIVACY_POLICY_DATA = "privacy_policy_data"
    private const val KEY_PRIVACY_POLICY_AGREE = "privacy_policy_agree"


    //未提交的日志内容: date为空时按sysTermId存入sp, 否则存在App的缓存中
    fun saveUnCommitDaily(baseInfoVO: Row, date: String = "", formType: String) {
        // Only an empty date takes this branch, so the date segment of the key is always empty:
        // sysTermId 12 and formType A give the key 12-daliylist--A, and with no company info
        // stored the prefix becomes null, as in null-daliylist--A.
        if (TextUtils.isEmpty(date)) {
            SpUtils.putValue(
                SP_BASE_INFO,
                App.holder,
                "${getCompanyInfo()?.sysTermId}-$KEY_USER_DAILY-$date-$formType",
                mGson.toJson(baseInfoVO)
            )
        } else {
            // Any non-empty date uses App.holder's single daily cache whatever the date or
            // formType, so saving a second dated draft replaces the first.
            App.holder.setDailyCache(mGson.toJson(baseInfoVO))
        }
    }

    fun removeUnCommitDaily(date: String = "", formType: String) {
        // Reaches the saved draft only when called with the same empty-or-not date and the same
        // formType as the save, and while the same company is selected.
        if (TextUtils.isEmpty(date)) {
            SpUtils.removeValue(
                SP_BASE_INFO,
                App.holder,
                "${getCompanyInfo()?.sysTermId}-$KEY_USER_DAILY-$date-$formType"
            )
        } else {
            // Setting the cache to the empty string is what getUnCommitDaily treats as no dated
            // draft.
            App.holder.setDailyCache("")
        }
    }


    fun getUnCommitDaily(date: String = "", formType: String): Row? {
        if (TextUtils.isEmpty(date)) {
            // The key is built exactly as in saveUnCommitDaily, so the read finds the draft only
            // when sysTermId and formType match those used at save time.
            val data: String = SpUtils.getValue(
                SP_BASE_INFO,
                App.holder,
                "${getCompanyInfo()?.sysTermId}-$KEY_USER_DAILY-$date-$formType",
                ""
            )
            if (data.isNotEmpty()) {
                return mGson.fromJson(data, Row::class.java)
            }
            return null

        } else {
            // The cache is read twice, once to test for empty and once to parse; the one dated
            // draft is returned whatever date and formType were passed.
            return if (TextUtils.isEmpty(App.holder.getDailyCache())) {
                null
            } else {
                mGson.fromJson(App.holder.getDailyCache(), Row::class.java)
            }
        }
    }
}
