/*
 * Picks the transport process for a communication type name. It handles USB, Bluetooth and AIDL on
 * Android and passes any other type to the default factory.
 */
package com.pax.poslink.poslink;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessBt;
import com.pax.poslink.ProcessFactoryDefault;
import com.pax.poslink.aidl.ProcessAIDL;
import com.pax.poslink.bluetooth.IBluetoothConnection;
import com.pax.poslink.usb.ProcessUsb;
import com.pax.poslink.usb.connection.IUsbConnection;

import java.util.HashMap;
import java.util.Map;

public class ProcessFactoryAndroid extends ProcessFactoryDefault {
    private Context context;
    private IUsbConnection usbConnection;
    private IBluetoothConnection bluetoothConnection;

    public ProcessFactoryAndroid(Context context, IUsbConnection iUsbConnection, IBluetoothConnection bluetoothConnection) {
        this.context = context;
        usbConnection = iUsbConnection;
        this.bluetoothConnection = bluetoothConnection;
    }

    @Override
    public ProcessBase create(String type, CommSetting commSetting) {
        // Exact, case-sensitive match on the type; a null type throws NullPointerException.
        if (type.equals("USB")) {
            return new ProcessUsb(usbConnection);
        }else if (type.equals("BLUETOOTH")){
            // Bluetooth targets the device by the MAC address from the settings.
            return new ProcessBt(bluetoothConnection, commSetting.getMacAddr());
        } else if (type.equals("AIDL")){
            // The host setting picks the service action from two fixed host names; any other host
            // gives a null action, which is passed on as is.
            Map<String, String> aidlServiceActionMap = new HashMap<>();
            aidlServiceActionMap.put("TransIT", "com.pax.us.pay.std.transit");
            aidlServiceActionMap.put("Vantiv", "com.pax.us.pay.std.vantiv");
            String serviceAction = aidlServiceActionMap.get(commSetting.getHost());
            return new ProcessAIDL(context, serviceAction);
        }else {
            return super.create(type, commSetting);
        }
    }
}
