package com.jalnero.assistant.ui.respository

/**
 * 占位仓库
 */
class EmptyRepository
