package com.torsavio.module.business.ui.activity

/** The ad type of the splash screen (2 is the pop-up ads, 3 the home banner). */
fun splashAdType(): Int = 1
