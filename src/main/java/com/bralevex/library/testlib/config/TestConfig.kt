/*
 * Holds a test environment id, build details and environment id/name pairs.
 */
package com.bralevex.library.testlib.config

class TestConfig(val env:Int,
                 val buildTime:Long,
                 val gitVersionCode:String,
                 val debugMode:String,
                 val envConfig:Array<Pair<Int,String>>) {
}
