/*
 * Static helpers used across the SDK: saving and loading an account list as XML, deleting files,
 * MD5 request signatures and query strings built from ordered parameters, reading a channel from
 * the APK or from system properties, and checks on network, storage, installed packages and server
 * replies. Many helpers swallow their exceptions and return a fallback such as false, "" or an
 * empty list, so callers see failure only through that value. The channel found in the APK is
 * cached in a static field for the life of the process. Several helpers read XYSDKConfig statics
 * such as activity, local_file_address and gameParamInfo.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import androidx.core.content.FileProvider;

import com.lorretra.xysdk.bean.AccountInfo;
import com.lorretra.xysdk.config.XYSDKConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

public class FunctionHelper {
	public static final String first_public_key = "9b412508be2bcf861eaf909c5269b622b41be991a29d61f045b32074d8b278bf12bca3787d7d094634997096e0d246";
	public static final String second_public_key = "0dc2db4954a16506f0377623d2ed77b72418f1066e5402001e5d510fc473208b74ec20742f293987eaaa5b58461cf42";
	public static final String first_public_key2 = "d7767eb1f948736461372e3bebcfe3d0791b3f3bc94ab0a1e4a539e46d14d4871745a69b81c34bc";
	public static final String second_public_key2 = "2fff13755aa14a646dd45608faf1c06edab59dc54d4ce22e73e915dd0adf3aca";

	public static void backUpXml(File xmlFile, List<AccountInfo> accounts)
			throws Exception {
		// The stream is opened before the try, so a file that cannot be created throws straight to
		// the caller; once it is open, the finally closes it even when serializing fails.
		FileOutputStream fos = new FileOutputStream(xmlFile);
		try {
		XmlSerializer serilizer = Xml.newSerializer();

		serilizer.setOutput(fos, "utf-8");
		// Writes the XML declaration with UTF-8 and standalone set; an empty list still yields a
		// users element, just with no children.
		serilizer.startDocument("utf-8", true);
		serilizer.startTag(null, "users");

		// Each account becomes a user element holding name and password text elements, in list
		// order.
		for (AccountInfo xmlInfo : accounts) {
			serilizer.startTag(null, "user");
			serilizer.startTag(null, "name");
			serilizer.text(xmlInfo.getName());
			serilizer.endTag(null, "name");
			serilizer.startTag(null, "password");
			serilizer.text(xmlInfo.getPassword());
			serilizer.endTag(null, "password");
			serilizer.endTag(null, "user");
		}

		serilizer.endTag(null, "users");
		serilizer.endDocument();
		fos.flush();
		} finally {
			fos.close();
		}
	}

	public static List<AccountInfo> readAccounts(String filePath) {
		List<AccountInfo> accounts = new ArrayList<AccountInfo>();
		// A missing file or any read or parse failure leaves the empty list in place.
		if (new File(filePath).exists()) {
			try {
				FileInputStream fis = new FileInputStream(
						filePath);
				accounts = new XmlParserImpl().parse(fis);
			} catch (Exception e) {

			}
		}
		return accounts;
	}

	public static boolean checkInstall(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			// Throws NameNotFoundException when the package is not installed, which is the false
			// case.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static void deleteFile(java.io.File file) {
		// Directories and missing paths are ignored, since isFile is false for both.
		if (file.isFile()) {

			// When the rename-then-delete route fails, it requests a GC and then tries a plain
			// delete on the original path.
			if (deleteFileSafely(file) == false) {
				System.gc();
				file.delete();
			}

		}
	}

	public static boolean deleteFileSafely(File srcFile) {
		if (srcFile != null) {
			// Renames the file to a sibling named by the current time in milliseconds (dir/a.png
			// becomes dir/<millis>) and deletes that name; if the rename fails, the original stays
			// in place, and when nothing has that name the false result sends deleteFile to its
			// fallback.
			File dstFile = new File(srcFile.getParent() + File.separator
					+ System.currentTimeMillis());
			srcFile.renameTo(dstFile);
			return dstFile.delete();
		}

		return false;
	}

	public static boolean fileIsExists() {
		try {
			// A null local_file_address makes the File constructor throw, and the catch turns that
			// into false as well.
			File f = new File(XYSDKConfig.local_file_address);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public static final String get32MD5Str(String file) {

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(file.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e1) {
		}
		byte[] array = md.digest();
		StringBuffer sb = new StringBuffer();
		// Each digest byte becomes two lowercase hex digits, with a leading 0 below 16: 0x0A gives
		// "0a" and 0xFF gives "ff", so the 16-byte MD5 gives 32 characters.
		for (int i = 0; i < array.length; ++i) {
			if (Integer.toHexString(0xFF & array[i]).length() == 1)
				sb.append("0").append(Integer.toHexString(0xFF & array[i]));
			else
				sb.append(Integer.toHexString(0xFF & array[i]));
		}

		return sb.toString();
	}

	private static String channel;

	public static String getChannel(Context context) {
		// The cached value, including the fallback, is returned without opening the APK again.
		if (channel != null) {
			return channel;
		}
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		ZipFile zipfile = null;
		try {
			// sourceDir is the installed APK, which is read as a zip archive.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// An entry named META-INF/channel_abc gives the channel abc; the first matching
				// entry wins.
				if (entryName.contains("META-INF/channel_")) {
					channel = entryName.replace("META-INF/channel_", "");
					break;
				}
			}
		} catch (IOException e) {
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e1) {
				}
			}
		}
		// No matching entry, an empty suffix or an I/O error all fall back to a fixed default.
		if (channel == null || channel.length() <= 0) {
			channel = "7c8a454a";
		}
		return channel;
	}

	/**
	 * Joins the pairs as name=value with & in list order, appends securitycode and returns the MD5
	 * hex; the values are not URL-encoded. For example, [(a,1),(b,2)] with code k hashes
	 * "a=1&b=2k".
	 */
	public static String getContentSignature(List<NameValuePair> parameter,
			String securitycode) {
		String s1 = "";
		int i = parameter.size();
		for (int j = 0; j < i; j++) {
			if (s1 != "") {
				s1 += "&";
			}
			s1 = s1 + parameter.get(j).getName() + "="
					+ parameter.get(j).getValue();
		}

		String s11 = (s1 + securitycode);
		return get32MD5Str(s11);

	}

	/**
	 * Counts whole calendar days from dateBegin to dateEnd in the default time zone; both dates
	 * are cut to midnight first, so 23:00 on one day to 01:00 two days later gives 2, not 1. An
	 * end before the begin gives a negative count.
	 */
	public static int getGapCount(Date dateBegin, Date dateEnd) {
		Calendar calendarBegin = Calendar.getInstance();
		calendarBegin.setTime(dateBegin);
		calendarBegin.set(Calendar.HOUR_OF_DAY, 0);
		calendarBegin.set(Calendar.MINUTE, 0);
		calendarBegin.set(Calendar.SECOND, 0);
		calendarBegin.set(Calendar.MILLISECOND, 0);
		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.setTime(dateEnd);
		calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
		calendarEnd.set(Calendar.MINUTE, 0);
		calendarEnd.set(Calendar.SECOND, 0);
		calendarEnd.set(Calendar.MILLISECOND, 0);
		return (int) ((calendarEnd.getTime().getTime() - calendarBegin.getTime()
				.getTime()) / (1000 * 60 * 60 * 24));
	}

	public static String getLorretraChannel() {
		String virtualChannel = "";
		try {
			// SystemProperties is not in the public SDK, so its static get(key, default) is
			// reached by reflection; any reflective failure leaves the empty string.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", new Class[] { String.class,
					String.class });
			virtualChannel = (String) get.invoke(c, new Object[] {
					"lorretra.channel", "7c8a454b" });
			// 无数据 或者包含英文字符 或数字

			if (!virtualChannel.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}"))
			{
				// Any character outside letters, digits and ':' replaces the value with the
				// default; the pattern also accepts an empty string.
				virtualChannel = "7c8a454b";
			}
		} catch (Exception e) {
		}
		return virtualChannel;
	}

	// Reads the lorretra.gles system property, "123" if it holds other characters
	public static String getLorretraGles() {
		String microvirtgles = "";
		// As in getLorretraChannel, a reflection failure returns the empty string here, not 123.
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", new Class[] { String.class,
					String.class });
			microvirtgles = (String) get.invoke(c, new Object[] {
					"lorretra.gles", "123" });

			if (!microvirtgles.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}"))
			{
				microvirtgles = "123";
			}
		} catch (Exception e) {
		}
		return microvirtgles;
	}

	public static boolean isApkDebugable(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isNetworkAvaliable() {
		// Needs XYSDKConfig.activity to get the system service; until it is set, this reports no
		// network.
		Context context = XYSDKConfig.activity;
		if (context == null) {
			return false;
		}

		ConnectivityManager netWorkInfo = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED; a null array means no network.
		NetworkInfo[] networkinfo = netWorkInfo.getAllNetworkInfo();
		if (networkinfo != null) {

			for (int i = 0; i < networkinfo.length; i++) {
				if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isPhoneNumber(String value) {
		// matches() must cover the whole value, which is eleven digits starting with 1, so a
		// 10-digit value, embedded spaces or a + prefix fail.
		Pattern p = Pattern.compile("1[0-9]{10}");
		
		Matcher m = p.matcher(value);

		if (m.matches()) {
			return true;
		} else {

			return false;
		}
	}

	// 判断sd卡是否存在 / isSdCardExist
	public static boolean isSdCardExist() {
		// Only the read-write mounted state counts; MEDIA_MOUNTED_READ_ONLY and every other state
		// give false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void saveImageToSDcard() {
		// The path is xysdk/qrcode/<appid>.png under external storage, with appid taken from
		// XYSDKConfig.gameParamInfo.
		File file = new File(Environment.getExternalStorageDirectory(),
				"xysdk/qrcode/" + XYSDKConfig.gameParamInfo.getAppid() + ".png");
		try {
			FileOutputStream fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
		}
	}





	/**
	 * The parameters as a query string, "k1=v1&k2=v2", in the map's order (a TreeMap gives them
	 * sorted), each value URL-encoded in UTF-8.
	 */
	public static String getAddr(Map<String, String> params) {
		StringBuilder addr = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair but the first, so no trailing & is left.
				if (addr.length() > 0) {
					addr.append("&");
				}
				// A null value is sent as an empty one, and keys are appended unencoded; for
				// example {a=null, b="x y"} gives "a=&b=x+y".
				String value = entry.getValue() == null ? "" : entry.getValue();
				addr.append(entry.getKey()).append("=").append(URLEncoder.encode(value, "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return addr.toString();
	}

	/**
	 * Signature of a parameter map: the 32-character MD5 of "k1=v1&k2=v2..." in the map's order
	 * followed by the secret, as getContentSignature builds it for a list.
	 */
	public static String getSign(Map<String, String> params, String securitycode) {
		String s1 = "";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!s1.equals("")) {
				s1 += "&";
			}
			// Values are raw here, unlike the encoded ones in getAddr, so {a="x y"} with secret s
			// hashes "a=x ys"; a null value appears as the text "null".
			s1 = s1 + entry.getKey() + "=" + entry.getValue();
		}
		return get32MD5Str(s1 + securitycode);
	}

	/**
	 * The device type sent as "property": the system property named by path (the appauth reply
	 * names it), "123" when it is unset or holds anything but letters, digits and colons, as
	 * getLorretraGles reads "lorretra.gles".
	 */
	public static String getDeviceType(String path) {
		String deviceType = "123";
		// A null or empty property name skips the lookup.
		if (TextUtils.isEmpty(path)) {
			return deviceType;
		}
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", new Class[] { String.class,
					String.class });
			deviceType = (String) get.invoke(c, new Object[] { path, "123" });
			// Unlike getLorretraGles, an empty result and a reflection failure also map to 123.
			if (TextUtils.isEmpty(deviceType) || !deviceType.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}")) {
				deviceType = "123";
			}
		} catch (Exception e) {
			deviceType = "123";
		}
		return deviceType;
	}

	/**
	 * The system's release version (the ro.build.version.release property), sent as "version".
	 */
	public static String getRoVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Opens the system installer for the APK at filePath, through this app's FileProvider.
	 */
	public static void install(Context context, String filePath) {
		File apkFile = new File(filePath);
		// The authority must match a provider declared in the manifest as <package>.fileprovider,
		// and the file must lie under a path that provider exposes; otherwise getUriForFile throws
		// IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Required when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Lets the installer read the content URI this app owns.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * Checks a server reply: true when it is a JSON object with rc 0. Otherwise false, and when
	 * sendMessage is set the handler gets INIT_NOINTERNET for an empty reply (no network) or INIT_FAILURE for a refused
	 * or unreadable one.
	 */
	public static boolean parseHttpResponse(Handler handler, String result, boolean sendMessage) {
		// Null or empty is read as having no network, which matches the "" that requestHttp
		// returns on failure.
		if (result == null || result.equals("")) {
			if (sendMessage) {
				handler.sendEmptyMessage(XYSDKConfig.INIT_NOINTERNET);
			}
			return false;
		}
		try {
			JSONObject json = new JSONObject(result);
			// optInt gives 0 when rc is missing or not numeric, so a JSON object without rc counts
			// as success.
			if (json.optInt("rc") != 0) {
				if (sendMessage) {
					handler.sendEmptyMessage(XYSDKConfig.INIT_FAILURE);
				}
				return false;
			}
		} catch (Exception e) {
			// Reached when the reply is not a JSON object, such as an HTML error page.
			if (sendMessage) {
				handler.sendEmptyMessage(XYSDKConfig.INIT_FAILURE);
			}
			return false;
		}
		return true;
	}

}
