package com.fenrano.api

/** Converts one item; Converter and u3e53 are the same interface. */
interface u3e53<F, T> {
    fun convert(from: F): T
}

typealias Converter<F, T> = u3e53<F, T>

/** Maps a list item by item; a null list gives an empty one. ListConverter is the same object. */
object u399a {
    fun <F, T> ḵ(list: List<F>?, converter: u3e53<F, T>): List<T> = list?.map { converter.convert(it) } ?: emptyList()

    fun <F, T> convertList(list: List<F>?, converter: Converter<F, T>): List<T> = ḵ(list, converter)
}

typealias ListConverter = u399a
