package com.jalnero.assistant.ui.viewmodel

import com.jalnero.assistant.base.BaseViewModel

/**
 * The PDF screen downloads and shows its file itself, so its view model holds no state.
 */
class PdfViewModel : BaseViewModel()
