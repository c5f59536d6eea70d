/*
 * Runs one leave-details calculation through the repository inside the base view model's launch
 * and publishes the response on a single-shot live event. The work is bracketed by Loading and
 * Hidden view events. On failure only Hidden is posted, and leaveDetails is left unchanged.
 */
package com.jalnero.assistant.ui.viewmodel

import androidx.lifecycle.LiveData
import com.jalnero.assistant.base.BaseViewModel
import com.jalnero.assistant.ext.postEvents
import com.jalnero.assistant.ext.LiveEvents
import com.jalnero.assistant.ext.toLiveData
import com.jalnero.assistant.model.bean.leave.LeaveDetailsRequest
import com.jalnero.assistant.model.bean.leave.LeaveDetailsResponse
import com.jalnero.assistant.ui.respository.LeaveRepository
import com.jalnero.assistant.util.MySingleLiveEvent
import app.ui.model.UiEvent

class LeaveDetailsViewModel : BaseViewModel() {

    private val leaveRepository by lazy { LeaveRepository() }

    val leaveDetails = MySingleLiveEvent<LeaveDetailsResponse>()

    private val _viewEvents = LiveEvents<UiEvent>()
    val viewEvents: LiveData<List<UiEvent>> = _viewEvents.toLiveData()

    fun calculateLeaveDetails(request: LeaveDetailsRequest?) {
        launch(block = {
            _viewEvents.postEvents(UiEvent.Loading)
            // A missing request falls back to a default one
            val req = request ?: LeaveDetailsRequest()
            leaveDetails.value = leaveRepository.calculateLeaveDetails(req)
            _viewEvents.postEvents(UiEvent.Hidden)
        }, error = {
            _viewEvents.postEvents(UiEvent.Hidden)
        })
    }
}
