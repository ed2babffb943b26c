/*
 * Drives a USB device in Android host mode behind the IComm send/recv contract. It uses either
 * plain bulk transfers or, when isPaxDevice is set, a framed command protocol over the same bulk
 * endpoints. A caller lists devices with getPeerDevice, selects one with setPaxSpecialUsbDevice or
 * setTobeConnectedUSBDevice, then calls connect, which gets permission, claims the matching
 * interface and picks the in and out endpoints. In framed mode each packet is a 4-byte header
 * (sequence, event, 16-bit length) plus up to 508 payload bytes, guarded by an 8-bit XOR checksum
 * split across the header's high nibbles, and every transfer is paced by a status query reporting
 * how many bytes the device holds and can still take. A receiver registered in the constructor
 * calls disconnect when the selected device is detached, and the volatile receiving flag lets
 * disconnect or cancelRecv stop a running receive.
 */
package com.pax.commonlib.comm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.pax.commonlib.convert.Convert;
import com.pax.commonlib.log.AppDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds one selected device and at most one open connection at a time; the transfer methods all
 * read the connection and endpoint fields that connect fills and disconnect clears.
 */
public class CommUsbHost implements IComm {
    private static final String TAG = "CommUsbHost";

    /**
     * setPaxSpecialUsbDevice accepts a device only when both its vendor id and product id equal
     * these values exactly.
     */
    public static final int PAX_VID = 0x1234;    //vid for pax usb device
    public static final int PAX_PID = 0x0101;    //pid for pax usb device

    /**
     * Event id in byte 1 of a framed packet for a status request and its reply; paxCmdBulkIn also
     * takes a reply with this event to mean the device had no data.
     */
    private static final int STATUS = 2;
    /**
     * 508 is BULK_BUFFER minus the 4-byte header; every framed read or write is clamped to it, so
     * a 1000-byte send goes out as at most 508 bytes per command.
     */
    private static final int MAX_MASS = 508;    // max payload bytes per packet
    private static final int BULK_BUFFER = 512; // packet buffer size (4-byte header + payload)

    private Context context;

    private UsbEndpoint endpointOut;
    private UsbEndpoint endpointIn;

    /**
     * connectTimeout bounds only the wait for the permission answer; transTimeout bounds one raw
     * send and the whole recv loop, both in milliseconds.
     */
    private int connectTimeout;
    private int transTimeout;
    /**
     * Replaced by a new instance on every permission request; the permission receiver signals it
     * and requestUsbPermission waits on it.
     */
    private ResultWaiter permissionWaiter;      //used for usb permission

    //usb device
    private UsbManager usbManager;//usb操作管理器
    private UsbInterface usbInterface = null;//usb设备
    /**
     * Volatile because disconnect can run on the broadcast thread while recv runs on another; recv
     * copies it into a local on each pass.
     */
    private volatile UsbDeviceConnection deviceConnection = null;   //usb连接
    private UsbDevice targetDevice;//要连接的设备
    /**
     * Chooses the framed protocol in send, recv, reset and recvNonBlocking; only
     * setPaxSpecialUsbDevice sets it and setTobeConnectedUSBDevice clears it.
     */
    private boolean isPaxDevice = false;// 目前是否是Pax设备，如果是需要pax特别处理

    /**
     * The three interface values are matched exactly by findSpecialInterface, and endpointType is
     * compared with UsbEndpoint.getType in findEndpoints.
     */
    private int interfaceClass;
    private int interfaceSubclass;
    private int interfaceProtocol;
    private int endpointType;

    //for pax 1k buffer
    private int pendingTxBytes;          //設備有多少位元組將要發送
    private int pendingRxBytes;          //設備還可以接收多少位元組
    /**
     * Kept to 4 bits, wrapping from 15 to 0, because the high nibble of byte 0 carries half of the
     * checksum.
     */
    private byte sequence;          //序號

    /**
     * Set true at the start of recv and reset; cancelRecv, disconnect or the loop's own end clear
     * it, and volatile makes a clear from another thread visible at the next loop test.
     */
    private volatile boolean receiving = false;
    /**
     * Set only at the end of a fully successful connect and cleared by disconnect;
     * getConnectStatus reports nothing but this flag.
     */
    private boolean connected = false;

    /**
     * One interface's class, subclass and protocol as listed by getPeerDevice, so a caller can
     * hand them to setTobeConnectedUSBDevice.
     */
    public class UsbDeviceInterface {
        public int interfaceClass;
        public int interfaceSubclass;
        public int interfaceProtocol;
    }

    /**
     * Pairs a device found by getPeerDevice with the list of its interfaces built by
     * listInterfaces.
     */
    public class UsbDeviceInfo {
        private UsbDevice device;
        private ArrayList<UsbDeviceInterface> interfaces;

        public UsbDevice getDevice() {
            return device;
        }

        public void setDevice(UsbDevice device) {
            this.device = device;
        }

        public ArrayList<UsbDeviceInterface> getDeviceInterfaces() {
            return interfaces;
        }

        public void setDeviceInferfaces(ArrayList<UsbDeviceInterface> inferfaces) {
            this.interfaces = inferfaces;
        }
    }

    /**
     * Match values loaded by setPaxSpecialUsbDevice: class 0xFF is the vendor-specific class in
     * the USB standard, subclass and protocol are 0, and endpoints must be bulk.
     */
    private final int defaultInterfaceClass = 0xFF;
    private final int defaultInterfaceSubclass = 0;
    private final int defaultInterfaceProtocol = 0;
    private final int defaultEndpointType = UsbConstants.USB_ENDPOINT_XFER_BULK;

