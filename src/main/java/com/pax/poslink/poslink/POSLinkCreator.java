/*
 * Builds a PosLink for an Android device. A single USB connection and a single Bluetooth
 * connection, both tied to the application context, are shared by the process factory and the
 * proxy factory. The proxy factory also gets the command handlers and an SSL host channel.
 */
package com.pax.poslink.poslink;

import android.content.Context;
import android.hardware.usb.UsbManager;

import com.pax.poslink.PosLink;
import com.pax.poslink.bluetooth.PaxBluetoothConnection;
import com.pax.poslink.proxy.ProxyFactoryAndroid;
import com.pax.poslink.proxy.ProxyHostConnectionSSLChannel;
import com.pax.poslink.proxy.commandHandler.CommandBHandler;
import com.pax.poslink.proxy.commandHandler.CommandHandler;
import com.pax.poslink.proxy.commandHandler.CommandP00Handler;
import com.pax.poslink.proxy.commandHandler.CommandP02Handler;
import com.pax.poslink.proxy.commandHandler.CommandP04Handler;
import com.pax.poslink.proxy.commandHandler.CommandP06Handler;
import com.pax.poslink.proxy.commandHandler.CommandTHandler;
import com.pax.poslink.usb.PaxUsbConnection;

import java.util.ArrayList;
import java.util.List;

public class POSLinkCreator {
   public static PosLink createPoslink(Context context){
        return createPosLinkWithOtherHardware(context);
    }

    private static PosLink createPosLinkWithOtherHardware(Context context) {
        // Uses the application context so the connection objects don't hold on to a shorter-lived
        // context such as an Activity.
        Context appContext = context.getApplicationContext();
        // These two connection objects go to both factories below, so both work over the same USB
        // link and the same Bluetooth link.
        PaxUsbConnection paxUsbConnection = PaxUsbConnection.getInstance(appContext, (UsbManager) appContext.getSystemService(Context.USB_SERVICE));
        PaxBluetoothConnection paxBluetoothConnection = PaxBluetoothConnection.getInstance(appContext);
        // Handlers for the P00, P02, P04, P06, T and B commands, passed to the proxy factory in
        // this order.
        List<CommandHandler> commandHandlerList = new ArrayList<>();
        commandHandlerList.add(new CommandP00Handler());
        commandHandlerList.add(new CommandP02Handler());
        commandHandlerList.add(new CommandP04Handler());
        commandHandlerList.add(new CommandP06Handler());
        commandHandlerList.add(new CommandTHandler());
        commandHandlerList.add(new CommandBHandler());

        return new PosLink(new ProcessFactoryAndroid(appContext, paxUsbConnection, paxBluetoothConnection),
                new ProxyFactoryAndroid(paxUsbConnection, paxBluetoothConnection, commandHandlerList, new ProxyHostConnectionSSLChannel()));
    }
}
