package com.pax.poslink.proxy;

import com.pax.poslink.CommSetting;
import com.pax.poslink.Log;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;

public class POSListener {
    private Proxy proxy;
    private ProxyFactory proxyFactory;
    private volatile boolean isRunning;
    private volatile boolean isProcessing;
    private Thread thread = null;

    public POSListener(ProxyFactory proxyFactory) {
        this.proxyFactory = proxyFactory;
    }

    public void start(final Runnable onListenEnded) throws IOException {
        if(proxy == null) {
            return;
        }
        stop();
        if(proxy.getPosConnection().open() < 0) {
            throw new IOException("Connect Error");
        }
        thread = new Thread(new Runnable() {
            private int retry = 0;

            @Override
            public void run() {
                isRunning = true;
                try {
                    retry = 0;
                    while (!Thread.currentThread().isInterrupted()) {
                        if (retry > 5) {
                            LogStaticWrapper.getLog().d("POSListener error. Please plug in the line again.");
                            break;
                        }
                        StringBuffer requestByteString = new StringBuffer();
                        if (proxy.getPosConnection().recvData(requestByteString, Integer.MAX_VALUE) < 0) {
                            retry++;
                            continue;
                        }
                        // acknowledge the received request (ACK)
                        if (proxy.getPosConnection().writeData("\u0006", 500) < 0) {
                            retry++;
                            continue;
                        }
                        // log
                        LogStaticWrapper.getLog().v("[02]" + Log.Convert2Hex(requestByteString.toString(), 1));
                        LogStaticWrapper.getLog().v(Log.Convert2Hex("\u0006", 0));

                        // events
                        POSListenerEvent.eventsStart("Start handle command from POS");

                        // handle command
                        isProcessing = true;
                        String response = proxy.proxyProcess(requestByteString.substring(2));
                        isProcessing = false;

                        // events
                        POSListenerEvent.eventsFinish(response);

                        LogStaticWrapper.getLog().d("POSListener while:" + isRunning);
                    }
                } catch (Exception e) {
                    LogStaticWrapper.getLog().d("POSListener exception:" + isRunning);
                    LogStaticWrapper.getLog().exceptionLog(e);
                    e.printStackTrace();
                } finally {
                    isRunning = false;
                    isProcessing = false;
                    LogStaticWrapper.getLog().d("POSListener finally:" + isRunning);
                    onListenEnded.run();
                }
            }
        }, "POSListener Thread");
        thread.start();
    }

    public void stop() {
        if(thread == null || thread.isInterrupted()) {
            return;
        }
        thread.interrupt();
        proxy.getPosConnection().close();
        int count = 0;
        while(isRunning) {
            try {
                Thread.sleep(20);
                count += 1;
                LogStaticWrapper.getLog().d("POSListener stop count:" + count);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(count == 25) {
                stop();
                break;
            }
        }
    }

    public void setCommSetting(CommSetting commSetting) {
        this.proxy = proxyFactory.create(commSetting);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isProcessing() {
        LogStaticWrapper.getLog().d("POSListener isProcessing:" + isProcessing);
        return isRunning && isProcessing;
    }
}
