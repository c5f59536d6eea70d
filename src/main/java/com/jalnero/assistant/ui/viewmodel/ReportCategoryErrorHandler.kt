/*
 * Suspending exception handler; its empty invoke drops every exception it receives.
 */
package com.jalnero.assistant.ui.viewmodel

private class ReportCategoryErrorHandler : suspend (Exception) -> Unit {
    override suspend fun invoke(p1: Exception) {
    }
}
