package com.calrarex.pay.pa.Utile;

import android.content.Context;

import com.calrarex.pay.core.JsonMapper;
import com.calrarex.pay.core.MetaUtils;
import com.calrarex.pay.core.PrefUtil;
import com.calrarex.pay.core.StringUtils;
import com.calrarex.pay.pa.business.PPayCenter;
import com.calrarex.pay.pa.dto.AdverPayErrorInfo;
import com.calrarex.pay.pa.dto.CommonResponse;
import com.calrarex.pay.pa.dto.CommonResponseIn;
import com.calrarex.pay.pa.dto.PayTypeRequest;
import com.calrarex.pay.pa.http.HttpCallback;
import com.calrarex.pay.pa.http.RPCClient;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 支付页各支付方式的广告图: 初始化时取回存到 PrefUtil "PayAdverInfo", 各支付 fragment 按 pay_interface 读取
 * (1 支付宝, 2 微信, 3 银联 ...)
 */
public class AdUtil {

    public static void requestData(final Context context) {
        final Context appContext = context.getApplicationContext();
        PayTypeRequest request = new PayTypeRequest();
        request.setAd_id(MetaUtils.getQdCode(context));
        request.setApp_key(PPayCenter.getAppKey());
        request.setDevice_type(PPayCenter.getVendor());
        request.setImei(PPayCenter.getImei());
        request.setMac(PPayCenter.getMac());
        request.setNetwork_type("wifi");
        request.setVersion(RPCClient.VERSIONCODE);
        RPCClient.adverInfo(request, new HttpCallback<CommonResponse<List<AdverPayErrorInfo>>>() {
            @Override
            public void onSuccess(CommonResponse<List<AdverPayErrorInfo>> response) {
                if (response != null && response.getError() == 0) {
                    CommonResponseIn<List<AdverPayErrorInfo>> data = response.getData();
                    if (data != null && data.getInfo() != null) {
                        String json = JsonMapper.getInstance().toJson(data.getInfo());
                        PrefUtil.getInstance(appContext).putPayAdverInfo(json);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /** 取某个支付方式的广告, 没有返回 null */
    public static AdverPayErrorInfo getadverInfo(int payInterface, Context context) {
        String json = PrefUtil.getInstance(context).getPayAdverInfo();
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<AdverPayErrorInfo> list = JsonMapper.getInstance().fromJson(json,
                    new TypeToken<List<AdverPayErrorInfo>>() {
                    }.getType());
            if (list != null) {
                for (AdverPayErrorInfo info : list) {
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
