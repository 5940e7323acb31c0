package com.fenrano.api

/** A node of a cascade (province, city, district, town) shown on a wheel by its pickerViewText. */
interface CascadeItem {
    /**
     * Both ids may be null. pickerViewText is never null, since the wheel shows it.
     */
    val id: String?
    val parentId: String?
    val pickerViewText: String
}
