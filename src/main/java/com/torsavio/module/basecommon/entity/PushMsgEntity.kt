package com.torsavio.module.basecommon.entity

/**
 * A message pushed over the TCP link, re-posted on EventBus.
 */
class PushMsgEntity(val type: Int, val body: String?, val time: Long)
