/*
 * Wraps calls to a remote HTTP service whose endpoints are named by appending a function name to
 * serverUrl, and turns each reply into a JSONObject, JSONArray, String or int. Most public methods
 * only build an ordered list of name/value pairs and pass a GET URL to one of three shared
 * helpers: requestWebServiceJsonArray, requestWebServiceJsonObject or requestWebServiceString.
 * login, setNewPwdByUserId, setPersonInformationByUserId and uploadFile send a POST body instead.
 * Each helper builds a fresh client through initHttp, reads the whole body, and cuts the payload
 * out of the wrapping markup by searching for marker characters rather than parsing it. Calls
 * block on the network, and nothing here switches threads except the timeout toast, which is
 * posted to the main looper and needs the Context given to the constructor.
 */
package com.solraren.ainuo.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * use HttpClient to call the web service
 */
public class WebApi {

	/**
	 * Base address that every endpoint name is appended to, read per instance from the system
	 * property ainuo.serverUrl with the built-in address as fallback. Names are concatenated
	 * directly, as in serverUrl + "Login", so the value must end with a slash. The field is public
	 * and not final, so reassigning it changes only that instance's later calls.
	 */
	public String serverUrl = System.getProperty("ainuo.serverUrl", "http://cloud.school-api.example/services/HeadmasterService.asmx/");// 正式服务地址
	/**
	 * Milliseconds handed to initHttp for both the connect limit and the read limit, so 30000 lets
	 * a silent server hold a call for up to 30 seconds in each phase.
	 */
	private static int TIME_OUT_DELAY = 30000; // 网络请求超时时间定义，30秒
	/**
	 * Used only to show the timeout toast; it stays null when the no-argument constructor is used,
	 * and then timeouts are only printed.
	 */
	private Context mcontext;

	public WebApi() {
	}

	public WebApi(Context context) {
		mcontext=context;
	}

