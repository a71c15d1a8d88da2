/*
 * Bridges JavaScript actions to HTTP calls and to request cancelling in the hosting activity.
 * loadData parses JSON options and performs a blocking GET or POST, returning the response body as
 * text. execServiceConnector wraps the caller's data in a fixed JSON envelope and builds a
 * PendingRequest for the configured server address. It registers that request with the activity
 * under a thread id, runs it, then unregisters it, so the cancel actions can find it while it
 * runs. A call counter shared across execServiceConnector calls cancels every pending request once
 * it reaches its limit.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.net.Proxy;

import com.google.gson.Gson;
import com.phonegap.api.PluginResult;
import com.phonegap.api.PluginResult.Status;
import com.bellelor.mos.atmobile.AppContext;
import com.bellelor.mos.atmobile.SessionManager;
import com.bellelor.mos.atmobile.api.BasePlugin;
import com.bellelor.mos.atmobile.api.MobiletBaseActivity;
import com.bellelor.mos.atmobile.net.PendingRequest;
import com.bellelor.mos.atmobile.net.ServerConfig;
import com.bellelor.mos.atmobile.util.HttpClientProvider;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlLoader extends BasePlugin {
	private static final String LOG_TAG = UrlLoader.class.getSimpleName();
	private static final LogUtil mLogUtil = LogUtil.create(LOG_TAG,"AtMobile");
	private static final String CANCEL_SERVICE_THREAD_ID = "threadId";
	private static final String ACTION_CANCEL_SERVICE = "cancelServiceExec";
	private static final String ACTION_CANCEL_ALL = "cancelAll";
	
	
	/**
	 * Counts execServiceConnector calls, from 0 to 10; the call that finds it at 10 cancels all
	 * requests and resets it to 0.
	 */
	private int requestCounter = 0;
	
	/**
	 * Expects the first argument to be a JSON object with a threadId key, and reports OK only when
	 * the activity says it cancelled that request; a missing key gives ERROR.
	 */
	private PluginResult doCancelService(JSONArray arg,String callbackId){
		PluginResult result=null;
		try {
			String threadId = ((JSONObject)arg.get(0)).getString(CANCEL_SERVICE_THREAD_ID);
			boolean cancelSuccess = ((MobiletBaseActivity)ctx).cancelPendingRequest(threadId);
			Status status = cancelSuccess?Status.OK:Status.ERROR;
			result = new PluginResult(status);
		} catch (JSONException e) {
			e.printStackTrace();
			result = new PluginResult(Status.ERROR);
		}
		return result;
	}
	
	
	public void doCancelAll(){
		((MobiletBaseActivity)ctx).cancelAllRequests();
	}
	
	
	/**
	 * SneakyThrows lets the IOException for a non-200 status escape undeclared; synchronized lets
	 * only one load run per plugin instance.
	 */
	@SneakyThrows
	public synchronized String doLoad(String jsonStr){
		Gson gson = new Gson();
		Options options=gson.fromJson(jsonStr,Options.class);
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("data",options.data));
		HttpRequestBase request;
		
		// Any method other than POST, in any case and including a missing one, gives a GET, which
		// does not send data.
		boolean isGet = !"POST".equalsIgnoreCase(options.method);
		if(isGet){
			request = new HttpGet(options.url);
		}else{
			request = new HttpPost(options.url);
			((HttpPost)request).setEntity(new StringEntity(options.data,HTTP.UTF_8));
		}
		
		// A missing or empty headers map adds no headers.
		if(options.headers != null && options.headers.size() >0){
			for(Map.Entry<String, String> e: options.headers.entrySet()){
				request.addHeader(e.getKey(),e.getValue());
			}
		}
			
		String result = "";
		
		//设置请求超时时间
		request.getParams().setParameter("http.connection.timeout", 10*1000);
		request.getParams().setParameter("http.socket.timeout", 10*1000);
		// Both timeouts are 10 seconds, so a stalled server makes execute fail rather than block
		// forever.
		HttpClient client = HttpClientProvider.getClient(ctx);
		
		HttpResponse response = null;
		response = client.execute(request);
		// Only 200 counts as success; any other code, even 204, aborts the request and throws.
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			HttpEntity entity = response.getEntity();
			result = EntityUtils.toString(entity,HTTP.UTF_8);
			// Consuming the entity releases the connection for reuse by the shared client.
			entity.consumeContent();
			// With no default proxy host, each UTF-8 byte of the body becomes one character, so a
			// 3-byte character turns into 3 characters.
			if(Proxy.getDefaultHost() == null){
				byte[] bt = result.getBytes(HTTP.UTF_8);
				result = new String(bt,"iso-8859-1");
			}
			return result;
		}else{
			request.abort();
			throw new IOException("HTTP request failed with code: " + response.getStatusLine().getStatusCode());
		}
	}
	
	/**
	 * getJSONObject(0) throws if the first argument is not an object, which ends in
	 * JSON_EXCEPTION. A login token of "" returns ERROR before any request is built.
	 */
	public PluginResult doPost(JSONArray arg,String callbackId){
		PluginResult result = null;
		try {
			String data = arg.getString(0);
			JSONObject obj = arg.getJSONObject(0);
			if(data==null || data.length()==0) data="{}";
			//检测会话ID是否登陆
			if(SessionManager.getInstance().getUser().getToken().equals("")){
				result = new PluginResult(Status.ERROR,"{\"result\":\"501\"}");
				return result;
			}
			
			// The data is spliced in as raw text, so it must already be valid JSON; empty input
			// becomes {}.
			String requestData = "{\"deviceType\":\"Phone\",\"language\":\"zh\",\"platform\":\"Android\",\"mobilet\":\"PREORDER_MOS\",\"dataType\":\"JSON\",\"data\":"+data+"}";
			// The default is 10000 ms; a missing or non-numeric timeOut keeps it, while "5000"
			// gives 5000.
			int timeOut = 10000;
			try{
				timeOut = Integer.parseInt(obj.getString("timeOut"));
			}catch(Exception e){}
			
			//当请求过来的时候创建一个同步对象
			String threadId = ""+System.currentTimeMillis();
			// A caller-supplied threadId replaces the millisecond default, so a later
			// cancelServiceExec can name this request.
			if(data != null && data.length() != 0)
				if(!obj.isNull("threadId"))
					threadId = obj.getString("threadId");
			PendingRequest request = new PendingRequest(threadId,ServerConfig.protocol+"://"+ServerConfig.host+":"+ServerConfig.port+"/"+AppContext.getInstance().getSetting().getVersion());
			request.setData(requestData);
			request.setTimeout(timeOut);
			//将同步对象放入cache
			((MobiletBaseActivity)ctx).addPendingRequest(threadId, request);
			mLogUtil.error(ServerConfig.protocol+"://"+ServerConfig.host+":"+ServerConfig.port+"/"+AppContext.getInstance().getSetting().getVersion());
			mLogUtil.verbose("reqeust data = "+requestData);
			// Execution blocks here; removal happens only after it returns, so the request stays
			// cancellable while it is in flight.
			result = request.execute(ctx,callbackId);
			((MobiletBaseActivity)ctx).removePendingRequest(threadId);
		} catch (JSONException e) {
			e.printStackTrace();
			result = new PluginResult(Status.JSON_EXCEPTION);
		}
		
		return result;
	}
	
	

	/**
	 * An unknown action returns null. cancelServiceExec is matched ignoring case, the other
	 * actions exactly.
	 */
	@Override
	protected PluginResult handleKnownActions(String action, JSONArray args,String callbackId)	throws JSONException {
		PluginResult result = null;
		if("loadData".equals(action)){
			String data = doLoad(args.getString(0));
			result = new PluginResult(Status.OK,data);
		} else if("execServiceConnector".equals(action)){
			mLogUtil.info("[JS调用Java]  execServiceConnector：执行服务调用，获取后台数据");
			//累计调用超过10次后取消所有请求并重新计数
			if(requestCounter < 10) requestCounter ++;
			else{ 
				// Example: after a reset, calls 1 to 10 raise the counter to 10, and call 11
				// cancels all requests before sending its own.
				doCancelAll();
				requestCounter = 0;
			}//连接次数记录
			result = doPost(args,callbackId);
		}else if(ACTION_CANCEL_ALL.equals(action)){
			doCancelAll();
			result = new PluginResult(Status.NO_RESULT);
		}else if(ACTION_CANCEL_SERVICE.equalsIgnoreCase(action)){
			result = doCancelService(args,callbackId);
		}
		return result;
	}
	
	/**
	 * Gson fills these fields by name from the loadData JSON; keys absent from the JSON leave them
	 * null or false.
	 */
	public static final class Options{
		String url;
		String method;
		boolean json;
		String data;
		HashMap<String, String> headers;
	}
	
}
