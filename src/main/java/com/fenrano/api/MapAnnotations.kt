package com.fenrano.api

/** The map layer's nullability marks (androidx.annotation NonNull/Nullable under other names). */
@Retention(AnnotationRetention.BINARY)
annotation class NonNull2

@Retention(AnnotationRetention.BINARY)
annotation class Nullable2
