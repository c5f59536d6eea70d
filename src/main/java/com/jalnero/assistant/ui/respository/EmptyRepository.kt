package com.jalnero.assistant.ui.respository

/**
 * 占位仓库
 * Holds no members, so it makes no requests.
 */
class EmptyRepository {

}
