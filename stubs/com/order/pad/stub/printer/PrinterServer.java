// Device stand-in (plain Java, not app code): a network receipt printer on 127.0.0.1. It keeps every byte it
// receives and answers each ESC/POS status query (DLE EOT n) with one status byte meaning "normal"
// (0x12: only the fixed bits set, online, no error, paper present). Run: java ...PrinterServer [port] (0 = any free port).
package com.order.pad.stub.printer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterServer implements Closeable {
    private static final int DLE = 0x10, EOT = 0x04, STATUS_NORMAL = 0x12;

    private final ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public PrinterServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "printer-stand-in");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** All bytes received so far, over every connection, in order of arrival. */
    public byte[] getReceived() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "printer-stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            int prev2 = -1, prev1 = -1, b;
            while ((b = in.read()) != -1) {
                synchronized (received) {
                    received.write(b);
                }
                if (prev2 == DLE && prev1 == EOT && b >= 1 && b <= 4) {
                    out.write(STATUS_NORMAL);
                    out.flush();
                    b = -1;
                }
                prev2 = prev1;
                prev1 = b;
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        PrinterServer printer = new PrinterServer(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
        System.out.println("Printer stand-in listening on 127.0.0.1:" + printer.getPort());
        Thread.currentThread().join();
    }
}
