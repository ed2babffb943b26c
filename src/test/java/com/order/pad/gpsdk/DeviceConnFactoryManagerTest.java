/*
 * Checks DeviceConnFactoryManager over a WIFI connection to a local socket server, judging it by
 * the bytes that reach the server and the broadcasts it sends. A receiver registered before each
 * test appends every connect-state and query-printer-state intent to broadcasts. await polls that
 * list while running the main looper, where Robolectric delivers them. open builds a manager for
 * an id and opens its port, and closeAllPort after each test shuts the ports again. One test sends
 * a built ESC command to a listening server; the other aims at a port with nothing listening.
 */
package com.order.pad.gpsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.gprinter.command.EscCommand;
import com.order.pad.stub.printer.PrinterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceConnFactoryManagerTest {
    /**
     * Kept in arrival order, so index 0 is the first broadcast; JUnit makes a new test instance
     * for each test, so the list starts empty each time.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter("action_connect_state");
        filter.addAction("action_query_printer_state");
        // Registered on the application so the broadcasts the manager sends land here; only the
        // two actions in the filter are collected.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void close() {
        DeviceConnFactoryManager.closeAllPort();
    }

    /** Waits up to 10 s for a broadcast of this action and, for connect-state, this state. */
    private Intent await(String action, int state) throws InterruptedException {
        // 500 rounds of a 20 ms sleep give the 10 s limit, plus the time each idle takes.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : broadcasts) {
                // A negative state matches any intent of the action; otherwise the "state" extra
                // must equal it, and a missing extra reads as -1 and so never matches.
                if (intent.getAction().equals(action) && (state < 0 || intent.getIntExtra("state", -1) == state)) {
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        // Null once time runs out; callers assert it is not null.
        return null;
    }

    private static void open(int id, int port) {
        // The manager is stored at index id of the static array, which the next line reads back.
        new DeviceConnFactoryManager.Build().setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                .setIp("127.0.0.1").setId(id).setPort(port).build();
        // Opening reports its outcome only by broadcast, so callers await a connect-state intent
        // afterwards.
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
    }

    @Test
    public void receiptReachesPrinterIntactAndItsStatusAnswerIsReported() throws Exception {
        // Port 0 lets the server pick a free port, read back with getPort; the try block closes
        // the server when the test ends.
        try (PrinterServer printer = new PrinterServer(0)) {
            EscCommand esc = new EscCommand();
            esc.addInitializePrinter();
            esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);
            esc.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_3);
            esc.addText("1X 鸡");
            esc.addHorTab();
            esc.addSetAbsolutePrintPosition((short) 516);
            esc.addPrintAndLineFeed();
            esc.addPrintAndFeedLines((byte) 3);
            esc.addCutAndFeedPaper((byte) 0xF4);
            esc.addQueryPrinterStatus();
            // The exact bytes the commands above must yield, compared whole and in order with what
            // the server received.
            byte[] expected = {0x1B, 0x40, 0x1B, 0x61, 1, 0x1B, 0x21, 0x38, 0x1D, 0x21, 0x12,
                    '1', 'X', ' ', (byte) 0xBC, (byte) 0xA6, 0x09, 0x1B, 0x24, 0x04, 0x02, 0x0A,
                    0x1B, 0x64, 3, 0x1D, 0x56, 0x42, (byte) 0xF4, 0x10, 0x04, 1};

            open(3, printer.getPort());
            // Nothing is sent until the 0x480 connect state has been broadcast.
            assertNotNull(await("action_connect_state", 0x480));
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[3].sendDataImmediately(esc.getCommand());
            Intent status = await("action_query_printer_state", -1);

            assertNotNull(status);
            // The status broadcast carries the manager's id, here 3.
            assertEquals(3, status.getIntExtra("id", -1));
            assertArrayEquals(expected, printer.getReceived());
        }
    }

    @Test
    public void nothingListeningReportsConnectingThenFailed() throws Exception {
        int port;
        // Binding to port 0 and closing at once gives a port that was just free, so the connect
        // finds no listener.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        open(5, port);
        Intent failed = await("action_connect_state", 0x240);

        assertNotNull(failed);
        assertEquals(5, failed.getIntExtra("id", -1));
        // The first broadcast recorded must be the 0x120 state, which comes before the 0x240 one
        // awaited above.
        assertEquals(0x120, broadcasts.get(0).getIntExtra("state", -1));
        assertFalse(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[5].getConnState());
    }
}
