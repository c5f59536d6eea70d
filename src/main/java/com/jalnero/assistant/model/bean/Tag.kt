package com.jalnero.assistant.model.bean

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize

/**
 * Room generates id on insert only when it is 0, so pass 0 for new rows.
 */
@Parcelize
@Entity
data class Tag(
    @PrimaryKey(autoGenerate = true) var id: Long,
    @ColumnInfo(name = "article_id") var articleId: Long,
    var name: String?,
    var url: String?
) : Parcelable
