/*
 * Gets the view configuration JSON for the first id parsed from vduuid and passes it to the
 * ConfigInfo callback. A non-empty copy cached in MyApplication is returned synchronously.
 * Otherwise the JSON is requested from MyApplication.INDEXCONFIG, must parse to a ConfigModel with
 * an id, and is then cached and delivered asynchronously.
 */
package com.example.risenstapp.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.risenstapp.MyApplication;
import com.example.risenstapp.model.ConfigModel;

/**
 * 获取配置信息
 * */
public class GetConfigInfo {
	Context mContext;
	ConfigInfo configInfo;
	
	/**
	 * Receives the raw JSON string, not a parsed model.
	 */
	public interface ConfigInfo{
		public void configInfo(String json);
	}
	
	public GetConfigInfo(ConfigInfo configInfo , Context context){
		this.mContext = context;
		this.configInfo = configInfo;
	}
	public void getConfigInfoData(String vduuid){
		// With no ids, the callback is never called.
		if(StringUtil.subTxtArray(vduuid).length == 0){
			return ;
		}
		// Any non-empty cached string counts as a hit, without parsing it.
		if(!"".equals(MyApplication.getRsViewVD(StringUtil.subTxtArray(vduuid)[0]))){
			LogUtil.d("GetConfigInfo","====GetConfigInfo网络配置文件:"+MyApplication.getRsViewVD(StringUtil.subTxtArray(vduuid)[0]));
			String jsonStr = MyApplication.getRsViewVD(StringUtil.subTxtArray(vduuid)[0]);
			configInfo.configInfo(jsonStr);
		}else{
			// An empty first id is never sent to the server.
			if("".equals(StringUtil.subTxtArray(vduuid)[0])){
				return;
			}
			 final String url = MyApplication.INDEXCONFIG + "?vduuid="+StringUtil.subTxtArray(vduuid)[0];
			  new StringRequestUtil(mContext, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtil.d("GetConfigInfo","====GetConfigInfo网络配置文件:"+response);
						ConfigModel  model = (ConfigModel)AnalyseJsonUtil.AnalyseJson(url, response, mContext, "ConfigModel");
						// If parsing fails or the id is missing, a toast is shown and the callback
						// is never called.
						if(model==null){
							Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
							return;
						}else if(model.id==null){
							Toast.makeText(mContext, "数据读取失败!", Toast.LENGTH_SHORT).show();
							return;
						}else{
							// Cached under the id from the response, which need not equal the
							// requested id.
							MyApplication.setIndexRsViewVD_ID(model.id, response);
							configInfo.configInfo(response);
						}
						
					}
				});
		}
	}
}
