/*
 * Builds a Proxy for a CommSetting and picks the POS-side link from the setting's type string:
 * "USB" wraps the stored USB connection, "BLUETOOTH" wraps the stored Bluetooth connection plus
 * the setting's MAC address, and any other type goes to the superclass. The USB and Bluetooth
 * proxies share one handler list and one host connection, so handler state such as
 * CommandP04Handler's first-receive flag is shared too.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.CommSetting;
import com.pax.poslink.bluetooth.BluetoothPosConnection;
import com.pax.poslink.bluetooth.IBluetoothConnection;
import com.pax.poslink.proxy.commandHandler.CommandHandler;
import com.pax.poslink.usb.UsbPosConnection;
import com.pax.poslink.usb.connection.IUsbConnection;

import java.util.List;

public class ProxyFactoryAndroid extends ProxyFactory {
    private IUsbConnection usbConnection;
    private IBluetoothConnection bluetoothConnection;
    private List<CommandHandler> commandHandlerList;
    private ProxyHostConnection proxyHostConnection;

    public ProxyFactoryAndroid(IUsbConnection usbConnection, IBluetoothConnection bluetoothConnection, List<CommandHandler> commandHandlerList, ProxyHostConnection proxyHostConnection) {
        this.usbConnection = usbConnection;
        this.bluetoothConnection = bluetoothConnection;
        this.commandHandlerList = commandHandlerList;
        this.proxyHostConnection = proxyHostConnection;
    }

    @Override
    public Proxy create(CommSetting commSetting) {
        // The literal comes first in equals, so a null type matches neither branch and goes to
        // super.create instead of throwing.
        if ("USB".equals(commSetting.getType())) {
            UsbPosConnection usbPosConnection = new UsbPosConnection(usbConnection);
            return new Proxy(usbPosConnection, proxyHostConnection, commandHandlerList);
        } else if ("BLUETOOTH".equals(commSetting.getType())) {
            BluetoothPosConnection bluetoothPosConnection = new BluetoothPosConnection(bluetoothConnection, commSetting.getMacAddr());
            return new Proxy(bluetoothPosConnection, proxyHostConnection, commandHandlerList);
        } else {
            return super.create(commSetting);
        }
    }

}
