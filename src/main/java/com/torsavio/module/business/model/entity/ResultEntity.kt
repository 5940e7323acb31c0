package com.torsavio.module.business.model.entity

/**
 * The outcome of a failed start of work: the server's code and the message to show.
 */
data class ResultEntity(val code: Int?, val msg: String?)
