package com.bralevex.library.util.format

/**
 * Display forms of user data.
 */
object SDLangHelper {
    /** An 11-digit mobile number with its middle four digits hidden: 138****0000; others unchanged. */
    @JvmStatic
    fun formatPhone(phone: String?): String {
        // Null gives "".
        val p = phone ?: return ""
        // Keeps the first three and last four digits: 13812345678 → 138****5678.
        return if (p.length == 11) p.substring(0, 3) + "****" + p.substring(7) else p
    }
}
