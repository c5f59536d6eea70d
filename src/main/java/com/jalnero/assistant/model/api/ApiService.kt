/*
 * Declares the HTTP contract of an employee-facing backend as a Retrofit interface, grouped by
 * endpoint path prefix: login and company choice, resignation and contracts, meeting rooms, pay
 * stubs and social insurance, daily reports, approval flows, recruitment referrals, visitor
 * invites, agreements, sign-in and leave. Retrofit turns each abstract suspend method into one
 * request, built from the method annotation's verb and relative path. Arguments go out as query
 * strings, path segments or JSON bodies, and the reply is converted into ApiResult, Common, a
 * dedicated bean or an untyped Gson JsonObject. The interface keeps no state of its own.
 */
package com.jalnero.assistant.model.api

import com.google.gson.JsonObject
import com.jalnero.assistant.model.bean.AgreeData
import com.jalnero.assistant.model.bean.AllDictData
import com.jalnero.assistant.model.bean.AppiontParams
import com.jalnero.assistant.model.bean.ApplyParams
import com.jalnero.assistant.model.bean.ApplySignBean
import com.jalnero.assistant.model.bean.ApprovalNumsData
import com.jalnero.assistant.model.bean.AppvalParams
import com.jalnero.assistant.model.bean.ArchivesData
import com.jalnero.assistant.model.bean.AuthInfoData
import com.jalnero.assistant.model.bean.BankCardData
import com.jalnero.assistant.model.bean.BindParams
import com.jalnero.assistant.model.bean.BookDetailData
import com.jalnero.assistant.model.bean.BuildData
import com.jalnero.assistant.model.bean.BuildListData
import com.jalnero.assistant.model.bean.CalculateParams
import com.jalnero.assistant.model.bean.CalculatorData
import com.jalnero.assistant.model.bean.ChoiceCompanyParams
import com.jalnero.assistant.model.bean.ChoiceData
import com.jalnero.assistant.model.bean.CityData
import com.jalnero.assistant.model.bean.CodeLoginParams
import com.jalnero.assistant.model.bean.CommitParams
import com.jalnero.assistant.model.bean.Common
import com.jalnero.assistant.model.bean.CompanyData
import com.jalnero.assistant.model.bean.ContractData
import com.jalnero.assistant.model.bean.CurrentPersonData
import com.jalnero.assistant.model.bean.CustomPageParams
import com.jalnero.assistant.model.bean.DailyParams
import com.jalnero.assistant.model.bean.Data
import com.jalnero.assistant.model.bean.DictData
import com.jalnero.assistant.model.bean.EmpNameParams
import com.jalnero.assistant.model.bean.FileData
import com.jalnero.assistant.model.bean.FilterParams
import com.jalnero.assistant.model.bean.ForwardParams
import com.jalnero.assistant.model.bean.FunTYpeData
import com.jalnero.assistant.model.bean.GetPostNameParams
import com.jalnero.assistant.model.bean.HandoverData
import com.jalnero.assistant.model.bean.InitialData
import com.jalnero.assistant.model.bean.IsSignBean
import com.jalnero.assistant.model.bean.IssueData
import com.jalnero.assistant.model.bean.JobLevelData
import com.jalnero.assistant.model.bean.LaunchData
import com.jalnero.assistant.model.bean.LaunchParams
import com.jalnero.assistant.model.bean.LederData
import com.jalnero.assistant.model.bean.LockData
import com.jalnero.assistant.model.bean.LockListData
import com.jalnero.assistant.model.bean.LockParams
import com.jalnero.assistant.model.bean.MeetContractData
import com.jalnero.assistant.model.bean.MeetCreateBean
import com.jalnero.assistant.model.bean.MeetData
import com.jalnero.assistant.model.bean.MeetingData
import com.jalnero.assistant.model.bean.NumData
import com.jalnero.assistant.model.bean.OfficeAddress
import com.jalnero.assistant.model.bean.OnekeyLoginParams
import com.jalnero.assistant.model.bean.OwnerParams
import com.jalnero.assistant.model.bean.PQRSData
import com.jalnero.assistant.model.bean.PageParams
import com.jalnero.assistant.model.bean.PageTransData
import com.jalnero.assistant.model.bean.ParticipantData
import com.jalnero.assistant.model.bean.PolicyData
import com.jalnero.assistant.model.bean.PostAllParams
import com.jalnero.assistant.model.bean.PostData
import com.jalnero.assistant.model.bean.PostDetailData
import com.jalnero.assistant.model.bean.PostDetailParams
import com.jalnero.assistant.model.bean.PostDialogData
import com.jalnero.assistant.model.bean.PostParams
import com.jalnero.assistant.model.bean.PreViewData
import com.jalnero.assistant.model.bean.PrivacyPolicyData
import com.jalnero.assistant.model.bean.ProListData
import com.jalnero.assistant.model.bean.ProcessData
import com.jalnero.assistant.model.bean.ProjectDetailData
import com.jalnero.assistant.model.bean.ProjectParams
import com.jalnero.assistant.model.bean.ProveData
import com.jalnero.assistant.model.bean.PurposeData
import com.jalnero.assistant.model.bean.PushDetailData
import com.jalnero.assistant.model.bean.PushParams
import com.jalnero.assistant.model.bean.ReSignDetailData
import com.jalnero.assistant.model.bean.RecordData
import com.jalnero.assistant.model.bean.ResignListData
import com.jalnero.assistant.model.bean.RewardData
import com.jalnero.assistant.model.bean.SearchPageParams
import com.jalnero.assistant.model.bean.ShData
import com.jalnero.assistant.model.bean.SignCreateCheckReq
import com.jalnero.assistant.model.bean.SignCreateCheckResp
import com.jalnero.assistant.model.bean.SignCreateReq
import com.jalnero.assistant.model.bean.SignDetail
import com.jalnero.assistant.model.bean.SignDetailReq
import com.jalnero.assistant.model.bean.SignHome
import com.jalnero.assistant.model.bean.SignParams
import com.jalnero.assistant.model.bean.SignRepairApplyReq
import com.jalnero.assistant.model.bean.SignRepairRemindResp
import com.jalnero.assistant.model.bean.SignResultResp
import com.jalnero.assistant.model.bean.SignRuleResp
import com.jalnero.assistant.model.bean.SignSettingReq
import com.jalnero.assistant.model.bean.SignSettingResp
import com.jalnero.assistant.model.bean.SignStatisticResp
import com.jalnero.assistant.model.bean.SignUpdateReq
import com.jalnero.assistant.model.bean.SignUrlParams
import com.jalnero.assistant.model.bean.SignUserInfoData
import com.jalnero.assistant.model.bean.SignidParams
import com.jalnero.assistant.model.bean.SimpleParams
import com.jalnero.assistant.model.bean.SmsParams
import com.jalnero.assistant.model.bean.SocialData
import com.jalnero.assistant.model.bean.SocialDetailData
import com.jalnero.assistant.model.bean.SocialParams
import com.jalnero.assistant.model.bean.StaffData
import com.jalnero.assistant.model.bean.StartUserData
import com.jalnero.assistant.model.bean.SubReportsDetailParams
import com.jalnero.assistant.model.bean.SubReportsParams
import com.jalnero.assistant.model.bean.TodoData
import com.jalnero.assistant.model.bean.TodoParams
import com.jalnero.assistant.model.bean.UpdataMobileParams
import com.jalnero.assistant.model.bean.UpdateData
import com.jalnero.assistant.model.bean.UserData
import com.jalnero.assistant.model.bean.VCodeBean
import com.jalnero.assistant.model.bean.VisidetailData
import com.jalnero.assistant.model.bean.VisitCountData
import com.jalnero.assistant.model.bean.VisitorData
import com.jalnero.assistant.model.bean.VisitorListData
import com.jalnero.assistant.model.bean.WagesData
import com.jalnero.assistant.model.bean.WagesDetailBean
import com.jalnero.assistant.model.bean.WorkTypeData
import com.jalnero.assistant.model.bean.WxChatParams
import com.jalnero.assistant.model.bean.WxQrCodeParams
import com.jalnero.assistant.model.bean.leave.BalancesRulesResp
import com.jalnero.assistant.model.bean.leave.LeaveApprovalCancelRequest
import com.jalnero.assistant.model.bean.leave.LeaveApprovalDetailResponse
import com.jalnero.assistant.model.bean.leave.LeaveCreateRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsResponse
import com.jalnero.assistant.model.bean.leave.LeaveTypesResponse
import com.jalnero.assistant.model.bean.leave.LeavesRecordsRequest
import com.jalnero.assistant.model.bean.leave.LeavesRecordsResponse

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds a proxy for this interface, and each suspend method completes only when the
 * response has been received and converted. A non-2xx status surfaces as an HttpException and a
 * network failure as an IOException, so callers must catch both around every call.
 */
