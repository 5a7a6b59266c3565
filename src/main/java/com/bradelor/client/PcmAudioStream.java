package com.bradelor.client;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4234;

import org.lwjgl.system.MemoryUtil;

/**
 * Streams 16-bit PCM audio from an in-memory byte array that was decoded
 * ahead of time. The stream is finite and ends when the array is used up.
 */
@Environment(EnvType.CLIENT)
public class PcmAudioStream implements class_4234 {

    private final AudioFormat format;
    private final byte[] pcm;
    private int pos;

    /** @param startByte byte offset into {@code pcm} to begin at. */
    public PcmAudioStream(byte[] pcm, AudioFormat format, int startByte) {
        this.pcm = pcm;
        this.format = format;
        // Samples are 16-bit, so a frame is 2 bytes per channel, e.g. 4 for stereo. The value is
        // at least 1 so later division never hits zero.
        int frame = Math.max(1, format.getChannels() * 2);
        int aligned = (startByte / frame) * frame;       // never split a sample frame
        // In stereo, startByte 10 snaps to 8. Offsets past the end start at the end, so the first
        // read returns an empty buffer.
        this.pos = Math.max(0, Math.min(aligned, pcm.length));
    }

    /**
     * Convert a time (ms into the song) to a byte offset, snapped to a
     * whole sample frame. Zero or negative times give {@code 0}.
     */
    public static int msToByte(AudioFormat fmt, long ms) {
        if (ms <= 0) return 0;
        int frame = Math.max(1, fmt.getChannels() * 2);
        // Long math keeps ms × bytes/s from overflowing int. At 44100 Hz stereo and 1500 ms:
        // 176400 × 1500 / 1000 = 264600, already frame-aligned.
        long bytesPerSec = (long) fmt.getSampleRate() * frame;
        long b = (ms * bytesPerSec) / 1000L;
        return (int) ((b / frame) * frame);
    }

    @Override
    public AudioFormat method_19719() {
        return this.format;
    }

    @Override
    public ByteBuffer method_19720(int size) {
        int remaining = this.pcm.length - this.pos;
        if (remaining <= 0) {
            return MemoryUtil.memAlloc(0);   // empty buffer: end of stream
        }
        // Hands out at most size bytes and advances pos. flip makes the buffer readable from 0 to
        // n.
        int n = Math.min(size, remaining);
        ByteBuffer buf = MemoryUtil.memAlloc(n);
        buf.put(this.pcm, this.pos, n);
        buf.flip();
        this.pos += n;
        return buf;
    }

    @Override
    public void close() {
        // Nothing to free.
    }
}
