/*
 * Holds a key and a user id as two immutable strings.
 */
package com.torsavio.library.dmap.entity

data class DInitInfo(val key: String, val userId: String)
