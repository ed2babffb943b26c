// Stand-in for the PAX card terminal the app pays through (a device, not to be had here): a TCP
// listener on 127.0.0.1 speaking the terminal's framing (STX body ETX LRC, fields split by FS,
// items by US; ACK each frame). It answers GETVAR (A02) from its variables (MID as configured) and
// every payment request (T00...) as approved for the amount it received (kept, see getApproved), or declined after
// setDecline(true). Run: java TerminalServer <port> <mid>
package com.order.pad.stub.terminal;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TerminalServer implements Closeable {
    private static final char STX = 0x02, ETX = 0x03, ACK = 0x06, NAK = 0x15;
    private static final String FS = "\u001c", US = "\u001f";
    private final ServerSocket server;
    private final Map<String, String> variables = new ConcurrentHashMap<>();
    private volatile boolean decline;
    private int transactions;
    private final List<String> approved = new CopyOnWriteArrayList<>();

    /**
     * Listens on 127.0.0.1:port (0 picks a free port, see getPort).
     */
    public TerminalServer(int port, String mid) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        variables.put("MID", mid);
        Thread thread = new Thread(this::serve, "terminal stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        TerminalServer terminal = new TerminalServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("terminal stand-in on 127.0.0.1:" + terminal.getPort());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * From now on, sales are declined (or approved again).
     */
    public void setDecline(boolean decline) {
        this.decline = decline;
    }

    /**
     * The amounts (in cents, as received) of the sales approved so far.
     */
    public List<String> getApproved() {
        return new ArrayList<>(approved);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    // one request per connection, as the POS connects for each: frame, ACK, reply, the POS's ACK
    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(10000);
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                String body = readFrame(in);
                if (body == null) {
                    out.write(NAK);
                    continue;
                }
                String reply = "0" + FS + answer(body.split(FS, -1)) + ETX;
                out.write((ACK + (STX + reply) + lrc(reply)).getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                in.read();
            } catch (IOException e) {
                // closed, or the POS went away mid-request: wait for the next one
            }
        }
    }

    // the body between STX and ETX, or null when the LRC is wrong or the link ends first
    private static String readFrame(InputStream in) throws IOException {
        int c;
        do {
            c = in.read();
            if (c < 0) {
                return null;
            }
        } while (c != STX);
        StringBuilder body = new StringBuilder();
        while ((c = in.read()) != ETX) {
            if (c < 0) {
                return null;
            }
            body.append((char) c);
        }
        return in.read() == lrc(body.toString() + ETX) ? body.toString() : null;
    }

    private static char lrc(String s) {
        char lrc = 0;
        for (char c : s.toCharArray()) {
            lrc ^= c;
        }
        return lrc;
    }

    // request fields: command, version, then per command; the reply command is the request's + 1
    private String answer(String[] f) {
        String reply = f[0].charAt(0) + String.format("%02d", Integer.parseInt(f[0].substring(1)) + 1);
        // Every T command is handled here as a payment, whatever transaction type it carries. The
        // type is only echoed back, so a return or a void is approved and added to getApproved
        // just like a sale, where a real terminal acts on the type.
        if (f[0].startsWith("T") && f.length > 3) {
            return payment(reply, f[2], f[3].split(US, -1)[0]);
        }
        if (f[0].equals("A02") && f.length > 3) {
            return String.join(FS, reply, "1.39", "000000", "OK", variables.getOrDefault(f[3], ""));
        }
        // Every other command gets this fixed not-supported reply, including commands a real
        // terminal carries out.
        return String.join(FS, reply, "1.39", "100001", "NOT SUPPORTED");
    }

    // reply: code, text, host (code, text, auth code, reference), trans type, amounts (approved,
    // remaining, extra, requested), account (no card is read here), trace (timestamp)
    private synchronized String payment(String reply, String transType, String amount) {
        String ref = Integer.toString(++transactions);
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        if (decline) {
            return String.join(FS, reply, "1.39", "000100", "DECLINE", String.join(US, "05", "DECLINED", "", ref),
                    transType, String.join(US, "", "", "", amount), "", time);
        }
        approved.add(amount);
        // The auth code and the reference both come from the running count of payment requests,
        // not from a card host.
        String auth = String.format("%06d", transactions);
        return String.join(FS, reply, "1.39", "000000", "OK", String.join(US, "00", "APPROVAL", auth, ref),
                transType, String.join(US, amount, "", "", amount), "", time);
    }
}
