/*
 * Runs TLS as a client over a SocketChannel through an SSLEngine: outgoing data is encrypted by
 * wrap and sent by write, while run, on its own thread, keeps decrypting incoming records into the
 * shared total buffer, from which callers poll available and take bytes with read(int).
 * netInBuffer holds ciphertext and appInBuffer holds decrypted plaintext, both kept in read mode
 * between calls, and lock4read guards total and isDone between run and callers. doHandShake must
 * finish before run starts, because only it leaves appInBuffer and netInBuffer empty in read mode;
 * a fresh appInBuffer would otherwise look full. close sends close_notify and then closes the
 * socket.
 */
package com.pax.poslink.ssl;

import com.pax.poslink.Log;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public class SSLSocketChannel implements Runnable {

    private SSLEngine sslEngine;
    private SocketChannel socketChannel = null;
    private ByteBuffer netOutBuffer;
    private ByteBuffer appInBuffer;
    private ByteBuffer netInBuffer;
    /**
     * Last engine result from wrap or unwrap; doHandShake and read branch on it, so each wrap or
     * unwrap call replaces what they see.
     */
    private SSLEngineResult result;

    /**
     * Also set under lock4read, so run sees it at its next locked check.
     */
    private volatile boolean isDone = false;
    private Lock lock4read = new ReentrantLock();

    /**
     * Plaintext collected by run, kept in write mode, so its position is the count of unread bytes
     * that available reports.
     */
    private ByteBuffer total = null;
    /**
     * Empty source for wrap, so wrap emits only handshake or close records and no application
     * data.
     */
    private ByteBuffer dummy = ByteBuffer.allocate(0);

    /**
     * The engine is created in client mode; any failure here is only logged.
     */
    public SSLSocketChannel(SocketChannel socketChannel, int bufferSize, SSLContext sslContext) {
        total = ByteBuffer.allocate(bufferSize);
        this.socketChannel = socketChannel;
        try {
            sslEngine = sslContext.createSSLEngine();
            sslEngine.setUseClientMode(true);
            sslEngine.setEnableSessionCreation(true);
            SSLSession session = sslEngine.getSession();
            createBuffers(session, bufferSize);
        } catch (Exception e) {
            Log.exceptionLog(e);
        }
    }

    /**
     * Performs the client side TLS handshake.
     *
     * @return -1 fail, 0 success
     */
    public int doHandShake() throws IOException {
        try {
            // Wrapping the empty buffer starts the handshake with the first client message and
            // sets result, which the loop tests.
            socketChannel.write(wrap(dummy));
            ((Buffer) netInBuffer).clear();
            ((Buffer) netInBuffer).flip();
            // netInBuffer is now empty in read mode, the state that compact below expects.
            while (result.getHandshakeStatus() != SSLEngineResult.HandshakeStatus.FINISHED) {
                if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_UNWRAP) {
                    // compact keeps any unconsumed ciphertext at the front and switches to write
                    // mode, so the next read appends after it.
                    netInBuffer.compact();
                    int counter = 0;
                    // Polls while read returns 0 bytes, sleeping 20 ms between tries; after 200
                    // such sleeps (about 4 s), the next empty read sleeps 1 s and returns -1.
                    while (socketChannel.read(netInBuffer) < 1) {
                        if (counter++ >= 200) {
                            Thread.sleep(1000);
                            return -1;
                        }
                        Thread.sleep(20);
                    }
                    ((Buffer) netInBuffer).flip();
                    unwrap(netInBuffer);
                    ((Buffer) appInBuffer).flip();
                    // After each inbound flight the engine may have records to send, so an empty
                    // wrap is written unless the handshake just finished.
                    if (result.getHandshakeStatus() != SSLEngineResult.HandshakeStatus.FINISHED) {
                        socketChannel.write(wrap(dummy));
                    }
                    // The engine may report NOT_HANDSHAKING rather than FINISHED once the session
                    // is up, so that also ends the loop.
                    if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING) {
                        break;
                    }
                } else if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP) {
                    socketChannel.write(wrap(dummy));
                } else {
                    Thread.sleep(500);
                }
            }
            ((Buffer) appInBuffer).clear();
            ((Buffer) appInBuffer).flip();
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, is logged and reported as -1.
            Log.exceptionLog(e);
            return -1;
        }
        return 0;
    }

    /**
     * Encrypts b into netOutBuffer and returns it flipped for writing; on BUFFER_OVERFLOW the
     * buffer is replaced by one twice as large for later calls.
     */
    private synchronized ByteBuffer wrap(ByteBuffer b) throws SSLException {
        ((Buffer) netOutBuffer).clear();
        result = sslEngine.wrap(b, netOutBuffer);
        if (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
            netOutBuffer = ByteBuffer.allocate(netOutBuffer.capacity() * 2);
        }
        ((Buffer) netOutBuffer).flip();
        return netOutBuffer;
    }

    /**
     * Clears appInBuffer to write mode, discarding unread plaintext, then unwraps records from b
     * (read mode), running delegated tasks inline. It stops early on FINISHED, on underflow (a
     * partial record left in b) or on overflow, and callers must flip appInBuffer before reading
     * it.
     */
    private synchronized ByteBuffer unwrap(ByteBuffer b) throws SSLException {
        ((Buffer) appInBuffer).clear();
        while (b.hasRemaining()) {
            result = sslEngine.unwrap(b, appInBuffer);
            if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK) {
                Runnable task;
                while ((task = sslEngine.getDelegatedTask()) != null) {
                    task.run();
                }
            } else if (result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.FINISHED) {
                return appInBuffer;
            } else if (result.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                return appInBuffer;
            } else if (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
                return appInBuffer;
            }
        }
        return appInBuffer;
    }

    /**
     * Each buffer gets the larger of the session's size and bufferSize; for example, packet size
     * 17000 with bufferSize 4096 gives 17000-byte network buffers, while bufferSize 32768 gives
     * 32768.
     */
    private void createBuffers(SSLSession sslSession, int bufferSize) {
        int appBufferMax = sslSession.getApplicationBufferSize() > bufferSize ? sslSession.getApplicationBufferSize() : bufferSize;
        int netBufferMax = sslSession.getPacketBufferSize() > bufferSize ? sslSession.getPacketBufferSize() : bufferSize;

        appInBuffer = ByteBuffer.allocate(appBufferMax);
        netOutBuffer = ByteBuffer.allocate(netBufferMax);
        netInBuffer = ByteBuffer.allocate(netBufferMax);
    }

    /**
     * Returns the number of ciphertext bytes written, not the number of plaintext bytes consumed
     * from src.
     */
    public int write(ByteBuffer src) throws IOException {
        return socketChannel.write(wrap(src));
    }

    /**
     * Copies decrypted bytes into dst from three sources in turn: leftover plaintext, ciphertext
     * already buffered, then a fresh socket read. It returns the count copied, which may be 0, or
     * -1 at end of stream.
     */
    private int read(ByteBuffer dst) throws IOException {
        int readRet = 0;
        // Leftover plaintext must be drained before any unwrap, since unwrap clears appInBuffer.
        if (appInBuffer.hasRemaining()) {
            int remaining = appInBuffer.remaining();
            // For example, with 10 bytes left and room for 4 in dst, 4 are copied and 6 stay for
            // the next call.
            int n = Math.min(remaining, dst.remaining());
            byte[] data = new byte[n];
            appInBuffer.get(data, 0, data.length);
            dst.put(data);
            readRet += n;
            return readRet;
        }

        if (netInBuffer.hasRemaining()) {
            unwrap(netInBuffer);
            ((Buffer) appInBuffer).flip();

            // After the flip, limit equals the plaintext unwrap produced, because position is 0.
            int limit = appInBuffer.limit();
            int n = Math.min(limit, dst.remaining());
            byte[] data = new byte[n];
            appInBuffer.get(data, 0, data.length);
            dst.put(data);
            readRet += n;

            // Underflow means the buffered ciphertext ends in a partial record, so control falls
            // through to read more; otherwise it returns, resetting a fully used netInBuffer to
            // empty read mode.
            if (result.getStatus() != SSLEngineResult.Status.BUFFER_UNDERFLOW) {
                if (!netInBuffer.hasRemaining()) {
                    ((Buffer) netInBuffer).clear();
                    ((Buffer) netInBuffer).flip();
                }
                return readRet;
            }
        }

        // Switches netInBuffer to write mode, keeping any partial record at the front so the
        // socket read completes it.
        if (!netInBuffer.hasRemaining()) {
            ((Buffer) netInBuffer).clear();
        } else {
            netInBuffer.compact();
        }
        // At end of stream netInBuffer is reset to empty read mode so later calls see no stale
        // bytes.
        if (socketChannel.read(netInBuffer) == -1) {
            ((Buffer) netInBuffer).clear();
            ((Buffer) netInBuffer).flip();
            return -1;
        }
        ((Buffer) netInBuffer).flip();
        unwrap(netInBuffer);
        ((Buffer) appInBuffer).flip();
        int limit = appInBuffer.limit();
        int n = Math.min(limit, dst.remaining());
        byte[] data = new byte[n];
        appInBuffer.get(data, 0, data.length);
        dst.put(data);
        readRet += n;

        return readRet;
    }

    /**
     * Taken under lock4read so the count matches what run has finished writing.
     */
    public int available() {
        lock4read.lock();
        int ret = total.position();
        lock4read.unlock();
        return ret;
    }

    /**
     * Returns the first size bytes of total and compacts the rest to the front, leaving total in
     * write mode for run. For example, with 10 bytes buffered and size 4, bytes 0-3 are returned
     * and position becomes 6. size must not exceed available, or get throws
     * BufferUnderflowException.
     */
    public byte[] read(int size) {
        byte[] ret = new byte[size];
        lock4read.lock();
        int pos = total.position();
        ((Buffer) total).flip();
        total.get(ret);
        total.compact();
        ((Buffer) total).position(pos - size);
        ((Buffer) total).limit(total.capacity());
        lock4read.unlock();
        return ret;
    }

    public void close() throws IOException {
        if (!socketChannel.isConnected()) {
            return;
        }
        // Taking the lock waits for a read in progress in run, so run stops at its next check.
        lock4read.lock();
        isDone = true;
        lock4read.unlock();
        sslEngine.closeOutbound();
        // After closeOutbound, wrapping the empty buffer yields the close_notify record.
        socketChannel.write(wrap(dummy));
        try {
            Thread.sleep(200);
        } catch (InterruptedException exception) {
            Log.exceptionLog(exception);
        }
        socketChannel.close();
    }

    @Override
    public void run() {
        // Each read into total holds lock4read. The loop ends on isDone, end of stream or an
        // IOException; end of stream is also logged.
        while (true) {
            try {
                lock4read.lock();
                if (isDone) {
                    return;
                }
                // lock4read is held for the whole read, so available, read(int) and close wait
                // until it returns.
                int readRet = read(total);
                if (readRet < 0) {
                    LogStaticWrapper.getLog().d("readRet:" + readRet);
                    break;
                }
            } catch (IOException exception) {
                Log.exceptionLog(exception);
                break;
            } finally {
                lock4read.unlock();
            }
        }
    }

}