interface ApiService {

    /**
     * Holds two base addresses as compile-time constants. Nothing in this interface reads them, so
     * the one handed to the Retrofit builder decides where every relative path below resolves,
     * since none of them starts with a slash.
     */
    companion object {
        const val BASE_URL = "https://lg.service.example/employee/"
        const val BASE_URL3 = "https://test-web.service.example/client/api/v1/"

    }



    /**
     * POST that carries its only argument as a query parameter, not a body; Retrofit then sends an
     * empty request body.
     */
    @POST("contract/sign/url")
    suspend fun getContractUrl(@Query("empContractId") empContractId: String):Common

    /**
     * Uses the same empContractId query key as getContractUrl, so one contract id serves both
     * calls.
     */
    @POST("contract/sendSms/sign/url")
    suspend fun sendSms(@Query("empContractId") empContractId: String): Common


    /*验证码登陆*/
    @POST("token/app/login")
    suspend fun codelogin(@Body codeLoginParams: CodeLoginParams): ApiResult<Data>

    /*选择企业*/
    @POST("token/choiceCompany")
    suspend fun choiceCompany(@Body choiceCompanyParams: ChoiceCompanyParams): ApiResult<ChoiceData>

    @GET("token/getCompanysByToken")
    suspend fun getCompanysByToken(): ApiResult<List<CompanyData>>

