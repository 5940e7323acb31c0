package com.bralevex.library.covid.entity

/** Today's health report: 0 none, 1 passed, 2 in review, 3 rejected; the temperature reported (°C). */
data class HealthStatusBean(val status: Int? = null, val temperature: String? = null)
