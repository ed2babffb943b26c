/*
 * Reads the device's Wi-Fi hardware address, first from the network interface list and then from
 * WifiManager.
 */
package com.order.pad.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtils {

	/**
	 * The pad's Wi-Fi MAC address ("AA:BB:CC:DD:EE:FF"), read from the wlan0 interface. Where the
	 * system hides it, the address Wi-Fi reports; "" when neither is known.
	 */
	public static String getMac(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// The interface name is matched without regard to case; every other interface is
				// skipped.
				if (!ni.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}
				byte[] bytes = ni.getHardwareAddress();
				// A null or empty address moves on to the next interface and, after the loop, to
				// WifiManager.
				if (bytes != null && bytes.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (byte b : bytes) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						// %02X writes a negative byte as its unsigned value, so -1 gives "FF" and
						// 10 gives "0A".
						sb.append(String.format("%02X", b));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
			// A failure while listing interfaces is only logged; the WifiManager fallback still
			// runs.
			e.printStackTrace();
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
		// Upper-cased so that it matches the format built from the interface bytes.
		return mac == null ? "" : mac.toUpperCase();
	}
}
