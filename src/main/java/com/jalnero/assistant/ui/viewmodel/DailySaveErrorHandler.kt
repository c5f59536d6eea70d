package com.jalnero.assistant.ui.viewmodel

/**
 * PaperModel 中 dailySave 的错误处理器，忽略异常
 */
private class DailySaveErrorHandler : suspend (Exception) -> Unit {
    /**
     * The empty body means nothing is logged, posted or rethrown.
     */
    override suspend fun invoke(p1: Exception) {
    }
}
