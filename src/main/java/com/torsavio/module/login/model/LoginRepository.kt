/*
 * Wraps LoginApi so view models can request the current driver's profile as an RxJava Single,
 * passing the result through unchanged.
 */
package com.torsavio.module.login.model

import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.login.http.LoginApi
import io.reactivex.Single

class LoginRepository(private val api: LoginApi) {

    fun fetchDriverInfo(): Single<HttpResult<UserEntity>> = api.getDriverInfo()

}