    /**
     * usbEventReceiver is the receiver currently registered and becomes null once disconnect
     * unregisters it; detachReceiver keeps the same object so connect can register it again.
     */
    BroadcastReceiver usbEventReceiver = null;
    private BroadcastReceiver detachReceiver = null;

    /**
     * The null check on usbEventReceiver keeps the same receiver from being registered twice,
     * since the constructor already registered it and only disconnect clears the field.
     */
    private void registerUsbEventReceiver() {
        if (usbEventReceiver == null && detachReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            usbEventReceiver = detachReceiver;
            context.registerReceiver(usbEventReceiver, filter);
        }
    }

    /**
     * The detach receiver is registered here, before any device is selected, so a detach is seen
     * from the start; debug-level logging is switched off.
     */
    public CommUsbHost(Context context) {
        this.context = context;
        setDebugLog(false);
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);//usb操作管理器
        isPaxDevice = false;
        connectTimeout = 20000;
        transTimeout = 10000;

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Both fields name one receiver object, so disconnect can unregister it and
        // registerUsbEventReceiver can put it back.
        usbEventReceiver = detachReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (usbDevice != null) {
                    AppDebug.d(TAG, "vid=" + usbDevice.getVendorId());
                    AppDebug.d(TAG, "pid=" + usbDevice.getProductId());

                    if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                        // do nothing
                        AppDebug.d(TAG, "ACTION_USB_DEVICE_ATTACHED");
                    } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                        AppDebug.w(TAG, ">>>ACTION_USB_DEVICE_DETACHED");
                        // A detach is matched by vendor and product id rather than by device
                        // identity, so unplugging any device with the same ids also disconnects;
                        // once disconnect has nulled targetDevice, later detaches are ignored.
                        if (targetDevice != null
                                && usbDevice.getVendorId() == targetDevice.getVendorId()
                                && usbDevice.getProductId() == targetDevice.getProductId()) {
                            AppDebug.w(TAG, ">>>call disconnect");
                            disconnect();
                        }
                    }
                }
            }
        };
        context.registerReceiver(usbEventReceiver, filter);
    }

    // log enable/disable control; warnings and errors are always logged
    private void setDebugLog(boolean enable) {
        // These are static fields of AppDebug, so the change affects logging for every user of
        // AppDebug in the process, not only this instance.
        AppDebug.DEBUG_D = enable;
        AppDebug.DEBUG_E = true;
        AppDebug.DEBUG_I = enable;
        AppDebug.DEBUG_V = enable;
        AppDebug.DEBUG_W = true;
    }

    /**
     * Returns an empty list, never null, when the system lacks the USB host feature or nothing is
     * attached; each entry carries all interfaces of its device.
     */
    public ArrayList<UsbDeviceInfo> getPeerDevice() {
        AppDebug.d(TAG, ">>>GetPeerDevice");
        ArrayList<UsbDeviceInfo> result = new ArrayList<UsbDeviceInfo>();
        //check os support usb host
        if (context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            AppDebug.d(TAG, "SUPPORT USB HOST!");
            //list all usb device
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            AppDebug.d(TAG, "device count: " + deviceList.size());
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            while (deviceIterator.hasNext()) {
                UsbDevice device = deviceIterator.next();
                AppDebug.d(TAG, "name: " + device.getDeviceName());
                AppDebug.d(TAG, "vid: " + device.getVendorId());
                AppDebug.d(TAG, "pid: " + device.getProductId());

                UsbDeviceInfo usbDeviceInfo = new UsbDeviceInfo();
                usbDeviceInfo.setDevice(device);
                usbDeviceInfo.setDeviceInferfaces(listInterfaces(device));
                result.add(usbDeviceInfo);
            }
        } else {
            AppDebug.e(TAG, "NOT SUPPORT USB HOST!");

        }
        return result;
    }

    /**
     * Returns 0 and selects the framed protocol with fixed match values when both ids match;
     * otherwise returns -1 and leaves any earlier selection in place.
     */
    public int setPaxSpecialUsbDevice(UsbDevice usbDevice) {
        if (usbDevice.getVendorId() == PAX_VID && usbDevice.getProductId() == PAX_PID) {
            targetDevice = usbDevice;
            isPaxDevice = true;

            interfaceClass = defaultInterfaceClass;
            interfaceSubclass = defaultInterfaceSubclass;
            interfaceProtocol = defaultInterfaceProtocol;
            endpointType = defaultEndpointType;
            return 0;
        } else {
            AppDebug.e(TAG, "device vid & pid not pax");
            return -1;
        }
    }

    /**
     * Selects raw bulk mode with caller-given match values; nothing is checked here, and a device
     * without such an interface only fails later in connect.
     */
    public void setTobeConnectedUSBDevice(UsbDevice usbDevice, int interfaceClass, int interfaceSubclass, int interfaceProtocol, int endpointType) {
        //save
        targetDevice = usbDevice;
        isPaxDevice = false;

        this.interfaceClass = interfaceClass;
        this.interfaceSubclass = interfaceSubclass;
        this.interfaceProtocol = interfaceProtocol;
        this.endpointType = endpointType;
    }

    @Override
    public void connect() throws CommException {
        AppDebug.d(TAG, ">>>connect");
        if (targetDevice == null) {
            AppDebug.e(TAG, "not set device to be connected");
            throw new CommException(-131073);
        }
        //请求usb权限
        if (requestUsbPermission(targetDevice, connectTimeout) < 0) {
            AppDebug.e(TAG, "requestPermission error");
            throw new CommException(-131073);
        }
        //寻找需要连接的接口
        UsbInterface tmpInterface = findSpecialInterface(targetDevice);
        if (tmpInterface == null) {
            AppDebug.e(TAG, "findInterface error");
            throw new CommException(-131073);
        }
        if (!openAndClaimInterface(targetDevice, tmpInterface)) {  //设置接口
            AppDebug.e(TAG, "setInterface error");
            throw new CommException(-131073);
        }
        if (!findEndpoints()) {  //找到输入输出端点
            AppDebug.e(TAG, "findEndpoints error");
            throw new CommException(-131073);
        }
        // Needed because an earlier disconnect unregisters the detach receiver.
        registerUsbEventReceiver();
        connected = true;
        AppDebug.d(TAG, ">>>connect success");
    }

    @Override
    public void disconnect() {
        AppDebug.d(TAG, ">>>disconnect");
        receiving = false;
        targetDevice = null;
        //关闭usb连接
        if (deviceConnection != null) {
            if (usbInterface != null) {
                // The interface is released before the connection is closed, the reverse of the
                // order openAndClaimInterface acquires them.
                deviceConnection.releaseInterface(usbInterface);
                usbInterface = null;
                AppDebug.d(TAG, "release inteface");
            }
            deviceConnection.close();
            deviceConnection = null;
            AppDebug.d(TAG, "device connection close\n");
        }
        //解除广播
        if (usbEventReceiver != null) {
            context.unregisterReceiver(usbEventReceiver);
            usbEventReceiver = null;
        }
        connected = false;
    }


    @Override
    public void send(byte[] buffer) throws CommException {
        AppDebug.d(TAG, ">>>send");
        if (deviceConnection == null) {
            AppDebug.e(TAG, "send error - mDeviceConnection==null");
            throw new CommException(-131074);
        }

        if (endpointOut == null) {
            AppDebug.e(TAG, "send error -mEndpointOut==null");
            throw new CommException(-131074);
        }
        AppDebug.d(TAG, "--------send data:-------");
        AppDebug.d(TAG, Convert.bcd2Str(buffer));
        AppDebug.d(TAG, "-------------------------");
        int ret = 0;
        if (isPaxDevice) {
            AppDebug.d(TAG, ">>>pax usb send");
            ret = paxBulkSend(buffer);
        } else {
            ret = deviceConnection.bulkTransfer(endpointOut, buffer, buffer.length, transTimeout);
        }

        if (ret < buffer.length) {
            AppDebug.e(TAG, "send error " + ret);
            throw new CommException(-131074);
        }
        AppDebug.d(TAG, "send success");
    }

    @Override
    public byte[] recv(int readLen) throws CommException {
        AppDebug.d(TAG, ">>>recv");
        if (deviceConnection == null) {
            AppDebug.e(TAG, "recv error - mDeviceConnection==null");
            throw new CommException(-131075);
        }
        if (endpointIn == null) {
            AppDebug.e(TAG, "recv error -mEndpointIn==null");
            throw new CommException(-131075);
        }
        byte[] buffer = new byte[readLen];
        receiving = true;
        long timestampBegin = System.currentTimeMillis();
        long timestampEnd = timestampBegin + transTimeout;
        int totalReadLen = 0;
        int readPart;

        while (receiving && (totalReadLen < readLen) && (System.currentTimeMillis() < timestampEnd)) {
            // Local copy because disconnect can null the volatile field between the check and the
            // transfer.
            UsbDeviceConnection conn = deviceConnection;
            if (conn == null) {
                break;
            }
            if (isPaxDevice) {
                readPart = paxRecvChunk(buffer, totalReadLen, readLen - totalReadLen, 300);
            } else {
                readPart = conn.bulkTransfer(endpointIn, buffer, totalReadLen, readLen - totalReadLen, 300);
            }
            lastTransferResult = readPart;
            // A zero or negative part (timeout, no data or a framed error) adds nothing and the
            // loop simply tries again until the deadline.
            if (readPart > 0) {
                totalReadLen += readPart;
            }
        }
        receiving = false;

        if (totalReadLen > 0) {
            if (totalReadLen < readLen) {
                AppDebug.w(TAG, "recv not enough data");
                byte[] realRecv = new byte[totalReadLen];
                System.arraycopy(buffer, 0, realRecv, 0, totalReadLen);
                AppDebug.d(TAG, "--------recved data:-------");
                AppDebug.d(TAG, Convert.bcd2Str(realRecv));
                AppDebug.d(TAG, "---------------------------");
                return realRecv;
            } else {
                AppDebug.d(TAG, "recv success");
                AppDebug.d(TAG, "--------recved data:-------");
                AppDebug.d(TAG, Convert.bcd2Str(buffer));
                AppDebug.d(TAG, "---------------------------");
                return buffer;
            }
        } else {
            AppDebug.e(TAG, "recv nothing ");
            return new byte[0];
        }
    }

    @Override
    public ConnectStatus getConnectStatus() {
        return connected ? ConnectStatus.CONNECTED : ConnectStatus.DISCONNECTED;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public int getTransTimeout() {
        return transTimeout;
    }

    @Override
    public void cancelRecv() {
        receiving = false;
    }

    @Override
    public void reset() {
        AppDebug.d(TAG, ">>>reset");
        receiving = false;
        if (deviceConnection == null) {
            AppDebug.e(TAG, "reset - mDeviceConnection==null");
            return;
        }

        if (endpointIn == null) {
            AppDebug.e(TAG, "reset -mEndpointIn==null");
            return;
        }
        byte[] buffer = new byte[1];
        // Set true so the loop runs; a cancelRecv from another thread ends it early.
        receiving = true;
        // read until nothing is left; a cancelRecv() stops silently
        while (receiving) {
            if (isPaxDevice) {
                lastTransferResult = paxRecvChunk(buffer, 0, 1, 100);
            } else {
                lastTransferResult = deviceConnection.bulkTransfer(endpointIn, buffer, 0, 1, 100);
            }

            if (lastTransferResult > 0) {
                continue;
            } else {
                receiving = false;
                AppDebug.d(TAG, "clear cache buffer success");
                break;
            }
        }
    }

    @Override
    public void setConnectTimeout(int timeout) {
        // Used by the next permission request only; no range check is made.
        connectTimeout = timeout;
    }

    @Override
    public void setTransTimeout(int timeout) {
        // Used by the next send and recv; no range check is made.
        transTimeout = timeout;
    }

    @Override
    public byte[] recvNonBlocking() throws CommException {
        AppDebug.d(TAG, ">>>recvNonBlocking");
        if (deviceConnection == null) {
            AppDebug.e(TAG, "reset - mDeviceConnection==null");
            return new byte[0];
        }

        if (endpointIn == null) {
            AppDebug.e(TAG, "reset -mEndpointIn==null");
            return new byte[0];
        }

        byte[] rsp = null;
        if (isPaxDevice) {
            rsp = paxRecvAvailable();
        } else {
            rsp = drainBulkIn();
        }

        return rsp;
    }

    /**
     * 请求usb使用权
     *
     * @param usbDevice 目标设备
     * @param timeOut   权限请求超时时间
     * @return int 返回权限请求的结果
     */
    private int requestUsbPermission(UsbDevice usbDevice, int timeOut) {
        AppDebug.d(TAG, ">>>try request permission");
        lastTransferResult = -1;
        permissionWaiter = new ResultWaiter();
        // check USB permission
        if (usbManager.hasPermission(usbDevice)) {
            lastTransferResult = 0;
            AppDebug.d(TAG, "Has permission");
        } else {
            // Prompt user for permission to access the dev
            AppDebug.w(TAG, "No permission, request permission");
            IntentFilter filter = new IntentFilter("com.android.usbcontroller.USB_PERMISSION");    //用于请求权限的广播
            BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AppDebug.d(TAG, "mUsbPermissionActionReceiver\n");
                    String action = intent.getAction();
                    if ("com.android.usbcontroller.USB_PERMISSION".equals(action)) {
                        synchronized (this) {
                            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            // A grant counts only when the device extra is present; a denial sets
                            // -1 whatever the extra holds.
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                if (device != null) {
                                    AppDebug.d(TAG, "USB EXTRA_PERMISSION_GRANTED");
                                    lastTransferResult = 0;
                                }
                            } else {
                                AppDebug.d(TAG, "USB EXTRA_PERMISSION_GRANTED NULL");
                                lastTransferResult = -1;
                            }
                        }
                        // Wakes the waiting thread whether permission was granted or denied.
                        permissionWaiter.setResultKnown();
                    }
                }
            };
            context.registerReceiver(mUsbPermissionActionReceiver, filter);

            Intent intent = new Intent("com.android.usbcontroller.USB_PERMISSION");
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, intent, 0);   //请求后会出现一个弹框，这个mPermissionIntent用于传用户选择的结果
            usbManager.requestPermission(usbDevice, mPermissionIntent); //会出现UI的请求弹框

            AppDebug.d(TAG, "wait permation start....");
            // Marks the result unknown so waitForResult blocks until the receiver fires or timeOut
            // passes.
            permissionWaiter.setResultUnKnown();
            try {
                permissionWaiter.waitForResult(timeOut);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            AppDebug.d(TAG, "request permission end");
        }
        return lastTransferResult;
    }

    /**
     * 获取device接口
     *
     * @param usbDevice usb设备
     * @return 接口UsbInterface集合
     */
    private ArrayList<UsbDeviceInterface> listInterfaces(UsbDevice usbDevice) {
        UsbInterface usbInterface;
        ArrayList<UsbDeviceInterface> interfaces = new ArrayList<>();
        interfaces.clear();
        int interfaceCount = usbDevice.getInterfaceCount();
        AppDebug.d(TAG, "findInterface-count : " + interfaceCount);
        for (int i = 0; i < interfaceCount; i++) {
            usbInterface = usbDevice.getInterface(i);
            AppDebug.d(TAG, "------------" + i + "------------");
            AppDebug.d(TAG, "usbInterface-getId : " + usbInterface.getId());

            UsbDeviceInterface udi = new UsbDeviceInterface();
            udi.interfaceClass = usbInterface.getInterfaceClass();
            udi.interfaceSubclass = usbInterface.getInterfaceSubclass();
            udi.interfaceProtocol = usbInterface.getInterfaceProtocol();
            interfaces.add(udi);
            AppDebug.d(TAG, "usbInterface-getInterfaceClass : " + usbInterface.getInterfaceClass());
            AppDebug.d(TAG, "usbInterface-getInterfaceSubclass : " + usbInterface.getInterfaceSubclass());
            AppDebug.d(TAG, "usbInterface-getInterfaceProtocol : " + usbInterface.getInterfaceProtocol());
        }
        return interfaces;
    }

    /**
     * 通过特征参数找到specialInterface
     *
     * @param usbDevice 目标设备
     * @return mUsbInterface
     */
    private UsbInterface findSpecialInterface(UsbDevice usbDevice) {
        UsbInterface usbInterface;
        UsbInterface specilInterface = null;
        AppDebug.d(TAG, "try find specilInterface");
        int interfaceCount = usbDevice.getInterfaceCount();
        AppDebug.d(TAG, "findInterface-count : " + interfaceCount);
        for (int i = 0; i < interfaceCount; i++) {
            usbInterface = usbDevice.getInterface(i);
            if (usbInterface.getInterfaceClass() == interfaceClass
                    && usbInterface.getInterfaceSubclass() == interfaceSubclass
                    && usbInterface.getInterfaceProtocol() == interfaceProtocol) {
                AppDebug.d(TAG, "found sepcial interface <interfaceClass="
                        + interfaceClass + " interfaceSubclass=" + interfaceSubclass + " interfaceProtocol=" + interfaceProtocol);
                specilInterface = usbInterface;
                break;
            }
        }
        if (specilInterface == null) {
            AppDebug.e(TAG, "Not found sepcial interface <interfaceClass="
                    + interfaceClass + " interfaceSubclass=" + interfaceSubclass + " interfaceProtocol=" + interfaceProtocol);
        }
        return specilInterface;
    }

    /**
     * 设置接口代码，返回值为设置结果
     *
     * @param usbDevice usb设备，这个只是去打开
     * @param intf      usb接口，这是通信传输用的接口
     * @return boolean 返回是否成功
     */
    private boolean openAndClaimInterface(UsbDevice usbDevice, UsbInterface intf) {
        if (deviceConnection != null) {
            if (usbInterface != null) {
                deviceConnection.releaseInterface(usbInterface);
                usbInterface = null;
                AppDebug.d(TAG, "release intf\n");
            }
            deviceConnection.close();
            deviceConnection = null;
            AppDebug.d(TAG, "DeviceCon close");
        }

        if (usbDevice != null && intf != null) {    //打开usb设备，连接设备类与主机接口类
            UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
            if (connection != null) {
                if (connection.claimInterface(intf, false)) {//判断连接成功
                    AppDebug.d(TAG, "claim interface succeeded");
                    deviceConnection = connection;
                    usbInterface = intf;
                    return true;
                } else {
                    AppDebug.e(TAG, "claim interface failed");
                    connection.close();
                }
            } else {
                AppDebug.e(TAG, "open usb device failed");
            }
        }
        return false;
    }

    //get endpoint by given interface
    private boolean findEndpoints() {
        AppDebug.d(TAG, "findEndpoints");
        UsbEndpoint tmpEndpointOut = null;
        UsbEndpoint tmpEndpointIn = null;
        UsbEndpoint tempEndpoint;
        AppDebug.d(TAG, "endpoint count = " + usbInterface.getEndpointCount());
        int count = usbInterface.getEndpointCount();
        for (int i = 0; i < count; i++) {
            tempEndpoint = usbInterface.getEndpoint(i);
            // Once both directions are found the scan stops from index 2 on; with endpoints out,
            // in, out the third is never examined.
            if ((tmpEndpointOut != null) && (tmpEndpointIn != null) && (i >= 2)) {//先判断one和two的端点，如果都有找到就不找了，不行就找后面的，直到3个表示了三个端点
                break;
            }
            AppDebug.d(TAG, "############" + i + "###########");
            AppDebug.d(TAG, "ep type = " + tempEndpoint.getType());
            AppDebug.d(TAG, "ep direction = " + tempEndpoint.getDirection());
            AppDebug.d(TAG, "ep endpoint number = " + tempEndpoint.getEndpointNumber());
            AppDebug.d(TAG, "ep endpoint addr = " + tempEndpoint.getAddress());
            if (tempEndpoint.getType() == endpointType) {
                //0: out, 128: in
                if (tempEndpoint.getDirection() == 0) {
                    tmpEndpointOut = tempEndpoint;
                    AppDebug.d(TAG, "find epOut endpoints success : " + tempEndpoint.getAddress());
                } else {
                    tmpEndpointIn = tempEndpoint;
                    AppDebug.d(TAG, "find epIn endpoints success : " + tempEndpoint.getAddress());
                }
            }
        }
        if (tmpEndpointOut == null && tmpEndpointIn == null) {
            AppDebug.e(TAG, "epOut & epIn Not found");
            return false;
        } else {
            endpointOut = tmpEndpointOut;
            endpointIn = tmpEndpointIn;
            return true;
        }
    }

    /**
     * class to wait for usb event result
     */
    class ResultWaiter {
        private boolean resultKnown = false;

        /**
         * default constructor
         */
        public ResultWaiter() {
            super();
        }

        /**
         * set the result to not known
         */
        public synchronized void setResultUnKnown() {
            resultKnown = false;
        }

        /**
         * set the result to known
         */
        public synchronized void setResultKnown() {
            resultKnown = true;
            this.notifyAll();
        }

        /**
         * wait for the result
         *
         * @param timeout milli seconds
         * @throws InterruptedException
         */
        public synchronized void waitForResult(int timeout) throws InterruptedException {
            // Waits in 1 s slices and checks the deadline only after each one, so the timeout
            // rounds up to a whole second: 1500 ends after about 2000 ms unless notified. A
            // timeout also marks the result known, so later waits return at once until
            // setResultUnKnown is called.
            long timeoutTime = System.currentTimeMillis() + timeout;
            while (!resultKnown) {
                this.wait(1000);
                if (timeoutTime <= System.currentTimeMillis()) {
                    resultKnown = true;
                    break;
                }
            }
        }
    }

    /**
     * Reads packets of the endpoint's maximum size with a 50 ms timeout and appends each one until
     * a read returns zero or less; with 64-byte packets, reads of 64, 20 and then a timeout give
     * 84 bytes.
     */
    private byte[] drainBulkIn() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] chunk = new byte[endpointIn.getMaxPacketSize()];
        try {
            while ((lastTransferResult = deviceConnection.bulkTransfer(endpointIn, chunk, 0, chunk.length, 50)) > 0) {
                bos.write(Arrays.copyOf(chunk, lastTransferResult));
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return bos.toByteArray();
    }

    /**
     * Shared scratch for the latest bulk transfer, checksum or status result, also reused to carry
     * the permission answer.
     */
    private int lastTransferResult = -1;

    private int resetPaxLink() {
        return 0;
    }

    /**
     * Sends a 4-byte STATUS request (sequence, event, zero length) and expects a 20-byte reply
     * echoing both. Up to three tries share one sequence number. Returns 0 on success, otherwise
     * the code of the first failure seen: -1 write, -2 read, -3 checksum, -4 sequence, -5 event.
     */
    private int queryPaxStatus() {
        int try_cnt;
        byte[] buffer = new byte[65];
        int tmp_code_first = 0;

        // Advances once per command, not per try, so retries carry the same number; 15 becomes 0.
        sequence = (byte) ((sequence + 1) & 0x0F);

        for (try_cnt = 0; try_cnt < 3; try_cnt++) { // 3 tries
            buffer[0] = sequence;
            buffer[1] = STATUS;
            buffer[2] = 0;
            buffer[3] = 0;
            paxSetChecksum(buffer);

            if ((lastTransferResult = deviceConnection.bulkTransfer(endpointOut, buffer, 4, 300)) != 4) {
                AppDebug.e(TAG, "get status0 err:" + lastTransferResult + " seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -1;
                }
                resetPaxLink();
                continue;
            }

            // the response is read into the request buffer
            if ((lastTransferResult = deviceConnection.bulkTransfer(endpointIn, buffer, 20, 300)) != 20) {
                AppDebug.e(TAG, "get status1 err:" + lastTransferResult + " seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -2;
                }
                resetPaxLink();
                continue;
            }

            if ((lastTransferResult = paxVerifyChecksum(buffer)) != 0) {
                AppDebug.e(TAG, "status verfiy err seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -3;
                }
                continue;
            }

            // This comparison works because paxVerifyChecksum has cleared the checksum nibbles,
            // leaving byte 0 equal to the bare sequence.
            if (buffer[0] != sequence) {
                AppDebug.e(TAG, "status seq err:" + sequence + " " + buffer[0] + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -4;
                }
                continue;
            }

            if (buffer[1] != STATUS) {
                AppDebug.e(TAG, "status id err:" + buffer[1] + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -5;
                }
                continue;
            }
            pendingTxBytes = 0;
            pendingRxBytes = 0;
            // Offsets 12 and 16 each hold a 4-byte value read through
            // Convert.byteArray2IntLittleEndian, the same low-byte-first order paxCmdBulkIn and
            // paxCmdBulkOut assemble by hand from bytes 16 to 19.
            pendingTxBytes = Convert.byteArray2IntLittleEndian(buffer, 12);
            pendingRxBytes = Convert.byteArray2IntLittleEndian(buffer, 16);
            AppDebug.d(TAG, "设备有多少字节将要发送:" + pendingTxBytes);
            AppDebug.d(TAG, "设备还可以接收多少字节:" + pendingRxBytes);
            return 0;
        }

        return tmp_code_first;
    }

    /**
     * Sends one bulk-in command for up to resp_size bytes, clamped to 508, as a 6-byte packet
     * whose length field of 2 covers the requested size in bytes 4 and 5. The reply, read into the
     * same buffer, is either event 1 with its data length in bytes 2-3 and payload from byte 4,
     * which is copied out and its length returned, or a STATUS reply meaning no data, which
     * updates pendingRxBytes and returns 0. After three failed tries it returns the first failure
     * code.
     */
    private int paxCmdBulkIn(byte[] resp_binary, int resp_size, int timeout) {
        byte[] buffer = new byte[BULK_BUFFER];
        int i = 0;
        int try_cnt;
        int resp_real_size;
        int tmp_code_first = 0;
        if (resp_size > MAX_MASS) {
            resp_size = MAX_MASS;
        }

        sequence = (byte) ((sequence + 1) & 0x0F);

        for (try_cnt = 0; try_cnt < 3; try_cnt++) { // 3 tries
            buffer[0] = sequence;
            buffer[1] = 1;
            buffer[2] = 2;
            buffer[3] = 0;

            // Requested size goes low byte first; 300 becomes 0x2C then 0x01.
            buffer[4] = (byte) ((resp_size) & 0xFF);
            buffer[5] = (byte) ((resp_size >> 8) & 0xFF);

            paxSetChecksum(buffer);

            if ((lastTransferResult = deviceConnection.bulkTransfer(endpointOut, buffer, 6, timeout)) != 6) {
                AppDebug.e(TAG, "cmdBulkIn0 err:" + lastTransferResult + " seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -1;
                }
                resetPaxLink();
                continue;
            }

            // the response is read into the request buffer
            if ((lastTransferResult = deviceConnection.bulkTransfer(endpointIn, buffer, resp_size + 4, timeout)) < 0) {
                AppDebug.e(TAG, ">>>cmdBulkIn1 err:" + lastTransferResult + " seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -2;
                }
                resetPaxLink();
                continue;
            }

            // Also fails when the reply's length field reaches past the 512-byte buffer.
            if ((lastTransferResult = paxVerifyChecksum(buffer)) < 0) {
                AppDebug.e(TAG, "cmdBulkIn verify err! seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -3;
                }
                continue;
            }

            if (buffer[0] != sequence) {
                AppDebug.e(TAG, "cmdBulkIn id err:" + buffer[0] + " seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -4;
                }
                resetPaxLink(); //Reset: command id does not match
                continue;
            }
            if (buffer[1] == STATUS) {
                //rx_left
                pendingRxBytes = (buffer[16] & 0xFF) | ((buffer[17] << 8) & 0xFF00) | (((buffer[18]) << 16) & 0xFF0000) | ((buffer[19]) << 24 & 0xFF000000);
                AppDebug.d(TAG, "cmdBulkIn rx_left:" + pendingRxBytes + "\n");
                return 0;
            } else if (buffer[1] == 1) {
                resp_real_size = (buffer[2] & 0xFF) | ((buffer[3] << 8) & 0xFF00);
                // A reply longer than requested or than the caller's array is rejected and
                // retried, which keeps the copy below in bounds.
                if (resp_real_size > resp_size || resp_real_size > resp_binary.length) {
                    AppDebug.e(TAG, "cmdBulkIn size err:" + resp_real_size + " seq:" + sequence + "\n");
                    if (0 == tmp_code_first) {
                        tmp_code_first = -6;
                    }
                    resetPaxLink();
                    continue;
                }
                for (; i < resp_real_size; i++) {
                    resp_binary[i] = buffer[i + 4];
                }
                AppDebug.d(TAG, "cmdBulkIn tmp:" + resp_real_size + " " + buffer[2] + " " + buffer[3] + "\n");
                return resp_real_size;
            } else {
                AppDebug.e(TAG, "cmdBulkIn seq err:" + buffer[1] + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -5;
                }
                resetPaxLink();
                continue;
            }
        }

        return tmp_code_first;
    }

    /**
     * Computes an 8-bit XOR over bytes 2 through length+3 (length field and payload) and the low
     * nibbles of bytes 0 and 1. It stores the high nibble in byte 0 and the low nibble in byte 1's
     * high nibble. Example: sequence 3, event 2, length 0: bytes 2-3 give 0, then 0^3^2 = 1, so
     * byte 0 stays 0x03 and byte 1 becomes 0x12. The length field and payload must already be in
     * place.
     */
    private void paxSetChecksum(byte[] packet) {
        int i;
        int csum = 0, len = 0;
        int ret = 0;

        len |= (packet[3] << 8) & 0xFF00;
        len |= packet[2] & 0xFF;
        len += 4;   // do not forget sequence id and event id

        for (i = 2; i < len; i++) {
            ret = (packet[i] & 0xFF);
            csum ^= ret;
        }

        csum ^= (packet[0] & 0x0F);   // fold in low nibble of byte 0
        csum ^= (packet[1] & 0x0F);  // fold in low nibble of byte 1
        packet[0] = (byte) ((packet[0] & 0x0F) | (csum & 0xF0));                 // checksum high nibble into byte 0
        packet[1] = (byte) (packet[1] | ((csum << 4) & 0xF0));   // checksum low nibble into byte 1
    }


    /**
     * Recomputes the same XOR and compares it with the value rebuilt from the two high nibbles. On
     * a match it clears those nibbles, so bytes 0 and 1 hold only sequence and event for callers
     * to compare. A length field reaching past the array returns -1 before any payload byte is
     * read. For the bytes 0x03, 0x12 above, computed and stored are both 1.
     */
    private int paxVerifyChecksum(byte[] packet) {
        int i;
        int csum = 0, csum_old = 0, len = 0;
        len |= ((packet[3] << 8) & 0xFF00);
        len |= (packet[2] & 0xFF);
        len += 4;
        if (len > packet.length) {
            return -1;
        }
        for (i = 2; i < len; i++)
            csum ^= (packet[i] & 0xFF);

        csum ^= (packet[0] & 0x0F);
        csum ^= (packet[1] & 0x0F);

        csum_old = (packet[1] >> 4) & 0x0F;
        csum_old |= packet[0] & 0xF0;

        if (csum == csum_old)                      /* if checksum is equal */
        {
            packet[0] &= 0x0F;
            packet[1] &= 0x0F;  /* zeroed checksum */
            return 0;
        }
        return -1;
    }

    /**
     * Writes at most one framed packet. It queries status first and clamps size to MAX_MASS and to
     * pendingRxBytes, so a 508-byte chunk with room for only 100 sends 100 and returns 100. It
     * returns 0 without writing when the device has no room, the status code when the query fails,
     * and -1 after three failed tries. The 20-byte status reply read after the write refreshes
     * pendingRxBytes.
     */
    private int paxCmdBulkOut(byte[] binary, int size) {
        int try_cnt;
        int resp_size = 0;
        byte[] buffer = new byte[BULK_BUFFER];
        int tmp_code_first = 0;

        if (size > MAX_MASS) {
            size = MAX_MASS;
        }
        if ((lastTransferResult = queryPaxStatus()) != 0) {
            //query returned error
            return lastTransferResult;
        }

        if (size > pendingRxBytes) {
            size = (pendingRxBytes);
        }
        // No room is not an error here; paxBulkSend stops on this 0.
        if (0 == size) {
            return 0;
        }

        // queryPaxStatus has already advanced the sequence, so advancing again gives this write
        // its own number.
        sequence = (byte) ((sequence + 1) & 0x0F);   //sequence incrementation
        //try for 3 times
        for (try_cnt = 0; try_cnt < 3; try_cnt++) {
            buffer[0] = sequence;    //sequence, event, length, payload
            buffer[1] = 0;//bulk out event
            buffer[2] = (byte) (size & 0xFF); //low byte of length
            buffer[3] = (byte) ((size >> 8) & 0xFF);//high byte of length
            for (int i = 0; i < size; i++) {
                buffer[i + 4] = binary[i];
            }
            paxSetChecksum(buffer);
            //write event bulk out
            if ((lastTransferResult = deviceConnection.bulkTransfer(endpointOut, buffer, size + 4, 300)) != (size + 4)) {
                AppDebug.e(TAG, "cmdBulkOut0 err:" + lastTransferResult + " seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -1;
                }
                resetPaxLink();
                continue;
            }
            //read event status into the request buffer
            if ((lastTransferResult = deviceConnection.bulkTransfer(endpointIn, buffer, 20, 300)) < 0) {
                AppDebug.e(TAG, "cmdBulkOut1 err:" + lastTransferResult + " seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -2;
                }
                resetPaxLink();
                continue;
            }
            //check the verify bit of event status
            if ((lastTransferResult = paxVerifyChecksum(buffer)) < 0) {
                AppDebug.e(TAG, "cmdBulkOut verify err! seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -3;
                }
                continue;
            }
            //check the event id
            if (buffer[1] != STATUS) {
                AppDebug.e(TAG, "cmdBulkOut id err:" + buffer[1] + " seq:" + sequence + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -4;
                }
                continue;
            }
            if (buffer[0] != sequence) {
                AppDebug.e(TAG, "cmdBulkOut id err:" + buffer[1] + "\n");
                if (0 == tmp_code_first) {
                    tmp_code_first = -5;
                }
                resetPaxLink(); //Reset: command id does not match
                continue;
            }
            // resp_size starts at 0, so the four ORs assemble bytes 16-19 low byte first into the
            // new room count.
            resp_size |= (buffer[16] & 0xFF);
            resp_size |= ((buffer[17] << 8) & 0xFF00);
            resp_size |= ((buffer[18] << 16) & 0xFF0000);
            resp_size |= ((buffer[19] << 24) & 0xFF000000);
            pendingRxBytes = resp_size;
            AppDebug.d(TAG, "###rx_left=" + pendingRxBytes);
            return size;
        }
        return -1;
    }

    /**
     * Allocates exactly the pendingTxBytes reported by a fresh status query and reads them with a
     * 100 ms timeout, trimming a short read. It returns an empty array on a status failure, when
     * nothing is pending, or when the read brings nothing.
     */
    private byte[] paxRecvAvailable() {
        if (queryPaxStatus() < 0) {
            return new byte[0];
        }

        if (this.pendingTxBytes == 0) {
            AppDebug.w(TAG, "No data");
            return new byte[0];
        }

        byte[] buffer = new byte[this.pendingTxBytes];
        int recved;

        if ((recved = paxBulkRecv(buffer, this.pendingTxBytes, 100)) > 0) {
            if (recved >= this.pendingTxBytes) {
                return buffer;
            }

            byte[] realRecv = new byte[recved];
            System.arraycopy(buffer, 0, realRecv, 0, recved);
            return realRecv;
        }

        return new byte[0];
    }

    /**
     * Serves recv's loop. When the device has nothing pending it sleeps 100 ms and returns 0, so
     * the caller polls again instead of spinning. Otherwise it reads up to maxlen and copies the
     * bytes to array at off. A negative result passes on the status or read error.
     */
    private int paxRecvChunk(byte[] array, int off, int maxlen, int timeout) {
        int status = queryPaxStatus();
        if (status < 0) {
            return status;
        }

        if (pendingTxBytes == 0) {
            //device has nothing to send yet
            AppDebug.d(TAG, "No data, waiting...");
            SystemClock.sleep(100);
            return 0;
        }

        int recved = 0;
        // Temporary buffer because paxBulkRecv fills from index 0 while the data belongs at off in
        // array.
        byte[] buffer = new byte[maxlen];
        if ((recved = paxBulkRecv(buffer, maxlen, timeout)) > 0) {
            System.arraycopy(buffer, 0, array, off, recved);
        }

        return recved;
    }

    /**
     * Pulls up to len bytes in commands of at most 508 bytes and stops early after a short chunk,
     * which means the device had no more. If a command fails after some bytes arrived it returns
     * the count so far; otherwise it returns that command's 0 or negative result. Example: len
     * 1000 with 600 pending reads 508, then 92 of the 492 asked, and returns 600.
     */
    private int paxBulkRecv(byte[] array, int len, int timeout) {
        int received = 0;

        byte[] buffer = new byte[BULK_BUFFER];

        int recved;
        int size;

        while (received < len) {
            size = len - received;
            if (size > MAX_MASS) {
                size = MAX_MASS;
            }

            if ((recved = paxCmdBulkIn(buffer, size, timeout)) <= 0) {
                if (received != 0) {
                    return received;
                }
                return recved;
            }
            for (int i = 0; i < recved; i++) {
                array[received + i] = buffer[i];
            }
            received += recved;

            if (recved != size) {
                return received;
            }
        }
        return received;
    }

    /**
     * Splits binary into chunks of at most 508 bytes and advances by what paxCmdBulkOut accepted,
     * which may be less than the chunk: 1000 bytes with room for 300 send 300, and the next chunk
     * starts at offset 300. It stops on a 0 or negative result, returning the bytes sent so far
     * or, when none were sent, that result.
     */
    private int paxBulkSend(byte[] binary) {
        final int total = binary.length;
        byte[] buffer = new byte[BULK_BUFFER];
        int sent;
        int copy_chunk;
        int actual_resp_size;

        // advance by the number of bytes the device actually accepted
        for (sent = 0; sent < total; sent += actual_resp_size) {
            if ((total - sent) > MAX_MASS) {
                copy_chunk = MAX_MASS;
            } else {
                copy_chunk = total - sent;
            }

            for (int i = 0; i < copy_chunk; i++) {
                buffer[i] = binary[sent + i];
            }
            actual_resp_size = paxCmdBulkOut(buffer, copy_chunk);
            if (actual_resp_size <= 0) {
                AppDebug.e(TAG, "cmdBulkOut ret:" + actual_resp_size + "\n");
                if (sent != 0) {
                    return sent;
                }
                return actual_resp_size;
            }
        }

        return sent;
    }

}
