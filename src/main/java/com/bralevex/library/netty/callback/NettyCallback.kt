/*
 * Holds optional listener lambdas for a connection. The bind receiver lambda calls the
 * registration methods, and each one stores its action in the matching nullable field, replacing
 * any earlier action. Fields stay null until they are registered.
 */
package com.bralevex.library.netty.callback

import androidx.annotation.Keep

import com.bralevex.library.netty.data.NettyMsgEntity

@Keep
class NettyCallback {


    var mMessageReceivedAction:((NettyMsgEntity)->Unit)? = null
    /**
     * The first argument is the topic and the second is the message text, matching the parameter
     * names in mqttMessageReceived.
     */
    var mMqttMessageReceivedAction:((String ,String)->Unit)? = null
    var mBindSuccessAction: (()->Unit)? = null
    var mBindFailAction:((String)->Unit)? = null
    var mCloseAction:(()->Unit)? = null
    var mAuthErrorAction:(()->Unit)? = null


    fun messageReceived(action: (NettyMsgEntity)->Unit){
        mMessageReceivedAction = action
    }

    fun mqttMessageReceived(action: (topic:String,nettyMqttMsg:String)->Unit){
        mMqttMessageReceivedAction = action
    }

    fun bindSuccess(action: ()->Unit){
        mBindSuccessAction = action
    }

    fun bindFail(action: (error: String)->Unit){
        mBindFailAction = action
    }

    fun close(action: ()->Unit){
        mCloseAction = action
    }

    fun authError(action: ()->Unit){
        mAuthErrorAction = action
    }

}
