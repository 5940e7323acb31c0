package com.torsavio.module.basecommon.event

/** Asks the home screen to start or stop taking orders. */
class MainAction(val action: Action) {
    /**
     * Two of the three actions start taking orders; only ACTION_STOP stops.
     */
    enum class Action { ACTION_START, ACTION_STOP, ACTION_START_DIRECTLY }
}
