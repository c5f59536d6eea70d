/*
 * A Room entity holding one project report (mostly text fields, plus a report count and a cover
 * flag) that can also be passed between Android components as a Parcelable. writeToParcel flattens
 * the fields in a fixed order, and the nested Creator rebuilds an instance by reading them back in
 * that same order, passing each value positionally to the constructor. CREATOR exposes that
 * Creator where the parcel mechanism expects it.
 */
package com.jalnero.assistant.model.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity

import androidx.annotation.Keep as MediaScanner

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor alongside the
 * full one.
 */
@Entity
@MediaScanner
data class ProjectReport(
    var businessType: String = "",
    var customerComplaint: String = "", // 客户投诉
    var subReportNum: Int = 0, // 分汇报次数
    var empEntryNum: String = "",
    var empJobNum: String = "", // 在职
    var empQuitNum: String = "", // 离职
    var jobIntroduction: String = "",
    var leaderComment: String = "",
    var operationQuality: String = "",
    var operationQualityName: String = "",
    var other: String = "",
    var proDetailId: String = "", // 项目汇报详情id
    var productEfficiency: String = "", // 生产效率
    var productEfficiencyName: String = "", // 生产效率名称
    var projectId: String = "", // 项目ID
    var projectName: String = "", // 项目名称
    var reportEmpNums: String = "", // 总在职人数
    var safetyProblem: String = "", // 安全隐患
    var zpActualNum: String = "", // 已达人数
    var zpChannelNum: String = "",
    var zpMediumNum: String = "", // 中介
    var zpRequireNum: String = "", // 招聘人数
    var zpSupplierNum: String = "", // 供应商
    var isCover: Boolean = false
) : Parcelable {

    /**
     * The write order must match the argument order in createFromParcel exactly; the third value
     * is an Int and the last a Boolean, so adding or moving a field on only one side shifts every
     * later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(businessType)
        parcel.writeString(customerComplaint)
        parcel.writeInt(subReportNum)
        parcel.writeString(empEntryNum)
        parcel.writeString(empJobNum)
        parcel.writeString(empQuitNum)
        parcel.writeString(jobIntroduction)
        parcel.writeString(leaderComment)
        parcel.writeString(operationQuality)
        parcel.writeString(operationQualityName)
        parcel.writeString(other)
        parcel.writeString(proDetailId)
        parcel.writeString(productEfficiency)
        parcel.writeString(productEfficiencyName)
        parcel.writeString(projectId)
        parcel.writeString(projectName)
        parcel.writeString(reportEmpNums)
        parcel.writeString(safetyProblem)
        parcel.writeString(zpActualNum)
        parcel.writeString(zpChannelNum)
        parcel.writeString(zpMediumNum)
        parcel.writeString(zpRequireNum)
        parcel.writeString(zpSupplierNum)
        // True is stored as 1 and false as 0; for example, isCover = true writes 1, which the
        // reader turns back into true through 1 != 0.
        parcel.writeInt(if (isCover) 1 else 0)
    }

    /**
     * Zero means the parcel contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ProjectReport> {
        override fun createFromParcel(parcel: Parcel): ProjectReport {
            // Each readString is forced non-null with !!, so a null string in the parcel throws
            // here; writeToParcel never writes null because every String property is non-nullable.
            return ProjectReport(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        /**
         * The slots start as null for the caller to fill.
         */
        override fun newArray(size: Int): Array<ProjectReport?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProjectReport> = Creator()
    }
}
