package com.bralevex.library.http.entity

/**
 * The response envelope as the HTTP layer reads it.
 */
interface VenusHttpResult<T> {
    /**
     * When false, readCode and readMsg describe the failure; readData may be null even on success.
     */
    fun isSuccess(): Boolean
    fun readData(): T?
    fun readCode(): Int
    fun readMsg(): String?
}
