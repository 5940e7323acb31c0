package com.torsavio.module.basecommon.event

/** Today's summary on the home page should be reloaded. */
class HomePageDataEvent
