/*
 * Flags whether an office signs in by GPS or by Wi-Fi; a null OfficeInfo or signWay makes both
 * flags false.
 */
package com.jalnero.assistant.model.bean

import com.jalnero.assistant.model.SignWay

val OfficeInfo?.isGps: Boolean
    get() = this?.signWay == SignWay.Gps

val OfficeInfo?.isWifi: Boolean
    get() = this?.signWay == SignWay.Wifi
