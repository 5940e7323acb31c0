/*
 * Models a brand entry with three optional Moshi-mapped strings and a checked flag, and makes it
 * Parcelable. The Parcel constructor reads the fields in the exact order writeToParcel writes
 * them, so the two must change together. Android uses CREATOR to rebuild instances and arrays.
 */
package com.torsavio.module.basecommon.response.common

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class BrandsOfCity(
        @Json(name = "brandNo") var brandNo: String? = null,            // 品牌No

        @Json(name = "brandName") var brandName: String? = null,

        @Json(name = "logo") var logo: String? = null,
     var checked:Boolean=false
       ) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brandNo)
        parcel.writeString(brandName)
        parcel.writeString(logo)
        // The Boolean is sent as an Int, 1 for true and 0 for false, and the reader takes any
        // nonzero value as true.
        parcel.writeInt(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BrandsOfCity> {
            override fun createFromParcel(parcel: Parcel): BrandsOfCity {
                return BrandsOfCity(parcel)
            }

            override fun newArray(size: Int): Array<BrandsOfCity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
