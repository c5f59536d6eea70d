/*
 * Robolectric tests for three rules. ApiResult.apiData returns the data only on code 0 and throws
 * ApiException otherwise. BaseViewModel.launch toasts a failed request's error, but an expired
 * token logs the user out and opens the login screen with no toast. UserInfoStore accepts a login
 * only with a company, and clearUserInfo drops the login and company while keeping the privacy
 * policy data.
 */
package com.jalnero.assistant

import com.jalnero.assistant.TestSupport.follow
import com.jalnero.assistant.TestSupport.login
import com.jalnero.assistant.TestSupport.open
import com.jalnero.assistant.TestSupport.pump
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.model.api.ApiException
import com.jalnero.assistant.model.api.ApiResult
import com.jalnero.assistant.model.bean.Data
import com.jalnero.assistant.model.bean.PrivacyPolicyData
import com.jalnero.assistant.model.store.UserInfoStore
import com.jalnero.assistant.ui.activity.UserInfoActivity
import com.jalnero.assistant.ui.login.OneKeyLoginActivity
import com.jalnero.assistant.ui.respository.LoginRepository
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The rules the account jobs rest on: the envelope, a request's error path, the stored login. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun apiDataGivesTheDataOnCodeZeroAndTheServersMessageOtherwise() {
        assertEquals("T1", ApiResult(0, "ok", "T1").apiData())
        // A non-zero code becomes the exception's code, and the server's message becomes its
        // message.
        val e = assertThrows(ApiException::class.java) { ApiResult(1, "验证码错误", "T1").apiData() }
        assertEquals(1, e.code)
        assertEquals("验证码错误", e.message)
    }

    @Test
    fun launchToastsTheErrorAndSendsAnExpiredLoginBackToLogin() {
        TestSupport.backend()
        val vm = object : BaseViewModel() {}
        var error: Throwable? = null
        // No code was requested for this number, so the backend rejects the login; pump runs the
        // main looper until the error callback has fired.
        vm.launch({ LoginRepository().codelogin("000000", "13700000000") }, { error = it })
        assertTrue(pump { error != null })
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast())
        // An ordinary request error must not flag the login as invalid.
        assertFalse(vm.loginStatusInvalid.value == true)

        // A token the server no longer knows: 401, no toast, the login screen instead
        val data = login()
        // Keeps a real login's data but swaps in a token the backend does not recognise.
        UserInfoStore.setUserInfo(data.copy(token = "expired"))
        var loggedOut: Boolean? = null
        // The event carries true for logged in, so loggedOut is its negation; javaObjectType gives
        // java.lang.Boolean rather than the primitive boolean class.
        LiveEventBus.get("user_login_state_changed", Boolean::class.javaObjectType).observeForever { loggedOut = !it }
        // The toast count is taken before the screen opens, so the final check proves the expired
        // token produced no new toast.
        val toasts = ShadowToast.shownToastCount()
        // Opening the profile screen sends a request with the expired token, and that request is
        // what should lead to the login screen.
        open(UserInfoActivity::class.java)
        follow(OneKeyLoginActivity::class.java)
        assertEquals(true, loggedOut)
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun userInfoStoreKeepsALoginOnlyWithACompanyAndLogoutKeepsTheAgreement() {
        val company = com.jalnero.assistant.model.bean.CompanyEmpVO(custCorpId = "C1", custCorpName = "Demo")
        var empty = false
        // An empty company list calls the second argument instead of storing a login.
        UserInfoStore.setUserInfo(Data(token = "T", companyEmpVOList = emptyList()), { empty = true })
        assertTrue(empty)
        assertFalse(UserInfoStore.isLogin)

        UserInfoStore.setUserInfo(Data(token = "T", companyEmpVOList = listOf(company)))
        UserInfoStore.setSelectCompanyInfo(company)
        UserInfoStore.setFirstAgree()
        UserInfoStore.privacyPolicyData = PrivacyPolicyData(agreementId = "AG1")
        assertTrue(UserInfoStore.isLogin)
        assertEquals("Demo", UserInfoStore.companyInfo?.custCorpName)

        // After clearing, the login, company and first-agree flag are gone, but privacyPolicyData
        // survives.
        UserInfoStore.clearUserInfo()
        assertFalse(UserInfoStore.isLogin)
        assertNull(UserInfoStore.companyInfo)
        assertFalse(UserInfoStore.getFirstAgree())
        assertEquals("AG1", UserInfoStore.privacyPolicyData?.agreementId)
    }
}