    /*一键登陆*/
    @POST("token/app/oneClickLogin")
    suspend fun oneClickLogin(@Body onekeyLoginParams: OnekeyLoginParams): ApiResult<Data>

    /*第三方微信登陆*/
    @POST("token/app/third_part/login")
    suspend fun thirdLogin(@Body codeLoginParams: WxChatParams): ApiResult<Data>

    /*第三方微信绑定*/
    @POST("token/app/third_part/bind")
    suspend fun thirdBind(@Body bindParams: BindParams): ApiResult<Data>

    /*获取验证码*/
    @POST("token/app/verification")
    suspend fun getVcode(@Body smsParams: SmsParams): VCodeBean

    /*判断是否已经签合同*/
    @POST("resign/canApply")
    suspend fun resignCanApply(): IsSignBean

    /*获取登录账户信息*/
    @POST("resign/getUserInfo")
    suspend fun getResignUserInfo(): ApiResult<SignUserInfoData>

    /*获取被交接人姓名*/
    @POST("resign/getEmpInfo")
    suspend fun getEmpInfo(@Body empNameParams: EmpNameParams): ApiResult<List<HandoverData>>

    /**
     * POST with no parameters; Retrofit attaches a zero-length body because POST requires one. The
     * returned list may be empty.
     */
    @POST("contract/list")
    suspend fun getContract(): ApiResult<List<ContractData>>

    /*发起离职流程*/
    @POST("resign/app/apply")
    suspend fun applyResign(@Body applyParams: ApplyParams): ApplySignBean

    /**
     * Another body-less POST, so the list returned depends only on request state outside this
     * method.
     */
    @POST("resign/list")
    suspend fun getResignList(): ApiResult<List<ResignListData>>

    /**
     * The resignation id travels in the query string of a GET, matching the empResignId values a
     * list response is expected to supply.
     */
    @GET("resign/detail")
    suspend fun getResignDetail(@Query("empResignId") empResignId: String): ApiResult<ReSignDetailData>

    /**
     * Returns the same ApplySignBean type as applyResign, so both can feed one result handler.
     */
    @POST("resign/signUrl")
    suspend fun getSignUrl(@Body signUrlParams: SignUrlParams): ApplySignBean

    @POST("emp/file/list")
    suspend fun getFileList(): ApiResult<FileData>

    @GET("personal/center/my_files")
    suspend fun getArchives(): ApiResult<ArchivesData>

    @GET("personal/center/emp_base_info")
    suspend fun getBaseInfo(): ApiResult<UserData>

    /**
     * Returns a list, which may hold several cards or none; callers should not index into it
     * blindly.
     */
    @GET("personal/center/emp_bankcard_info")
    suspend fun getBankCardInfo(): ApiResult<List<BankCardData>>

    @GET("token/private/agreement")
    suspend fun agreement(): ApiResult<AgreeData>

    @GET("common/region/allTree")
    suspend fun allTree(): ApiResult<List<CityData>>

    /**
     * Shares the AppiontParams body type with meetingCreate but posts to the participant sub-path
     * and returns a different result type.
     */
    @POST("api-user/meeting-order/participant")
    suspend fun addMeetingPeople(@Body appiontParams: AppiontParams): ApiResult<MeetContractData>

    @GET("api-user/meeting/participant/list")
    suspend fun getParticipant(@Query("fuzzyWord") fuzzyWord: String): ApiResult<List<ParticipantData>>

