package com.bralevex.library.baselibrary.base

/**
 * Activity base whose layout fills the screen, without a title bar.
 */
abstract class BaseFullScreenActivity : BaseActivity()
