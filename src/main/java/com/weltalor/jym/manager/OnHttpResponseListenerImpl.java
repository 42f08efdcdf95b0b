/*
 * Parses a raw HTTP response as JSON and pulls out a result code, a message and a data payload,
 * each of which may appear under several alternative key names. It then forwards exactly one
 * onHttpSuccess or onHttpError call to the wrapped listener. It implements both the library's and
 * the app's listener interfaces, so it can sit between the two, and its own success and error
 * methods only log.
 */
package com.weltalor.jym.manager;

import android.text.TextUtils;

import com.weltalor.jym.interfaces.OnHttpResponseListener;

import org.json.JSONObject;

import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**事件处理类
 */
public class OnHttpResponseListenerImpl implements OnHttpResponseListener, zuo.biao.library.interfaces.OnHttpResponseListener {
	private static final String TAG = "OnHttpResponseListenerImpl";
	
	/**
	 * Receives the normalized callbacks; if it is null when a response arrives, it is replaced by
	 * this instance for good.
	 */
	OnHttpResponseListener listener;
	
	public OnHttpResponseListenerImpl(OnHttpResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onHttpResponse(int requestCode, String result, Exception e) {
		Log.i(TAG, "onHttpResponse  requestCode = " + requestCode + "; resultJson = " + result + "; \n\ne = "
				+ (e == null ? null : e.getMessage()));

		String resultJson = result;
		int resultCode = 0;
		String resultMessage = null;
		Exception exception = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(resultJson);
			// Later keys overwrite earlier ones, so the last present key in the order code, Code,
			// status, statu, state, errcode wins: {"code":1,"errcode":2} yields 2. A value that is
			// not an integer makes getInt throw into the catch below.
			if(jsonObject.has("code")){
				resultCode = jsonObject.getInt("code");
			}
			if(jsonObject.has("Code")){
				resultCode = jsonObject.getInt("Code");
			}
			if(jsonObject.has("status")){
				resultCode = jsonObject.getInt("status");
			}
			if(jsonObject.has("statu")){
				resultCode = jsonObject.getInt("statu");
			}
			if(jsonObject.has("state")){
				resultCode = jsonObject.getInt("state");
			}
			if(jsonObject.has("errcode")){
				resultCode = jsonObject.getInt("errcode");
			}

			// The message follows the same last-wins rule: msg beats Message, which beats message.
			if(jsonObject.has("message")){
				resultMessage = jsonObject.getString("message");
			}
			if(jsonObject.has("Message")){
				resultMessage = jsonObject.getString("Message");
			}
			if(jsonObject.has("msg")){
				resultMessage = jsonObject.getString("msg");
			}

			//赋值
			if(jsonObject.has("data")){
				// Only the data value is forwarded; without a data key the whole response text is
				// passed on unchanged.
				resultJson = jsonObject.getString("data");
			}

		} catch (Exception e1) {
			Log.e(TAG, "onHttpResponse  try { jsonObject = new JSONObject(resultJson);... >> } catch (JSONException e1) {\n" + e1.getMessage());
			// A parse failure is recorded instead of rethrown, and resultCode and resultMessage
			// keep whatever was read before the throw.
			exception = e1;
		}

		Log.i(TAG, "onHttpResponse  resultCode = " + resultCode + "; resultData = " + resultJson + "; resultMessage = " + resultMessage);

		if(listener == null){
			listener = this;
		}
		
		// && binds tighter than ||, so the success path runs when neither error is set, or the
		// code is positive, or resultJson is not empty. For example, a non-JSON body "abc" fails
		// to parse but still reaches onHttpSuccess with code 0 and "abc" as data.
		if (e == null && exception == null || resultCode > 0 || StringUtil.isNotEmpty(resultJson, true)) {

			// Any code other than 200 without a message gets the default "network error, please
			// retry" text, so {"code":0} reaches the listener with that message.
			if(resultCode != 200 && TextUtils.isEmpty(resultMessage)){
				resultMessage = "网络错误，请重试！";
			}

			listener.onHttpSuccess(requestCode, resultCode, resultMessage, resultJson);
		} else {
			listener.onHttpError(requestCode, new Exception("OnHttpResponseListenerImpl: e = " + e + "; \n exception = " + exception));
		}

	}

	@Override
	public void onHttpSuccess(int requestCode, int resultCode, String resultMessage, String resultData) {
		Log.i(TAG, "onHttpSuccess  requestCode = " + requestCode + "; resultCode = " + resultCode + "; resultMessage = "
				+ resultMessage + "; resultData = \n" + resultData);
	}

	@Override
	public void onHttpError(int requestCode, Exception e) {
		Log.i(TAG, "onHttpSuccess  requestCode = " + requestCode + "; e = " + e);
	}

}
