/*
 * Holds the read-only list of comm types that proxying accepts, USB and BT; the list cannot be
 * changed at run time.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.CommSetting;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProxyUtil {
    /**
     * The comm types a POSListener can proxy (those ProxyFactoryAndroid makes a Proxy for).
     */
    public static final List<String> SUPPORT_COMM_TYPE = Collections.unmodifiableList(Arrays.asList(CommSetting.USB, CommSetting.BT));
}
