package com.bralevex.library.recoder.entity

/** Which finished recordings an upload takes: SPECIFY = those of one token (order). */
enum class UploadStrategy { SPECIFY }
