package com.bralevex.library.activity.ui.rank.presenter

import androidx.lifecycle.LifecycleOwner
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.activity.view.item.bean.ActivityItemRankBean
import com.bralevex.library.baselibrary.http.HttpResult
import com.bralevex.library.baselibrary.http.exec
import com.bralevex.library.http.base.VenusHttpClientHelper
import com.dorrenor.widget.toast.ToastUtil
import com.fenrano.api.ApiInterceptor
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface ActivityRankContract {
    interface View {
        fun activityDetail(data: ActivityItemBean)

        fun activityRank(partitionData: ActivityItemRankBean?)

        fun activityRankStatusView(data: ActivityItemBean?)
    }
}

/** The ranking of an activity. */
interface ActivityRankApi {
    @GET("driver/v1/activity/rank")
    fun getActivityRank(@Query("activityId") activityId: String?): Single<HttpResult<ActivityItemBean>>

    companion object {
        // Built once, on first use, with ApiInterceptor on the shared base builder.
        val instance: ActivityRankApi by lazy {
            VenusHttpClientHelper.getInstance().getBaseBuilder().addInterceptor(ApiInterceptor()).build()
                .create(ActivityRankApi::class.java)
        }
    }
}

/**
 * Loads an activity's current ranking and hands it to the screen: the activity card, the places
 * and the driver's status. The call ends with the screen when the screen is a lifecycle owner.
 */
class ActivityRankPresenter(private val view: ActivityRankContract.View) {
    fun getActivityRank(bean: ActivityItemBean) {
        exec(ActivityRankApi.instance.getActivityRank(bean.activityId), view as? LifecycleOwner, { data ->
            val activity = data ?: bean
            // activityDetail and inCard say where the bean is shown, so they are taken from the
            // caller's bean, not the answer.
            activity.activityDetail = bean.activityDetail
            activity.inCard = bean.inCard
            // All three callbacks get the same merged bean; partitionData may be null.
            view.activityDetail(activity)
            view.activityRank(activity.partitionData)
            view.activityRankStatusView(activity)
        }, { ToastUtil.show(it.msg) }, { ToastUtil.show(it.msg) })
    }
}