    /**
     * Posts to the same path that deleteMeetingRoom and getOrderdetail build on, so only the HTTP
     * verb and sub-path separate creating from the other order actions.
     */
    @POST("api-user/meeting-order")
    suspend fun meetingCreate(@Body appiontParams: AppiontParams): MeetCreateBean

    /**
     * Sends the order id as a query parameter with GET on the base meeting-order path, distinct
     * from the POST that meetingCreate uses on that path.
     */
    @GET("api-user/meeting-order")
    suspend fun deleteMeetingRoom(@Query("orderId") orderId: String): Common

    /**
     * The date string is sent as-is in the query; its format is whatever the caller supplies, as
     * no conversion happens here.
     */
    @GET("api-user/meeting-order/app")
    suspend fun getMeetingOrder(
        @Query("date") date: String
    ): ApiResult<List<MeetingData>>

    /**
     * Two query parameters are appended in declaration order, orderId then orderType.
     */
    @GET("api-user/meeting-order/app/qr")
    suspend fun getQr(
        @Query("orderId") orderId: String, @Query("orderType") orderType: String
    ): Common

    /**
     * The Int building id is turned into its decimal text by Retrofit before it joins the query
     * string, e.g. 12 becomes buildingId=12.
     */
    @GET("api-user/meeting-room/list/app")
    suspend fun getMeetingRoomList(
        @Query("buildingId") buildingId: Int, @Query("date") date: String
    ): ApiResult<List<MeetData>>

    /**
     * The {payStubId} placeholder is filled from the parameter annotated with that name regardless
     * of the Kotlin parameter name, and Retrofit URL-encodes the value.
     */
    @POST("payStub/stubDetail/{payStubId}")
    suspend fun getPayStubDetail(@Path("payStubId") policyType: String): ApiResult<WagesDetailBean.DataBean>

    /**
     * Paging is driven entirely by the PageParams body; a page past the end simply yields an empty
     * list.
     */
    @POST("payStub/list")
    suspend fun getPayStubList(@Body pageParams: PageParams): ApiResult<List<WagesData>>

    @POST("soc/payment/list")
    suspend fun getPaymentList(@Body paymentParams: SocialParams): ApiResult<List<SocialData>>

    /**
     * The wire key is billMonth, taken from the annotation, not from the Kotlin parameter name.
     */
    @POST("soc/payment/detail")
    suspend fun getPaymentDetail(@Query("billMonth") contractNo: String): ApiResult<SocialDetailData>

    @POST("prove/list")
    suspend fun getProveList(): ApiResult<List<ProveData>>

    @POST("daily/empPage")
    suspend fun empPage(@Body pageParams: PageParams): ApiResult<LederData>

    @POST("daily/pageTrans")
    suspend fun pageTrans(@Body pageParams: PageParams): ApiResult<PageTransData>

    @POST("daily/pageProjectDetails")
    suspend fun pageProjectDetails(@Body pageParams: ProjectParams): ApiResult<ProjectDetailData>

    @POST("daily/proList")
    suspend fun proList(@Body pageParams: FilterParams): ApiResult<ProListData>

    /**
     * Both calculator calls post to the same pc/soc/calculate prefix; simplelist takes
     * SimpleParams and returns a list, getcalculate takes CalculateParams and returns one result.
     */
    @POST("pc/soc/calculate/simplelist")
    suspend fun simplelist(@Body smsParams: SimpleParams): ApiResult<List<ShData>>

    @POST("pc/soc/calculate/calculate")
    suspend fun getcalculate(@Body smsParams: CalculateParams): ApiResult<CalculatorData>

    /**
     * Body-less POST, so Retrofit again attaches an empty body.
     */
    @POST("flow/run/todo/startUser")
    suspend fun startUser(): ApiResult<List<StartUserData>>

    @GET("flow/run/getDistinctFuncType")
    suspend fun getDistinctFuncType(): ApiResult<List<FunTYpeData>>

    @POST("flow/run/todo/page")
    suspend fun getTodoList(@Body todoParams: TodoParams): ApiResult<TodoData>

    /**
     * getOwnerTask and getUserTask accept the same OwnerParams body, so one filter object can
     * query both lists.
     */
    @POST("flow/run/ownerTask/page")
    suspend fun getOwnerTask(@Body todoParams: OwnerParams): ApiResult<ProcessData>

    @POST("flow/run/userTask/page")
    suspend fun getUserTask(@Body todoParams: OwnerParams): ApiResult<InitialData>

    /**
     * The orderId query key is bound to a parameter named date; the key on the wire is orderId.
     */
    @GET("api-user/meeting-order/detail")
    suspend fun getOrderdetail(@Query("orderId") date: String): ApiResult<BookDetailData>

