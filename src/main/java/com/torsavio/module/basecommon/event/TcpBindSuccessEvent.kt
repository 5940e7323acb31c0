package com.torsavio.module.basecommon.event

/** The long connection signed in. */
class TcpBindSuccessEvent
