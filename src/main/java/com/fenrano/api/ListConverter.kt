package com.fenrano.api

/** Converts one item. */
interface Converter<F, T> {
    fun convert(from: F): T
}

/** Maps a list item by item; a null list gives an empty one. */
object ListConverter {
    /**
     * Item order is kept. A null list gives an empty one, but null items still reach the
     * converter.
     */
    fun <F, T> convertList(list: List<F>?, converter: Converter<F, T>): List<T> = list?.map { converter.convert(it) } ?: emptyList()
}