    /**
     * Returns plain strings, one per entry, rather than a typed bean.
     */
    @GET("api-user/meeting-order/date-list")
    suspend fun getMyMeetingDateCount(@Query("date") date: String): ApiResult<List<String>>

    /**
     * lockMeetingRoom and getMyLockMeetingRoomList share the lock path; POST creates a lock and
     * GET lists them, so the verb alone selects the action.
     */
    @POST("api-user/meeting-order/lock")
    suspend fun lockMeetingRoom(@Body lockParams: LockParams): ApiResult<LockData>

    /**
     * Releases by order id given in the query string, which pairs with the order ids a lock
     * response is expected to carry.
     */
    @GET("api-user/meeting-order/unlock")
    suspend fun unLockMeetingRoom(@Query("orderId") orderId: String): Common

    @GET("api-user/meeting-order/lock")
    suspend fun getMyLockMeetingRoomList(): ApiResult<LockListData>

    /**
     * The AppvalParams body selects which statuses are counted.
     */
    @POST("flow/run/countByStatus")
    suspend fun countByStatus(@Body appval: AppvalParams): ApiResult<ApprovalNumsData>

    /**
     * Returns a raw Gson JsonObject, leaving the caller to read fields by name and to handle
     * missing ones.
     */
    @POST("daily/getReportNums")
    suspend fun getReportNum(@Body subReportsParam: SubReportsParams): JsonObject

    /**
     * Same body type and raw return as getReportNum, differing only in path.
     */
    @POST("daily/getAllReports")
    suspend fun getAllReports(@Body subReportsParam: SubReportsParams): JsonObject

    /**
     * The type code is a query value here, whereas getDict puts its code into the path.
     */
    @GET("dict/dict/all")
    suspend fun dictTypeCode(@Query("dictTypeCode") dictTypeCode: String): ApiResult<List<AllDictData>>

    /**
     * Raw JsonObject return, so any schema change reaches callers without a compile error.
     */
    @POST("daily/getSubReports")
    suspend fun getSubReports(@Body subReportsDetailParams: SubReportsDetailParams): JsonObject

    /**
     * Another raw JsonObject return, taking the DailyParams body.
     */
    @POST("daily/getLastSubmitProjectDetails")
    suspend fun getLastSubmitProjectDetails(@Body pageParams: DailyParams): JsonObject

    /**
     * The report id fills the path segment and is URL-encoded; the reply is again untyped.
     */
    @GET("daily/detail/{dailyInfoId}")
    suspend fun dailyDetail(@Path("dailyInfoId") dailyInfoId: String): JsonObject

    /**
     * dailySave and dailyChangeSave send the same body type to the same path, so the server cannot
     * tell which of the two was called.
     */
    @POST("daily/save")
    suspend fun dailySave(@Body pageParams: CommitParams): Common

    @POST("daily/save")
    suspend fun dailyChangeSave(@Body pageParams: CommitParams): Common

    /**
     * dailysSubmit and dailysChooseSubmit are likewise identical on the wire.
     */
    @POST("daily/submit")
    suspend fun dailysSubmit(@Body pageParams: CommitParams): Common

    @POST("daily/submit")
    suspend fun dailysChooseSubmit(@Body pageParams: CommitParams): Common

    @GET("daily/getLoginJobLevel")
    suspend fun getLoginJobLevel(): ApiResult<JobLevelData>

    /**
     * Results come back as one PostData page object rather than a list.
     */
    @POST("zp/post/page")
    suspend fun getPost(@Body postParams: PostParams): ApiResult<PostData>

    @GET("ykb/getAuthInfo")
    suspend fun getYkbAuthInfo(): ApiResult<AuthInfoData>

    @POST("zp/post/all")
    suspend fun getPostAll(@Body postAllParams: PostAllParams): ApiResult<NumData>

    @GET("token/current/company")
    suspend fun getCurrentCompanyInfo(): ApiResult<CurrentPersonData>

    @POST("zp/tj/sign")
    suspend fun setSign(@Body signParams: SignParams): Common

    /**
     * The payload is a single string inside ApiResult, decoded by the caller.
     */
    @POST("zp/share/wxcode")
    suspend fun wxcode(@Body param: WxQrCodeParams): ApiResult<String>

    /**
     * The PostDetailParams body identifies which post's detail is returned.
     */
    @POST("zp/post/detail")
    suspend fun getDetail(@Body postAllParams: PostDetailParams): ApiResult<PostDetailData>

    /**
     * Returns only Common, so the caller learns success or failure but no updated count.
     */
    @POST("zp/update/forwardBrowseNums")
    suspend fun forwardBrowseNums(@Body postAllParams: ForwardParams): Common

