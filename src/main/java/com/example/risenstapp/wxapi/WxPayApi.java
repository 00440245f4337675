/*
 * Starts a WeChat payment. pay registers the app id from the server's order parameters and checks
 * that the WeChat client is installed. It then copies each parameter into a PayReq and sends it,
 * showing a toast if the client is missing or the request cannot be handed over.
 */
package com.example.risenstapp.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.example.risenstapp.model.WeiXinParamsBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务端下单返回的参数交给微信客户端，支付结果由微信客户端回调。
 */
public class WxPayApi {
	private Activity activity;

	public WxPayApi(Activity activity) {
		this.activity = activity;
	}

	public void pay(WeiXinParamsBean.ParamsBean params) {
		// params.appid is used both to create and register the API object and as req.appId.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, params.appid);
		api.registerApp(params.appid);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.appId = params.appid;
		req.partnerId = params.partnerid;
		req.prepayId = params.prepayid;
		req.nonceStr = params.noncestr;
		req.timeStamp = params.timestamp;
		req.packageValue = params.packageValue;
		req.sign = params.sign;
		if (!api.sendReq(req)) {
			Toast.makeText(activity, "调起微信支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
