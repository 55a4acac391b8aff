/*
 * Counts bytes as the caller consumes them. Every successful single-byte read, block read and skip
 * adds to bytesRead and, when a listener is set, reports the new fraction of totalLength. A read
 * at end of stream (-1) or of zero bytes reports nothing. mark stores the count and reset restores
 * it, so bytes read again after a reset are not counted twice. The listener is called on the
 * reading thread, inside the synchronized read.
 */
package adidas.app3.widget.touchview;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered stream that reports how much of a download of known length has been read. The progress
 * value goes from 0 to 1; it stays 0 when the length is unknown (zero or negative).
 */
public class InputStreamWrapper extends BufferedInputStream {
    private final long totalLength;
    private long bytesRead;
    /**
     * The value of bytesRead at the last mark, which reset puts back.
     */
    private long markedBytesRead;
    private InputStreamProgressListener progressListener;

    public InputStreamWrapper(InputStream in, int bufferSize, long totalLength) {
        super(in, bufferSize);
        this.totalLength = totalLength;
    }

    public void setProgressListener(InputStreamProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        if (value != -1) {
            onBytesRead(1);
        }
        return value;
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        // Bytes served from the buffer count here, not when the buffer is filled from the wrapped
        // stream, so progress follows what the caller has actually read.
        int count = super.read(buffer, offset, length);
        if (count > 0) {
            onBytesRead(count);
        }
        return count;
    }

    @Override
    public synchronized long skip(long byteCount) throws IOException {
        // Skipped bytes are consumed as well, so they advance the progress too.
        long skipped = super.skip(byteCount);
        if (skipped > 0) {
            onBytesRead(skipped);
        }
        return skipped;
    }

    /**
     * Decoders mark and reset the stream to sniff the format; a reset takes the count back too.
     */
    @Override
    public synchronized void mark(int readLimit) {
        super.mark(readLimit);
        markedBytesRead = bytesRead;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // If super.reset throws, for example because the mark was lost, this line is not reached
        // and the count stays as it was.
        bytesRead = markedBytesRead;
    }

    private void onBytesRead(long count) {
        bytesRead += count;
        if (progressListener != null) {
            float progress = 0;
            if (totalLength > 0) {
                // For example, 300 of 1200 bytes gives 0.25. The min keeps the value at 1 if more
                // bytes arrive than totalLength announced.
                progress = Math.min(1f, (float) bytesRead / totalLength);
            }
            progressListener.onProgress(progress, bytesRead, totalLength);
        }
    }

    public interface InputStreamProgressListener {
        /**
         * progressValue is the part read so far (0..1), bytesLoaded the bytes read, bytesTotal the
         * length given to the wrapper.
         */
        void onProgress(float progressValue, long bytesLoaded, long bytesTotal);
    }
}
