/*
 * Top-level helpers for dates, money, distances, addresses, digit text, null-guarded lambdas and
 * Android context lookups. The time helpers build on a fresh default-zone Calendar per call.
 * toFriendlyTime checks a timestamp against getTodayStartMillis and isSameYear to choose one of
 * the three shared formatters declared first. Distance text goes from formatDistance through
 * formatDistanceText to toKilometers, all treating the input as meters.
 */
package com.fenrano.api

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.BatteryManager
import android.text.Editable
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.torsavio.library.map.entity.LatLon
import com.dorrenor.widget.text.SimpleTextWatcher
import com.bralevex.library.baselibrary.base.BaseApplication
import com.bralevex.library.baselibrary.cache.CommonCacheModel
import com.bralevex.library.location.common.entity.VenusLocation
import java.math.BigDecimal
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The three formatters below are single shared instances used by toFriendlyTime, so every caller
 * gets the same patterns in the default locale and time zone.
 */
val monthDayTimeFormat: DateFormat = SimpleDateFormat("MM/dd HH:mm")

val hourMinuteFormat: DateFormat = SimpleDateFormat("HH:mm")

val yearMinuteFormat: DateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")

fun Activity.callSupportPhone() {
    // Dials the support number held in the cached common config, read at call time.
    PhoneCaller.callPhone(
        this,
        CommonCacheModel.instance.commonConfig.supportPhone
    )
}

/**
 * 获取当天23:59:59时间
 */
fun Date.getMaxTimeInDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this;

    // AM_PM is set before HOUR so the calendar resolves the time as PM plus hour 11, giving
    // 23:59:59.999 on the same date.
    calendar[Calendar.AM_PM] = calendar.getActualMaximum(Calendar.AM_PM);
    calendar[Calendar.HOUR] = calendar.getActualMaximum(Calendar.HOUR);
    calendar[Calendar.MINUTE] = calendar.getActualMaximum(Calendar.MINUTE);
    calendar[Calendar.SECOND] = calendar.getActualMaximum(Calendar.SECOND);
    calendar[Calendar.MILLISECOND] = calendar.getActualMaximum(Calendar.MILLISECOND);
    return calendar.time
}

/**
 * 获取月第一天时间
 */
fun Date.getMinDateMonth(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this

    // Moving to day 1 first keeps the month unchanged; the time fields below then reset to
    // 00:00:00.000.
    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
    calendar[Calendar.AM_PM] = calendar.getActualMinimum(Calendar.AM_PM)
    calendar[Calendar.HOUR] = calendar.getActualMinimum(Calendar.HOUR)
    calendar[Calendar.MINUTE] = calendar.getActualMinimum(Calendar.MINUTE)
    calendar[Calendar.SECOND] = calendar.getActualMinimum(Calendar.SECOND)
    calendar[Calendar.MILLISECOND] = calendar.getActualMinimum(Calendar.MILLISECOND);

    return calendar.time
}

/**
 * 获取当天00:00时间
 */
fun Date.getMinTimeInDay(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this;

    // Setting AM to AM and HOUR to 0 gives midnight, with seconds and millis cleared, so the
    // result is 00:00:00.000.
    calendar[Calendar.AM_PM] = calendar.getActualMinimum(Calendar.AM_PM);
    calendar[Calendar.HOUR] = calendar.getActualMinimum(Calendar.HOUR);
    calendar[Calendar.MINUTE] = calendar.getActualMinimum(Calendar.MINUTE);
    calendar[Calendar.SECOND] = calendar.getActualMinimum(Calendar.SECOND);
    calendar[Calendar.MILLISECOND] = calendar.getActualMinimum(Calendar.MILLISECOND);
    return calendar.time
}

/**
 * 获取月最后一天时间
 */
fun Date.getMaxDateMonth(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this

    // The actual maximum depends on the month held, such as 30 for April or 28 or 29 for February;
    // the time then becomes 23:59:59.999.
    calendar[Calendar.DAY_OF_MONTH] = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    calendar[Calendar.AM_PM] = calendar.getActualMaximum(Calendar.AM_PM)
    calendar[Calendar.HOUR] = calendar.getActualMaximum(Calendar.HOUR)
    calendar[Calendar.MINUTE] = calendar.getActualMaximum(Calendar.MINUTE)
    calendar[Calendar.SECOND] = calendar.getActualMaximum(Calendar.SECOND)
    calendar[Calendar.MILLISECOND] = calendar.getActualMaximum(Calendar.MILLISECOND);
    return calendar.time
}

fun BigDecimal.formatMoney(yuan: Boolean = false): String {
    // DecimalFormat rounds half-even to two places; for example 3.5 becomes "3.50", or "3.50元"
    // when yuan is true.
    val format = if (yuan) DecimalFormat("0.00元") else DecimalFormat("0.00")
    return format.format(this)
}

fun Date.getFriendlyTimeSpanByNow() :String? {
    return toFriendlyTime(this.time)
}

fun toFriendlyTime(timestamp: Long): String? {
    // Anything from today's midnight onward, including future times, shows only HH:mm; earlier
    // times this year add the month and day, older ones the full year.
    return if (timestamp >= getTodayStartMillis()) {
        hourMinuteFormat.format(Date(timestamp))
    } else if (isSameYear(timestamp)) {
        monthDayTimeFormat.format(Date(timestamp))
    } else {
        yearMinuteFormat.format(Date(timestamp))
    }
}

fun formatMonthDayTime(timestamp: Long): String? {
    return SimpleDateFormat("MM/dd HH:mm").format(Date(timestamp))
}