    @POST("zp/nt/empRefRewardData")
    suspend fun getEmpRefRewardData(@Body pageParams: SearchPageParams): ApiResult<RewardData>

    @POST("zp/nt/rewardList")
    suspend fun getRewardList(@Body pageParams: PushParams): ApiResult<IssueData>

    @POST("pc/my/recommend/record/detail")
    suspend fun getrecorddetail(@Body pageParams: SignidParams): ApiResult<PushDetailData>

    @POST("zp/nt/recordList")
    suspend fun getrecommendrecord(@Body pageParams: PageParams): ApiResult<RecordData>

    /**
     * getCityName, getPostName and getPreview all take GetPostNameParams, so one filter object can
     * drive all three.
     */
    @POST("zp/nt/v2/selectCityName")
    suspend fun getCityName(@Body getPostNameParams: GetPostNameParams): ApiResult<List<String>>

    @POST("zp/nt/v2/selectPostName")
    suspend fun getPostName(@Body getPostNameParams: GetPostNameParams): ApiResult<List<PostDialogData>>

    @POST("api/v1/nt/config/preview")
    suspend fun getPreview(@Body getPostNameParams: GetPostNameParams): ApiResult<PreViewData>

    /**
     * GET with the record id in the path; the call changes read state even though its verb is GET.
     */
    @GET("api/v1/policy/notice/updateRead/{recordId}")
    suspend fun updateRead(@Path("recordId") recordId: String): Common

    /**
     * The policy type becomes a path segment, so each type maps to its own URL.
     */
    @GET("api/v1/policy/notice/list/{policyType}")
    suspend fun policyType(@Path("policyType") policyType: String): ApiResult<List<PolicyData>>

    @Multipart
    @POST("common/file/uploadFile")
    suspend fun uploadFile(@Part parts: List<MultipartBody.Part>): Common


    /**
     * The {inviteH5Id} segment is bound to a parameter named date.
     */
    @GET("api-user/intelligencevistor/visitor/qrCode/{inviteH5Id}")
    suspend fun getQrCode(@Path("inviteH5Id") date: String):Common
    //客脸
    @GET("api-user/intelligence/customerFace")
    suspend fun customerFace():Common

    /**
     * The LaunchParams body drives the invite; the created invite comes back as LaunchData.
     */
    @POST("api-user/intelligencevistor/invite/launch")
    suspend fun getLaunch(@Body launchParams: LaunchParams): ApiResult<LaunchData>

    /**
     * getInviteAndVisitList and inviteAndVisitCount take the same date key, one returning entries,
     * the other returning counts.
     */
    @GET("api-user/intelligencevistor/inviteAndVisitList")
    suspend fun getInviteAndVisitList(@Query("date") date: String): ApiResult<List<VisitorListData>>

    @GET("api-user/intelligencevistor/inviteAndVisitCount")
    suspend fun inviteAndVisitCount(@Query("date") date: String): ApiResult<List<VisitCountData>>

    /**
     * Paging and search terms travel in the SearchPageParams body, the same type used by
     * getEmpRefRewardData.
     */
    @POST("api-user/intelligencevistor/visitorlist")
    suspend fun getVisitorlist(@Body pageParams: SearchPageParams): ApiResult<VisitorData>

    /**
     * Takes inviteId as an Int, while inviteDetail takes the same key as a String; both end up as
     * decimal text in the query.
     */
    @GET("api-user/intelligencevistor/invite/sendMsgAgain")
    suspend fun sendMsgAgain(@Query("inviteId") date: Int):Common
    /**
     * Returns a list even though one invite id is given, so callers should handle zero or several
     * entries.
     */
    @GET("api-user/intelligencevistor/invite/detail")
    suspend fun inviteDetail(@Query("inviteId") inviteId: String): ApiResult<List<VisidetailData>>



    /**
     * No parameters; the list may be empty.
     */
    @GET("api-user/intelligencevistor/invite/purpose")
    suspend fun purpose(): ApiResult<List<PurposeData>>

    /**
     * Untyped JsonObject reply, read by the caller field by field.
     */
    @GET("api-user/intelligence/getCustomerInfo")
    suspend fun getCustomerInfo(): JsonObject

    /**
     * Fixed-code form of the dict-parameter path that getDict fills from its argument.
     */
    @GET("dict-parameter/job_category")
    suspend fun jobcategory(): ApiResult<List<WorkTypeData>>

    /**
     * Same route family as jobcategory, with a different fixed code, returning the same
     * WorkTypeData list type.
     */
    @GET("dict-parameter/report_category")
    suspend fun report_category(): ApiResult<List<WorkTypeData>>

