package com.torsavio.module.basecommon.event

/** The push service gave this device its client id (posted sticky). */
class GetuiClientIdEvent(val clientId: String?)
