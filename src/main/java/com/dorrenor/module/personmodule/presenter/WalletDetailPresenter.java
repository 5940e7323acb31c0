/*
 * Loads a single wallet bill by its id and hands it to the detail screen. Any HTTP or API error is
 * shown as a toast instead.
 */
package com.dorrenor.module.personmodule.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torsavio.module.basecommon.LxApi;
import com.torsavio.module.basecommon.response.wallet.Bill;
import com.dorrenor.module.personmodule.WalletDetailActivity;
import com.dorrenor.widget.toast.ToastUtil;
import com.bralevex.library.baselibrary.http.LxHttpUtil;
import com.bralevex.library.http.entity.VenusApiException;
import com.bralevex.library.http.entity.VenusHttpError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WalletDetailPresenter {
    private LxApi api;

    public WalletDetailPresenter(LxApi api) {
        this.api = api;
    }

    public void loadBillDetail(String id, WalletDetailActivity activity) {
        // The activity is passed as the request's owner; on success the bill goes straight to
        // showBillDetail.
        LxHttpUtil.exec(api.transNoDetail(id), activity, true, new Function1<Bill, Unit>() {
            @Override
            public Unit invoke(Bill bill) {
                activity.showBillDetail(bill);
                return null;
            }
        }, new Function1<VenusHttpError, Unit>() {
            @Override
            public Unit invoke(VenusHttpError venusHttpError) {
                // HTTP and API errors both go through showError with the message they carry.
                showError(activity,venusHttpError.getMsg());
                return null;
            }
        }, new Function1<VenusApiException, Unit>() {
            @Override
            public Unit invoke(VenusApiException venusApiException) {
                showError(activity,venusApiException.getMsg());
                return null;
            }
        });
    }

    private void showError(Context ctx, String msg) {
        // A null or empty error message is replaced by a fixed network-failure message, so the
        // toast is never blank.
        ToastUtil.show(ctx, TextUtils.isEmpty(msg) ? "连接失败，请检查网络连接" : msg);
    }

}
