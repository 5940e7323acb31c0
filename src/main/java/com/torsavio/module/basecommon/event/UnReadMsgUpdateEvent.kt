package com.torsavio.module.basecommon.event

/** The unread flags (settings red dot) changed. */
class UnReadMsgUpdateEvent
