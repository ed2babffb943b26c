/*
 * Keeps one POS listener running while proxying is enabled. A static block subscribes to
 * communication-setting changes. An enabled proxy with a supported type rebuilds the listener and
 * starts it, any other setting stops it, and a change that arrives while a command is being
 * handled is ignored. After start, a single-thread timer retries every two seconds, and isStart,
 * cleared by the listener's end callback, blocks a second start.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.CommSetting;
import com.pax.poslink.PosLink;
import com.pax.poslink.setting.POSLinkCommSettingListenerManager;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class POSListenerLauncher {
    private static volatile POSListenerLauncher instance;
    private POSListener posListener;
    private ScheduledExecutorService timer;
    private volatile boolean isStart;

    static {
        POSLinkCommSettingListenerManager.addListener(new POSLinkCommSettingListenerManager.POSLinkCommSettingListener() {
            @Override
            public void onSet(CommSetting commSetting) {
                if(commSetting != null) {
                    LogStaticWrapper.getLog().d("POSLinkCommSettingListener:" + commSetting.isEnableProxy());
                    // A change arriving mid-command is dropped, not queued, so the listener is
                    // never stopped under a running command.
                    if(getInstance().isProxyProcessing()) return;

                    if(commSetting.isEnableProxy() && ProxyUtil.SUPPORT_COMM_TYPE.contains(commSetting.getType())) {
                        POSListenerLauncher.getInstance().setCommSetting(commSetting);
                        POSListenerLauncher.getInstance().start();
                    } else {
                        POSListenerLauncher.getInstance().stop();
                    }
                }
            }
        });
    }

    /**
     * Double-checked locking; because instance is volatile, no thread can see a half-built object.
     */
    public static POSListenerLauncher getInstance() {
        if (instance == null) {
            synchronized (POSListenerLauncher.class) {
                if (instance == null) {
                    instance = new POSListenerLauncher();
                }
            }
        }
        return instance;
    }

    private POSListenerLauncher() {
    }

    /**
     * Must be called before setCommSetting, which uses posListener without a null check.
     */
    public void init(POSListener posListener) {
        this.posListener = posListener;
    }

    public void start() {
        // The retry timer is started whether or not startListener declined, so a declined start
        // is tried again and a listener whose thread ends is started again.
        startListener();
        timerStart();
    }

    private boolean startListener() {
        // Starts only when nothing is marked started, the listener isn't running and PosLink is
        // idle. It returns true when the start was skipped and false after an attempt.
        if(!isStart && (posListener == null || !posListener.isRunning()) && !PosLink.isProcessing()) {
            try {
                LogStaticWrapper.getLog().d("start pos listener");
                if(posListener!=null){
                posListener.start(new Runnable() {
                    @Override
                    public void run() {
                        isStart = false;
                    }
                });
                }
                isStart = true;
            } catch (IOException e) {
                isStart = false;
                LogStaticWrapper.getLog().d("pos listener connect error");
            }
            return false;
        }
        return true;
    }

    private void timerStart() {
        // The previous timer is shut down first, so repeated start calls leave a single timer.
        if(timer != null) {
            timer.shutdownNow();
        }
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("Timer Single Thread");
                return thread;
            }
        });
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogStaticWrapper.getLog().d("POS listener timer runs");
                // shutdownNow can leave a tick already running; this check keeps that tick from
                // starting the listener after stop.
                if(!timer.isShutdown()) {
                    startListener();
                }
            }
        }, 2000, 2000, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        LogStaticWrapper.getLog().d("POS Listener Launcher stop");
        if(timer != null) {
            timer.shutdownNow();
        }
        LogStaticWrapper.getLog().d("POS Listener Launcher timer shutdown");

        if(posListener != null) {
            posListener.stop();
        }
        LogStaticWrapper.getLog().d("POS Listener Launcher stop finish");
        isStart = false;
    }

    public void setCommSetting(CommSetting commSetting) {
        // Stops the timer and the listener before the proxy is rebuilt from the new settings; the
        // caller has to call start again.
        stop();
        posListener.setCommSetting(commSetting);
    }

    public boolean isProxyProcessing() {
        return posListener != null && posListener.isProcessing();
    }
}
