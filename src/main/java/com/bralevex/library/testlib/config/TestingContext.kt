/*
 * Hook for resetting the test environment and building its config.
 */
package com.bralevex.library.testlib.config

interface TestingContext {

    fun resetEnvAndClear(env:Int):Boolean

    fun buildConfig():TestConfig?

}
