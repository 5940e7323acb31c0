/*
 * Shows a draggable floating overlay over other apps that snaps to the nearest side when released
 * and turns taps into work-state actions. showWindow checks overlay permission and calls
 * addWindow, which creates the view model and its LiveData observers, builds the view and adds it
 * with overlay layout params. removeWindow detaches the view, saves a dragged position to storage
 * and clears the shared fields so a later add starts fresh. Because the singleton holds a single
 * window manager, view, params and view model, adds and removes must alternate. Observer results
 * either bring the app's task to the front or refresh the status shown in the view.
 */
package com.torsavio.module.business.ui.window

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.fenrano.api.PermissionUtil
import com.fenrano.api.ScreenUtil
import com.fenrano.api.SessionManager
import com.fenrano.api.dpToPx
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.constant.Constant
import com.torsavio.module.basecommon.response.order.OrderEntity
import com.torsavio.module.business.model.entity.ResultEntity
import com.torsavio.module.business.viewmodel.HandleWorkViewModel
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.entity.UserEntity
import com.bralevex.library.log.LogUtil
import com.bralevex.library.util.storage.SPUtil
import kotlin.math.abs

object WindowManagerHelper {

  interface OnPermissionListener {
    fun onPermissionDenied()
  }

  /**
   * Created in observeViewModel on each add and cleared in removeWindow; while it is null, a tap
   * that should change the work state does nothing.
   */
  private var viewModel: HandleWorkViewModel? = null

  private var windowManager: WindowManager? = null
  private var windowLayout: SuspendWindowLayout? = null

  /**
   * Filled in setupTouchListener and subtracted from the raw touch Y when a finger position is
   * turned into the window's y.
   */
  private var statusBarHeight = 0
  private var layoutParams: WindowManager.LayoutParams? = null
  // 窗口将要靠边距离
  private val edgeMargin = dpToPx(10f)

  /**
   * Start position comes from storage, falling back to the side margin and 200 px down;
   * removeWindow writes it back only after a drag.
   */
  var windowX = SPUtil.getInt(Constant.StorageKeys.windowX, edgeMargin)
  var windowY = SPUtil.getInt(Constant.StorageKeys.windowY, 200)

  // 屏幕尺寸
  private val screenSize = Point()
  // 窗口位置是否变化
  private var positionChanged = false

  // 更新位置
  private fun updateLayout() {
    // Does nothing before addWindow has created the params.
    layoutParams?.let { l ->
      windowManager?.updateViewLayout(
        windowLayout,
        l
      )
    }
  }

  /**
   * These overloads only toggle the attached view's visibility; the Context overloads stop or
   * start the service, which removes or adds the view itself.
   */
  fun hide() {
    windowLayout?.visibility = View.GONE
  }

  fun show() {
    windowLayout?.visibility = View.VISIBLE
  }

  fun hide(context: Context) = stopService(context)

  fun show(context: Context) = startService(context)

