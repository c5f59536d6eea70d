/*
 * Defines a Room table row that Parcelize can also pass between components; primaryKeyId is the
 * local row key and is separate from id.
 */
package com.jalnero.assistant.model.bean

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * A primaryKeyId of 0 tells Room the key is unset, so Room generates a new key on insert.
 */
@Entity
@Parcelize
data class DailyRoomBean(
    @PrimaryKey(autoGenerate = true) var primaryKeyId: Int = 0,
    var id: Int = 0,
    var time: Int? = 0,
    var content: String? = "",
    var workType:String?="",
    var contentType: String?="",
) : Parcelable
