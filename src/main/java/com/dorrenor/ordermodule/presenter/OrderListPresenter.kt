/*
 * Pages through orders for the list screen and routes an order to its report screen. loadOrderList
 * picks a filtered or plain query, shares one page counter between them, and hands results to
 * showOrders, which chooses empty, refresh or append. reportOrder asks the server whether a report
 * exists before opening detail or edit.
 */
package com.dorrenor.ordermodule.presenter

import androidx.lifecycle.LifecycleOwner
import com.torsavio.module.basecommon.LxApi
import com.torsavio.module.basecommon.response.order.OrderReportResponse
import com.torsavio.module.basecommon.response.order.list.OrderBean
import com.torsavio.module.basecommon.response.order.list.OrderItemBean
import com.dorrenor.ordermodule.OrderListActivity
import com.dorrenor.ordermodule.contract.OrderListContract
import com.dorrenor.widget.toast.ToastUtil
import com.bralevex.library.baselibrary.http.LxHttpUtil
import com.bralevex.library.baselibrary.utils.JumpUtil
import com.bralevex.library.log.LogUtil
import com.bralevex.library.order.report.entity.ReportListItemBean
import java.text.SimpleDateFormat
import java.util.Date

class OrderListPresenter(
    private val lifecycleOwner: LifecycleOwner,
    private val iView: OrderListContract.View,
    private val lxApi: LxApi
) {
    /**
     * The next page to request. It is reset to 1 on refresh and advanced after every successful
     * response, empty ones included.
     */
    private var pageNum = 1
    private var pageSize = 10


    fun loadOrderList(refresh: Boolean, filter: Boolean, activityId: String?, startDate: Long?) {
        if (refresh) {
            pageNum = 1
        }
        // Only set filters are sent: an empty activityId, or a null or zero startDate, is left
        // out, so the map may be empty.
        if (filter) {
            val map = HashMap<String, String>()
            if (!activityId.isNullOrEmpty()){
                map["activityId"] = activityId
            }
            if (startDate!=null && startDate>0){
                map["startDate"] = startDate.toString()
            }
            LxHttpUtil.exec(
                lxApi.queryOrderList(pageNum, pageSize,map),
                lifecycleOwner, {

                    pageNum += 1

                    showOrders(it, refresh)
                }, {
                    // Failures leave pageNum unchanged, so a retry asks for the same page.
                    iView.showError(it.msg,refresh)
                }, {
                    iView.showError(it.msg,refresh)
                }
            )


        } else {
            LxHttpUtil.exec(
                lxApi.getOrders(pageNum, pageSize), lifecycleOwner, {

                    pageNum += 1

                    showOrders(it, refresh)

                }, {
                    iView.showError(it.msg,refresh)
                }, {
                    iView.showError(it.msg,refresh)
                }
            )
        }


    }

    private fun showOrders(orderBean: OrderBean?, refresh: Boolean) {

        // A null page and a page with no list both show the empty state.
        if (orderBean == null) {
            iView.showEmpty(refresh)
            return
        }

        val data = orderBean.list

        if (data.isNullOrEmpty()) {
            iView.showEmpty(refresh)
        } else {
            //控制下一页是否可以加载，如果已经是最后一页那么控制不允许加载
            val noMore =
                (data.size < pageSize || orderBean.pageNum == orderBean.pages)
            // noMore is true when the page is short or is the server's last page. With pageSize
            // 10, seven rows or page 3 of 3 both stop further loading.
            if (refresh) {
                iView.refreshOrders(data, noMore)
            } else {
                iView.appendOrders(data, noMore)
            }
        }
    }


    //跳转到上报详情、上报编辑
    fun reportOrder(orderDetail: OrderItemBean, activity: OrderListActivity?) {
        val orderNo = orderDetail.orderNo


        // A blank order number returns with no request and no message.
        if (orderNo.isNullOrBlank()) return

        LxHttpUtil.exec(
            lxApi.checkIfReportOrder(orderNo),
            activity,
            true,
            {
                jumpToReport(it, orderDetail)
            },
            {
                //toast就好
                ToastUtil.show(activity, it.msg)
            },
            {
                //toast就好
                ToastUtil.show(activity, it.msg)
            })

    }

    private fun jumpToReport(bean: OrderReportResponse?, orderDetail: OrderItemBean) {
        // With no response or an empty reportNo, the edit page opens instead of the detail page.
        if (bean == null) {
            jumpToReportEdit(orderDetail)
        } else if (bean.reportNo.isNullOrEmpty()) {
            jumpToReportEdit(orderDetail)
        } else {
            JumpUtil.gotoPath(
                "/report/detail", null, null, null, null,
                mapOf("EXTRA_REPORT_DATA" to bean.reportNo)
            )
        }


    }

    private fun jumpToReportEdit(orderDetail: OrderItemBean) {
        //传入列表数据进行编辑。
        val listItemBean = ReportListItemBean(
            orderNo = orderDetail.orderNo,
            takeTime = try {
                (orderDetail.publishOrderTime)?.toLong()?.let {
                    // The time is read as epoch milliseconds and formatted in the default time
                    // zone and locale.
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(it))
                }
            } catch (e: Exception) {
                // A value that cannot be converted is logged and leaves takeTime null rather than
                // stopping the jump.
                LogUtil.e(e)
                null
            },
            startAddress = orderDetail.startAddr,
            endAddress = orderDetail.endAddr
        )

        JumpUtil.gotoPath(
            "/report/edit", null, null, null, null,
            mapOf("EXTRA_ORDER_DATA" to listItemBean)
        )
    }
}
