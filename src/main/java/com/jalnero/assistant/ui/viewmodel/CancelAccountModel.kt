package com.jalnero.assistant.ui.viewmodel

import com.jalnero.assistant.base.BaseViewModel

/**
 * The cancellation screen makes no request of its own, so this holds nothing.
 */
class CancelAccountModel : BaseViewModel()
