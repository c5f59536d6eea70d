package com.jalnero.assistant.ui.respository

/**
 * Holds no members; splash logic does not go through this class.
 */
class SplashRepository {

}
