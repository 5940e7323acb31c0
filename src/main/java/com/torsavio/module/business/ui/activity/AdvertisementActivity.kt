/*
 * Shows a full-screen splash ad passed in through the intent, then moves to the home route when a
 * short countdown ends or when the user taps skip. dealIntent reads the return url and the ad,
 * initView draws the logo and the ad picture, and initData asks the presenter to load an ad and
 * starts the timer. The timer shares elapsedTime and countdownRunning with onPause and onResume,
 * so the count freezes while the screen is hidden. Tapping the picture opens the ad's jump url in
 * a web view.
 */
package com.torsavio.module.business.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.fenrano.api.AdvertisementContract.AdvertisementView
import com.fenrano.api.StatusBaseUtil
import com.torsavio.module.basecommon.base.BaseMvpKoinActivity
import com.torsavio.module.basecommon.response.driver.AdsResponse
import com.torsavio.module.business.R
import com.torsavio.module.business.presenters.AdvertisementPresenter
import com.dorrenor.widget.glide.ImageLoader
import com.dorrenor.widget.glide.RoundedCornersTransformation
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.bralevex.arch.mvp.CreatePresenter
import com.bralevex.library.baselibrary.utils.JumpUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

@CreatePresenter(presenter = [AdvertisementPresenter::class])
@Route(path = "/app/advertisement")
class AdvertisementActivity :
    BaseMvpKoinActivity<AdvertisementView, AdvertisementPresenter>(), AdvertisementView {

    companion object {
        /**
         * Length of the countdown in seconds. With 3, the skip label reads 3, 3, 2, 1, and the
         * screen leaves on the fourth timer tick, about three seconds after the start.
         */
        const val COUNTDOWN_SECONDS = 3
    }

    //返回的url (URL)
    private var returnUrl: String? = null

    /**
     * Seconds counted so far. Only the timer's map step advances it, and takeWhile and the label
     * mapping read it. It is atomic because the timer ticks off the main thread.
     */
    var elapsedTime = AtomicLong(0)

    /**
     * Gate for the timer. Ticks that arrive while it is false are dropped and do not advance
     * elapsedTime. onPause and onResume flip it from the main thread.
     */
    var countdownRunning = AtomicBoolean(false)

    private var ads: AdsResponse.Ads? = null

    override fun dealIntent(intent: Intent) {
        super.dealIntent(intent)
        //返回的url
        returnUrl = intent.getStringExtra("r_url")
        // May be null. In that case initView leaves the ad picture and tag untouched, and tapping
        // the picture does nothing.
        ads = intent.getParcelableExtra<AdsResponse.Ads>("EXTRA_ADVERTISEMENT")
    }

    override fun getLayoutId() = R.layout.activity_advertisement

    override fun initData(savedInstanceState: Bundle?) {
        presenter?.loadAdvertisement(splashAdType())


        startCountdown()
    }

    override fun initView() {
        ImageLoader.loadUrlRoundedCorners(
            findViewById(R.id.iv_app_logo),
            R.mipmap.ic_launcher,
            6
        )
        ads?.let {
            loadImage(findViewById(R.id.iv_advertisement), it.pictureUrl)
            //是否显示广告标识 true显示  false 不显示
            findViewById<TextView>(R.id.tv_advertisement_identity)?.visibility =
                if (it.isShowAdTag) View.VISIBLE else View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBaseUtil.setTransparentStatusBar(this, false)
        // On Android 11 and newer, the decor fits system windows, so content is laid out inside
        // the system bars even with the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window?.setDecorFitsSystemWindows(true)
        }
    }

    private fun jumpToHome() {
        val bundle = Bundle().apply {
            // The incoming return url, which may be null, is handed on to the home route.
            putString("r_url", returnUrl)
        }
        JumpUtil.gotoPath("/app/home", bundle = bundle)
        //TODO 需要结束当前界面吗
    }

    @SuppressLint("AutoDispose")
    private fun startCountdown() {

        // Trace: elapsed goes 0 to 1 on the first tick, so the label is 3-1+1=3. It then shows 2,
        // then 1. On the next tick 3-3 is 0, so takeWhile ends the stream and onComplete jumps
        // home. AutoDispose ends the subscription on ON_DESTROY, so a destroyed screen never
        // jumps.
        createCountdownObservable()
            .map { COUNTDOWN_SECONDS - elapsedTime.get() + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_DESTROY
                    )
                )
            )
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Shows the full count before the first tick arrives.
                    setSkipText(COUNTDOWN_SECONDS)
                }

                override fun onNext(secondsLeft: Long) {
                    setSkipText(secondsLeft.toInt())
                }

                override fun onError(e: Throwable) {
                    // A timer error also leaves for home, so the user is not kept on the ad.
                    jumpToHome()
                }

                override fun onComplete() {
                    jumpToHome()
                }

            })
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the first resume, when countdownRunning is already true from
        // createCountdownObservable.
        resumeCountdown()
    }

    override fun onPause() {
        super.onPause()
        pauseCountdown()
    }

    //注册事件
    override fun registerListener() {
        // The skip area leaves for home at once without waiting for the countdown.
        findViewById<FrameLayout>(R.id.fl_countdown).setOnClickListener {
            // 点击事件的处理逻辑
            jumpToHome()
        }
        findViewById<ImageView>(R.id.iv_advertisement)?.setOnClickListener {
            // 点击事件的处理逻辑

            ads?.jumpUrl?.let {

                val bundle = Bundle().apply {
                    putInt(
                        "r_page_from_type",
                        3
                    )

                    // The title is an empty string when isPictureUrl is true and null otherwise.
                    putString(
                        "r_title",
                        if (ads?.isPictureUrl == true) {
                            ""
                        } else null
                    )
                }
                JumpUtil.gotoWebview(it, bundle)
            }
        }
    }


    fun createCountdownObservable(): Observable<Long> {
        countdownRunning.set(true)

        // The first tick fires at once and then one each second. takeWhile runs before the pause
        // filter, but paused ticks never increment elapsedTime, so a paused count cannot reach its
        // end.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
            .takeWhile { COUNTDOWN_SECONDS - elapsedTime.get() != 0L }
            .filter { countdownRunning.get() }
            .map { elapsedTime.addAndGet(1) }
    }

    fun pauseCountdown() {
        countdownRunning.set(false)
    }

    fun resumeCountdown() {
        countdownRunning.set(true)
    }

    private fun setSkipText(second: Int) {
        val textView: TextView = findViewById(R.id.tv_countdown)
        textView.text = "跳过 $second"
    }

    fun loadImage(imageView: ImageView, url: String?, @DrawableRes placeholderRes: Int? = null) {
        val options = RequestOptions()
            .centerCrop()
            .priority(Priority.IMMEDIATE)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply {
                // Placeholder and error images are set only when a resource is given. initView
                // passes none.
                placeholderRes?.let {
                    placeholder(placeholderRes)
                    error(placeholderRes)
                }
            }
        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    /**
     * Loads a drawable resource rather than a url, rounds its corners by radius and skips the fade
     * animation. RESOURCE caches only the transformed image.
     */
    fun ImageLoader.loadUrlRoundedCorners(
        imageView: ImageView,
        @DrawableRes imageRes: Int?,
        radius: Int = 2,
    ) {
        val options = RequestOptions()
            .transform(RoundedCornersTransformation(radius))
            .priority(Priority.NORMAL)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide.with(imageView.context)
            .load(imageRes)
            .apply(options)
            .into(imageView)
    }

    override fun openFullScreenView() = true


}
