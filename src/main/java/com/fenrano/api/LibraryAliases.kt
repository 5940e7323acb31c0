package com.fenrano.api

// Library classes that the code imports from this package under other names.

typealias ARouter = com.alibaba.android.arouter.launcher.ARouter
typealias Router = com.alibaba.android.arouter.launcher.ARouter
typealias AppRouter = com.alibaba.android.arouter.launcher.ARouter
typealias RouteLauncher = com.alibaba.android.arouter.launcher.ARouter

typealias RxPlugins = io.reactivex.plugins.RxJavaPlugins
typealias Schedulers = io.reactivex.schedulers.Schedulers
typealias AndroidSchedulers = io.reactivex.android.schedulers.AndroidSchedulers
typealias Disposable = io.reactivex.disposables.Disposable
typealias TaskHandle = io.reactivex.disposables.Disposable
typealias TaskContainer = io.reactivex.disposables.CompositeDisposable
typealias ValueConsumer<T> = io.reactivex.functions.Consumer<T>
typealias Function<T, R> = io.reactivex.functions.Function<T, R>
typealias LocationManager = com.bralevex.library.location.amap.LocationManager
