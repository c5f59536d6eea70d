package privacy

import android.content.Context
import android.content.SharedPreferences
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.jalnero.assistant.App

/**
 * Keeps the user's privacy consent and passes it on to the location and map SDKs, which must
 * not collect anything before the policy has been shown and agreed to.
 */
object PrivacyManager {

    private const val SP_NAME = "privacy_manager"
    private const val KEY_POLICY_SHOWN = "policy_shown"
    private const val KEY_POLICY_GRANTED = "policy_granted"
    private const val KEY_PRIVACY_ACCEPTED = "privacy_accepted"

    /**
     * Uses the application context so the prefs never hold an activity. Without an argument it
     * uses App.instance.
     */
    private fun prefs(context: Context = App.instance): SharedPreferences =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /**
     * The privacy policy has been shown to the user.
     */
    fun showPolicy(context: Context) {
        prefs(context).edit().putBoolean(KEY_POLICY_SHOWN, true).apply()
        // The map SDK and the location SDK are told separately, so both calls are needed.
        MapsInitializer.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyShow(context, true, true)
    }

    /**
     * The user has agreed to the privacy policy earlier; the SDKs are told again at start.
     */
    fun showPrivacy(context: Context) {
        // Agreement is sent only when it was stored earlier; otherwise nothing is sent.
        if (prefs(context).getBoolean(KEY_POLICY_GRANTED, false)) {
            MapsInitializer.updatePrivacyAgree(context, true)
            AMapLocationClient.updatePrivacyAgree(context, true)
        }
    }

    /**
     * The user agrees to the privacy policy now.
     */
    fun grantPolicy(context: Context) {
        // This only stores the consent. The SDKs learn of it on the next initSdk.
        prefs(context).edit()
            .putBoolean(KEY_POLICY_SHOWN, true)
            .putBoolean(KEY_POLICY_GRANTED, true)
            .apply()
    }

    /**
     * Starts the SDKs that wait for the consent; does nothing until grantPolicy.
     */
    fun initSdk(context: Context) {
        if (!prefs(context).getBoolean(KEY_POLICY_GRANTED, false)) return
        // Show comes before agree, the order AMap requires.
        showPolicy(context)
        showPrivacy(context)
    }

    /**
     * The user ticked the agreement when logging in.
     */
    fun markPrivacyAccepted() {
        prefs().edit().putBoolean(KEY_PRIVACY_ACCEPTED, true).apply()
    }

    /**
     * Forgets the login-time acceptance, so the next login asks for it again.
     */
    fun clear() {
        // Removes only the login-time flag and leaves the policy consent stored.
        prefs().edit().remove(KEY_PRIVACY_ACCEPTED).apply()
    }

    /**
     * Withdraws the consent: the SDKs stop collecting.
     */
    fun revokeAgreement() {
        // Stored first, so a later initSdk no longer passes the agreement on.
        prefs().edit().putBoolean(KEY_POLICY_GRANTED, false).apply()
        MapsInitializer.updatePrivacyAgree(App.instance, false)
        AMapLocationClient.updatePrivacyAgree(App.instance, false)
    }

    /**
     * Removes everything stored about the consent.
     */
    fun clearPrivacyData() {
        // Removes all three keys, including the consent, but the SDKs are not told.
        prefs().edit().clear().apply()
    }
}
