/*
 * Shows one of two modal notices from the same layout, chosen by the "showType" extra. One is a
 * user-agreement prompt after login, whose accept button passes the serialized "papaResult"
 * LoginResult to the login callback and starts the float window service. The other is a real-name
 * prompt before payment, whose buttons either close it or open the user center. For the payment
 * notice, every close path runs through finish(), which reports a cancel to the pay listener. Back
 * is ignored on the agreement notice, so the user must press one of its two buttons.
 */
package com.calrarex.pay.pa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrarex.pay.R;
import com.calrarex.pay.callback.PPLoginCallBack;
import com.calrarex.pay.pa.business.LoginResult;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.service.FloatWindowService;

/**
 * 登录后的协议提示 (showType 1: 游戏协议, 同意后才回调登录结果) 与
 * 充值前的实名提示 (showType 2)
 */
public class PANoticeDialogActivity extends Activity {

    public static final int TYPE_PLAY_RULE = 1;
    public static final int TYPE_PAY_RULE = 2;

    private LoginResult loginResult;
    private int showType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.papasdk_login_first_tip);
        // Touches outside are ignored, so the notice closes only through its buttons or, for the
        // payment notice, the back key.
        setFinishOnTouchOutside(false);
        loginResult = (LoginResult) getIntent().getSerializableExtra("papaResult");
        // PPayCenter.loadNotice 只带 papaResult: 视为游戏协议
        showType = getIntent().getIntExtra("showType", TYPE_PLAY_RULE);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        TextView txt_1 = (TextView) findViewById(R.id.txt_1);
        Button btn_1 = (Button) findViewById(R.id.btn_1);
        Button btn_2 = (Button) findViewById(R.id.btn_2);

        if (showType == TYPE_PAY_RULE) {
            titleText.setText("实名认证");
            txt_1.setText("根据国家相关规定，充值前需要完成实名认证。请在个人中心完成实名认证后再充值。");
            btn_1.setText("取消");
            btn_2.setText("去认证");
            btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user center before closing; finish() still reports a cancel
                    // because this payment attempt is not resumed here.
                    PPayCenter.userCenter(PANoticeDialogActivity.this);
                    finish();
                }
            });
        } else {
            titleText.setText("用户协议");
            txt_1.setText("进入游戏前请阅读并同意用户协议与隐私政策，同意后方可进入游戏。");
            btn_1.setText("不同意");
            btn_2.setText("同意并进入");
            btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 不同意则回到登录页
                    startActivity(new Intent(PANoticeDialogActivity.this, PALoginActivity.class));
                    finish();
                }
            });
            btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accept();
                }
            });
        }
    }

    /** 同意游戏协议: 把登录结果交给登录回调 */
    private void accept() {
        PPLoginCallBack callBack = PPayCenter.getLoginCallBack();
        // Both the callback and the result must be present; otherwise the dialog just closes
        // without reporting the login or starting the float window.
        if (callBack != null && loginResult != null) {
            callBack.onLoginFinish(loginResult);
            startService(new Intent(this, FloatWindowService.class));
        }
        finish();
    }

    @Override
    public void finish() {
        // 实名提示拦下了这次充值: 告诉游戏已取消
        if (showType == TYPE_PAY_RULE) {
            // Runs on every close of the payment notice, whether from 取消, 去认证 or back, because
            // Activity.onBackPressed() also ends in finish().
            PPayCenter.getCallBackListener().onPayFinished(PaayActivity.PAPAPay_RESULT_CODE_CANCEL);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // 协议必须选择同意或不同意
        if (showType == TYPE_PAY_RULE) {
            super.onBackPressed();
        }
    }
}
