/*
 * Parcelable record of one punishment and its appeal, passed to the list adapter and able to
 * travel in a Parcel. Its helper methods turn numeric codes into resources: punishState into a
 * colour, appealState into an icon, and a punishState of 0 into the right to appeal.
 */
package com.bralevex.library.appeal.list.bean

import android.os.Parcelable
import com.bralevex.library.appeal.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PunishDetail(
  var id: Long = 0L,

  /**
   * 司机申诉id
   */
  var appealId: Long? = null,

  /**
   * 司机编号
   */
  var driverNo: String?,

  /**
   * 惩罚类型
   */
  var punishType: Int = 0,

  /**
   * 惩罚类型名称
   */
  var punishTypeShow: String?,

  /**
   * 惩罚状态
   */
  var punishState: Int? = 0,

  /**
   * 惩罚状态名称
   */
  var punishStateShow: String?,

  /**
   * 惩罚内容
   */
  var punishDetail: String?,

  /**
   * 惩罚原因
   */
  var punishReason: String?,

  /**
   * 惩罚时间
   */
  var punishDate: Long? = 0L,

  /**
   * 订单号列表
   */
  var orderNoList: List<String>?,

  /**
   * 惩罚订单号列表
   */
  var punishOrderNoList: List<String>?,

  /**
   * 申诉状态
   */
  var appealState: Int = 0,

  /**
   * 申诉状态名称
   */
  var appealStateShow: String?,

  /**
   * 审核内容
   */
  var auditContent: String?,

  /**
   * 申诉对应的订单号列表
   */
  var appealOrderNoList: List<String>?,

  /**
   * 申诉类型名称
   */
  var appealTypeName: String?,

  /**
   * 申诉时间
   */
  var appealDate: Long? = 0L,

  /**
   * 申诉内容
   */
  var appealContent: String?,

  /**
   * 申诉图片列表
   */
  var appealPhotoList: List<String>?,

  var position:Int = 0
) : Parcelable {
  /**
   * A null punishState returns false, so the row is treated as already handled.
   */
  fun canAppeal() = punishState == 0

  /**
   * appealState codes 0 to 3 each have their own icon; any other code falls back to the same icon
   * as 2.
   */
  fun getIconRes(): Int {
    return when (appealState) {
      0 -> R.drawable.ic_audit_under_review
      1 -> R.drawable.id_audit_pass
      2 -> R.drawable.ic_audit_not_pass
      3 -> R.drawable.ic_audit_overdue
      else -> R.drawable.ic_audit_not_pass
    }
  }

  /**
   * isDetail true picks punishOrderNoList, false picks orderNoList; a null list becomes a new
   * empty ArrayList, so callers never get null.
   */
  fun getOrderList(isDetail: Boolean) = (if (isDetail) punishOrderNoList else orderNoList)
   ?: ArrayList<String>()

  /**
   * Example: punishState -1 gives grey, while 0 or null give transparent.
   */
  fun getPunishStateShowColor(): Int {
    return when(punishState) {
      2 -> R.color.green
      1 -> R.color.orange
      3 -> R.color.red
      -1 -> R.color.gary_999999
      else ->  R.color.transparent
    }
  }

}
