/*
 * Two picker screens share one list layout. The first lets the driver tick several trips of a
 * penalty and returns them on confirm. The second returns the single reason tapped. Both set
 * RESULT_OK with an extra and finish, so the screen that started them gets the choice as its
 * result.
 */
package com.bralevex.library.appeal.edit.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralevex.library.appeal.R
import com.bralevex.library.appeal.edit.bean.AppealCauseBean
import com.bralevex.library.baselibrary.base.BaseBarActivity

/** A list of choices under the bar, with a confirm button for screens that take several. */
abstract class AppealChoiceActivity : BaseBarActivity() {
    /**
     * The view is looked up on each access, so it only resolves after the layout is set.
     */
    protected val listView: ListView get() = findViewById(R.id.appeal_choice_list)

    override fun getLayoutId() = R.layout.activity_appeal_choice

    /**
     * Left empty because the subclasses do all their setup in initData.
     */
    override fun initView() {}

    override fun registerListener() {}
}

/** /appeal/select: ticks the penalty's trips the appeal is about; "确定" returns them as ORDER_WITHDRAWN_MEMO. */
@Route(path = "/appeal/select")
class AppealSelectOrderActivity : AppealChoiceActivity() {
    override fun getBarTitle() = "选择行程"

    override fun initData(savedInstanceState: Bundle?) {
        val orders = intent.getStringArrayListExtra("PARAMS_ORDER_LIST") ?: arrayListOf()
        // These are the trips already chosen, so reopening the screen keeps the earlier ticks. A
        // missing extra, or one that is not a list, counts as none.
        val chosen = intent.getSerializableExtra("ORDER_WITHDRAWN_MEMO") as? List<*> ?: emptyList<Any>()
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, orders)
        // Ticks are matched by order number: orders [A, B, C] with chosen [C] tick only index 2.
        orders.forEachIndexed { i, no -> listView.setItemChecked(i, no in chosen) }
        findViewById<View>(R.id.appeal_choice_confirm).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // The picks keep list order, not tap order. They are copied into an ArrayList so
                // they go into the Intent as a Serializable.
                val picked = ArrayList(orders.filterIndexed { i, _ -> listView.isItemChecked(i) })
                setResult(RESULT_OK, Intent().putExtra("ORDER_WITHDRAWN_MEMO", picked))
                finish()
            }
        }
    }
}

/** /appeal/cause: the reasons an appeal can give; tapping one returns it as "appeal_cause". */
@Route(path = "/appeal/cause")
class AppealCauseActivity : AppealChoiceActivity() {
    override fun getBarTitle() = "申诉原因"

    override fun initData(savedInstanceState: Bundle?) {
        // Reasons come from a string array resource. The tapped text is wrapped in
        // AppealCauseBean, which is Parcelable and so fits in the result Intent.
        val causes = resources.getStringArray(R.array.appeal_causes)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, causes)
        // One tap both chooses and closes the screen.
        listView.setOnItemClickListener { _, _, i, _ ->
            setResult(RESULT_OK, Intent().putExtra("appeal_cause", AppealCauseBean(causes[i])))
            finish()
        }
    }
}
