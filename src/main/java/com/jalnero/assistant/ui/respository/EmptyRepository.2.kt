package com.jalnero.assistant.ui.respository

/**
 * Holds no members, so it makes no requests.
 */
class EmptyRepository {

}
