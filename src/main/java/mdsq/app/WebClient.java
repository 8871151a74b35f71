/*
 * Posts form data through one shared Apache HttpClient, with failover between hosts. A static
 * initializer builds a thread-safe client with 8-second connect and read timeouts, registered only
 * for http on port 80. post tries up to four times and rotates host through UrlList.hosts after
 * timeouts or refused connections. It accepts only a 200 reply whose body is a JSON object with an
 * errMessage field, and returns the raw body. host is static shared state that LoadActivity also
 * reads for the update download, and GetDemoAddress1 can overwrite it.
 */
package mdsq.app;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebClient {

	private static HttpClient httpClient;

	private static final int REQUEST_TIMEOUT = 8 * 1000;// 设置请求超时8秒钟
	private static final int SO_TIMEOUT = 8 * 1000; // 设置等待数据超时时间8秒钟
	private static final int MAX_TRY_NUM = 4;
	private static int hostIndex = 0;
	/**
	 * switchHost and GetDemoAddress1 change this value for every later caller, including the APK
	 * download.
	 */
	public static String host = UrlList.hosts[hostIndex];

	static {
		// Create and initialize HTTP parameters
		BasicHttpParams params = new BasicHttpParams();
		// The longest time, 1000 ms, to wait for a free pooled connection from the connection
		// manager.
		ConnManagerParams.setTimeout(params, 1000);
		HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, true);

		// Register the http scheme.
		SchemeRegistry schReg = new SchemeRegistry();
		// Only the http scheme is registered, so every request URL must use http.
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// Create the thread-safe connection manager
		ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(
				params, schReg);

		httpClient = new DefaultHttpClient(connMgr, params);
	}

	public static void GetDemoAddress1() throws Exception {

		HttpPost get = new HttpPost("http://www.app-host.example/demo");

		HttpResponse res = httpClient.execute(get);
		String r = EntityUtils.toString(res.getEntity(), "utf-8");
		// Takes the text from the first colon up to, but not including, the last one. Then it
		// drops three leading characters: the colon and the two after it.
		String ip = r.substring(r.indexOf(":"), r.lastIndexOf(":"));
		ip = ip.substring(3, ip.length());

		// Replaces the first host entry with port 88 and makes it current.
		UrlList.hosts[0] = "http://" + ip + ":88";
		host = UrlList.hosts[0];
	}

	/**
	 * Round-robin: with a single host, the index wraps back to 0 and the same host is tried again.
	 */
	private static void switchHost() {
		hostIndex++;
		if (hostIndex >= UrlList.hosts.length)
			hostIndex = 0;
		host = UrlList.hosts[hostIndex];
	}

	public static String post(Context context, String url,
			List<BasicNameValuePair> nvps) throws Exception {
		if (url == null || url.length() == 0)
			throw new Exception("参数错误，url不能为空！");
		HttpResponse res = null;
		// Each try builds a new HttpPost from the current host, so a switch made after a failure
		// applies to the next try. Tries run from 0 to 3, and a failure on try 3 throws.
		for (int tryNum = 0; tryNum < MAX_TRY_NUM; tryNum++) {
			HttpPost httpPost = new HttpPost(host + url);
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			if (nvps != null) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps,
						"utf-8");
				httpPost.setEntity(entity);
			}
			try {
				res = httpClient.execute(httpPost);
				break;// 当没抛异常时，跳出循环
			} catch (SocketTimeoutException e) {
				if (tryNum + 1 >= MAX_TRY_NUM)
					throw new Exception("连接超时，请检查网络连接！");
				else
					switchHost();
			} catch (ConnectTimeoutException e) {
				if (tryNum + 1 >= MAX_TRY_NUM)
					throw new Exception("连接超时，请检查网络连接！");
				else
					switchHost();
			} catch (HttpHostConnectException se) {
				se.printStackTrace();
				if (tryNum + 1 >= MAX_TRY_NUM)
					throw new Exception("连接错误，请检查网络连接！");
				else
					switchHost();
			} catch (Exception e) {
				e.printStackTrace();
				if (tryNum + 1 >= MAX_TRY_NUM)
					throw e;
			}
		}

		// res is set here because every path out of the loop without a break throws.
		if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			String retSrc = EntityUtils.toString(res.getEntity(), "utf-8");
			JSONTokener jsonParser = new JSONTokener(retSrc);
			// 返回数据必须是含有errMessage字段的JSON对象
			((JSONObject) jsonParser.nextValue()).getString("errMessage");
			return retSrc;
		} else {
			// Consuming the entity releases the pooled connection before the error is thrown.
			if (res.getEntity() != null)
				res.getEntity().consumeContent();// 释放连接
			throw new Exception("连接服务器错误："
					+ res.getStatusLine().toString());
		}
	}

}
