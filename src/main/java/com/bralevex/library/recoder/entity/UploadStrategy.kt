package com.bralevex.library.recoder.entity

/** Which recordings an upload takes: every pending one, or those of one order. */
enum class UploadStrategy { ALL, SPECIFY }