	/**
	 * 登录接口
	 * 
	 * @param userName
	 * @param password
	 * @param os
	 * @param clientVersion
	 * @return
	 */
	public JSONObject login(String userName, String password, String os,
			String clientVersion) {
		// Returns null unless the reply is HTTP 200 and holds a JSON object between '>{' and '}<'.
		// JSON and I/O failures are printed and also give null, so null alone does not say which
		// step failed.
		JSONObject result = null;
		// 服务接口名
		String ServiceName = "Login";
		// LinkedList keeps insertion order, so the form body lists username, password, os and
		// clientVersion in that order.
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("username", userName);
		NameValuePair pair2 = new BasicNameValuePair("password", password);
		NameValuePair pair3 = new BasicNameValuePair("os", os);
		NameValuePair pair4 = new BasicNameValuePair("clientVersion",
				clientVersion);
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);
		nvps.add(pair4);
		// 通过HttpPost提交表单，密码放在请求体中，不出现在URL里
		try {
			HttpPost postMethod = new HttpPost(serverUrl + ServiceName);
			// UrlEncodedFormEntity form-encodes each pair as UTF-8 and sets the form content type,
			// so a password such as "a&b" is sent as a%26b and cannot split into a second field.
			postMethod.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			// A new client is built for every call, so no cookies or pooled connections carry over
			// between login and later requests.
			HttpResponse response = initHttp(TIME_OUT_DELAY).execute(postMethod);
			// The body is read before the status is checked, so the entity is consumed on every
			// path, non-200 replies included.
			String requestResult = EntityUtils.toString(response.getEntity(), "utf-8");
			// 判断网络请求是否成功，成功处理，失败返回null
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获取JSON部分
				String jsonresult = requestResult.substring(requestResult.indexOf(">{") + 1,
						requestResult.indexOf("}<") + 1);
				// The slice above runs from the character after the '>' of '>{' to just past the
				// '}' of '}<'; for a body like <string>{"id":7}</string> it yields {"id":7}. When
				// neither marker is present both indexOf calls give -1, the bounds become 0 and 0,
				// and the empty string leaves the result null.
				if (!"".equals(jsonresult)) {
					result = new JSONObject(jsonresult);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 通过家长编号获取联系人表
	 * 
	 * @param functionName
	 * @param userid
	 * @param curpage
	 * @return
	 */
	public JSONArray listContactByUserId(String functionName, String userid,
			String curpage) {
		// Builds serverUrl + functionName + "?userid=..." and hands it to
		// requestWebServiceJsonArray, which returns null on any failure.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		nvps.add(pair1);
		// URLEncodedUtils.format joins pairs with '&' and form-encodes each value as UTF-8, so
		// userid "a b" becomes userid=a+b and a value containing '&' cannot add a parameter.
		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 发送GET请求，截取返回报文中的JSON数组
	 * 
	 * @param serviceurl 请求地址
	 * @return 返回值，错误会返回null
	 */
	public JSONArray requestWebServiceJsonArray(String serviceurl) {
		// 创建连接HttpClient, 并设置连接超时时间 = 30000毫秒
		DefaultHttpClient httpClient = initHttp(TIME_OUT_DELAY);
		// 服务接口
		HttpGet getMethod = new HttpGet(serviceurl);
		// Returns null for a non-200 status, a body without the '>[' and ']<' markers, invalid
		// JSON or any I/O failure; only a read timeout also shows a toast.
		JSONArray resultArray = null;
		try {
			// Blocks the calling thread for up to TIME_OUT_DELAY while connecting and again while
			// waiting for data, so callers run this off the Android main thread.
			HttpResponse response = httpClient.execute(getMethod);
			String result = "";
			// 请求返回
			response.addHeader("Accept", "application/json");
			// UTF-8 is only the fallback here; a charset named in the response Content-Type takes
			// precedence when decoding the body.
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			// 判断网络请求是否成功，成功处理，失败返回null
			if (response.getStatusLine().getStatusCode() == 200) {
				// 获取JSON部分
				String resStr = result.substring(result.indexOf(">[") + 1,
						result.indexOf("]<") + 1);

				// Same slicing as the object helpers but with '>[' and ']<': a body like
				// <string>[1,2]</string> yields [1,2], and a body with neither marker yields an
				// empty string and a null result.
				if (!"".equals(resStr)) {
					
					resultArray = new JSONArray(resStr);
				}

			}
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException and ConnectTimeoutException are both IOException subtypes, so
			// they have to be caught before the IOException clause. A read timeout lands here and
			// triggers the toast, while a connect timeout goes to the next clause and is only
			// logged.
			e.printStackTrace();
			showNetworkErrorToast();
			resultArray=null;
		} catch (ConnectTimeoutException e) {
			Log.w("ConnectTimeoutException", "请求超时！");
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultArray;
	}

	/**
	 * 发送GET请求，截取返回报文中的JSON对象
	 * 
	 * @param serviceurl 请求地址
	 * @return 返回值，错误会返回null
	 */
	public JSONObject requestWebServiceJsonObject(String serviceurl) {
		// 创建连接HttpClient, 并设置连接超时时间 = 30000毫秒
		DefaultHttpClient httpClient = initHttp(TIME_OUT_DELAY);
		// 服务接口
		HttpGet getMethod = new HttpGet(serviceurl);
		// Mirrors requestWebServiceJsonArray but extracts a '{...}' object. A connect timeout
		// falls into the IOException clause, and no timeout shows a toast, so every failure ends
		// as a printed trace and a null result.
		JSONObject result = null;
		try {
			HttpResponse response = httpClient.execute(getMethod);
			String requestResult = "";
			// 请求返回
			response.addHeader("Accept", "application/json");
		    requestResult = EntityUtils.toString(response.getEntity(), "utf-8");
			// Logs the whole raw body at debug level before the status check, so error replies are
			// logged too.
			Log.d("WebApi", requestResult);
			// 判断网络请求是否成功，成功处理，失败返回null
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.d("success", "123");
				// 获取JSON部分
				String jsonresult = requestResult.substring(requestResult.indexOf(">{") + 1,
						requestResult.indexOf("}<") + 1);
				Log.d("WebApi", jsonresult);
				if (!"".equals(jsonresult)) {
					result = new JSONObject(jsonresult);
					Log.d("WebApi", "已获取jsonobject数据" + result.toString());					
				}

			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns the text between the first '">' and the first '</' of a 200 reply, e.g. <string
	 * xmlns="x">ok</string> gives ok. It returns an empty string for other statuses, a connect
	 * timeout, markers that give bad bounds, or any other I/O error, but null after a read
	 * timeout, so callers must handle both an empty and a null result.
	 */
	public String requestWebServiceString(String serviceurl) {
		// 创建连接HttpClient, 并设置连接超时时间 = 30000毫秒
		DefaultHttpClient httpClient = initHttp(TIME_OUT_DELAY);
		// 服务接口
		HttpGet getMethod = new HttpGet(serviceurl);
		// 请求结果
		String requestResult;
		// 请求结果解析处理
		String returnresult = "";
		try {
			HttpResponse response = httpClient.execute(getMethod);

			// 请求返回
			response.addHeader("charset", "UTF-8");
			response.addHeader("Content-Type", "text/xml");
			requestResult = EntityUtils.toString(response.getEntity(), "utf-8");
			// 判断网络请求是否成功，成功处理，失败返回空字符串
			if (response.getStatusLine().getStatusCode() == 200) {
				// 截取XML节点中的文本
				Log.d("WebApi", "返回的resultString是——》"+requestResult);
				// The +2 skips both characters of '">'. If neither marker is found the bounds
				// become 1 and -1, substring throws, and the IndexOutOfBoundsException clause
				// below keeps the empty string.
				returnresult = requestResult.substring(requestResult.indexOf("\">") + 2,
						requestResult.indexOf("</"));
				 
			}else{
				// A non-200 reply only logs its status code and leaves the empty string as the
				// result.
				Log.d("WebApi", "response返回的码是："+response.getStatusLine().getStatusCode());
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			showNetworkErrorToast();
			returnresult = null;
		} catch (ConnectTimeoutException e) {
			Log.w("ConnectTimeoutException", "请求超时！");
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			// 返回的节点为空（如自闭合的<string />）时没有可截取的文本，返回空字符串
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnresult;
	}

	/**
	 * 在主线程上提示网络异常；请求在后台线程执行，没有Context时不提示
	 */
	private void showNetworkErrorToast() {
		if (mcontext != null) {
			// The Handler is bound to the main looper, so run() executes on the UI thread
			// whichever background thread hit the timeout, after the main thread's current work
			// finishes.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mcontext, "网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 初始化HTTP连接
	 * 
	 * @param time
	 * @return
	 */
	private static DefaultHttpClient initHttp(int time) {
		// Creates an unshared client on each call; SO_TIMEOUT bounds each wait for incoming data
		// and CONNECTION_TIMEOUT bounds opening the connection, both set to the same number of
		// milliseconds.
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
				time);
		client.getParams().setIntParameter(
				HttpConnectionParams.CONNECTION_TIMEOUT, time);
		return client;
	}

	/**
	 * 通过家长ID获取课表
	 * 
	 * @param functionName
	 * @param userid
	 * @param dayofweek
	 * @return
	 */
	public JSONArray listLessionsByUserId(String functionName,
			String userid, String dayofweek) {

		// Two overloads share this name: this three-argument one sends userid and weekdayNum and
		// expects a JSON array, while the four-argument one also sends classID and expects a JSON
		// object.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("weekdayNum", dayofweek);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 获取食谱接口
	 * 
	 * @param functionName
	 * @param userid
	 * @param dayofweek
	 * @return
	 */
	public JSONObject listCookBookByUserId(String functionName,
			String userid, String dayofweek) {

		// Sends the same userid and weekdayNum query as the lesson lookup, but parses the reply
		// through requestWebServiceJsonObject, so only a '{...}' payload produces a result.
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("weekdayNum", dayofweek);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过家长ID获取校园通知列表
	 * 
	 * @param functionName
	 * @param userid
	 * @param curPage
	 * @return
	 */
	public JSONArray listSchoolNotifyByUserId(String functionName,
			String userid,String curPage) {
		// curPage is passed through as text and not range-checked here; userid "5" with curPage
		// "2" gives ?userid=5&curPage=2.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("curPage", curPage);
		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过家长ID获取问答列表
	 * 
	 * @param functionName
	 * @param userid
	 * @param questionType
	 * @param curPage
	 * @return
	 */
	public JSONObject listQuestionListByUserId(String functionName,
			String userid,String questionType,String curPage) {
		// Query keys follow insertion order, giving userid=...&questionType=...&curPage=..., and
		// the reply must hold a JSON object.
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("questionType", questionType);
		NameValuePair pair3 = new BasicNameValuePair("curPage", curPage);
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过家长ID获取周活动列表
	 * 
	 * @param functionName
	 * @param userid
	 * @param curPage
	 * @return
	 */
	public JSONArray listWeeklyActivitiesByUserId(String functionName,
			String userid,String curPage) {
		// Same shape as listSchoolNotifyByUserId: userid and curPage go into the query, and a JSON
		// array or null comes back.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("curPage",curPage);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过家长ID获取周计划详细信息
	 * 
	 * @param functionName
	 * @param userid
	 * @param id
	 * @return
	 */
	public JSONObject listWeeklyActivitiesInfoByUserId(String functionName,
			String userid, String id) {
		// Detail lookups like this one pair userid with the record id and expect a single JSON
		// object.
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("id", id);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过家长ID获取校园通知详细信息
	 * 
	 * @param functionName
	 * @param userid
	 * @param id
	 * @return
	 */
	public JSONObject listSchoolNotifyInfoByUserId(String functionName,
			String userid, String id) {
		// Identical in query and parsing to listWeeklyActivitiesInfoByUserId; only the function
		// name supplied by the caller differs.
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("id", id);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过家长ID获取宝宝考勤记录
	 * 
	 * @param functionName
	 * @param userid
	 * @param curDate
	 * @return
	 */
	public JSONArray listBabyCheckinsRecordsByUserId(String functionName,
			String userid, String curDate) {
		// curDate is forwarded as text after form encoding; nothing here parses or checks its
		// format.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("curDate", curDate);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	
	/**
	 * 通过家长ID获取班级通知列表
	 * 
	 * @param functionName
	 * @param userid
	 * @return
	 */
	public JSONArray listClassNotifyByUserId(String functionName,
			String userid) {
		// Sends userid alone and returns the parsed array, or null on any failure.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		nvps.add(pair1);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	/**
	 * 通过家长ID获取班级通知详情
	 * 
	 * @param functionName
	 * @param userid
	 * @param id
	 * @return
	 */
	public JSONObject listClassNotifyInfoByUserId(String functionName,
			String userid, String id) {
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("id", id);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过家长获取宝宝成长记录
	 * 
	 * @param functionName
	 * @param userid
	 * @param curPage
	 * @return
	 */
	public JSONArray listGrownRecordByUserId(String functionName,
			String userid,String curPage) {
		// userid "5" with curPage "1" produces ?userid=5&curPage=1 appended to the endpoint.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("curPage", curPage);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	
	/**
	 * 通过老师ID获取当前班级学生列表
	 * 
	 * @param functionName
	 * @param userid
	 * @return
	 */
	public JSONArray listTeacherStandingByUserId(String functionName,
			String userid) {
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		nvps.add(pair1);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过家长ID获取精彩瞬间首页信息
	 * 
	 * @param functionName
	 * @param userid
	 * @return
	 */
	public JSONArray listWonderfulMomentHomeByUserId(String functionName,
			String userid) {
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		nvps.add(pair1);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过用户ID获取班级列表
	 * 
	 * @param functionName
	 * @param userid
	 * @return
	 */
	public JSONArray listClassListByUserId(String functionName,
			String userid) {
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		nvps.add(pair1);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过班级ID获取班级详情
	 * 
	 * @param functionName
	 * @param userid
	 * @param id
	 * @return
	 */
	public JSONObject listClassInfoByUserId(String functionName,
			String userid, String id) {
		// The record is sent under the key id, while the two moment lookups below send the class
		// under the key classID.
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("id", id);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过班级ID获取班级精彩瞬间banner
	 * 
	 * @param functionName
	 * @param userid
	 * @param itemID
	 * @return
	 */
	public JSONObject listWonderfulMomentHotByUserId(String functionName,
			String userid, String itemID) {
		// The itemID argument is sent under the key classID, so callers pass a class identifier
		// here.
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("classID", itemID);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过班级ID获取班级精彩瞬间列表
	 * 
	 * @param functionName
	 * @param userid
	 * @param classID
	 * @param curPage
	 * @return
	 */
	public JSONArray listWonderfulMomentListByUserId(String functionName,
			String userid, String classID,String curPage) {
		// Parameters go out in the order userid, classID, curPage, and the result is an array or
		// null.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("classID", classID);
		NameValuePair pair3= new BasicNameValuePair("curPage", curPage);

		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过问答ID获取问答详情
	 * 
	 * @param functionName
	 * @param userid
	 * @param id
	 * @return
	 */
	public JSONObject listWendaInfoByUserId(String functionName,
			String userid, String id) {
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("id", id);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}

	/**
	 * 通过问答ID收藏问题
	 * 
	 * @param functionName
	 * @param userid
	 * @param id
	 * @return
	 */
	public String setQuestionFavoriteByUserId(String functionName,
			String userid, String id) {
		// Starts null but is always overwritten by requestWebServiceString, so the caller receives
		// the reply text, an empty string for most failures, or null after a read timeout.
		String result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("id", id);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceString(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	
	/**
	 * 获取我的课程信息
	 * @param functionName
	 * @param userid
	 * @return
	 */
	public JSONObject listCourseShowByUserId(String functionName,
			String userid) {
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		nvps.add(pair1);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	
	/**
	 * 设置新密码
	 * @param functionName
	 * @param userid
	 * @param oldPwd
	 * @param newPwd
	 * @return
	 */
	
	public String setNewPwdByUserId(String functionName,
			String userid, String oldPwd, String newPwd) {
		// Starts as the empty string, which is what the caller gets for a non-200 status, a reply
		// without usable markers, or an I/O failure.
		String result = "";
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("oldpass", oldPwd);
		NameValuePair pair3= new BasicNameValuePair("newpass", newPwd);

		
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);

		// 通过HttpPost提交表单，新旧密码放在请求体中，不出现在URL里；失败返回空字符串
		try {
			HttpPost postMethod = new HttpPost(serverUrl + ServiceName);
			postMethod.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpResponse response = initHttp(TIME_OUT_DELAY).execute(postMethod);
			String requestResult = EntityUtils.toString(response.getEntity(), "utf-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				// 截取XML节点中的文本
				result = requestResult.substring(requestResult.indexOf("\">") + 2,
						requestResult.indexOf("</"));
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The extracted reply is logged at debug level whether or not the call succeeded.
		Log.d("WebApi", "获取到的数据是；"+result);
		return result;
	}
	/**
	 * Reads the stream to its end in chunks of up to 4096 bytes, turning each chunk into text with
	 * the platform default charset and appending them in order; I/O errors propagate to the
	 * caller.
	 */
	public String inputStream2String(InputStream in) throws IOException {
		  //读取输入流，拼接为字符串
		  StringBuffer out = new StringBuffer();
		  byte[] b = new byte[4096];
		  // read returns -1 only at end of stream, and n can be smaller than 4096, so only the
		  // first n bytes of the buffer are decoded each time.
		  for (int n; (n = in.read(b)) != -1;) {
		   //将读到的字节转为字符串，并将各部分连接起来
		   out.append(new String(b, 0, n));
		  }
		  return out.toString();
		 }
	
	/**
	 * 设置个人信息（头像、生日、签名）
	 * @param functionName
	 * @param userid
	 * @param image
	 * @param birthday
	 * @param remarks
	 * @return
	 */
	
	public String setPersonInformationByUserId(String functionName,
			String userid, String image,String birthday,String remarks) {
		// Builds its client directly rather than through initHttp and catches every Exception, so
		// any failure, including a reply whose markers give bad bounds, returns the empty string.
		String result="";
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("img", image);
		NameValuePair pair3= new BasicNameValuePair("birthday", birthday);
		NameValuePair pair5= new BasicNameValuePair("signature", remarks);
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);
		nvps.add(pair5);
		
    try {
    	//通过HttpPost提交表单
    	HttpClient httpClient=new DefaultHttpClient();
    	HttpPost httppost = new HttpPost(serverUrl + ServiceName);
    	//设置httppost的请求参数
    	httppost.setEntity(new UrlEncodedFormEntity(nvps));
		//执行请求得到返回来的结果
		HttpResponse response = httpClient.execute(httppost);
		//从结果获取实体  
		HttpEntity entity = response.getEntity();
		//获取响应内容流
		InputStream is =  entity.getContent();
		//将服务器返回的内容转换为String
	    result = inputStream2String(is);
	    Log.d("WebApi", "123返回的结果是："+result);
	    // Applies the same '">' to '</' slice as requestWebServiceString, taken from the reply
	    // body whatever its status code.
	    result = result.substring(result.indexOf("\">") + 2, result.indexOf("</"));
	} catch (Exception e) {
		Log.d("WebApi", "Error in httpConnection"+e.toString());
		result = "";
	}
	
		return result;
	}
	
	/**
	 * 检查更新
	 * @param functionName
	 * @param version
	 * @param productCode
	 * @return
	 */
	
	public JSONObject checkUpdate(String functionName,
			String version, String productCode) {
		// The only GET lookup here without a userid: it sends version and productCode and returns
		// the parsed object or null.
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("version", version);
		NameValuePair pair2 = new BasicNameValuePair("productCode", productCode);
		
		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	
	/**
	 * 家校互动学生详细信息
	 * 
	 * @param functionName
	 * @param userid
	 * @param personId
	 * @return
	 */
	public JSONObject listPersonInfoByUserId(String functionName,
			String userid, String personId) {
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("personId", personId);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	/**
	 * 获取精彩瞬间列表标题
	 * 
	 * @param functionName
	 * @param userid
	 * @param classID
	 * @return
	 */
	public JSONObject listWonderfulMomentListTitle(String functionName,
			String userid, String classID) {
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("classID", classID);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	
	/**
	 * 获取课表
	 * 
	 * @param functionName
	 * @param userid
	 * @param dayofweek
	 * @param classId
	 * @return
	 */
	public JSONObject listLessionsByUserId(String functionName,
			String userid, String dayofweek,String classId) {

		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("weekdayNum", dayofweek);
		NameValuePair pair3 = new BasicNameValuePair("classID", classId);
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	
	/**
	 * 通过用户Id获取用户的班级列表
	 * @param functionName
	 * @param userid
	 * @return
	 */
	public JSONArray listClassGradeByUserId(String functionName,
			String userid) {
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		nvps.add(pair1);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	
	/**
	 * 通过问答ID取消收藏问题
	 * 
	 * @param functionName
	 * @param userid
	 * @param id
	 * @return
	 */
	public String cancelQuestionFavoriteByUserId(String functionName,
			String userid, String id) {
		// Same request shape as setQuestionFavoriteByUserId; only the caller's function name
		// differs, and the same empty-or-null failure results apply.
		String result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("id", id);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceString(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	/**
	 * 获取可更新的个人信息
	 * @param functionName
	 * @param userid
	 * @return
	 */
	public JSONObject getPersonNewInformationByUserId(String functionName,
			String userid) {
		JSONObject result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		
		nvps.add(pair1);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonObject(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	/**
	 * 分页获取班级瞬间信息
	 * @param functionName
	 * @param userid
	 * @param classId
	 * @param curPage
	 * @return
	 */
	public JSONArray loadShunjianByUserId(String functionName,String userid, String classId,String curPage) {
		// Query order is userid, classID, curPage, and the array comes back null on any failure.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("classID", classId);
		NameValuePair pair3= new BasicNameValuePair("curPage", curPage);
		
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?" + param);
		return result;
	}

	/**
	 * 获取智答情况信息
	 * @param functionName
	 * @param userid
	 * @return
	 */
	public JSONArray loadZhidaoListByUserId(String functionName,String userid) {
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		
		nvps.add(pair1);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?" + param);
		return result;
	}
	/**
	 * 上传通知公告信息
	 * @param functionName
	 * @param userid
	 * @param title
	 * @param content
	 * @return
	 */
	public String uploadTongzhiByUserId(String functionName,String userid,String title,String content) {
		// The title and content are form-encoded into the GET query string, so their full text
		// becomes part of the URL; the reply text comes from requestWebServiceString.
		String result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("title", title);
		NameValuePair pair3= new BasicNameValuePair("content", content);
		
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceString(serverUrl + ServiceName + "?" + param);
		return result;
	}
	/**
	 * 上传智答答案信息
	 * @param functionName
	 * @param userid
	 * @param id
	 * @param answer
	 * @return
	 */
	public String uploadWendaByUserId(String functionName,String userid,String id,String answer) {
		// As in the notice upload, the answer text travels in the query string rather than in a
		// body.
		String result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("id", id);
		NameValuePair pair3= new BasicNameValuePair("answer", answer);
		
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceString(serverUrl + ServiceName + "?" + param);
		return result;
	}
	/**
	 * 上传文件
	 * @param userid
	 * @param type
	 * @param filename
	 * @param uploadBuffer
	 * @param tag
	 * @return 服务器返回的tag，失败为-2
	 */
	public int uploadFile(String userid,int type,String filename,String uploadBuffer,final int tag) {
		// Starts at -2, which is returned when building the request, the network call, slicing or
		// JSON parsing fails, since the single catch below covers every Exception.
		int resultTag = -2;
		//创建连接HttpClient, 并设置连接超时时间 = 30000毫秒
		DefaultHttpClient httpClient=initHttp(TIME_OUT_DELAY);
		//服务接口
		HttpPost  postMethod = new HttpPost(serverUrl+"UploadFile");
    StringEntity s;
	try {
		// The body is built by hand: userid, filename and filestr are URL-encoded as UTF-8,
		// turning spaces into '+', while the int type and tag are appended as decimal text, e.g.
		// type 1 and tag 3 give ...&type=1&...&tag=3.
		s = new StringEntity("userid="+URLEncoder.encode(userid, "UTF-8")+"&type="+type+"&filename="+URLEncoder.encode(filename, "UTF-8")
				+"&filestr="+URLEncoder.encode(uploadBuffer, "UTF-8")+"&tag="+tag);
		// Every value was URL-encoded above and the keys and ints are ASCII, so the body is plain
		// ASCII and the StringEntity charset does not change its bytes; these lines only set the
		// entity's headers.
		s.setContentEncoding("UTF-8");    
        s.setContentType("application/x-www-form-urlencoded");
		postMethod.setEntity(s);
		 //发送请求并等待响应  
        HttpResponse response = httpClient.execute(postMethod);
        String requestResult = "";
		// 请求返回
		response.addHeader("Accept", "application/json");
	    requestResult = EntityUtils.toString(response.getEntity(), "utf-8");
		       // 获取JSON部分
			   String resStr = requestResult.substring(requestResult.indexOf(">{") + 1, requestResult.indexOf("}<") + 1);
			   if (!"".equals(resStr)) {
		      	// optInt returns 0 when the object has no tag usable as a number, so 0 means a
		      	// reply parsed without a tag while -2 means no object or a failure; a body
		      	// containing >{"tag":4}< yields 4.
		      	resultTag = new JSONObject(resStr).optInt("tag");
		       }
			Log.d("WebApi", "他妈的 返回的值是->"+requestResult+"  此时传入的Tag是->"+tag+"   返回的Tag 是->"+resultTag);
	} catch (Exception e1) {
		e1.printStackTrace();
	}
		return resultTag;
}
	/**
	 * 获取食谱菜信息
	 * @param functionName
	 * @param userid
	 * @param weekdayNum
	 * @return
	 */
	public JSONArray getShipuAllInfosByUserId(String functionName,
			String userid,String weekdayNum) {
		// Sends the same userid and weekdayNum keys as listCookBookByUserId but parses the reply
		// as an array.
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("weekdayNum", weekdayNum);

		nvps.add(pair1);
		nvps.add(pair2);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
	
	/**
	 * 获取菜品类型信息
	 * @param functionName
	 * @param userid
	 * @return
	 */
	public JSONArray loadFoodTypeByUserId(String functionName,String userid) {
		JSONArray result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		
		nvps.add(pair1);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceJsonArray(serverUrl + ServiceName + "?" + param);
		return result;
	}
	/**
	 * 上传新菜信息
	 * @param functionName
	 * @param userid
	 * @param typeid
	 * @param name
	 * @param photo
	 * @return
	 */
	public String sendShipuAddTask(String functionName,String userid, String typeid,
			String name,String photo) {
		// photo is sent in the query string like the other fields, so its whole value becomes part
		// of the URL.
		String result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("typeid", typeid);
		NameValuePair pair3= new BasicNameValuePair("name", name);
		NameValuePair pair4= new BasicNameValuePair("photo", photo);
		
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);
		nvps.add(pair4);

		String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceString(serverUrl + ServiceName + "?" + param);
		return result;
	}
	/**
	 * 上传食谱编辑信息
	 * @param functionName
	 * @param userid
	 * @param cookid
	 * @param foodids
	 * @param foodnames
	 * @return
	 */
	public String uploadShipuEditByUserid(String functionName,String userid,String cookid,String foodids,String foodnames) {
		// foodids and foodnames are each sent as one value, e.g. ids "1,2" are encoded as
		// foodids=1%2C2; joining several items into one string is left to the caller.
		String result = null;
		// 服务接口名
		String ServiceName = functionName;
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		// 使用NameValuePair来保存
		NameValuePair pair1 = new BasicNameValuePair("userid", userid);
		NameValuePair pair2 = new BasicNameValuePair("cookid", cookid);
		NameValuePair pair3= new BasicNameValuePair("foodids", foodids);
		NameValuePair pair4= new BasicNameValuePair("foodnames", foodnames);
		
		nvps.add(pair1);
		nvps.add(pair2);
		nvps.add(pair3);
		nvps.add(pair4);
	
				String param = URLEncodedUtils.format(nvps, "UTF-8");
		result = requestWebServiceString(serverUrl + ServiceName + "?"
				+ param);
		return result;
	}
}
