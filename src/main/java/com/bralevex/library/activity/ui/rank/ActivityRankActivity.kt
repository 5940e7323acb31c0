/*
 * Shows a ranked reward pool screen: a podium head for the top three rewards, a list for the rest,
 * a status block and a shared activity detail view. The ActivityItemBean read from the intent
 * drives it: initData flags it and passes it to the presenter, and registerListener hands it to
 * the detail view. The presenter's results come back through the contract callbacks activityRank,
 * activityRankStatusView and activityDetail, which fill the head, list, status block and detail
 * view. The presenter reference is dropped in onDestroy.
 */
package com.bralevex.library.activity.ui.rank

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.fenrano.api.DensityUtil
import com.alibaba.android.arouter.launcher.ARouter
import com.bralevex.library.activity.R
import com.bralevex.library.activity.ui.rank.adapter.ActivityRankAdapter
import com.bralevex.library.activity.ui.rank.presenter.ActivityRankContract
import com.bralevex.library.activity.ui.rank.presenter.ActivityRankPresenter
import com.bralevex.library.activity.ui.rank.view.RankItemDecoration
import com.bralevex.library.activity.utils.Utils
import com.bralevex.library.activity.view.item.ActivityDetailCommonView
import com.bralevex.library.activity.view.item.bean.ActivityItemBean
import com.bralevex.library.activity.view.item.bean.ActivityItemRankBean
import com.bralevex.library.activity.view.item.bean.ActivityItemRankRewardBean
import com.bralevex.library.baselibrary.base.BaseBarActivity

@Route(path = "/activity/rank")
class ActivityRankActivity : BaseBarActivity(), ActivityRankContract.View {

    /**
     * Built on first access, which is in initData when it is attached to the list, so later
     * setNewData calls reach the adapter the RecyclerView shows.
     */
    private val rankAdapter by lazy {
        ActivityRankAdapter(this)
    }

    /**
     * Created with the activity as its view while the activity is constructed, and set to null in
     * onDestroy, so the safe calls skip work after that.
     */
    private var mPresenter: ActivityRankPresenter? = ActivityRankPresenter(this)

    /**
     * Comes from the "EXTRA_DATA" intent extra and stays null if the extra is missing, in which
     * case no rank request is made.
     */
    private var data: ActivityItemBean? = null

    /**
     * Tracks the status layout currently inserted into rank_status_root so the next setStatusView
     * call can remove it before adding another.
     */
    private var statusView: View? = null

    override fun getBarTitle(): String ? {
        return "排名瓜分奖池"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rank
    }

    override fun isBarDarkMode(): Boolean {
        return true
    }

    override fun getNavigationIcon(): Int {
        return R.drawable.ic_white_back
    }

    override fun getNavigationListener(): (() -> Unit)? {
        return {
            finish()
        }
    }

