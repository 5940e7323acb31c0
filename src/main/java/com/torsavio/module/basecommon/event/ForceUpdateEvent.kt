package com.torsavio.module.basecommon.event

/** The server asks for an update check that shows only a forced update. */
class ForceUpdateEvent