    /**
     * DELETE with the id in the path, and it returns a raw JsonObject instead of Common.
     */
    @DELETE("api-user/intelligencevistor/invite/{visitorId}")
    suspend fun deleteVisitorId(@Path("visitorId") visitorId:String):JsonObject

    /**
     * The path is relative despite its client/api/v1 prefix, so that prefix is appended to the
     * base URL's own path.
     */
    @GET("client/api/v1/custom/zp/account/detail")
    suspend fun getUserInfos(): JsonObject


    /**
     * The face image address goes in the query string, and Retrofit percent-encodes it there.
     */
    @GET("api-user/intelligence/uploadFace")
    suspend fun uploadFace(@Query("faceUrl") faceUrl:String):Common

    /**
     * DELETE with no parameters, identifying the face to remove only through request state outside
     * this method.
     */
    @DELETE("api-user/intelligence/deleteFace")
    suspend fun deleteFace():Common

    /**
     * The new number travels in the UpdataMobileParams body; only a Common result returns.
     */
    @POST("client/api/v1/custom/my/client_user_info/mobile/update")
    suspend fun updateMobile(@Body updataMobileParams: UpdataMobileParams):Common

    /**
     * The floor id is an Int sent as decimal text in the query.
     */
    @GET("api-user/intelligence/v2/liftQR")
    suspend fun getliftQR(
        @Query("floorId") floorId:Int
    ):Common

    /**
     * getBuildingPermission returns BuildData items, while getBuildList returns BuildListData, so
     * the two building lists are not interchangeable.
     */
    @GET("api-user/intelligenceClient/getBuildingPermission")
    suspend fun getBuildingPermission(): ApiResult<List<BuildData>>

    /**
     * Body-less POST returning a list, possibly empty.
     */
    @POST("api-user/intelligence/v2/passQRs")
    suspend fun getpassQRs(): ApiResult<List<PQRSData>>

    /**
     * Paging comes from the CustomPageParams body, and the reply is one StaffData page.
     */
    @POST("api-user/intelligenceClient/staff")
    suspend fun getStaff(@Body paymentParams: CustomPageParams): ApiResult<StaffData>

    /**
     * 更新检查
     */
    @GET("token/version/newest")
    suspend fun checkUpdate(@Query("platform")platform: Int):  ApiResult<UpdateData>

    /**
     * 获取字典
     */
    @GET("dict-parameter/{typeCode}")
    suspend fun getDict(@Path("typeCode") typeCode: String):  ApiResult<List<DictData>>

    /**
     * Body-less POST; Retrofit sends an empty body.
     */
    @POST("api-user/meeting/building/list")
    suspend fun getBuildList(): ApiResult<List<BuildListData>>

    /**
     * Returns every office address linked to the employee, possibly none.
     */
    @GET("sign/getEmpRefOfficeAddress")
    suspend fun queryEmpRefOfficeAddress(): ApiResult<List<OfficeAddress>>

    /**
     * No parameters; each BalancesRulesResp item arrives in the returned list.
     */
    @GET("leaves/balances-and-rules")
    suspend fun getBalancesRules(): ApiResult<List<BalancesRulesResp>>

    /**
     * No parameters; the available leave types come back as a list.
     */
    @GET("leaves/mine/leave-types")
    suspend fun queryLeaveTypes(): ApiResult<List<LeaveTypesResponse>>

    /**
     * 同意协议
     */
    @GET("api/v1/sysAgreement/agree")
    suspend fun agreePrivacyPolicy(@Query("module") module: String = "MYT_EMP_APP"):  ApiResult<String>

    /**
     * 协议展示
     */
    @GET("api/v1/sysAgreement/getAgreementList")
    suspend fun getAgreementList(@Query("module") module: String = "MYT_EMP_APP"):  ApiResult<MutableList<PrivacyPolicyData>>

    /**
     * 协议详情
     */
    @GET("api/v1/sysAgreement/detail")
    suspend fun getPrivacyPolicyDetailInfo(@Query("module") module: String = "MYT_EMP_APP"): ApiResult<PrivacyPolicyData>

    /**
     * 查看协议详情
     */
    @GET("api/v1/sysAgreement/getById/{agreementId} ")
    suspend fun getAgreementDetail(@Path("agreementId") agreementId: String? = null): ApiResult<PrivacyPolicyData>

    /**
     * Paired with createSignSetting, which posts a SignSettingReq and returns only a Boolean, so a
     * caller re-queries here to see the stored values.
     */
    @GET("sign/setting/query")
    suspend fun querySignSetting(): ApiResult<SignSettingResp>

