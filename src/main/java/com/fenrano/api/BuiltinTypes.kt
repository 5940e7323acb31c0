package com.fenrano.api

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * Builds four types in fixed order, each read from builtIns.
 */
val ModuleDescriptor.builtInTypes: Collection<KotlinType>
    get() = listOf(this.builtIns.intType, this.builtIns.longType, this.builtIns.byteType, this.builtIns.shortType)
