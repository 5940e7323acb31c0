package com.bralevex.library.appeal.edit.bean

import android.os.Parcelable
import com.dorrenor.widget.toast.ToastUtil
import kotlinx.parcelize.Parcelize

/** A reason the driver gives for an appeal. */
@Parcelize
class AppealCauseBean(val name: String?) : Parcelable

/** What an appeal sends: the penalty, the photos, the trips concerned, the reason and the description. */
class UploadAppealParams(
    val punishId: Long,
    val appealPhotoList: List<String>,
    val appealOrderNoList: List<String>,
    val appealTypeName: String,
    val appealContent: String
) {
    class Builder {
        /**
         * Stays 0 if never set; build does not check it.
         */
        private var punishId = 0L
        private var photos: List<String> = emptyList()
        private var orderNos: List<String> = emptyList()
        private var cause: AppealCauseBean? = null
        private var content = ""

        fun buildPunishId(id: Long) = apply { punishId = id }

        /**
         * Copied, so later changes to the caller's list do not reach the params.
         */
        fun buildAppealPhoto(photos: ArrayList<String>) = apply { this.photos = ArrayList(photos) }

        /**
         * Copied for the same reason.
         */
        fun buildOrderNo(orderNos: ArrayList<String>) = apply { this.orderNos = ArrayList(orderNos) }

        fun buildAppealCause(cause: AppealCauseBean?) = apply { this.cause = cause }

        fun buildAppealContent(content: String) = apply { this.content = content }

        /** Null, with a toast saying what is missing, until a reason and a description are given. */
        fun build(): UploadAppealParams? {
            val causeName = cause?.name
            return when {
                // The reason is checked first, so one toast shows even when both are missing.
                causeName.isNullOrEmpty() -> null.also { ToastUtil.show("请选择申诉原因") }
                content.isEmpty() -> null.also { ToastUtil.show("请填写申诉描述") }
                else -> UploadAppealParams(punishId, photos, orderNos, causeName, content)
            }
        }
    }
}
