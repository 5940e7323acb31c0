package com.fenrano.api

import com.bralevex.library.location.common.entity.VenusLocation

// The home module's names for helpers that CommonUtilsKt already holds.

/** The address line of a fix: district, town and place (see [toAddStr]). */
fun VenusLocation.toAddressString(): String = toAddStr()

/** Digits read one by one in Chinese, e.g. for the last four digits of a phone number. */
fun digitsToChinese(text: String): String = text.digital2Chinese()