fun getTodayStartMillis(): Long {
    val calendar = Calendar.getInstance()
    // HOUR_OF_DAY resets the clock to midnight of the current local day, so the result is today's
    // 00:00:00.000 in milliseconds.
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.MILLISECOND] = 0
    return calendar.getTimeInMillis()
}

fun formatDayLabel(dayStart: Long): String? {
    var label: String
    val format = SimpleDateFormat("MM/dd")
    val todayStartMillis = getTodayStartMillis()
    // Starts from today's midnight get "今天"; those within the 86,400,000 ms (one day) before it
    // get "昨天"; earlier ones show MM/dd.
    if (dayStart >= todayStartMillis) {
        label = String.format("今天", dayStart)
    } else if (dayStart >= todayStartMillis - 86400000L) {
        label = String.format("昨天", dayStart)
    } else {
        label = format.format(Date(dayStart))
    }
    return label
}

fun BigDecimal?.toKilometers(): BigDecimal {
    if (this != null) {
        // Dividing by 1000 always ends exactly; the scale then rounds half-up to one decimal, so
        // 1250 becomes 1.25 and then 1.3.
        return this.divide(BigDecimal(1000)).setScale(1, BigDecimal.ROUND_HALF_UP)
    }

    return BigDecimal.ZERO
}

fun String?.formatDistance(): String {
    if (this != null) {
        // toBigDecimal throws NumberFormatException for text that is not a number; only null
        // yields "".
        val bigDecimal = this.toBigDecimal()
        return bigDecimal.formatDistanceText()
    }

    return ""
}

fun BigDecimal?.formatDistanceText(): String {
    if (this != null) {
        val fiveHundredMeters = 500.toBigDecimal()
        // Below 500 the meters are truncated to an integer, so 499.9 shows "499米"; from 500 the
        // value turns to kilometers, so 500 shows "0.5公里".
        return if (this < fiveHundredMeters) {
            this.toInt().toString() + "米"
        } else {
            this.toKilometers().toString() + "公里"
        }
    }

    return ""
}

fun isSameYear(timestamp: Long): Boolean {
    val calendar = Calendar.getInstance()
    // The current year is read before the calendar is moved to the timestamp, so both years come
    // from the same default time zone.
    val year = calendar[Calendar.YEAR]
    calendar.timeInMillis = timestamp
    return year == calendar[Calendar.YEAR]
}

fun dpToPx(dp: Float): Int {
    val systemResources = Resources.getSystem()
    // Adding 0.5 before truncating rounds to the nearest pixel; 5 dp at density 1.5 gives 7.5 +
    // 0.5 = 8.
    return (dp * systemResources.displayMetrics.density + 0.5f).toInt()
}

fun VenusLocation.toAddressString(): String {
    val builder = StringBuilder()
    builder.append(this.district ?: "")
    builder.append(this.town ?: "")
    // A present AOI name replaces the street and street number; null parts add nothing.
    if (this.aoiName != null) {
        builder.append(this.aoiName)
    } else {
        builder.append(this.street ?: "")
        builder.append(this.streetNum ?: "")
    }
    return builder.toString()
}

fun digitsToChinese(digits: String): String = digits.digital2Chinese()

fun String.digital2Chinese(): String {
    val builder = StringBuilder()
    for (i in this.indices) {
        var charStr = this.substring(i, i + 1)
        // Each ASCII digit maps to its Chinese numeral one by one, so "305" becomes "三零五"; any
        // other character is kept unchanged.
        charStr = when (charStr) {
            "0" -> "零"
            "1" -> "一"
            "2" -> "二"
            "3" -> "三"
            "4" -> "四"
            "5" -> "五"
            "6" -> "六"
            "7" -> "七"
            "8" -> "八"
            "9" -> "九"
            else -> charStr
        }
        builder.append(charStr)
    }
    return builder.toString()
}

inline fun <A : Any> ifNotNull(
    a: A?,
    nonNullFunction: (A) -> Unit,
    noinline nullFunction: (() -> Unit)?
) {
    if (a != null) {
        nonNullFunction(a)
    } else {
        // The fallback is nullable, so with a null value and no fallback nothing runs.
        nullFunction?.invoke()
    }
}

inline fun <A : Any, B : Any> ifBothNotNullOrElse(
    a: A?,
    b: B?,
    nonNullFunction: (A, B) -> Unit,
    noinline nullFunction: (() -> Unit)? = null
) {
    // The fallback runs when either value is null, not only when both are.
    if (a != null && b != null) {
        nonNullFunction(a, b)
    } else {
        nullFunction?.invoke()
    }
}

inline fun <A : Any, B : Any> ifBothNotNull(
    a: A?,
    b: B?,
    nonNullFunction: (A, B) -> Unit
) {
    if (a != null && b != null) {
        nonNullFunction(a, b)
    }
}

inline fun LatLon.toNumberString(): String {
    // The longitude comes first, giving "lon,lat".
    return "${this.lon},${this.lat}"
}

inline fun EditText.afterTextChange(crossinline afterTextChange: (s: Editable?) -> Unit) {
    // Each call adds another watcher, so calling it twice on one field runs both callbacks on
    // every change.
    this.addTextChangedListener(object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)

            afterTextChange(s)
        }

    })
}

fun Context.getBatteryCapacity(): Int {
    val bm = getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    // The capacity property gives the remaining charge as a percentage.
    return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}

inline fun VenusLocation.toLatLon():LatLon? {
    // The Kotlin constructor call never yields null here, even though the return type allows it.
    return LatLon(this.latitude, this.longitude)
}

inline fun Fragment.nonNullContext(): Context {
    // A fragment that is not attached has no context, so the application context is used instead.
    return this.context ?: BaseApplication.Companion.appContext
}

inline fun String?.nullToEmpty() : String {
    return this ?: ""
}
