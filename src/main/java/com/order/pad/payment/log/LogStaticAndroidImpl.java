/*
 * Extends the POSLink log implementation so each debug message and exception also goes to Android
 * logcat, with debug lines tagged by the calling thread's name.
 */
package com.order.pad.payment.log;

import android.util.Log;

import com.pax.poslink.util.LogStaticWrapper;

public class LogStaticAndroidImpl extends LogStaticWrapper.LogImpl {
    @Override
    public void d(String msg) {
        super.d(msg);
        Log.d("DEBUG_POSLink", "Current Thread:" + Thread.currentThread().getName() + " " + msg);
    }

    @Override
    public void debugExceptionPrint(Throwable throwable) {
        super.debugExceptionPrint(throwable);
        throwable.printStackTrace();
    }
}
