/*
 * Sends automatic check-in or check-out sign requests when their switches are on. It resolves the
 * office address through UpdateOfficeAddressUseCase, loads the sign home for the current epoch
 * second, and then checks the check-in card before the check-out card. A card still in Wait on a
 * work day with a shift gets an automatic SignCreateReq built from the address and sent through
 * SignUseCase; any other card yields null.
 */
package com.jalnero.assistant.ui.usecase

import androidx.fragment.app.FragmentActivity
import com.jalnero.assistant.model.SignCardState
import com.jalnero.assistant.model.SignType
import com.jalnero.assistant.model.SignWay
import com.jalnero.assistant.model.bean.SignCreateReq
import com.jalnero.assistant.model.bean.SignResultResp
import com.jalnero.assistant.model.bean.checkInCardState
import com.jalnero.assistant.model.bean.checkOutCardState
import com.jalnero.assistant.model.bean.isWorkDay
import com.jalnero.assistant.model.toString
import com.jalnero.assistant.ui.respository.SignManagerRepository
import com.jalnero.assistant.util.DateUtils
import com.jalnero.assistant.util.launcher.OpenGpsLauncher

class AutoSignUseCase : UseCase<AutoSignUseCase.Params,
        SignResultResp?>() {

    /**
     * Without an activity, both cards fall through to null, although the address lookup still runs
     * with a null activity.
     */
    data class Params(val activity: FragmentActivity? = null,
                      val isAutoCheckInOpen: Boolean = false,
                      val isAutoCheckOutOpen: Boolean = false,
                      val openGpsLauncher: OpenGpsLauncher? = null)

    private val repository by lazy {
        SignManagerRepository()
    }

    private val signUseCase: SignUseCase by lazy {
        SignUseCase()
    }

    private val locationUseCase by lazy {
        UpdateOfficeAddressUseCase()
    }

    override suspend fun doWork(params: Params): SignResultResp? {
        // With both switches off, nothing is looked up or sent.
        if (!params.isAutoCheckInOpen &&
            !params.isAutoCheckOutOpen) return null

        // The lookup is allowed one permission prompt, and it gets the same activity and GPS
        // launcher that SignUseCase later receives.
        val address = locationUseCase.execute(
            UpdateOfficeAddressUseCase.Params(
                activity = params.activity,
                openGpsLauncher = params.openGpsLauncher,
                allowRequestPermissionPromptCount = 1
            )
        )

        // With no known office address there is nothing to sign against, so the home query is
        // skipped as well.
        if (!address.hasOfficeAddress) return null

        // The home is queried for the current moment in epoch seconds, and its dayTime becomes the
        // dayTime of any request.
        val nowTimestamp = DateUtils.currentEpochSeconds()
        val home = repository.querySignHome(nowTimestamp)
        val startWork: SignResultResp? = home.checkInCardState().run {
            when (this) {
                is SignCardState.Wait -> {
                    // All four must hold: an activity, the check-in switch on, a shift on the card
                    // and a work day; otherwise a waiting card still yields null.
                    if (params.activity != null
                        && params.isAutoCheckInOpen
                        && hasShift && home.isWorkDay) {
                        val signReq = SignCreateReq(
                            dayTime = home.dayTime,
                            isAutoSign = true,
                            signType = SignType.CheckIn.toString,
                            placeName = when (address?.signWay) {
                                SignWay.Gps -> address.officeAddress?.officeName
                                SignWay.Wifi -> address.officeAddress?.wifiSsid
                                else -> null
                            },
                            signWay = address?.signWay.toString,
                            lng = address?.officeAddress?.lng?.toDouble(),
                            lat = address?.officeAddress?.lat?.toDouble(),
                            wifiSsid = address?.officeAddress?.wifiSsid,
                            wifiBssid = address?.officeAddress?.wifiBssid,
                        )

                        return@run signUseCase.execute(
                            SignUseCase.Params(
                                activity = params.activity,
                                req = signReq,
                                openGpsLauncher = params.openGpsLauncher
                            )
                        )
                    } else {
                        return@run null
                    }
                }
                else -> return@run null
            }
        }

        // Check-out mirrors check-in with its own switch and type, but it reads its card from the
        // same home fetched before any check-in, so one call with both cards waiting can submit
        // both requests.
        val endWork = home.checkOutCardState().run {
            when (this) {
                is SignCardState.Wait -> {
                    if (params.activity != null
                        && params.isAutoCheckOutOpen
                        && hasShift
                        && home.isWorkDay) {
                        val signReq = SignCreateReq(
                            dayTime = home.dayTime,
                            isAutoSign = true,
                            signType = SignType.CheckOut.toString,
                            placeName = when (address?.signWay) {
                                SignWay.Gps -> address.officeAddress?.officeName
                                SignWay.Wifi -> address.officeAddress?.wifiSsid
                                else -> null
                            },
                            signWay = address?.signWay.toString,
                            lng = address?.officeAddress?.lng?.toDouble(),
                            lat = address?.officeAddress?.lat?.toDouble(),
                            wifiSsid = address?.officeAddress?.wifiSsid,
                            wifiBssid = address?.officeAddress?.wifiBssid,
                        )

                        return@run signUseCase.execute(
                            SignUseCase.Params(
                                activity = params.activity,
                                req = signReq,
                                openGpsLauncher = params.openGpsLauncher
                            )
                        )
                    } else {
                        return@run null
                    }
                }
                else -> return@run null
            }
        }

        // The check-in result takes precedence over the check-out result
        return startWork ?: endWork
    }
}
