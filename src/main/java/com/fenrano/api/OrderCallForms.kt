package com.fenrano.api

import java.math.BigDecimal

// The forms in which the order screens call helpers that CommonUtilsKt defines in another form.

/** Money with two decimals, e.g. 12.5 gives "12.50". */
fun BigDecimal.formatMoney(): String = format2Money()

fun formatDistanceText(distance: BigDecimal?): String = distance.formatDistanceText()

fun nullToEmpty(text: String?): String = text.nullToEmpty()

inline fun <A : Any> A?.ifNotNull(nonNullFunction: (A) -> Unit, noinline nullFunction: (() -> Unit)?) =
    ifNotNull(this, nonNullFunction, nullFunction)
