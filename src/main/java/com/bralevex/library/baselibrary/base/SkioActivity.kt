package com.bralevex.library.baselibrary.base

import androidx.appcompat.app.AppCompatActivity

/**
 * The root of the app's activities.
 */
open class SkioActivity : AppCompatActivity()
