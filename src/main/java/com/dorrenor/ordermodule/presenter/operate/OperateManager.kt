/*
 * A process-wide singleton maps an integer order state to an Operate and caches it per state, so
 * each state is built once. Callers get the manager through getInstance and then call getOperate.
 * The first call for a state fixes the Context and message strings that every later call for that
 * state gets back.
 */
package com.dorrenor.ordermodule.presenter.operate

import android.content.Context
import android.util.SparseArray
import com.dorrenor.ordermodule.R

class OperateManager private constructor() {

    companion object {
        private var instance: OperateManager? = null
        private fun peekInstance(): OperateManager? {
            return this.instance
        }

        @JvmStatic
        private fun setInstance(operateManager: OperateManager?) {
            this.instance = operateManager
        }


        @JvmStatic
        fun getInstance(): OperateManager {
            // Checks without the lock, then again inside it, so concurrent first calls create only
            // one manager; the inner return exits getInstance directly.
            return peekInstance() ?: synchronized(this) {
                return peekInstance() ?: OperateManager().apply { setInstance(this) }
            }
        }

    }

    private val operateCache = SparseArray<Operate>()
    private var currentOperate: Operate? = null

    fun getOperate(ctx: Context, orderState: Int): Operate? {
        val operate = operateCache[orderState]
        if (operate != null) {
            return operate
        }
        // Example: on a cache miss, state 6 builds a message strategy with the close-order hint
        // and flag true and caches it at key 6, while state 8 falls to the else branch with the
        // state-error hint and flag false.
        when (orderState) {
            1 -> currentOperate = StartPointPresenter(ctx)
            2 -> currentOperate = PickUpPassengerStrategy(ctx)
            3 -> currentOperate = ArriveDestinationPresenter(ctx)
            4 -> currentOperate = SendBillPresenter(ctx)
            9 -> currentOperate =
                MessageOrderStrategy(ctx.getString(R.string.str_system_cancel_order_hint), true)
            5, 6, 7 -> currentOperate =
                MessageOrderStrategy(ctx.getString(R.string.str_system_close_order_hint), true)
            else -> currentOperate =
                MessageOrderStrategy(ctx.getString(R.string.str_order_state_error), false)
        }
        operateCache.put(orderState, currentOperate)
        return currentOperate
    }
}
