/*
 * Fetches the driver profile through LoginRepository, saves it to UserCacheModel and then
 * publishes it as LiveData. Errors are published as a message string on a separate LiveData.
 */
package com.torsavio.module.login.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralevex.library.baselibrary.cache.UserCacheModel
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.baselibrary.http.LxHttpUtil

class RegisterViewModel(private val registerRepository: LoginRepository) : ViewModel() {

    var user = MutableLiveData<UserEntity>()
    var errorMessage = MutableLiveData<String>()

    fun fetchRegisterStatus(lifecycleOwner: LifecycleOwner) {
        LxHttpUtil.exec(
            registerRepository.fetchDriverInfo(),
            lifecycleOwner,
            {
                // A non-null user is cached before being posted, and a null result is still posted
                // to observers.
                if (it != null) UserCacheModel.getInstance().saveUser(it, false)
                user.postValue(it)
            },
            {
                // Both failure callbacks post the message the same way, so observers cannot tell
                // the two kinds of failure apart.
                errorMessage.postValue(it.msg)
            },
            {
                errorMessage.postValue(it.msg)
            })
    }

}
