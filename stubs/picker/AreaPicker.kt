// Stand-in for the wheel picker's province/city/area picker contract (package picker) that the
// app's WheelAreaPicker implements and its dialog hands to listeners. Kotlin, because its callers
// read the combined text as the property sSQ (getSSQ() in Java).
package picker

import com.jalnero.assistant.model.bean.CityData

interface AreaPicker {
    fun setTextSizeWithUnit(unit: Int, size: Float)

    fun setItemTextSize(size: Float)

    val province: CityData

    val city: CityData

    val area: CityData

    /** 省市区: the three selected names joined. */
    val sSQ: String

    fun setSelectPositionByCode(code: String?)
}
