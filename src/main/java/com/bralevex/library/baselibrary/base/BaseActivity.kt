package com.bralevex.library.baselibrary.base

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar

/**
 * Activity base: onCreate hands the intent to dealIntent, sets the content, then runs initData,
 * initView and registerListener, in that order.
 */
abstract class BaseActivity : SkioActivity() {
    private var loadingDialog: Dialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun initView()

    abstract fun registerListener()

    open fun dealIntent(intent: Intent) {}

    open fun softInputClickOutsideAutoDismiss(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let { dealIntent(it) }
        setContentView(createContentView(layoutInflater.inflate(getLayoutId(), null)))
        initData(savedInstanceState)
        initView()
        registerListener()
    }

    protected open fun createContentView(content: View): View = content

    open fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(context))
                setCancelable(false)
            }
        }
        if (!isFinishing) loadingDialog?.show()
    }

    open fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    fun openActivity(cls: Class<*>) = startActivity(Intent(this, cls))

    open fun showMvpLoading() = showLoadingDialog()

    open fun dismissMvpLoading() = dismissLoading()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (softInputClickOutsideAutoDismiss() && ev.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let {
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
