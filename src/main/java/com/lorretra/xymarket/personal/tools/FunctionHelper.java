package com.lorretra.xymarket.personal.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Xml;

import com.lorretra.xymarket.personal.common.XmlInfo;
import com.lorretra.xymarket.personal.config.XYSDKConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlSerializer;

public class FunctionHelper {
	public static final String first_public_key = "9b412508be2bcf861eaf909c5269b622b41be991a29d61f045b32074d8b278bf12bca3787d7d094634997096e0d246";
	public static final String second_public_key = "0dc2db4954a16506f0377623d2ed77b72418f1066e5402001e5d510fc473208b74ec20742f293987eaaa5b58461cf42";
	public static final String first_public_key2 = "d7767eb1f948736461372e3bebcfe3d0791b3f3bc94ab0a1e4a539e46d14d4871745a69b81c34bc";
	public static final String second_public_key2 = "2fff13755aa14a646dd45608faf1c06edab59dc54d4ce22e73e915dd0adf3aca";

	public static void backUpXml(File xmlFile, List<XmlInfo> parerList)
			throws Exception {
		FileOutputStream fos = new FileOutputStream(xmlFile);
		XmlSerializer serilizer = Xml.newSerializer();

		serilizer.setOutput(fos, "utf-8");
		serilizer.startDocument("utf-8", true);
		serilizer.startTag(null, "users");

		for (XmlInfo xmlInfo : parerList) {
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
		fos.close();
	}

	public static List<XmlInfo> checkFile() {
		List<XmlInfo> parerList = new ArrayList<XmlInfo>();
		if (fileIsExists()) {
			try {
				FileInputStream fis = new FileInputStream(
						XYSDKConfig.local_file_address);
				parerList = new XmlParserImpl().parse(fis);
			} catch (Exception e) {

			}
		}
		return parerList;
	}

	public static boolean checkInstall(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static void deleteFile(java.io.File file) {
		if (file.isFile()) {

			if (deleteFileSafely(file) == false) {
				System.gc();
				file.delete();
			}

		}
	}

	public static boolean deleteFileSafely(File srcFile) {
		if (srcFile != null) {
			File dstFile = new File(srcFile.getParent() + File.separator
					+ System.currentTimeMillis());
			srcFile.renameTo(dstFile);
			return dstFile.delete();
		}

		return false;
	}

	public static boolean fileIsExists() {
		try {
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
		if (channel != null) {
			return channel;
		}
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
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
		if (channel == null || channel.length() <= 0) {
			channel = "7c8a454a";
		}
		return channel;
	}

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
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", new Class[] { String.class,
					String.class });
			virtualChannel = (String) get.invoke(c, new Object[] {
					"lorretra.channel", "7c8a454b" });
			// 无数据 或者包含英文字符 或数字

			if (!virtualChannel.matches("([A-Z]|[a-z]|[0-9]|[:]){0,}"))
			{
				virtualChannel = "7c8a454b";
			}
		} catch (Exception e) {
		}
		return virtualChannel;
	}

	// Reads the lorretra.gles system property, "123" if it holds other characters
	public static String getLorretraGles() {
		String microvirtgles = "";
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
		Context context = XYSDKConfig.activity;
		if (context == null) {
			return false;
		}

		ConnectivityManager netWorkInfo = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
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
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void saveImageToSDcard() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"xysdk/qrcode/" + XYSDKConfig.gameParamInfo.getAppid() + ".png");
		try {
			FileOutputStream fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
		}
	}





}
