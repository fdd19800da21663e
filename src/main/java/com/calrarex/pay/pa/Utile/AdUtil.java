/*
 * Shows a per-payment-method ad image on the payment fragments. requestData starts the fetch that
 * fills PrefUtil's pay-ad JSON, and showAdverInfo reads that JSON back through getadverInfo each
 * time a fragment builds its view. Until the data has been stored, no ad is shown.
 */
package com.calrarex.pay.pa.Utile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calrarex.pay.core.ImageLoader;
import com.calrarex.pay.core.IntentUtil;
import com.calrarex.pay.core.JsonMapper;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.pa.activity.PaayActivity;
import com.calrarex.pay.pa.dto.AdverPayErrorInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 支付页各支付方式的广告图: 初始化时取回存到 PrefUtil "PayAdverInfo", 各支付 fragment 按 pay_interface 读取
 * (1 支付宝, 2 微信, 3 银联 ...)
 */
public class AdUtil {

    public static void requestData(final Context context) {
        // Passes the application context instead of the caller's context.
        PaayActivity.getAdverPayInfo(context.getApplicationContext());
    }

    /** 有这种支付方式的广告时显示在 adview 上, 点击打开广告链接 */
    public static void showAdverInfo(int payInterface, ImageView adview) {
        final AdverPayErrorInfo info = getadverInfo(payInterface, adview.getContext());
        // With no matching ad, the ImageView's visibility and click handling are left as the
        // layout set them.
        if (info != null) {
            adview.setVisibility(View.VISIBLE);
            ImageLoader.load(adview, info.getImg());
            adview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // info is captured final, so the click opens the jump_url that was current
                    // when the view was built.
                    IntentUtil.getInstance(view.getContext()).start(view.getContext(), info.getJump_url());
                }
            });
        }
    }

    /** 取某个支付方式的广告, 没有返回 null */
    public static AdverPayErrorInfo getadverInfo(int payInterface, Context context) {
        String json = PrefUtil.getInstance(context).getPayAdverInfo();
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The whole JSON list is parsed on every call. Malformed JSON is caught below, so it
            // behaves like "no ad".
            List<AdverPayErrorInfo> list = JsonMapper.getInstance().fromJson(json,
                    new TypeToken<List<AdverPayErrorInfo>>() {
                    }.getType());
            if (list != null) {
                for (AdverPayErrorInfo info : list) {
                    // The first entry with a matching pay_interface wins, so duplicates after it
                    // are ignored; null list elements are skipped.
                    if (info != null && info.getPay_interface() == payInterface) {
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
