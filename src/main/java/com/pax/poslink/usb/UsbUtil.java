/*
 * Finds the USB terminal by vendor and product id, picks its interface and bulk endpoints, and
 * drives Android's runtime USB permission flow. requestUSBPermissionIfNeed ties these together. It
 * checks permission, looks up the device, registers a one-shot receiver for the custom permission
 * action and only then asks UsbManager, whose answer arrives as that broadcast. A separate
 * receiver reports attach events for the same ids.
 */
package com.pax.poslink.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.pax.commonlib.comm.CommUsbHost;

import java.util.HashMap;
import java.util.Iterator;

public class UsbUtil {
    /**
     * The PendingIntent in requestPermission and the IntentFilter in
     * registerPermissionGrantBroadcast must use this same string, or the permission result is
     * never received.
     */
    private static final String ACTION_USB_PERMISSION = "com.pax.poslink.USB_PERMISSION";


    /**
     * Returns false both when the device is absent and when it is present without permission.
     */
    public static boolean hasPermission(UsbManager manager, int vid, int pid) {
        final UsbDevice device = UsbUtil.getDevice(manager, vid, pid);
        if (device == null) {
            return false;
        }
        return manager.hasPermission(device);
    }

    /**
     * Returns the first bulk endpoint whose direction equals the argument (UsbConstants.USB_DIR_IN
     * or USB_DIR_OUT). Interrupt and control endpoints are skipped, and the result is null if no
     * endpoint matches.
     */
    public static UsbEndpoint getEndPoint(UsbInterface usbInterface, int direction) {
        UsbEndpoint endpoint;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * Prefers the first CDC data or communications class interface and falls back to interface 0
     * when neither exists.
     */
    public static UsbInterface getInterface(UsbDevice usbDevice) {
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface usbInterface = usbDevice.getInterface(i);
            if (UsbConstants.USB_CLASS_CDC_DATA == usbInterface.getInterfaceClass() ||
                    UsbConstants.USB_CLASS_COMM == usbInterface.getInterfaceClass()) {
                return usbInterface;
            }
        }
        return usbDevice.getInterface(0);
    }

    public static UsbDevice getDevice(UsbManager manager, int vid, int pid) {
        UsbDevice result = null;
        HashMap<String, UsbDevice> map = manager.getDeviceList();
        // A null device list is treated as no matching device.
        if (map == null) {
            return null;
        }
        Iterator<UsbDevice> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            // HashMap iteration order is unspecified, so if two attached devices share the ids,
            // which one is returned is not fixed.
            if (device.getVendorId() == vid && device.getProductId() == pid) {
                result = device;
                break;
            }
        }

        return result;
    }

    public static void requestPermission(Context context, UsbManager manager, UsbDevice device) {
        // The result comes back as an ACTION_USB_PERMISSION broadcast carrying EXTRA_DEVICE and
        // EXTRA_PERMISSION_GRANTED.
        PendingIntent permissionIntent =
                PendingIntent.getBroadcast(context, 0, new Intent(UsbUtil.ACTION_USB_PERMISSION), 0);
        manager.requestPermission(device, permissionIntent);
    }

    public static void registerPermissionGrantBroadcast(Context context, final UsbPermissionCallback usbPermissionCallback) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (UsbUtil.ACTION_USB_PERMISSION.equals(action)) {
                    synchronized (this) {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // A missing granted extra counts as denied. When permission is granted but
                        // the device extra is null, neither callback runs.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device != null) {
                                usbPermissionCallback.onGranted(device);
                            }
                        } else {
                            usbPermissionCallback.onFail();
                        }
                    }
                }
                // The receiver unregisters after its first broadcast, so each registration serves
                // exactly one permission request.
                context.unregisterReceiver(this);
            }
        }, new IntentFilter(UsbUtil.ACTION_USB_PERMISSION));
    }

    public interface UsbPermissionCallback {
        void onGranted(UsbDevice usbDevice);

        void onFail();
    }

    /**
     * Only attach broadcasts for vendor 0x1234, product 0x0101 run the callback. Other devices are
     * ignored.
     */
    public static void registerAttachDeviceBroadcast(final Context context, final Runnable attachDeviceCallback) {
        // onReceive runs on the main thread, so attachDeviceCallback runs there too.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null && device.getVendorId() == CommUsbHost.PAX_VID
                            && device.getProductId() == CommUsbHost.PAX_PID) {
                        attachDeviceCallback.run();
                    }
                }
            }
        }, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
    }

    public static void requestUSBPermissionIfNeed(final Context context) {
        final UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Nothing happens when permission is already held.
        if (!hasPermission(manager, CommUsbHost.PAX_VID, CommUsbHost.PAX_PID)) {
            UsbDevice usbDevice = getDevice(manager, CommUsbHost.PAX_VID, CommUsbHost.PAX_PID);
            if (usbDevice == null) {
                Toast.makeText(context, "Please plug in the POS machine with USB.", Toast.LENGTH_SHORT).show();
                return;
            }
            // The receiver is registered before requestPermission, so the reply broadcast cannot
            // arrive before anyone is listening.
            registerPermissionGrantBroadcast(context, new UsbPermissionCallback() {
                @Override
                public void onGranted(UsbDevice usbDevice) {
                    Toast.makeText(context, "Get permission to access the USB device", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail() {
                    Toast.makeText(context, "No permission to access the USB device", Toast.LENGTH_SHORT).show();
                }
            });

            requestPermission(context, manager, usbDevice);
        }
    }
}
