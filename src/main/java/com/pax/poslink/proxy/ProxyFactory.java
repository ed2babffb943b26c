/*
 * Base factory: create ignores the setting and returns null for every comm type, so a null result
 * means no Proxy; subclasses override create.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.CommSetting;

/**
 * Makes the Proxy that relays a POS's host traffic for a comm setting. This plain factory has no
 * USB or Bluetooth link to a POS, so it proxies no comm type and returns null;
 * ProxyFactoryAndroid adds those two.
 */
public class ProxyFactory {
    public Proxy create(CommSetting commSetting) {
        return null;
    }
}