    /**
     * monthTime is an Int query value, sent as its decimal text.
     */
    @GET("sign/statistic")
    suspend fun querySignStatistic(@Query("monthTime") monthTime:Int): ApiResult<SignStatisticResp>

    /**
     * The Boolean inside ApiResult reports the outcome; no updated setting is returned.
     */
    @POST("sign/setting/create")
    suspend fun createSignSetting(@Body req: SignSettingReq): ApiResult<Boolean>

    /**
     * Unlike most lookups here, the criteria travel as a POST body.
     */
    @POST("sign/detail")
    suspend fun querySignDetail(@Body req: SignDetailReq): ApiResult<SignDetail>

    /**
     * Posts to the check sub-path of the same sign/create resource that createSign uses, with its
     * own request and response types.
     */
    @POST("sign/create/check")
    suspend fun createSignCheck(@Body req: SignCreateCheckReq): ApiResult<SignCreateCheckResp>

    /**
     * Returns the same SignResultResp type as updateSign, so one handler can process both
     * outcomes.
     */
    @POST("sign/create")
    suspend fun createSign(@Body req: SignCreateReq): ApiResult<SignResultResp>

    /**
     * currentTime is an Int query value; its unit is not fixed by this interface.
     */
    @GET("sign/home")
    suspend fun querySignHome(@Query("currentTime") currentTime:Int): ApiResult<SignHome>

    /**
     * Posts the SignUpdateReq body and returns the same result type as createSign.
     */
    @POST("sign/update")
    suspend fun updateSign(@Body req: SignUpdateReq): ApiResult<SignResultResp>

    /**
     * No parameters; the rule comes back as one SignRuleResp.
     */
    @GET("sign/rule")
    suspend fun querySignRule(): ApiResult<SignRuleResp>

    /**
     * The Boolean inside ApiResult reports whether the repair request was accepted.
     */
    @POST("sign/repair/submit")
    suspend fun submitSignRepair(@Body req: SignRepairApplyReq): ApiResult<Boolean>

    /**
     * The type admits null, but Retrofit throws IllegalArgumentException for a null path value
     * before sending, so callers must pass an id.
     */
    @GET("sign/repair/detail/{signRepairId}")
    suspend fun querySignRepairDetail(@Path("signRepairId") signRepairId: String?): ApiResult<String>

    /**
     * No parameters; returns a single SignRepairRemindResp.
     */
    @GET("sign/repair/remind")
    suspend fun querySignRepairRemind(): ApiResult<SignRepairRemindResp>

    /**
     * The request body describes the leave; the reply carries the computed LeaveDetailsResponse.
     */
    @POST("leaves/actions/calculate-leave-details")
    suspend fun calculateLeaveDetails(@Body req: LeaveDetailsRequest): ApiResult<LeaveDetailsResponse>

    /**
     * The new record's identifier comes back as a string inside ApiResult.
     */
    @POST("leaves/records")
    suspend fun createLeave(@Body req: LeaveCreateRequest): ApiResult<String>

    /**
     * Reuses LeaveCreateRequest as its body, adding the record id in the path; a null id is
     * rejected by Retrofit before sending.
     */
    @POST("leaves/{leaveRecordId}/actions/resubmit")
    suspend fun resubmitLeaveApproval(@Path("leaveRecordId") leaveRecordId: String?,@Body req: LeaveCreateRequest): ApiResult<Boolean>

    /**
     * PUT with both a path id and a cancellation body; a null id fails with
     * IllegalArgumentException.
     */
    @PUT("leaves/{leaveRecordId}/actions/cancel")
    suspend fun cancelLeaveApproval(@Path("leaveRecordId") leaveRecordId: String?,@Body req: LeaveApprovalCancelRequest): ApiResult<Boolean>

    /**
     * PUT with no body, so Retrofit sends an empty one; the id must be non-null.
     */
    @PUT("leaves/{leaveRecordId}/actions/urge-to-approve")
    suspend fun urgeLeaveApproval(@Path("leaveRecordId") leaveRecordId: String?): ApiResult<Boolean>

    /**
     * Filtering and paging are set in the LeavesRecordsRequest body.
     */
    @POST("leaves/mine/records")
    suspend fun queryLeavesRecords(@Body req: LeavesRecordsRequest): ApiResult<LeavesRecordsResponse>

    /**
     * Needs a non-null leave record id, since Retrofit will not build a path from null.
     */
    @GET("leaves/{leaveRecordId}")
    suspend fun queryLeaveApprovalDetail(@Path("leaveRecordId") leaveRecordId: String?): ApiResult<LeaveApprovalDetailResponse>

}
