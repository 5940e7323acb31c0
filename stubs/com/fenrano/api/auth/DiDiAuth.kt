// Stand-in for the map SDK's sign-in (com.fenrano.api.auth.DiDiAuth): keeps the key and the user id
// getter it is given; there is no licence server to ask, so a non-empty key counts as signed in.
package com.fenrano.api.auth

import android.content.Context

object DiDiAuth {

    interface Getter {
        fun getUserId(): String
    }

    var key: String? = null
        private set

    var getter: Getter? = null
        private set

    @JvmStatic
    fun init(context: Context, key: String) {
        this.key = key
    }

    @JvmStatic
    fun setGetter(getter: Getter) {
        this.getter = getter
    }

    @JvmStatic
    fun isAuthorized(): Boolean = !key.isNullOrEmpty() && getter != null
}
