package com.torsavio.module.basecommon.event

/** A system message arrived; the message lists reload. */
class SystemMsgEvent
