/*
 * Decodes an entire MP3 file with the JLayer decoder into one in-memory array of 16-bit signed
 * little-endian PCM, then hands it out in chunks. The constructor fills pcm and format once.
 * method_19720 then advances pos through pcm, returning native buffers no larger than the
 * requested size until the array is used up. The sample rate and channel count are taken from the
 * last decoded frame.
 */
package com.bradelor.client;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import net.minecraft.class_4234;

import org.lwjgl.system.MemoryUtil;

public class Mp3AudioStream implements class_4234 {

    private final AudioFormat format;
    private final byte[] pcm;
    /**
     * Byte offset of the next unread byte in pcm; it only ever grows.
     */
    private int pos = 0;

    public Mp3AudioStream(Path file) throws IOException {
        int rate = 0;
        int channels = 0;

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try (InputStream in = new BufferedInputStream(Files.newInputStream(file))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();

            Header h;
            while ((h = bitstream.readFrame()) != null) {
                SampleBuffer sb = (SampleBuffer) decoder.decodeFrame(h, bitstream);
                short[] buf = sb.getBuffer();
                int len = sb.getBufferLength();

                rate = sb.getSampleFrequency();
                channels = sb.getChannelCount();

                // write each sample as 16-bit little-endian PCM
                for (int i = 0; i < len; i++) {
                    short s = buf[i];
                    out.write(s & 0xff);
                    // Low byte goes first, matching the little-endian flag in format; for example,
                    // sample -2 (0xFFFE) writes 0xFE then 0xFF.
                    out.write((s >> 8) & 0xff);
                }

                sb.clear_buffer();
                bitstream.closeFrame();
            }

            bitstream.close();
        } catch (Exception e) {
            // Any decoder exception is wrapped, so callers only see IOException.
            throw new IOException("MP3 decode failed: " + e, e);
        }

        // Both values stay zero when no frame was read, such as for an empty file.
        if (rate <= 0 || channels <= 0) throw new IOException("Empty/invalid MP3");

        pcm = out.toByteArray();
        format = new AudioFormat(rate, 16, channels, true, false);
    }

    @Override
    public AudioFormat method_19719() {
        return format;
    }

    @Override
    public ByteBuffer method_19720(int size) {
        int remaining = pcm.length - pos;
        if (remaining <= 0) {
            // End of data is signalled by a zero-length buffer rather than null.
            return MemoryUtil.memAlloc(0);
        }

        int n = Math.min(size, remaining);
        // memAlloc returns off-heap memory that is not tracked here, so the caller owns it and
        // must free it.
        ByteBuffer buf = MemoryUtil.memAlloc(n);
        buf.put(pcm, pos, n);
        // Sets the limit to n and the position to 0, so the reader sees exactly the copied bytes.
        buf.flip();
        pos += n;
        return buf;
    }

    @Override
    public void close() {
    }
}
