package com.bralevex.library.baselibrary.event

/**
 * Asks the home screen to take up work again.
 */
class NoticeDriveEvent
