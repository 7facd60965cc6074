package com.brivonex.ncl.server.app.filters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.ext.ReaderInterceptor;
import javax.ws.rs.ext.ReaderInterceptorContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the request payloads.
 */
public class PayloadLoggingFilter implements ReaderInterceptor {
    private static final Logger LOG = LoggerFactory.getLogger(PayloadLoggingFilter.class);

    @Override
    public Object aroundReadFrom(final ReaderInterceptorContext context) throws IOException, WebApplicationException {
        // Swapping in the wrapper before proceed() makes the entity reader consume the body
        // through LoggingStream. Logging then happens as a side effect of normal parsing.
        final LoggingStream loggingStream = new LoggingStream(context.getInputStream());
        context.setInputStream(loggingStream);
        return context.proceed();
    }

    /**
     * This class will buffer the bytes coming in, and then flush them out to the logs whenever
     * the buffer reaches 1024 bytes.  Finally, this will also flush all input left in the buffer
     * when the end of the stream is reached.
     */
    private static class LoggingStream extends InputStream {

        private final InputStream inputStream;
        private final ByteArrayOutputStream buffer;

        LoggingStream(final InputStream inputStream) {
            this.inputStream = inputStream;
            buffer = new ByteArrayOutputStream(1024);
        }

        @Override
        public int read() throws IOException {
            final int byteRead = inputStream.read();

            // If it's the end of the stream...
            if (byteRead == -1) {

                // Flush out the buffer.
                logBuffer(buffer);

                // Reset buffer, so a later read at the end logs nothing again
                buffer.reset();
            } else {

                // Write this byte to the output buffer first
                buffer.write(byteRead);
                // Bytes are logged in 1024-byte chunks. For example, a 2500-byte body logs 1024
                // bytes, then 1024, then the remaining 452 at end of stream.
                if (buffer.size() == 1024) {

                    // Buffer is full, so flush
                    logBuffer(buffer);

                    // Reset buffer
                    buffer.reset();
                }
            }
            // The byte is returned unchanged so the reader still sees the original body.
            return byteRead;
        }

        /**
         * @param buffer Buffer to log
         */
        private void logBuffer(final ByteArrayOutputStream buffer) {
            // The bytes are decoded as UTF-8 regardless of the charset the request declares.
            LOG.info(new String(buffer.toByteArray(), 0, buffer.size(), Charset.forName("UTF-8")));
        }
    }
}
