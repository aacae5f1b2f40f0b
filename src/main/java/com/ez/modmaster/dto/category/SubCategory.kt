/*
 * Subcategory id and name, made Parcelable so it can travel in a Bundle or Intent.
 */
package com.ez.modmaster.dto.category

import android.os.Parcel
import android.os.Parcelable

data class SubCategory(
    val id: Int?,
    val name: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue, unlike writeInt, can record a null id. createFromParcel reads the fields
        // back in this same order.
        parcel.writeValue(id)
        parcel.writeString(name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SubCategory> {
        override fun createFromParcel(parcel: Parcel) =
            SubCategory(parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<SubCategory>(size)
    }
}
