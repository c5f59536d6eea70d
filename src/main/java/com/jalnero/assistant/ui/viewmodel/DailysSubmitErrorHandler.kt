/*
 * Suspending exception handler whose empty body discards every exception passed in.
 */
package com.jalnero.assistant.ui.viewmodel

private class DailysSubmitErrorHandler : suspend (Exception) -> Unit {
    override suspend fun invoke(p1: Exception) {
    }
}
