package share

/**
 * Developer settings of one share platform. App.initShareSdk sends every non-null field, under
 * its capitalised name, to ShareSDK for plateform.
 */
open class ShareBean(
    val plateform: String,
    var appId: String? = null,
    var appSecret: String? = null,
    var bypassApproval: Boolean? = false,
    var enable: Boolean? = true,
) {
    /** Position of the platform in the share list; set by App.initShareSdk. */
    var sortId: Int? = null
}
