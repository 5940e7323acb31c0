package com.bralevex.library.util.base

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Money conversions: the backend counts in fen (strings), the screens show yuan.
 */
object ConvertHelper {
    /**
     * Fen per yuan. It is the divisor in fen2yuanDec and the multiplier in yuan2fenDec.
     */
    private val HUNDRED = BigDecimal(100)

    /** "12345" fen → 123.45 yuan; empty or bad input is 0. */
    @JvmStatic
    fun fen2yuanDec(fen: String?): BigDecimal =
        (fen?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO).divide(HUNDRED, 2, RoundingMode.HALF_UP)

    /** "12345" → "123.45"; with the sign, incoming money gets a leading "+" ("-" stays as it is). */
    @JvmStatic
    fun fen2yuan(fen: String?, withSymbol: Boolean): String {
        // Always scale 2, rounded half up: "5" → 0.05, "12345.6" → 123.46, and null or "abc" →
        // 0.00.
        val yuan = fen2yuanDec(fen)
        // Zero stays "0.00" with no sign even when withSymbol is set. Negative values keep their
        // own "-", e.g. "-250" → "-2.50".
        return if (withSymbol && yuan.signum() > 0) "+" + yuan.toPlainString() else yuan.toPlainString()
    }

    /** "12.3" yuan → 1230 fen; empty or bad input is 0. */
    @JvmStatic
    fun yuan2fenDec(yuan: String?): BigDecimal =
        (yuan?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO).multiply(HUNDRED)

    /** A yuan amount with two decimals ("12.5" → "12.50"); empty or bad input is "0.00". */
    @JvmStatic
    fun formatMoney(yuan: String?): String =
        (yuan?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** The number in [value], or [default] when it is empty or not a number. */
    @JvmStatic
    fun str2Long(value: String?, default: Long): Long = value?.trim()?.toLongOrNull() ?: default

    /** "1500.00" → "1,500.00". */
    @JvmStatic
    fun formatMoneySplite(money: String): String =
        money.toBigDecimalOrNull()?.let { DecimalFormat("#,##0.00").format(it) } ?: money
}
