/*
 * Two ways to ask for runtime permissions. As a UseCase, doWork copies a PermissionRequest into
 * RequestPermissionUseCase.Params and returns that use case's result. Builder calls PermissionX
 * directly: it collects the permissions and an optional explain callback, then request or onResult
 * reports the granted and denied lists.
 */
package com.jalnero.assistant.ui.usecase

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ExplainScope

/**
 * 权限申请: explains why the permissions are needed, asks the system for them and returns true
 * only when all are granted (see RequestPermissionUseCase).
 */
class PermissionRequester : UseCase<PermissionRequester.PermissionRequest, Boolean>() {

    /**
     * Every field has a default, so a request with no activity and no permissions can be built;
     * doWork passes these values on unchanged.
     */
    open class PermissionRequest(
        val activity: FragmentActivity? = null,
        val permissions: List<String> = emptyList(),
        val introTitle: String? = null,
        val introMessage: String? = null,
        val settingMessage: String? = null,
    )

    /**
     * Adds no fields; it carries the same five values to the parent.
     */
    class PermissionRequest2(
        activity: FragmentActivity? = null,
        permissions: List<String> = emptyList(),
        introTitle: String? = null,
        introMessage: String? = null,
        settingMessage: String? = null,
    ) : PermissionRequest(activity, permissions, introTitle, introMessage, settingMessage)

    /**
     * Created on the first doWork and reused for later requests on this instance.
     */
    private val requestPermissionUseCase by lazy { RequestPermissionUseCase() }

    override suspend fun doWork(params: PermissionRequest): Boolean {
        return requestPermissionUseCase.execute(
            RequestPermissionUseCase.Params(
                activity = params.activity,
                permissions = params.permissions,
                introTitle = params.introTitle,
                introMessage = params.introMessage,
                settingMessage = params.settingMessage
            )
        )
    }

    /**
     * A direct system request without the intro: permissions(...), an optional onExplain, then
     * request or onResult, which both start it.
     */
    class Builder(private val activity: FragmentActivity) {
        private var permissions: List<String> = emptyList()
        private var explain: ((ExplainScope, List<String>) -> Unit)? = null

        /**
         * Each permissions call replaces the list instead of adding to it, e.g. permissions(A)
         * then permissions(B) requests only B.
         */
        fun permissions(vararg permissions: String): Builder = apply { this.permissions = permissions.toList() }

        fun permissions(permissions: List<String>): Builder = apply { this.permissions = permissions }

        fun onExplain(explain: (scope: ExplainScope, deniedList: List<String>) -> Unit): Builder =
            apply { this.explain = explain }

        fun onResult(callback: (allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit) =
            request(callback)

        fun request(callback: (allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) -> Unit) {
            val builder = PermissionX.init(activity).permissions(permissions)
            // The explain step is registered only when onExplain was called, so otherwise
            // PermissionX gets no explain callback.
            explain?.let { explain ->
                builder.onExplainRequestReason { scope, deniedList -> explain(scope, deniedList) }
            }
            // The three results are forwarded to the caller unchanged.
            builder.request { allGranted, grantedList, deniedList -> callback(allGranted, grantedList, deniedList) }
        }
    }

    companion object {
        fun with(activity: FragmentActivity): Builder = Builder(activity)

        /**
         * Runs action when view is tapped.
         */
        fun requestClick(view: View, action: () -> Unit) {
            view.setOnClickListener { action() }
        }
    }
}
