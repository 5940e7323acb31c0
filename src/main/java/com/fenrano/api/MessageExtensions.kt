/*
 * Reads protobuf extensions from an extendable message and returns null when the value is missing
 * instead of reading it.
 */
package com.fenrano.api

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite

fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, T>
) = if (hasExtension(extension)) getExtension(extension) else null

/**
 * An index equal to or past the element count returns null; for example, with 2 elements, index 2
 * gives null.
 */
fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getExtensionElementOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, List<T>>,
    index: Int
) = if (getExtensionCount(extension) > index) getExtension(extension, index) else null
