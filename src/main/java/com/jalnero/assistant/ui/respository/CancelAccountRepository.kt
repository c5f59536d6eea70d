/*
 * Declares one class with no body, members, state or behavior.
 */
package com.jalnero.assistant.ui.respository

class CancelAccountRepository
