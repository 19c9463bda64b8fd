/*
 * Static helpers for a media player: screen size and tablet checks, dp-to-pixel conversion, time
 * and date strings, ordering of audio language names, SAX parsing of an XML string into a caller's
 * handler, a background HTTP GET, query parameter replacement and a persistent hashed device
 * identifier. Most methods stand alone. Only the device id path shares state: it caches its result
 * in the static str_uuid and in a preferences file, and it uses the nested Security class for
 * hashing.
 */
package com.cydara.media.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.cydara.mediaplayer.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Util {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id_new";
	public static final String TAG = Util.class.getSimpleName();
	private static final String BUG_DEVICE_ID = "9774d56d682e549c";
	/**
	 * Cached identifier filled by getAndroidDeviceId; it stays null until the first call, and
	 * later calls skip all work once it is set.
	 */
	public static String str_uuid;
	public static UUID uuid;

	/**
	 * From API 13 on, a smallest width of 600 dp or more decides; older versions use a physical
	 * diagonal of at least 6.5 inches from getScreenSize. Any exception leaves the result false.
	 */
	@SuppressLint("NewApi")
	public static boolean isTabletDevice(Context ctx) {
		boolean result = false;

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				result = ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600;
			} else {
				result = getScreenSize(ctx) >= 6.5;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Each axis in inches is pixels divided by the reported dpi; e.g. 1080x1920 at 480 dpi gives
	 * 2.25 and 4 inches, a diagonal of about 4.59. Returns 0 if reading the metrics throws.
	 */
	public static float getScreenSize(final Context context) {

		try {

			final DisplayMetrics dm = context.getResources()
					.getDisplayMetrics();
			final float x = dm.widthPixels / dm.xdpi;
			final float y = dm.heightPixels / dm.ydpi;
			final double screenInches = Math.sqrt(Math.pow(x, 2)
					+ Math.pow(y, 2));

			return (float) screenInches;
		} catch (final Throwable t) {
			Log.e(TAG, "deviceType:::" + "exception is:::" + t.getMessage());
		}

		return 0;
	}

	/**
	 * applyDimension multiplies by the display density and the cast truncates; e.g. 10 dips at
	 * density 2.75 give 27.5, returned as 27.
	 */
	public static int convertDipsToPx(Context context, float dips) {
		int rawValue = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources()
						.getDisplayMetrics());
		return rawValue;
	}

	/**
	 * Drops the sub-second remainder and shows hours only when nonzero: 3725000 ms gives 1:02:05
	 * and 65000 ms gives 01:05.
	 */
	public static String stringForTime(int timeMs) {
		StringBuilder mFormatBuilder;
		Formatter mFormatter;
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);

		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds)
					.toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * Uses the 24-hour clock in the default time zone; returns null if formatting throws.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String stringForProgramTime(long timeMs) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date date = new Date();
			date.setTime(timeMs);
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String stringForHHMMSSProgramTime(long timeMs) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			Date date = new Date();
			date.setTime(timeMs);
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Gives one coarse unit: whole hours with the hour suffix when at least one hour, else
	 * two-digit minutes with the minute suffix. E.g. 5400000 ms gives 1 plus the hour suffix, with
	 * the 30 minutes dropped. A null context uses the literal suffixes hr and min.
	 */
	public static String stringForSectionTime(Context context, int timeMs) {
		StringBuilder mFormatBuilder;
		Formatter mFormatter;
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);

		if (hours > 0) {
			return mFormatter.format("%d", hours).toString()
					+ (context != null ? context.getString(R.string.time_shift_hr)
							: "hr");
		} else {
			return mFormatter.format("%02d", minutes).toString()
					+ (context != null ? context.getString(R.string.time_shift_min)
							: "min");
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String stringForyyyy() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			Date date = new Date();
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static String stringForMMdd() {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
			Date date = new Date();
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The sign is optional and the digit count may be zero, so an empty string, a bare sign and
	 * numbers too large for an int all match.
	 */
	public static boolean isInteger(String input) {
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(input).matches();
	}

	/**
	 * getIdentifier returns 0 when no string resource has that name, so -1 comes back only if the
	 * lookup throws.
	 */
	public static int getResId(Context mContext, String variableName) {
		int resId = -1;
		try {
			String pkgName = mContext.getApplicationContext().getPackageName();
			resId = mContext.getApplicationContext().getResources()
					.getIdentifier(variableName, "string", pkgName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	/**
	 * The first pass emits the listed names in list order, keeping duplicates; the second appends
	 * unlisted names in input order. E.g. [English, German, Cantonese] becomes [Cantonese,
	 * English, German].
	 */
	public static List<String> getAudioLanguageListAfterSort(
			List<String> audioLanguageList) {
		List<String> sortedList = new ArrayList<String>();
		String sortedCode[] = { "Cantonese", "Mandarin", "English",
				"Vietnamese", "Thai", "Japanese", "Korean", "French",
				"Polish", "Other" };

		for (String code : sortedCode) {
			for (String language : audioLanguageList) {
				if (code.equals(language)) {
					sortedList.add(language);
				}
			}
		}

		for (String language : audioLanguageList) {
			boolean isExist = false;
			for (String code : sortedCode) {
				if (language.equals(code)) {
					isExist = true;
				}
			}
			if (!isExist) {
				sortedList.add(language);
			}
		}
		return sortedList;
	}

	/**
	 * At this moment, success means there is no exception
	 * */
	public static int XMLPARSE_SUCCESS = 1;
	/**
	 * Never assigned, so it holds 0, distinct from the other two codes.
	 */
	public static int XMLPARSE_FAIL;
	public static int XMLPARSE_EXCEPTION = 2;

	/**
	 * Parses the whole string with the supplied handler, which gathers its data as callbacks
	 * arrive. Malformed XML gives XMLPARSE_EXCEPTION, setup or any other error gives
	 * XMLPARSE_FAIL, and otherwise XMLPARSE_SUCCESS.
	 */
	public static int vastXmlParse(String result, DefaultHandler defaultHandler) {
		try {
			SAXParserFactory saxParserFactory = (SAXParserFactory) SAXParserFactory
					.newInstance();
			SAXParser saxParser;
			saxParser = (SAXParser) saxParserFactory.newSAXParser();
			XMLReader reader = saxParser.getXMLReader();
			reader.setContentHandler(defaultHandler);
			// Never load external entities
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An external entity resolves to empty input, so the parser opens no file or
					// URL for it.
					return new InputSource(new StringReader(""));
				}
			});
			ByteArrayInputStream inStream = new ByteArrayInputStream(
					result.getBytes());
			InputSource inputSource = new InputSource(inStream);
			reader.parse(inputSource);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return XMLPARSE_FAIL;
		} catch (SAXException e) {
			e.printStackTrace();
			return XMLPARSE_EXCEPTION;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return XMLPARSE_FAIL;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return XMLPARSE_FAIL;
		} catch (Exception e) {
			e.printStackTrace();
			return XMLPARSE_FAIL;
		}
		return XMLPARSE_SUCCESS;
	}

	/**
	 * Sends the request on a new thread and returns at once; the caller gets no result and any
	 * error is dropped.
	 */
	public static void httpget(final String url) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// This setting is static and applies to every HttpURLConnection in the
					// process.
					HttpURLConnection.setFollowRedirects(true);
					URL urlConn = new URL(url);
					conn = (HttpURLConnection) urlConn.openConnection();
					conn.addRequestProperty("Content-Type", "image/gif");
					conn.setRequestMethod("GET");

					// Reading the response code is what sends the request; the body is never read.
					conn.getResponseCode();
				} catch (Exception e) {
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Rebuilds the query in its original name order with newValue under key, or appends key when
	 * absent. E.g. ?a=1&b=2 with key b and value 3 gives ?a=1&b=3; with key c it gives
	 * ?a=1&b=2&c=3. A repeated name is kept once, with its first value.
	 */
	public static Uri replaceUriParameter(Uri uri, String key,
			String newValue) {
		final Set<String> params = uri.getQueryParameterNames();
		final Uri.Builder newUri = uri.buildUpon().clearQuery();
		boolean isReplaced = false;
		for (String param : params) {
			String value;
			if (param.equals(key)) {
				// The new value takes the place of the old one.
				value = newValue;
				isReplaced = true;
			} else {
				value = uri.getQueryParameter(param);
			}
			newUri.appendQueryParameter(param, value);
		}
		if (!isReplaced) {
			newUri.appendQueryParameter(key, newValue);
		}

		return newUri.build();
	}

	/**
	 * Double-checked locking: the outer check skips the lock on later calls, and the inner one
	 * stops a thread that waited from recomputing. The stored value keeps the id stable across
	 * restarts.
	 */
	public static void getAndroidDeviceId(Context context) {

		if (str_uuid == null) {

			synchronized (Util.class) {
				if (str_uuid == null) {
					final SharedPreferences prefs = context
							.getSharedPreferences(PREFS_FILE, 0);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);

					if (id != null) {
						// Use the ids previously computed and stored in the
						// prefs file
						str_uuid = id;

					} else {
						final String androidId = Settings.Secure
								.getString(context.getContentResolver(),
										Settings.Secure.ANDROID_ID);

						String deviceId = "";
						try {
							// Use the Android ID unless it's broken, in which
							// case
							// fallback on deviceId,
							// unless it's not available, then fallback on a
							// random
							// number which we store to a prefs file
							if (!BUG_DEVICE_ID.equals(androidId)) {
								deviceId = androidId;
							} else {
								final TelephonyManager tm = (TelephonyManager) context
										.getSystemService(Context.TELEPHONY_SERVICE);
								deviceId = tm.getDeviceId();

								// we can handle deviceId is null or not
								if (deviceId != null) {
									// since we already have deviceId retrieve
									// from
									// system, do nothing
								} else {
									// if we can't find deviceId, randomly
									// generate
									// one by uuid
									deviceId = UUID.randomUUID().toString();
								}
							}
						} catch (Exception e) {
							// Rethrowing means nothing is cached or stored when the lookup fails.
							throw new RuntimeException(e);
						}

						// The id is hashed to 40 lowercase hex characters, whose 40 ASCII bytes
						// Base64-encode to 56 characters.
						deviceId = Security.Encrypt(deviceId, "SHA-1");

						byte bytes[] = deviceId.getBytes();
						deviceId = Base64.encodeToString(bytes, Base64.DEFAULT);

						// Base64.DEFAULT ends its output with a newline, removed here so the
						// stored id is one 56-character token.
						if (deviceId.length() > 0
								&& deviceId.charAt(deviceId.length() - 1) == '\n')
							deviceId = deviceId.substring(0,
									deviceId.length() - 1);
						str_uuid = deviceId;

						prefs.edit().putString(PREFS_DEVICE_ID, str_uuid)
								.commit();

					}
				}
			}
		}
	}

	public static class Security {

		/**
		 * Digests the string's default-charset bytes, using MD5 when algo is null or empty, and
		 * returns lowercase hex; an unknown algorithm gives null.
		 */
		public static String Encrypt(String password, String algo) {
			Security secUtils = new Security();
			byte bytes[] = password.getBytes();
			String encryptedStr = null;
			try {
				MessageDigest md = MessageDigest
						.getInstance((algo == null || algo.equals("")) ? "MD5"
								: algo);
				md.update(bytes);
				encryptedStr = secUtils.bytes2Hex(md.digest());
			} catch (NoSuchAlgorithmException ex) {
			}
			return encryptedStr;
		}

		/**
		 * Each byte is masked to 0..255 and padded to two digits, so 0x0A becomes 0a and 0xFF
		 * becomes ff.
		 */
		private String bytes2Hex(byte bts[]) {
			String des = "";
			String tmp = null;
			for (int i = 0; i < bts.length; i++) {
				tmp = (Integer.toHexString(bts[i] & 0xFF));
				if (tmp.length() == 1) {
					des += "0";
				}
				des += tmp;
			}
			return des;
		}
	}

	/**
	 * Reads a file into a byte array.
	 * 
	 * @param file the file to read
	 * @return the file contents, or null if it cannot be read
	 */
	public static byte[] readFileToBytes(File file) {
		byte[] mbyte = new byte[(int) file.length()];
		try (FileInputStream fis = new FileInputStream(file)) {
			fis.read(mbyte);
			return mbyte;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;

		}
	}

	/**
	 * Decodes a name or language that the NexPlayer engine gives as UTF-8 bytes.
	 *
	 * @param text the bytes, or null
	 * @return the text, or null when there is none
	 */
	public static String getTextString(byte[] text) {
		if (text == null) {
			return null;
		}
		// trim also strips control characters such as trailing NUL bytes.
		return new String(text, java.nio.charset.StandardCharsets.UTF_8).trim();
	}
}
