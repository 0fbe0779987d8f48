/*
 * POSTs form data to the SDK server, with helpers for GET, JSON and plain-string requests. The
 * requestHttp methods post through requestHttpReal, which sets SSLSocketFactoryEx on https
 * connections, accepts only the hosts of XYSDKConfig.serverAddr and serverAddr2, and waits on a
 * worker thread for about five seconds at most. On an empty reply the caller swaps the two
 * addresses through exchangeServerAddr and retries once with the same final path segment. That
 * swap rewrites every endpoint URL in XYSDKConfig, so the address fields are shared state guarded
 * by the Http.class lock. Most request methods report failure as "" rather than throwing, while
 * postJson throws.
 */
package com.lorretra.xysdk.tools;

import com.lorretra.xysdk.config.XYSDKConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class Http {
	
	public static String postString(String path, String data) {
		String result = "";
		try {
			URL url = new URL(path);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// Sets 10-second limits on connecting and on each read; a non-200 status or any
			// exception returns "".
			connection.setReadTimeout(10 * 1000);
			connection.setConnectTimeout(10 * 1000);
			connection.setDoOutput(true);
			// 设置是否从HttpUrlConnection读入，默认true
			connection.setDoInput(true);
			// 设置请求方式，默认为GET
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			// 设置请求内容类型
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 显示的连接
			connection.connect();
			// 请求数据,获得一个输出流
			DataOutputStream out = new DataOutputStream(
					connection.getOutputStream());
			// writeBytes keeps only the low byte of each char, so data must already be ASCII, such
			// as a URL-encoded form.
			out.writeBytes(data);
			out.flush();
			out.close();

			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 获得一个输入流
				InputStream inStream = connection.getInputStream();
				result = dealResponseResult(inStream);
			} else {
				result = "";
			}

		} catch (Exception e) {

			e.printStackTrace();
			result = "";
		}
		return result;
	}

	// 发送一个字符串到网页,给予post方法
	public static String postForm(String connectURL, List<NameValuePair> parameter) {
		StringBuffer result = getRequestData(parameter, "utf-8");
		// Uses the default charset, but the form is ASCII after URL encoding, so the bytes do not
		// depend on it.
		byte[] data = result.toString().getBytes();
		String responseText = "";
		try {
			// 建立连接,新建一个URL对象
			URL url = new URL(connectURL);
			// 打开连接
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setReadTimeout(10 * 1000);
			urlConnection.setConnectTimeout(10 * 1000);
			urlConnection.setDoOutput(true);
			// 设置是否从HttpUrlConnection读入，默认true
			urlConnection.setDoInput(true);
			// 设置请求方式,默认为GET
			urlConnection.setRequestMethod("POST");
			// 不能使用缓存
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			// 设置请求内容类型
			urlConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// 显示的连接
			urlConnection.connect();
			// 请求数据,获得一个输出流
			DataOutputStream out = new DataOutputStream(
					urlConnection.getOutputStream());
			out.write(data);
			// 彻底刷新
			out.flush();
			out.close();
			int code = urlConnection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// 获得一个输入流
				InputStream inStream = urlConnection.getInputStream();
				responseText = dealResponseResult(inStream);

			} else {
				responseText = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseText = "";
		}
		return responseText;
	}

	public static String dealResponseResult(InputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 1 KB chunks until the end of the stream; an IOException partway through keeps
		// the bytes already read.
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {

		}
		byte[] data = out.toByteArray();
		// Decoded with the platform default charset, which is UTF-8 on Android.
		return new String(data);
	}

	private static final int REQUEST_TIMEOUT = 5000;
	private static int response;

	/**
	 * Locks Http.class, the same monitor as the blocks in requestHttp, so a swap never interleaves
	 * with a caller reading serverAddr there.
	 */
	public static synchronized void exchangeServerAddr() {
		// Holds the old primary so it can become the secondary after serverAddr is overwritten.
		final String temp = XYSDKConfig.serverAddr;
		XYSDKConfig.serverAddr = Property.url(XYSDKConfig.serverAddr2);
		XYSDKConfig.serverAddr2 = Property.url(temp);
		// Every endpoint is rebuilt from the new primary; an endpoint added to XYSDKConfig but not
		// listed here keeps pointing at the old server after a swap.
		XYSDKConfig.accountUrl = XYSDKConfig.serverAddr + "/account.php?";
		XYSDKConfig.appauthUrl = XYSDKConfig.serverAddr + "/appauth.php?";
		XYSDKConfig.smsUrl = XYSDKConfig.serverAddr + "/SendTemplateSMS.php";
		XYSDKConfig.payURL = XYSDKConfig.serverAddr + "/pay.php";
		XYSDKConfig.payResultUrl = XYSDKConfig.serverAddr + "/payresult.php?";
		XYSDKConfig.getConvertInfo = XYSDKConfig.serverAddr
				+ "/pointsconvertinfo.php";
		XYSDKConfig.getXYAccountInfoURL = XYSDKConfig.serverAddr
				+ "/getaccountinfo.php";
		XYSDKConfig.xypayURL = XYSDKConfig.serverAddr + "/xypay.php";
		XYSDKConfig.getRechargeRecordsURL = XYSDKConfig.serverAddr
				+ "/xybrecharge.php";
		XYSDKConfig.getFinishtasksURL = XYSDKConfig.serverAddr
				+ "/finishtasks.php";
		XYSDKConfig.checkinURL = XYSDKConfig.serverAddr + "/attendance.php";
		XYSDKConfig.getAttendanceURL = XYSDKConfig.serverAddr
				+ "/getattendance.php";
		XYSDKConfig.getEverydaytasksURL = XYSDKConfig.serverAddr
				+ "/geteverydaytasks.php";
		XYSDKConfig.getDownloadURL = XYSDKConfig.serverAddr + "/download.php";
		XYSDKConfig.retroactiveURL = XYSDKConfig.serverAddr + "/retroactive.php";
		XYSDKConfig.exchangePointsURL = XYSDKConfig.serverAddr
				+ "/pointsconvertxyb.php";
		XYSDKConfig.getRechargerebateURL = XYSDKConfig.serverAddr
				+ "/getrechargerebate.php";
		XYSDKConfig.getXYBBillURL = XYSDKConfig.serverAddr + "/getxybbill.php";
		XYSDKConfig.getActivityDescriptionURL = XYSDKConfig.serverAddr
				+ "/getactivitydescription.php";
		XYSDKConfig.getLevelListURL = XYSDKConfig.serverAddr
				+ "/getlevellist.php";
		XYSDKConfig.getLevelInfoURL = XYSDKConfig.serverAddr
				+ "/getlevelinfo.php";
		XYSDKConfig.getRebateInfoURL = XYSDKConfig.serverAddr
				+ "/getrebateinfo.php";
		XYSDKConfig.getTokenListURL = XYSDKConfig.serverAddr
				+ "/gettokenlist.php";
		XYSDKConfig.getRetroactiveInfoURL = XYSDKConfig.serverAddr
				+ "/getretroactiveinfo.php";

	}

	public static StringBuffer getRequestData(List<NameValuePair> args,
			String charset) {
		StringBuffer reqData = new StringBuffer();
		try {
			// Appends name=encoded value& for each pair and then drops the final &, so [(a,"x
			// y"),(b,1)] gives "a=x+y&b=1".
			for (int i = 0; i < args.size(); i++) {
				reqData.append(args.get(i).getName());
				reqData.append("=");
				reqData.append(URLEncoder.encode(args.get(i).getValue(),
						charset));
				reqData.append("&");
			}
			// With an empty list this deletes index -1, which throws, and the catch returns the
			// empty buffer.
			reqData.deleteCharAt(reqData.length() - 1);
		} catch (Exception e) {

		}
		return reqData;
	}

	public static String postJson(String url, String json)
			throws SocketException, IOException {
		// Goes through OkHttp and lets IOException reach the caller; the body is returned whatever
		// the status code.
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(mediaType, json);
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.post(body);
		Request request = builder.build();
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		clientBuilder.connectTimeout(10000, TimeUnit.MILLISECONDS);
		clientBuilder.readTimeout(10000, TimeUnit.MILLISECONDS);
		OkHttpClient client = clientBuilder.build();
		ResponseBody responseBody = client.newCall(request).execute().body();

		return responseBody.string();
	}

	public static String requestHttp(URI uri, String content) {

		// With no connected network this returns "" at once, before any request.
		if (!FunctionHelper.isNetworkAvaliable()) {
			return "";
		}

		String ret = "";

		// With isDebug set, the request goes straight to uri with no failover.
		if (XYSDKConfig.isDebug == true)
			return postString(uri.toString(), content);

		String uriString = uri.toString();
		// Takes everything from the last '/' on, such as "/pay.php" from .../x/pay.php; the retry
		// appends it to serverAddr, so any directory must already be part of serverAddr.
		String gap = uriString.substring(uriString.lastIndexOf("/"));

		byte[] data;
		try {

			data = content.getBytes("utf-8");

		} catch (UnsupportedEncodingException e) {
			return "";
		}

		// Recorded before the first attempt so the swap below runs only if no other thread has
		// swapped since; otherwise two failing calls would swap twice and land back on the server
		// that just failed.
		final String addrBefore = XYSDKConfig.serverAddr;
		ret = requestHttpReal(uri, data);

		try {
			if (ret == null || ret.equals("")) {
				String serverAddrTmp;
				synchronized (Http.class) {
					if (XYSDKConfig.serverAddr.equals(addrBefore)) {
						exchangeServerAddr();
					}
					serverAddrTmp = XYSDKConfig.serverAddr + gap;
				}
				URI uri2 = new URI(serverAddrTmp);
				// This is the only retry, and a second empty reply is returned as is.
				ret = requestHttpReal(uri2, data);

			}

			return ret;

		} catch (Exception e) {
		}

		return "";

	}

	/**
	 * Same failover as the String variant, with the pairs form-encoded by getRequestData.
	 */
	public static String requestHttp(URI uri, List<NameValuePair> para) {
		if (!FunctionHelper.isNetworkAvaliable()) {
			return "";
		}

		String ret = "";

		if (XYSDKConfig.isDebug == true)
			return postForm(uri.toString(), para);

		String uriString = uri.toString();
		String gap = uriString.substring(uriString.lastIndexOf("/"));

		// These are default-charset bytes of a form that is already URL-encoded and ASCII.
		byte[] data = getRequestData(para, "utf-8").toString().getBytes();

		final String addrBefore = XYSDKConfig.serverAddr;
		ret = requestHttpReal(uri, data);

		try {
			if (ret == null || ret.equals("")) {
				String serverAddrTmp;
				synchronized (Http.class) {
					if (XYSDKConfig.serverAddr.equals(addrBefore)) {
						exchangeServerAddr();
					}
					serverAddrTmp = XYSDKConfig.serverAddr + gap;
				}
				URI uri2 = new URI(serverAddrTmp);
				ret = requestHttpReal(uri2, data);

			}

			return ret;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * GET of uri followed by params (a query string such as FunctionHelper.getAddr gives; the
	 * uri ends with "?"). An https address goes through the pinned SSLSocketFactoryEx, an http://
	 * address (a local stand-in server) through a plain connection. "" on any failure.
	 */
	public static String requestHttps(URI uri, String params) {
		if (!FunctionHelper.isNetworkAvaliable()) {
			return "";
		}
		HttpURLConnection connection = null;
		try {
			// params is appended as given, so it must already be encoded.
			URL url = new URL(uri.toString() + params);
			connection = (HttpURLConnection) url.openConnection();
			if (connection instanceof HttpsURLConnection) {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				((HttpsURLConnection) connection).setSSLSocketFactory(new SSLSocketFactoryEx(trustStore, url.getHost()));
			}
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.setRequestMethod("GET");
			connection.setUseCaches(false);
			// Only a 200 reads a body; other codes and errors fall through to "", and the finally
			// disconnects on every path.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return dealResponseResult(connection.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return "";
	}

	public static String sendGet(String path) {
		BufferedReader in = null;
		String result = "";
		try {

			URL url = new URL(path);
			URLConnection connection = url.openConnection();// 打开和URL之间的连接
			// Uses the 5-second REQUEST_TIMEOUT instead of the 10 seconds the other helpers use.
			connection.setReadTimeout(REQUEST_TIMEOUT);
			connection.setConnectTimeout(REQUEST_TIMEOUT);

			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection
					.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

			connection.connect();// 建立实际的连接

			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			String line;
			while ((line = in.readLine()) != null) {
				// Line breaks are dropped, so a body "a\nb" comes back as "ab"; an exception
				// partway through returns what was read so far.
				result += line;
			}

		} catch (Exception e) {
		} finally {// 使用finally块来关闭输出流、输入流
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
			}
		}
		return result;
	}

	public static String requestHttpReal(URI uri, byte[] data) {
		try {
			final byte[] temp = data;

			final URL url = new URL(uri.toString());

			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			SSLSocketFactoryEx sf = new SSLSocketFactoryEx(trustStore, url.getHost());
			HostnameVerifier hv = new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					// Reads both server addresses at handshake time, so after a swap either
					// current host is accepted; each host is the text between "://" and the next
					// "/".
					String arr[] = XYSDKConfig.serverAddr.split("://");
					String host = arr[1].split("/")[0];
					String arr2[] = XYSDKConfig.serverAddr2.split("://");

					String host2 = arr2[1].split("/")[0];
					if (hostname.equals(host) || hostname.equals(host2)) {
						return true;
					}
					return false;
				}

			};

			final HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

			// An http:// address (a local stand-in server) gets a plain connection; https keeps the pinning.
			if (connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setSSLSocketFactory(sf);
				((HttpsURLConnection) connection).setHostnameVerifier(hv);
			}

			connection.setConnectTimeout(10 * 1000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);

			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// The length is known up front because the worker writes data in one piece.
			connection.setRequestProperty("Content-Length",
					String.valueOf(temp.length));
			connection.setRequestProperty("Connection", "close");

			// Runs the write and the status read on their own thread so the caller can stop
			// waiting after REQUEST_TIMEOUT, since no read timeout is set here.
			class ExeThread extends Thread {
				/**
				 * volatile so the polling thread sees the status written by this thread; 0 means
				 * no status yet, and an exception in run leaves it at 0.
				 */
				private volatile int responseCode = 0;

				public int getCode() {
					return responseCode;
				}

				public void run() {
					try {
						OutputStream outputStream = connection
								.getOutputStream();
						// 第二步:写数据

						outputStream.write(temp);
						outputStream.close();
						responseCode = connection.getResponseCode();
					} catch (Exception ex) {
					}
				}
			};

			response = 0;

			ExeThread exeThread = new ExeThread();
			exeThread.start();

			int waittime = REQUEST_TIMEOUT;
			int sleeper = 300;
			// Polls every 300 ms until a status arrives: waittime goes 5000, 4700, ..., 200, -100,
			// so there are at most 17 sleeps, about 5.1 s.
			while (waittime > 0 && (exeThread.getCode() == 0)) {
				Thread.sleep(sleeper);
				waittime = waittime -  300;
			}

			try {
				// A 200 reads the body on this thread; any other non-zero status returns "".
				if (exeThread.getCode() == HttpURLConnection.HTTP_OK) {
					return dealResponseResult(connection.getInputStream());
				} else if (exeThread.getCode() == 0) {
					// A code still at 0 after the wait means a timeout or an exception in the
					// worker, and either way "" is returned.
					exeThread.interrupt();
				}
			} finally {
				// Runs on every path out of the try, including after the 200 body has been read.
				connection.disconnect();
			}

		} catch (Exception e) {
		}
		return "";
	}
}
