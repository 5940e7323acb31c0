package com.fenrano.api

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * Chinese to pinyin on pinyin4j. A config from getInstance() carries polyphone dictionaries;
 * setDict makes it the one toPinyin uses. Words in the dictionaries win over pinyin4j's first reading.
 */
class PinyinUtil private constructor() {

    private val dicts = ArrayList<PolyphoneDict>()

    fun withPolyphones(dict: PolyphoneDict): PinyinUtil {
        dicts.add(dict)
        return this
    }

    companion object {
        private val format = HanyuPinyinOutputFormat().apply {
            caseType = HanyuPinyinCaseType.UPPERCASE
            toneType = HanyuPinyinToneType.WITHOUT_TONE
            vCharType = HanyuPinyinVCharType.WITH_V
        }

        @Volatile
        private var words: Map<String, Array<String>> = emptyMap()

        @JvmStatic
        fun getInstance(): PinyinUtil = PinyinUtil()

        @JvmStatic
        fun setDict(config: PinyinUtil) {
            val all = HashMap<String, Array<String>>()
            config.dicts.forEach { all.putAll(it.getPolyphones()) }
            words = all
        }

        @JvmStatic
        fun isChinese(c: Char): Boolean = c in '\u4e00'..'\u9fa5'

        /**
         * Each Chinese character becomes its upper-case pinyin, other characters stay as they are;
         * the pieces are joined by [separator], e.g. "重庆" -> "CHONG,QING" with a dictionary entry.
         */
        @JvmStatic
        fun toPinyin(text: String, separator: String): String {
            val parts = ArrayList<String>()
            var i = 0
            while (i < text.length) {
                // longest dictionary word starting here
                val word = words.keys.filter { text.startsWith(it, i) }.maxByOrNull { it.length }
                if (word != null) {
                    words.getValue(word).forEach { parts.add(it.uppercase()) }
                    i += word.length
                    continue
                }
                val c = text[i]
                val readings = if (isChinese(c)) PinyinHelper.toHanyuPinyinStringArray(c, format) else null
                parts.add(if (readings.isNullOrEmpty()) c.toString() else readings[0])
                i++
            }
            return parts.joinToString(separator)
        }
    }
}
