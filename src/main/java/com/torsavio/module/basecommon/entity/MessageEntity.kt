/*
 * Maps push messages to the t_push_message table for Room and to JSON through a Moshi-generated
 * adapter. The unique index on messageNo makes SQLite reject a second row with the same non-null
 * messageNo, while rows whose messageNo is null never clash.
 */
package com.torsavio.module.basecommon.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@Entity(
    tableName = "t_push_message",
    indices = [Index(
        value = ["messageNo"],
        unique = true
    )]
)
@JsonClass(generateAdapter = true)
data class MessageEntity(
    var messageNo: String? = null,
    var title: String? = null,
    var showRegion: Int? = null,
    var topFlag: Int? = null,
    var broadcastFlag: Int? = null,
    var broadcastText: String? = null,
    var summary: String? = null,
    var coverPicture: String? = null,
    var contextType: Int? = null,
    var context: String? = null,

    var messageTime: Long? = null,
    var topInvalidTime: Long? = null,
) {
    /**
     * _id is declared in the body, so data-class copy() does not carry it over and a copy starts
     * at 0, which Room treats as unset and replaces with a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var _id = 0

    /**
     * Equality looks only at _id, so two unsaved messages (both 0) are equal whatever their
     * content; hashCode returns _id to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is MessageEntity -> {
                other._id == _id
            }
            else -> {
                false
            }
        }
    }

    override fun hashCode(): Int {
        return _id
    }
}
