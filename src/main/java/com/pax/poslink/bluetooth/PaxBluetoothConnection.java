/*
 * Wraps one Android RFCOMM socket in a process-wide singleton. connect opens the socket or reuses
 * it, and disconnect closes it and forgets the MAC. send and recv reach whichever socket is
 * current through openSocket. recv polls the input stream until it has the requested byte count or
 * the trans timeout runs out, so a silent terminal never blocks it. connect and disconnect are
 * synchronized on the instance; send, recv and reset are not, and each reads the socket field once
 * into a local.
 */
package com.pax.poslink.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The terminal's serial port profile (RFCOMM) socket. One instance per app; connect reuses the
 * open socket while the MAC address stays the same.
 */
public class PaxBluetoothConnection implements IBluetoothConnection {
    /**
     * The standard Serial Port Profile service UUID, by which the terminal's RFCOMM channel is
     * looked up.
     */
    private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static volatile PaxBluetoothConnection instance;
    private final Context context;
    private BluetoothSocket socket;
    private String connectedMac;
    /**
     * Milliseconds recv keeps polling; setTransTimeout replaces it.
     */
    private int transTimeout = 10000;

    private PaxBluetoothConnection(Context context) {
        this.context = context;
    }

    public static synchronized PaxBluetoothConnection getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds on to an Activity.
            instance = new PaxBluetoothConnection(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * RFCOMM connect blocks until it succeeds or fails on its own; timeout is not applied to it.
     */
    @Override
    public synchronized void connect(int timeout, String macAddr) throws BluetoothException {
        // Same MAC and still connected: the open socket is kept, so repeated connects cost
        // nothing.
        if (socket != null && socket.isConnected() && macAddr.equals(connectedMac)) {
            return;
        }
        // Closes a socket to another terminal, or a dropped one, before a new one is opened.
        disconnect();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new BluetoothException("Bluetooth is off or missing");
        }
        try {
            // Android advises cancelling discovery before connecting, since a running scan slows
            // the connection.
            adapter.cancelDiscovery();
            socket = adapter.getRemoteDevice(macAddr).createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE);
            socket.connect();
            connectedMac = macAddr;
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            // Leaves socket and connectedMac null, so a later send or recv reports not connected.
            disconnect();
            throw new BluetoothException("connect " + macAddr + " failed", e);
        }
    }

    @Override
    public synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            socket = null;
            connectedMac = null;
        }
    }

    @Override
    public void send(byte[] data) throws BluetoothException {
        try {
            openSocket().getOutputStream().write(data);
        } catch (IOException e) {
            throw new BluetoothException("send failed", e);
        }
    }

    @Override
    public byte[] recv(int length) throws BluetoothException {
        byte[] buffer = new byte[length];
        int read = 0;
        long end = System.currentTimeMillis() + transTimeout;
        try {
            InputStream in = openSocket().getInputStream();
            // Waits on available() instead of a blocking read, so the deadline always holds: with
            // length 8 and only 3 bytes arriving, the loop ends at the deadline and 3 bytes come
            // back.
            while (read < length && System.currentTimeMillis() < end) {
                if (in.available() > 0) {
                    // Reads no more than is already buffered, so this read returns without
                    // waiting.
                    int n = in.read(buffer, read, Math.min(length - read, in.available()));
                    if (n < 0) {
                        throw new BluetoothException("link closed");
                    }
                    read += n;
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (IOException e) {
            throw new BluetoothException("recv failed", e);
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; the interrupt flag is restored and the bytes read
            // so far are returned.
            Thread.currentThread().interrupt();
        }
        return Arrays.copyOf(buffer, read);
    }

    @Override
    public void reset() {
        BluetoothSocket current = socket;
        if (current == null) {
            return;
        }
        try {
            InputStream in = current.getInputStream();
            while (in.available() > 0 && in.skip(in.available()) > 0) {
                continue;
            }
        } catch (IOException e) {
            // nothing buffered to drop on a broken link; the next send or recv reports it
        }
    }

    @Override
    public void setTransTimeout(int timeout) {
        transTimeout = timeout;
    }

    private BluetoothSocket openSocket() throws BluetoothException {
        // The field is read once, so a concurrent disconnect cannot turn the checked socket into
        // null before it is used.
        BluetoothSocket current = socket;
        if (current == null) {
            throw new BluetoothException("not connected");
        }
        return current;
    }
}
