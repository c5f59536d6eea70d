/*
 * Implements suspend (Exception) -> Unit with an empty body, discarding any exception.
 */
package com.jalnero.assistant.ui.viewmodel

private class DictOperErrorHandler : suspend (Exception) -> Unit {
    override suspend fun invoke(p1: Exception) {
    }
}
