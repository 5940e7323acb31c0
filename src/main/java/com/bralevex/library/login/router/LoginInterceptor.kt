/*
 * Gates ARouter navigation on the cached login state. process() checks the target path first.
 * Login pages pass only for logged-out users, and logged-in users are sent to /app/home. The code
 * page also passes when it is opened to change the mobile number. A fixed set of public pages
 * always pass. Every other path passes only when logged in, and otherwise the user is redirected
 * to /login/mobile. Each branch calls onContinue or onInterrupt once.
 */
package com.bralevex.library.login.router

import android.content.Context

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.baselibrary.cache.UserCacheModel

@Interceptor(priority = 1)
class LoginInterceptor : IInterceptor {
    override fun init(context: Context?) {
    }

    /**
     * Used for the login pages: it lets the route through when the user is logged out, and
     * otherwise interrupts it and starts /app/home.
     */
    private fun gotoLogin(callback: InterceptorCallback?, postcard: Postcard?) {
        if (UserCacheModel.getInstance().isLogin()) {
            callback?.onInterrupt(Exception("跳转${postcard?.name}被中断，将会跳转到MainActivity"))
            ARouter.getInstance().build("/app/home").navigation()
        } else {
            //未登录，放行
            callback?.onContinue(postcard)
        }
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        val path = postcard?.path
        when (path) {
            //InputMobileActivity 中间件
            "/login/mobile" -> {
                gotoLogin(callback, postcard)
                return
            }
            "/login/code" -> {
                // When the IS_UPDATE_MOBILE extra is missing it reads as false, so the normal
                // login flow goes through gotoLogin.
                if (postcard!!.extras.getBoolean("IS_UPDATE_MOBILE", false)) {
                    //修改手机号码时直接放行
                    callback?.onContinue(postcard)
                    return
                }
                gotoLogin(callback, postcard)
                return
            }
            //无需登录的页面
            "/person/choose_brand", "/login/register" , "/app/webview" ,"/person/select_city"-> {
                callback?.onContinue(postcard)
                return
            }
        }

        // Only paths not matched by the when above reach this point, so they all require login.
        if (!UserCacheModel.getInstance().isLogin()) {
            callback?.onInterrupt(Exception("跳转${postcard?.name}被中断，将会跳转到InputMobileActivity"))
            ARouter.getInstance().build("/login/mobile").navigation()
        } else {
            callback?.onContinue(postcard)
        }
    }


}