    /**
     * The list gets its layout manager, divider decoration and adapter before any request, so
     * results that arrive later have somewhere to go.
     */
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rank_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rank_list).addItemDecoration(RankItemDecoration())
        findViewById<RecyclerView>(R.id.rank_list).adapter = rankAdapter

        data = intent.getParcelableExtra("EXTRA_DATA")

        // Both flags are set on the bean before it goes to the presenter.
        data?.run {
            activityDetail = true
            inCard = false
            mPresenter?.getActivityRank(this)
        }
    }

    override fun initView() {
        findViewById<ActivityDetailCommonView>(R.id.activity_detail_common).initView(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, which calls initData, so data is already set here. If
        // data is absent, the bar keeps its own title.
        data?.title?.let { mToolbar?.setTitle(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.let {
            mPresenter = null
        }
        // The shared detail view gets its own teardown call after the activity's.
        findViewById<ActivityDetailCommonView>(R.id.activity_detail_common).onDestroy()
    }

    override fun registerListener() {
        findViewById<ActivityDetailCommonView>(R.id.activity_detail_common).run {
            registerListener(data)
        }
    }

    /**
     * Sizes and places the podium: second place on the left, first in the middle, third on the
     * right, each converted by Utils.getRawSize. Each cast expects the view's parent to be a
     * FrameLayout and throws otherwise.
     */
    private fun initHead() {
        findViewById<FrameLayout>(R.id.rankHead).run {
            layoutParams.height = Utils.getRawSize(181f)
            requestLayout()
        }

        findViewById<AppCompatTextView>(R.id.rankHeadTwoMoney).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.width = Utils.getRawSize(77f)
            params.leftMargin = Utils.getRawSize(21f)
            params.topMargin = Utils.getRawSize(33f)
            requestLayout()
        }

        findViewById<AppCompatTextView>(R.id.rankHeadFirstMoney).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.width = Utils.getRawSize(97f)
            params.topMargin = Utils.getRawSize(8f)
            requestLayout()
        }

        findViewById<AppCompatTextView>(R.id.rankHeadThirdMoney).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.width = Utils.getRawSize(77f)
            params.rightMargin = Utils.getRawSize(18f)
            params.topMargin = Utils.getRawSize(43f)
            requestLayout()
        }

        findViewById<TextView>(R.id.rankHeadTwoMoneyName).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.leftMargin = Utils.getRawSize(43.5f)
            params.topMargin = Utils.getRawSize(61.5f)
            requestLayout()
        }

        findViewById<TextView>(R.id.rankHeadFirstMoneyName).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.topMargin = Utils.getRawSize(44f)
            requestLayout()
        }

        findViewById<TextView>(R.id.rankHeadThirdMoneyName).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.rightMargin = Utils.getRawSize(40.5f)
            params.topMargin = Utils.getRawSize(71.5f)
            requestLayout()
        }

        findViewById<TextView>(R.id.rankHeadTwoPercent).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.width = Utils.getRawSize(77f)
            params.leftMargin = Utils.getRawSize(21f)
            params.bottomMargin = Utils.getRawSize(56.5f)
            requestLayout()
        }

        findViewById<TextView>(R.id.rankHeadFirstPercent).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.width = Utils.getRawSize(89f)
            params.bottomMargin = Utils.getRawSize(60f)
            requestLayout()
        }

        findViewById<TextView>(R.id.rankHeadThirdPercent).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.width = Utils.getRawSize(77f)
            params.rightMargin = Utils.getRawSize(17.5f)
            params.bottomMargin = Utils.getRawSize(46.5f)
            requestLayout()
        }

        findViewById<TextView>(R.id.rankHeadTwoName).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.leftMargin = Utils.getRawSize(32f)
            params.bottomMargin = Utils.getRawSize(5f)
            requestLayout()
        }

        findViewById<TextView>(R.id.rankHeadFirstName).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.bottomMargin = Utils.getRawSize(3.5f)
            requestLayout()
        }

        findViewById<TextView>(R.id.rankHeadThirdName).run {
            val params = layoutParams as FrameLayout.LayoutParams
            params.rightMargin = Utils.getRawSize(32f)
            params.bottomMargin = Utils.getRawSize(5f)
            requestLayout()
        }
    }

    /**
     * A null item returns at once, so that slot keeps whatever text it had before. The percent
     * text puts a label on one line and the percentage below it.
     */
    private fun initHeadTopThree(money: AppCompatTextView, percent: TextView, item: ActivityItemRankRewardBean?) {
        item ?: return
        money.text = Utils.setPrice(this, item.rewardAmount, 10f)

        percent.text = "排名\n${item.rewardPercentage}"
    }

    override fun activityDetail(data: ActivityItemBean) {
        findViewById<ActivityDetailCommonView>(R.id.activity_detail_common).initData(data)
    }

    /**
     * A null partitionData counts as an empty list. Cases by size: 0 hides both head and list. 1
     * or 2 hides the head and shows every item in the list. Exactly 3 shows only the head. With 5
     * items, indices 1, 0 and 2 fill the left, middle and right podium slots, and indices 3 and 4
     * go to the adapter.
     */
    override fun activityRank(partitionData: ActivityItemRankBean?) {
        val list = partitionData?.rewardList ?: ArrayList()
        if (list.size >= 3) {
            findViewById<FrameLayout>(R.id.rankHead).visibility = View.VISIBLE
            initHead()
            // Order of the list is rank order, so list[1] goes to the left slot and list[0] to the
            // middle.
            initHeadTopThree(findViewById(R.id.rankHeadTwoMoney), findViewById(R.id.rankHeadTwoPercent), list[1])
            initHeadTopThree(findViewById(R.id.rankHeadFirstMoney), findViewById(R.id.rankHeadFirstPercent), list[0])
            initHeadTopThree(findViewById(R.id.rankHeadThirdMoney), findViewById(R.id.rankHeadThirdPercent), list[2])
            if ((list.size) > 3) {
                findViewById<LinearLayout>(R.id.rank_list_root).visibility = View.VISIBLE
                // The top three are shown in the head, the rest go to the list
                val rest = ArrayList<ActivityItemRankRewardBean>()
                list.forEachIndexed { index, it ->
                    if (index > 2) {
                        rest.add(it)
                    }
                }
                rankAdapter.setNewData(rest)
            } else {
                findViewById<LinearLayout>(R.id.rank_list_root).visibility = View.GONE
            }
        } else {
            findViewById<FrameLayout>(R.id.rankHead).visibility = View.GONE
            if (list.isEmpty()) {
                findViewById<LinearLayout>(R.id.rank_list_root).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.rank_list_root).visibility = View.VISIBLE
                rankAdapter.setNewData(list)
            }
        }
    }

    /**
     * Inserts the layout for this status at index 0 so it sits above the other children, in place
     * of the one an earlier call added. Unknown statuses add nothing.
     */
    private fun setStatusView(currentRankStatus: Int) {
        // Status 3 selects the unlock layout, 2 the lock layout, and 4 and 5 share the end layout.
        var addView: View? = null
        when (currentRankStatus) {
            3 -> {
                addView = View.inflate(this, R.layout.item_rank_unlock, null)
            }
            2 -> {
                addView = View.inflate(this, R.layout.item_rank_lock, null)
            }
            4, 5 ->{
                addView = View.inflate(this, R.layout.item_rank_end, null)
            }
        }

        addView?.let {
            findViewById<LinearLayout>(R.id.rank_status_root).apply { removeView(statusView) }.addView(it, 0)
            statusView = it
        }
    }

    /**
     * Called after setStatusView for the same status, so the ids looked up here are searched once
     * that status layout is in place. Each known status also sets the word that starts the flow
     * summary.
     */
    private fun setStatusViewData(currentRankStatus:Int, data: ActivityItemBean, partitionData: ActivityItemRankBean) {
        var flow = ""
        val handled = when(currentRankStatus) {
            3 -> {
                flow = "当前"
                findViewById<TextView>(R.id.rankItemRewardName).run {
                    text = partitionData.rewardLadderText
                }
                true
            }
            2 -> {
                flow = "当前"
                var text = "您还差${partitionData.remainOrderNum}笔订单、${partitionData.remainDriverPayment_2}元流水解锁活动"
                val spannable = SpannableString(text)
                // The literal 3 is the length of the three-character prefix before the order
                // count. For remainOrderNum 5 and remainDriverPayment_2 "120.5", the text has "5"
                // at index 3, so the span is [3, 4). The second span runs from just after "、" to
                // just before "元流水解锁活动", which covers "120.5".
                focusSpan(spannable, 3, text.indexOf("笔订单"))
                focusSpan(spannable, text.indexOf("、")+1, text.indexOf("元流水解锁活动"))
                findViewById<TextView>(R.id.rankItemUnlockText).text = spannable
                true
            }
            4, 5 -> {
                flow = "共"
                // Status 5 shows the unlock icon and status 4 the lock icon. The end layout is
                // otherwise the same for both.
                findViewById<ImageView>(R.id.rankItemEndIcon).setImageResource(if(currentRankStatus == 5) R.mipmap.activity_rank_unlock else R.mipmap.activity_rank_lock)
                findViewById<TextView>(R.id.rankItemEndDesc).text = partitionData.unlockStatusText
                true
            }
            else -> false
        }

        // Flow summary and order list entry are shown only for known statuses
        if (handled) {
            // Uses the current completed order count and payment from partitionData for every
            // known status, and only the leading word differs.
            findViewById<TextView>(R.id.rankItemFlow).run {
                text = "${flow}完单${partitionData.curCompletedOrderNum}单，流水${partitionData.curDriverPayment_2}元。"
            }
            // Opens the order list route with the activity's id. START_DATE falls back to 0 when
            // the bean has no start date.
            findViewById<TextView>(R.id.rankItemOrder).setOnClickListener { _ ->
                ARouter.getInstance().build("/order/list")
                        .withBoolean("FROM_ACTIVITY",true)
                        .withString("ACTIVITY_ID", data.activityId)
                        .withLong("START_DATE", data.startDate?:0L)
                        .navigation()
            }
        }
    }

    /**
     * Applies an 18dp text size and a fixed colour to the same range. With
     * SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge later does not pick up the style.
     */
    private fun focusSpan(spannable: SpannableString, start: Int, end: Int) {
        spannable.setSpan(
            AbsoluteSizeSpan(DensityUtil.dp2px(this, 18f)),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#CF7D04")),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Returns early when data or its partitionData is null, so the non-null assertion below cannot
     * fail for the value just checked. For an unknown status, neither helper changes anything, and
     * the earlier status view stays in place.
     */
    override fun activityRankStatusView(data: ActivityItemBean?) {
        data?.partitionData?:return
        val currentRankStatus = data.currentRankStatus

        setStatusView(currentRankStatus)
        val partitionData:ActivityItemRankBean = data.partitionData!!

        setStatusViewData(currentRankStatus,data,partitionData)
    }
}
