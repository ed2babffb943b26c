/*
 * Wraps the terminal SDK's setup and the creation of a PosLink in one static call. The log path,
 * init and log implementation are all set before createPoslink runs, so the new PosLink starts
 * with that setup in place. The callback is called directly on the calling thread, not posted
 * through a thread pool, so createSync does all its work before it returns.
 */
package com.order.pad.payment.util;

import androidx.fragment.app.FragmentActivity;

import com.order.pad.payment.log.LogStaticAndroidImpl;
import com.order.pad.payment.thread.AppThreadPool;
import com.pax.poslink.LogSetting;
import com.pax.poslink.POSLinkAndroid;
import com.pax.poslink.PosLink;
import com.pax.poslink.poslink.POSLinkCreator;
import com.pax.poslink.util.LogStaticWrapper;

public class POSLinkCreatorWrapper {
    /**
     * Sets the terminal SDK up for this app (its log files in the app's files folder, debug lines
     * to logcat too) and hands a new PosLink to callback before returning. Call it on the main
     * thread: POSLinkAndroid.init binds the SDK's UI handler there.
     */
    public static void createSync(FragmentActivity activity, AppThreadPool.FinishInMainThreadCallback<PosLink> callback) {
        LogSetting.setOutputPath(activity.getFilesDir().getPath());
        POSLinkAndroid.init(activity);
        LogStaticWrapper.setLogImpl(new LogStaticAndroidImpl());
        callback.onFinish(POSLinkCreator.createPoslink(activity));
    }
}
