package com.fenrano.api

import java.math.BigDecimal

// The forms in which the order screens call helpers that CommonUtilsKt defines in another form.

fun formatDistanceText(distance: BigDecimal?): String = distance.formatDistanceText()

fun nullToEmpty(text: String?): String = text.nullToEmpty()

inline fun <A : Any> A?.ifNotNull(nonNullFunction: (A) -> Unit, noinline nullFunction: (() -> Unit)?) =
    ifNotNull(this, nonNullFunction, nullFunction)
