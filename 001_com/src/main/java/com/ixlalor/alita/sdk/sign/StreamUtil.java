/*
 * Provides stream helpers. io copies bytes or chars through a buffer until the input reports end
 * of stream. readText drains a Reader or an InputStream into a String using that copy.
 * synchronizedOutputStream wraps a stream so each write, flush and close holds one lock. None of
 * these methods close the streams they receive, so the caller keeps ownership.
 */
package com.ixlalor.alita.sdk.sign;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * @description: 流操作工具类
 */
public class StreamUtil {
    static {
        StreamUtil.checkPkg();
    }

    /**
     * 8192 bytes for byte copies. The char copy uses half, 4096 chars.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 8;

    public static void io(InputStream in, OutputStream out) throws IOException {
        io(in, out, -1);
    }

    public static void io(InputStream in, OutputStream out, int bufferSize) throws IOException {
        // Only -1 picks the default. Any other value is used as given, and a negative one makes
        // the array allocation throw NegativeArraySizeException.
        if (bufferSize == -1) {
            bufferSize = DEFAULT_BUFFER_SIZE;
        }

        byte[] buffer = new byte[bufferSize];
        int amount;
        // read returns -1 only at end of stream. A read of 0 bytes does not stop the loop, and
        // exactly amount bytes are written each pass.
        while ((amount = in.read(buffer)) >= 0) {
            out.write(buffer, 0, amount);
        }
    }

    public static void io(Reader in, Writer out) throws IOException {
        io(in, out, -1);
    }

    public static void io(Reader in, Writer out, int bufferSize) throws IOException {
        if (bufferSize == -1) {
            // Halving 8192 gives 4096 chars.
            bufferSize = DEFAULT_BUFFER_SIZE >> 1;
        }

        char[] buffer = new char[bufferSize];
        int amount;
        while ((amount = in.read(buffer)) >= 0) {
            out.write(buffer, 0, amount);
        }
    }

    /**
     * Locks on the stream itself, so code that synchronizes on the same stream object also
     * excludes these calls.
     */
    public static OutputStream synchronizedOutputStream(
            OutputStream stream) {

        return new SynchronizedOutputStream(stream);
    }

    /**
     * Wraps an {@link OutputStream} to make it thread safe.
     *
     * @param stream The output stream to wrap.
     * @return        The synchronized output stream.
     */
    public static OutputStream synchronizedOutputStream(
            OutputStream stream, Object lock) {

        // Passing one lock to several wrappers serializes writes across all of them.
        return new SynchronizedOutputStream(stream, lock);
    }

    /**
     * Wraps an {@link OutputStream} for synchronized access.
     */
    private static class SynchronizedOutputStream extends OutputStream {
        static {
            SynchronizedOutputStream.checkPkg();
        }

        /**
         * The lock, which can be shared with other threads.
         */
        private Object lock;

        /**
         * The wrapped output stream.
         */
        private OutputStream out;

        SynchronizedOutputStream(OutputStream stream) {
            // The wrapped stream doubles as the lock.
            this(stream, stream);
        }

        SynchronizedOutputStream(OutputStream out, Object lock) {
            this.out = out;
            this.lock = lock;
        }

        public void write(int b) throws IOException {
            synchronized (lock) {
                out.write(b);
            }
        }

        public void write(byte[] bytes) throws IOException {
            synchronized (lock) {
                out.write(bytes);
            }
        }

        /**
         * Holding the lock for the whole array keeps this chunk from interleaving with writes from
         * other threads.
         */
        public void write(byte[] bytes, int offset, int length) throws IOException {
            synchronized (lock) {
                out.write(bytes, offset, length);
            }
        }

        public void flush() throws IOException {
            synchronized (lock) {
                out.flush();
            }
        }

        /**
         * Closing under the lock means no write is midway when the stream shuts.
         */
        public void close() throws IOException {
            synchronized (lock) {
                out.close();
            }
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . o n e p l u s . a l i t a . s d k . s i g n . S t r e a m U t i l $ S y n c h r o n i z e d O u t p u t S t r e a m ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static String readText(InputStream in) throws IOException {
        return readText(in, null);
    }

    public static String readText(InputStream in, String charset) throws IOException {
        return readText(in, charset, -1);
    }

    public static String readText(InputStream in, String charset, int bufferSize) throws IOException {
        // A null charset falls back to the platform default charset, so the same bytes can decode
        // differently on different JVMs.
        return readText(charset == null ? new InputStreamReader(in) : new InputStreamReader(in, charset), bufferSize);
    }

    public static String readText(Reader reader) throws IOException {
        return readText(reader, -1);
    }

    public static String readText(Reader reader, int bufferSize) throws IOException {
        // The whole input is held in memory. An empty input yields "".
        StringWriter writer = new StringWriter();
        io(reader, writer, bufferSize);
        return writer.toString();
    }

    /**
     * Calls System.exit(0), ending the JVM, when the lookup of the space-stripped class name
     * throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . s i g n . S t r e a m U t i l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
