package com.torsavio.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.RegexUtils;
import com.bralevex.library.baselibrary.base.BaseBarActivity;
import com.bralevex.library.baselibrary.cache.UserCacheModel;
import com.dorrenor.widget.toast.ToastUtil;

/**
 * Entry of the new number when the driver changes the phone number; the code screen
 * ("/login/code" with IS_UPDATE_MOBILE) confirms it, and both close when it succeeded.
 */
public class InputNewMobileActivity extends BaseBarActivity {
    /**
     * The code screen is started for a result under this code. onActivityResult closes this screen
     * only for a RESULT_OK that carries it.
     */
    static final int REQUEST_CODE = 2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_input_new_mobile;
    }

    @Override
    public Integer getNavigationIcon() {
        return R.drawable.ic_black_back;
    }

    @Override
    public boolean isGradientStatusBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void registerListener() {
        findViewById(R.id.btn_next).setOnClickListener(new InputNewMobileActivity$2(this));
    }

    /** The next-step click: a valid number other than the current one goes to the code screen. */
    void submitNewMobile() {
        // Spaces are stripped before the check, so "138 0000 0000" is validated and sent on as
        // "13800000000".
        String mobile = ((EditText) findViewById(R.id.et_new_mobile)).getText().toString().replace(" ", "");
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtil.show(this, "请输入正确的手机号码");
            return;
        }
        // The new number must differ from the cached user's phone. An equal one is refused before
        // the code screen opens.
        if (mobile.equals(UserCacheModel.getInstance().getUser().getPhone())) {
            ToastUtil.show(this, "新手机号不能与原手机号相同");
            return;
        }
        ARouter.getInstance().build("/login/code")
                .withString("mobile", mobile)
                .withBoolean("IS_UPDATE_MOBILE", true)
                .navigation(this, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or failure this screen stays open for another try. On success it passes
        // RESULT_OK on to its own caller.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
