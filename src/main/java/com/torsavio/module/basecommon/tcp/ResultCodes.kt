/*
 * Holds integer result codes as compile-time constants in the companion of a nested interface,
 * referenced as ResultCodes.ErrorCodes.CODE_101 and similar.
 */
package com.torsavio.module.basecommon.tcp

class ResultCodes {
    interface ErrorCodes{
        companion object{
            /**
             * Each name spells out its own value, with NEG marking a negative one.
             */
            const val CODE_NEG_999:Int = -999
            const val CODE_101 :Int = 101
            const val CODE_NEG_101:Int = -101
            const val CODE_NEG_102:Int = -102
            const val CODE_NEG_103 :Int= -103
            const val CODE_NEG_104:Int =  -104
            const val CODE_NEG_105:Int = -105
            const val CODE_NEG_106:Int = -106
            const val CODE_102:Int = 102
            const val CODE_103:Int = 103
            const val CODE_NEG_111:Int = -111
            const val CODE_104:Int = 104
            const val CODE_NEG_112:Int = -112
            const val CODE_105:Int = 105
        }
    }
}
