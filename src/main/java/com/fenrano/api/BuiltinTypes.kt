package com.fenrano.api

import kotlin.reflect.jvm.internal.impl.descriptors.u4475
import kotlin.reflect.jvm.internal.impl.types.u3d66

/**
 * Builds four types in fixed order, each read from ड().
 */
val u4475.builtInTypes: Collection<u3d66>
    get() = listOf(this.ड().㒍(), this.ड().ޤ(), this.ड().㞽(), this.ड().ⴇ())