  // 加点击事件
  @SuppressLint("ClickableViewAccessibility")
  private fun setupTouchListener(context: Context) {
    val viewConfiguration = ViewConfiguration.get(context)
    // Movement below this many pixels still counts as a tap.
    val touchSlop = viewConfiguration.scaledTouchSlop
    statusBarHeight = ScreenUtil.getStatusBarHeight(context)
    windowLayout?.setOnTouchListener(object : View.OnTouchListener {
      var downX = 0
      var downY = 0
      var downRawX = 0
      var downRawY = 0
      var isClick = false
      // Snap destination, set on ACTION_UP and read by animateToEdge.
      var targetX = edgeMargin

      @SuppressLint("ClickableViewAccessibility")
      override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
          MotionEvent.ACTION_DOWN -> {
            // The touch offset inside the view is subtracted from raw positions while moving, so
            // the grabbed point stays under the finger.
            downX = event.x.toInt()
            downY = event.y.toInt()

            downRawX = event.rawX.toInt()
            downRawY = event.rawY.toInt()
            isClick = true
            return true
          }
          MotionEvent.ACTION_MOVE -> {
            // With a slop of 8, a 5 px move keeps the tap while an 8 px move marks a drag; isClick
            // stays false until the next ACTION_DOWN.
            if (abs(downRawX - event.rawX) >= touchSlop || abs(downRawY - event.rawY) >= touchSlop) {
              // 移动大于触摸距离
              isClick = false
              positionChanged = true
            }

            // 当前手指移动在屏幕上的位置
            layoutParams?.x = (event.rawX - downX).toInt()
            layoutParams?.y = (event.rawY - downY - statusBarHeight).toInt()
            // 更新位置
            updateLayout()
            return true
          }
          MotionEvent.ACTION_UP -> {
            windowLayout?.let {
              windowManager?.let { wm ->
                val params = layoutParams!!
                // With a display width of 1080, a view width of 200 and x of 500, the middle is
                // 600, which is at least 540, so the window snaps right to 1080 - 200 -
                // edgeMargin.
                val middle = params.x + it.measuredWidth / 2

                if (middle >= wm.defaultDisplay.width / 2
                ) {
                  // 靠右
                  targetX = wm.defaultDisplay.width - it.measuredWidth - edgeMargin
                } else {
                  // 靠左
                  targetX = edgeMargin
                }

                // 吸边动画
                animateToEdge()
              }
            }
            // Taps below the top 36 dp change the work state, while taps in the top strip bring
            // the app forward. Disabling the view for 600 ms stops the touch listener from being
            // called, which blocks repeated state taps.
            if (isClick) {
              // 点击
              if (event.y > dpToPx(36f)) {
                windowLayout?.isEnabled = false
                windowLayout?.postDelayed({
                  windowLayout?.isEnabled = true
                }, 600)
                onWorkStateChanged(context)
              } else {
                bringToFront(context)
              }
            }
            // A tap leaves the event unconsumed, while a drag consumes it.
            return !isClick
          }
        }
        return false
      }

      // 吸边动画
      private fun animateToEdge() {
        val animator = ValueAnimator.ofInt(layoutParams!!.x, targetX)
        // Duration is half the distance in milliseconds, so 300 px takes 150 ms and zero distance
        // takes zero.
        animator.duration = (abs(layoutParams!!.x - targetX) / 2).toLong()
        animator.addUpdateListener { animation ->
          layoutParams?.x = animation.animatedValue as Int
          updateLayout()
        }
        animator.start()
      }
    })
  }

  /**
   * 启动浮窗
   */
  fun startService(context: Context) {
    val intent = Intent(context, WindowSuspendService::class.java)
    context.startService(intent)
  }

  /**
   * 显示浮窗
   */
  @SuppressLint("CheckResult")
  private fun addWindow(context: Context, api: LxApi) {

    // Re-entry guard: a second showWindow must not add another overlay view (or observers) while one is attached.
    if (windowManager != null || windowLayout != null) {
      refreshStatus()
      return
    }
    // Every observer casts the context to LifecycleOwner, so the caller must be one, as the
    // service is.
    observeViewModel(context, api)
    windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowLayout = SuspendWindowLayout(context)
    refreshStatus()

    windowManager?.apply {
      defaultDisplay?.getSize(screenSize)
    }

    // Must run after windowLayout exists, because it attaches the listener to that view.
    setupTouchListener(context)

    layoutParams = WindowManager.LayoutParams()
    // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 on and TYPE_SYSTEM_ALERT before
    // it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      layoutParams?.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
    } else {
      layoutParams?.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
    }
    layoutParams?.format = PixelFormat.RGBA_8888
    layoutParams?.gravity = Gravity.LEFT or Gravity.TOP
    // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes touches
    // outside the view through to it.
    layoutParams?.flags =
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

    layoutParams?.width = WindowManager.LayoutParams.WRAP_CONTENT
    layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT

    layoutParams?.x = windowX
    layoutParams?.y = windowY
    // A failed addView is only logged; the fields stay set, so later calls take the re-entry
    // branch.
    try {
      windowManager?.addView(windowLayout, layoutParams)
    } catch (e: Exception) {
      LogUtil.e(e)
    }
    // Reset so that removing the window without a drag leaves the stored position untouched.
    positionChanged = false
  }

  private fun observeViewModel(context: Context, api: LxApi) {
    viewModel = HandleWorkViewModel(api)

    // Observers end with the owner's lifecycle; a non-null order brings the app forward.
    viewModel?.orderData?.observe(context as LifecycleOwner, object : Observer<OrderEntity> {
      override fun onChanged(t: OrderEntity?) {
        if (t != null) {
          bringToFront(context)
        }
      }
    })

    viewModel?.ttsFlag?.observe(context as LifecycleOwner, object : Observer<Boolean> {
      override fun onChanged(t: Boolean?) {
        refreshStatus()
      }
    })

    viewModel?.resultData?.observe(context as LifecycleOwner, object : Observer<ResultEntity> {
      override fun onChanged(t: ResultEntity?) {
        bringToFront(context)
        t?.msg?.also { ToastUtil.show(context, it) }
      }
    })

    viewModel?.stopWorkData?.observe(context as LifecycleOwner, object : Observer<Any?> {
      override fun onChanged(t: Any?) {
        refreshStatus()
      }
    })

    viewModel?.messageData?.observe(context as LifecycleOwner, object : Observer<String> {
      override fun onChanged(t: String?) {
        bringToFront(context)
        ToastUtil.show(context, t)
      }
    })
  }

  fun refreshStatus() {
    // The view shows the session user's current work state.
    windowLayout?.setStatus(SessionManager.instance.getSession().getUserEntity().state)
  }


  /**
   * 关闭浮窗
   */
  fun stopService(context: Context) {
    val intent = Intent(context, WindowSuspendService::class.java)
    context.stopService(intent)
  }

  /**
   * 移除浮窗
   */
  fun removeWindow() {
    // ignore error
    try {
      if (windowManager != null && windowLayout != null) {
        if (this.positionChanged) {
          // The position is read back from the view's own layout params after any drag or snap.
          windowX = (windowLayout?.layoutParams as WindowManager.LayoutParams).x
          windowY = (windowLayout?.layoutParams as WindowManager.LayoutParams).y
          SPUtil.putInt(Constant.StorageKeys.windowX, windowX)
          SPUtil.putInt(Constant.StorageKeys.windowY, windowY)
        }
        windowManager?.removeViewImmediate(windowLayout)
        // Clearing the fields lets the next addWindow build a new view instead of hitting the
        // re-entry guard.
        windowManager = null
        windowLayout = null
        viewModel = null
      }
    } catch (e: Exception) {
      LogUtil.e(e)
    }
  }

  /**
   * 将 APP 拉到前台，没有任务时移除浮窗
   */
  fun bringToFront(context: Context) {
    // appTasks lists this app's tasks; the first one is moved forward, and when there are none the
    // overlay is removed.
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    val appTasks = am.appTasks
    if (appTasks.size > 0) {
      try {
        appTasks[0].moveToFront()
      } catch (e: Exception) {
        LogUtil.e(e)
      }
    } else {
      // remove
      removeWindow()
    }
  }

  /**
   * 根据当前用户状态处理不同业务逻辑
   */
  private fun onWorkStateChanged(context: Context) {
    // OFFLINE starts work with TTS and no loading, ONLINE queries current orders, ON_SERVICE
    // brings the app forward, and any other state does nothing.
    val state = SessionManager.instance.getSession().getUserEntity().state
    if (state == UserEntity.WorkStatus.OFFLINE.state) {
      viewModel?.beginWork(context, true, showLoading = false, useTts = true)
    } else if (state == UserEntity.WorkStatus.ONLINE.state) {
      viewModel?.queryCurrentOrders(context)
    } else if (state == UserEntity.WorkStatus.ON_SERVICE.state) {
      bringToFront(context)
    }
  }


  /**
   * 有悬浮窗权限时显示浮窗，否则回调监听
   */

  fun showWindow(context: Context, api: LxApi, onPermissionListener: OnPermissionListener) {
    // Without overlay permission nothing is added and only the listener is told.
    if (PermissionUtil.hasOverlayPermission(context)) {
      // add
      addWindow(context, api)
    } else {
      onPermissionListener.onPermissionDenied()
    }
  }
}
