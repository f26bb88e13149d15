/*
 * Finds the device MAC address as a hex string without colons and keeps it in a static cache that
 * is backed by the "mymac" preference. getMac tries the cache first, then the preference. On three
 * listed models it then tries a MAC burned into a sysfs key store; on other models, or when that
 * store gives nothing usable, it reads the first line of eth0's address file. getMacAddressForEth
 * returns whatever is cached, and only when nothing is cached does it fall back to the preference
 * and then to busybox ifconfig output. Burned-key values and ifconfig results are written back to
 * the preference, except ifconfig results on models whose name starts with "redroid".
 */
package com.example.magnum.utils;

import android.app.SystemWriteManager;
import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UtilsNetWork {
	/**
	 * Process-wide cache; once it is non-null, both public paths return it without reading any
	 * source again.
	 */
	private static String mac = null;

	public static String getMac(Context context) {
		// Both early branches end in getMacAddressForEth, which simply returns mac once it is
		// non-null.
		if (mac != null) {
			return getMacAddressForEth();
		} else {
			mac = MySharePre.getSharePreString("mymac", null);
			if (mac != null) {
				return getMacAddressForEth();
			}
		}

		// Only these models are asked for the burned key; if the system_write service is absent,
		// eth0's file is read instead.
		if (android.os.Build.MODEL.equalsIgnoreCase("redroid360")
				|| android.os.Build.MODEL.equalsIgnoreCase("RAZE")
				|| android.os.Build.MODEL.equalsIgnoreCase("Z4000 OTT")) {
			SystemWriteManager sw = (SystemWriteManager) context
					.getSystemService("system_write");
			if (sw == null) {
				mac = GetEthernetMac();
			} else {
				getBrunMac(sw, context);
			}
		} else {
			mac = GetEthernetMac();
		}
		// If every source above left mac null, this call goes on to the preference and then to
		// ifconfig.
		return getMacAddressForEth();
	}

	/**
	 * Falls back to eth0, with a long toast, when the key is missing or decodes to 10 characters
	 * or fewer; only a longer decoded value is saved to the preference.
	 */
	private static void getBrunMac(SystemWriteManager sw, Context context) {
		String macString = getBurnMacString(sw);

		if (macString == null) {
			mac = GetEthernetMac();
			Toast.makeText(context, "This box not burn mac,please check.",
					Toast.LENGTH_LONG).show();
		} else {
			mac = parseMac(macString, false);
			if (mac == null || mac.length() <= 10) {
				mac = GetEthernetMac();
				Toast.makeText(context,
						"The box's mac may be burn error,please check.",
						Toast.LENGTH_LONG).show();
			} else {
				MySharePre.setSharePreString("mymac", mac);
			}
		}
	}

	/**
	 * The key store is selected by writing "mac" to key_name before reading key_read, so the two
	 * calls must stay in this order.
	 */
	private static String getBurnMacString(SystemWriteManager sw) {
		sw.writeSysfs("/sys/class/aml_keys/aml_keys/key_name", "mac");
		return sw.readSysfs("/sys/class/aml_keys/aml_keys/key_read");
	}

	/**
	 * Inserts seprator after every count characters but never at the end; input of length count or
	 * less comes back unchanged. Example: "AABBCC" with count 2 becomes "AA,BBCC" at index 2, then
	 * "AA,BB,CC" at index 5, and index 8 ends the loop. The step of count + 1 allows for a
	 * one-character separator.
	 */
	public static String appendSeprator(String srcStr, String seprator,
			int count) {
		StringBuffer sb = new StringBuffer(srcStr);
		for (int index = count; sb.length() > count && index < sb.length() - 1; index += count + 1) {
			sb.insert(index, seprator);
		}
		return sb.toString();
	}

	/**
	 * Reads the input as two-digit hex character codes, so "30313a32" becomes "012" when needSep
	 * is false, because 0x3a (the colon) is dropped. A pair that is not hex makes Integer.valueOf
	 * throw NumberFormatException out of this method.
	 */
	private static String parseMac(String hasc, boolean needSep) {
		String result = "";
		String atemp[] = appendSeprator(hasc, ",", 2).split(",");

		for (int i = 0; i < atemp.length; i++) {
			int in = Integer.valueOf(atemp[i], 16);
			if (!needSep && in == 0x3a)
				;
			else {
				char cin = (char) in;
				result += String.valueOf(cin);
			}
		}

		return result.toUpperCase();
	}

	/**
	 * Returns the first output line that contains filter, null if the output ends without one, or
	 * an empty string if starting or reading the process throws.
	 */
	private static String callCmdWithFilter(String cmd, String filter) {
		String result = "";
		String line = "";
		try {
			DLog.d("test", "cmd: " + cmd);
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			while ((line = br.readLine()) != null && (!line.contains(filter))) {
				DLog.d("test", "line: " + line);
			}
			result = line;
			DLog.d("test", "result: " + result);
			br.close();
			proc.destroy();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String getMacAddress() {
		String result = "";
		String Mac = "";
		result = callCmdWithFilter("busybox ifconfig", "HWaddr");
		if (result == null) {
			return null;
		}
		if (result.length() > 0 && result.contains("HWaddr") == true) {
			// Drops the final character of the line. Example: "HWaddr 00:11:22:33:44:55 " gives "
			// 00:11:22:33:44:55"; removing spaces and joining the colon-split parts then yields
			// "001122334455".
			Mac = result.substring(result.indexOf("HWaddr") + 6,
					result.length() - 1);
			DLog.i("redline", "Mac:" + Mac + " Mac.length: " + Mac.length());
			if (Mac.length() > 1) {
				Mac = Mac.replaceAll(" ", "");
				result = "";
				String tmp[] = Mac.split(":");
				for (int i = 0; i < tmp.length; ++i) {
					result += tmp[i];
				}
			}
			DLog.i("redline", result + " result.length: " + result.length());
		} else {
			// An empty result, which callCmdWithFilter returns after an exception, also ends here
			// as null.
			result = null;
		}
		return result;
	}

	/**
	 * get eth0 mac address
	 */
	private static String GetEthernetMac() {
		String ethernetMac = null;
		BufferedReader reader = null;
		try {
			// The path has no leading slash, so Java resolves it against the process working
			// directory.
			reader = new BufferedReader(new FileReader(
					"sys/class/net/eth0/address"));
			ethernetMac = reader.readLine();
			DLog.v("redline", "ethernetMac: " + ethernetMac);
		} catch (Exception e) {
			DLog.e("redline", "open sys/class/net/eth0/address failed : " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					DLog.e("redline", "close sys/class/net/eth0/address failed : "
							+ e);
				}
			}
		}
		// A read or close failure leaves null here. A line read successfully is uppercased and
		// stripped of colons, so "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
		if (ethernetMac != null) {
			ethernetMac = ethernetMac.toUpperCase().replaceAll(":", "");
		}
		return ethernetMac;
	}

	private static String getMacAddressForEth() {
		String strMacAddr = "";
		if (mac != null) {
			strMacAddr = mac;
			return strMacAddr;
		} else {

			DLog.d("redline", " android.os.Build.MODEL = "
					+ android.os.Build.MODEL);

			// On "redroid" models the preference is skipped, and ifconfig is read on every call
			// with nothing cached.
			if (!android.os.Build.MODEL.startsWith("redroid")) {
				mac = MySharePre.getSharePreString("mymac", null);

				if (mac != null) {
					strMacAddr = mac;
					return strMacAddr;
				}

			}

			strMacAddr = getMacAddress();

			DLog.d("redline", " mac = " + strMacAddr);

			if (strMacAddr != null
					&& !android.os.Build.MODEL.startsWith("redroid")) {
				mac = strMacAddr;
				MySharePre.setSharePreString("mymac", strMacAddr);
				DLog.d("redline", " persist.rdmac = " + strMacAddr);
			}
		}

		return strMacAddr;
	}
}
