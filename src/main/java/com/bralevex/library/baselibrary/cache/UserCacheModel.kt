/*
 * Singleton for the signed-in user, kept in memory and mirrored to SPUtil storage under
 * SP_KEY_USER, plus two status fields that are not persisted. The user loads lazily on first read;
 * clearing stores a blank UserEntity instead of deleting the entry.
 */
package com.bralevex.library.baselibrary.cache

import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.util.storage.SPUtil

class UserCacheModel private constructor() {

    companion object {
        const val SP_KEY_USER = "user"

        @JvmStatic
        fun getInstance(): UserCacheModel = instance

        @JvmStatic
        @get:JvmName("instance")
        val instance: UserCacheModel by lazy {
            UserCacheModel()
        }
    }

    /**
     * -1 marks no known status; clearUser resets it, but workStatus is left as is.
     */
    var healthReportStatus: Int? = -1

    var workStatus: UserEntity.WorkStatus = UserEntity.WorkStatus.OFFLINE
    /**
     * 用户信息
     */
    private var userEntity: UserEntity? = null


    fun clearUser() {
        val newUser = UserEntity()
        SPUtil.saveObject(SP_KEY_USER, newUser)
        this.userEntity = newUser
        healthReportStatus = -1
    }

    /** The same user, for callers that read it as a property. */
    val user: UserEntity
        /**
         * JvmName keeps this getter from clashing with getUser() on the JVM; Java sees it as
         * user().
         */
        @JvmName("user") get() = getUser()

    fun getUser(): UserEntity {
        return userEntity ?: (SPUtil.getObject(
            SP_KEY_USER, UserEntity::class.java
        )
        ?: UserEntity()).also {
            userEntity = it
        }
    }


    fun isLogin(): Boolean {
        return getUser().token.isNotEmpty()
    }

    fun isUserAuthSuccess(): Boolean {
        getUser().run {
            return auditStatus != null && auditStatus == UserEntity.AuthStatus.AUTH_SUCCESS.state
        }
    }

    fun saveUser(user: UserEntity, coverToken: Boolean = true) {
        try {
            // With coverToken false the argument itself is mutated to keep the stored token and
            // uid, so saving it does not change isLogin.
            if (!coverToken) {
                user.token = getUser().token
                user.uid = getUser().uid
            }
            SPUtil.saveObject(SP_KEY_USER, user)
            userEntity = user
        } catch (e: Exception) {
        }
    }
}
