/*
 * Sends each queued request frame over an AIDL bridge and keeps the body of the last reply.
 * process() calls initTran(), then binds and waits up to timeOut ms for the service, then sends
 * the frames in order. Any failure stops the loop and leaves its error text in transResult.Msg.
 * Code becomes OK only when every request got a reply that passes the LRC check. process() never
 * unbinds, so close() must follow to release the binding.
 */
package com.pax.poslink.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.pax.poslink.Log;
import com.pax.poslink.POSLinkCommon;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessTransResult;
import com.pax.us.pay.std.ecr.POSLinkBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the requests through a payment app on the same device: binds its POSLinkBridge service
 * (found by serviceAction), calls init, then doTrans once per request with {"request": frame};
 * the service answers {"response": frame}, framed as a terminal frames its replies.
 */
public class ProcessAIDL extends ProcessBase {
    private final Context context;
    private final String serviceAction;
    /**
     * Non-null from a successful bindService call until close(); close() uses it to unbind.
     */
    private ServiceConnection connection;

    public ProcessAIDL(Context context, String serviceAction) {
        this.context = context;
        this.serviceAction = serviceAction;
    }

    @Override
    public ProcessTransResult process() throws Exception {
        initTran();
        POSLinkBridge bridge = bind();
        // Null covers four cases: no action, no matching service, a refused bind, or no connection
        // within timeOut.
        if (bridge == null) {
            transResult.Msg = ProcessTransResult.CONNECT_ERROR;
            m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg + " " + serviceAction);
            return transResult;
        }
        try {
            bridge.init();
            for (String request : requestsList) {
                // Wraps the frame as {"request": frame}. optString returns "" when the reply has
                // no response key, and the length check below then fails.
                String reply = new JSONObject(bridge.doTrans(new JSONObject().put("request", request).toString())).optString("response");
                // Below 5 chars, the 3-char head and the 2-char tail cut off below would overlap;
                // a valid 5-char reply gives an empty body.
                if (reply.length() < 5 || !POSLinkCommon.checkLrc(reply)) {
                    transResult.Msg = ProcessTransResult.LRC_VERIFY_ERROR;
                    m_log.writeLog(0, Log._FILE_(), Log._LINE_(), Log._FUNC_(), transResult.Msg);
                    return transResult;
                }
                // STX, status and FS before the reply body, ETX and LRC after it
                response = reply.substring(3, reply.length() - 2);
            }
        } catch (RemoteException | JSONException e) {
            // A failed doTrans or a reply that is not JSON ends the run as a receive error, and no
            // later request is sent.
            Log.exceptionLog(e);
            transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
            return transResult;
        }
        // Reached only after every request passed the LRC check; response holds the body of the
        // last one.
        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = ProcessTransResult.SUCC;
        return transResult;
    }

    private POSLinkBridge bind() throws InterruptedException {
        if (serviceAction == null) {
            return null;
        }
        // The action can match several services. The first one listed is set as the component
        // because bindService needs an explicit intent.
        Intent intent = new Intent(serviceAction);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return null;
        }
        intent.setComponent(new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
        // onServiceConnected is delivered on the main thread, so process() must run on another
        // thread; otherwise the latch can only time out.
        final CountDownLatch bound = new CountDownLatch(1);
        // A one-element array, so that the anonymous callback can hand the bridge back.
        final POSLinkBridge[] bridge = new POSLinkBridge[1];
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bridge[0] = POSLinkBridge.Stub.asInterface(service);
                bound.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A later disconnect clears the slot, but a bridge already returned stays with the
                // caller.
                bridge[0] = null;
            }
        };
        // When the bind is refused, connection is cleared so close() does not unbind something
        // that was never bound.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            return null;
        }
        // The result of await is ignored. On timeout bridge[0] is still null and process() reports
        // CONNECT_ERROR, while connection stays set so close() still unbinds.
        bound.await(timeOut, TimeUnit.MILLISECONDS);
        return bridge[0];
    }

    @Override
    public void close() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }
}
