/*
 * A view model whose only member is a private, lazily built EmptyRepository, and which exposes no
 * LiveData.
 */
package com.jalnero.assistant.ui.viewmodel

import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.ui.respository.EmptyRepository

class WithoutModel : BaseViewModel() {

    private val mainRepository: EmptyRepository by lazy { EmptyRepository() }

}
