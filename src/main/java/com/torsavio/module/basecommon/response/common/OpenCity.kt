/*
 * Models a city with an optional code and name, usable both as a Parcelable and as an
 * IndexableEntity. Its index field is the city name, so setFieldIndexBy overwrites cityName.
 * Parcel fields go code first, then name, and the constructor reads them in that same order.
 */
package com.torsavio.module.basecommon.response.common

import android.os.Parcel
import android.os.Parcelable
import com.dorrenor.widget.index.IndexableEntity
import com.squareup.moshi.Json

data class OpenCity(
        @Json(name = "cityCode") var cityCode: String? = null,            // 城市代码

        @Json(name = "cityName") var cityName: String? = null
) : IndexableEntity, Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cityCode)
        parcel.writeString(cityName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OpenCity> {
            override fun createFromParcel(parcel: Parcel): OpenCity {
                return OpenCity(parcel)
            }

            override fun newArray(size: Int): Array<OpenCity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A null name is indexed as an empty string.
     */
    override fun getFieldIndexBy(): String =cityName?:""

    override fun setFieldIndexBy(indexField: String?) {
        cityName=indexField
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
    }

}
