package com.jalnero.assistant.ui.viewmodel

import com.jalnero.assistant.base.BaseViewModel

/**
 * The face protocol screen only shows a bundled page, so this holds nothing.
 */
class FaceProtocolModel : BaseViewModel()
