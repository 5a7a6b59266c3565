/*
 * Plays an audio file from disk as a sound instance that can start partway in. getAudioStream
 * streams a non-MP3 file straight from disk when there is no offset; otherwise it decodes the
 * whole file to PCM through decodeCached and hands the bytes, with a start position from msToByte,
 * to PcmAudioStream. Decoded results are shared across instances in a static cache keyed by
 * absolute path and file size, and prewarm fills that cache in the background so a later start
 * skips decoding.
 */
package com.bradelor.client;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.sound.v1.FabricSoundInstance;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_3419;
import net.minecraft.class_4228;
import net.minecraft.class_4234;
import net.minecraft.class_4237;
import net.minecraft.class_5819;

import org.lwjgl.system.MemoryUtil;

@Environment(EnvType.CLIENT)
public class CustomSoundInstance extends class_1102 {
    /**
     * Each value is a two-element array: the PCM bytes at index 0 and their AudioFormat at index
     * 1. Nothing in this class removes entries, so every decoded file stays in memory.
     */
    private static final ConcurrentHashMap<String, Object[]> PCM_CACHE = new ConcurrentHashMap<>();

    private final Path file;
    private final long startOffsetMs;

    public CustomSoundInstance(Path file, class_3419 source, float volume, float pitch, long startOffsetMs) {
        super(FabricSoundInstance.EMPTY_SOUND, source, class_5819.method_43047());
        this.file = file;
        // A negative offset is clamped to 0, which also lets a non-MP3 file take the direct
        // streaming path.
        this.startOffsetMs = Math.max(0L, startOffsetMs);
        this.field_5442 = volume;
        this.field_5441 = pitch;
        this.field_18936 = true;
        this.field_5440 = class_1113.class_1114.field_5478;
        this.field_5446 = false;
    }

    @Override
    public CompletableFuture<class_4234> getAudioStream(class_4237 loader, class_2960 id,
            boolean repeatInstantly) {
        // The work runs off the calling thread; a failure is rethrown as CompletionException so
        // the returned future completes exceptionally instead of yielding a stream.
        return CompletableFuture.supplyAsync(() -> {
            try {
                String name = file.getFileName().toString().toLowerCase();
                boolean mp3 = name.endsWith(".mp3");
                // Stream directly when there's no offset to skip and it's not an MP3.
                if (!mp3 && startOffsetMs <= 0) {
                    return new class_4228(new BufferedInputStream(Files.newInputStream(file)));
                }
                // Reaching here means either an MP3 or a nonzero offset; every non-MP3 file,
                // whatever its extension, is decoded with decodeOgg.
                Object[] decoded = decodeCached(file, mp3);
                byte[] pcm = (byte[]) decoded[0];
                AudioFormat fmt = (AudioFormat) decoded[1];
                return new PcmAudioStream(pcm, fmt, PcmAudioStream.msToByte(fmt, startOffsetMs));
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        });
    }

    private static String cacheKey(Path file) {
        long size = -1;
        try { size = Files.size(file); } catch (Exception ignored) {}
        // A file whose size cannot be read gets -1 in the key; because size is part of the key,
        // replacing a file with one of a different length, say 48213 versus 50100 bytes, forces a
        // fresh decode.
        return file.toAbsolutePath() + "#" + size;
    }

    private static Object[] decodeCached(Path file, boolean mp3) throws Exception {
        String key = cacheKey(file);
        // The lookup and the put are not atomic: two callers that miss at the same time both
        // decode, and the later put replaces the earlier entry.
        Object[] cached = PCM_CACHE.get(key);
        if (cached != null) return cached;
        Object[] decoded = mp3 ? decodeMp3(file) : decodeOgg(file);
        PCM_CACHE.put(key, decoded);
        return decoded;
    }

    /** Decode an Ogg/MP3 to PCM in the background and cache it, so starting the track later is instant. */
    public static void prewarm(Path file) {
        if (file == null) return;
        String name = file.getFileName().toString().toLowerCase();
        if (!name.endsWith(".ogg") && !name.endsWith(".mp3")) return;
        if (PCM_CACHE.containsKey(cacheKey(file))) return;
        CompletableFuture.runAsync(() -> {
            // Decode errors are dropped here; a later getAudioStream call decodes again and
            // surfaces the error through its future.
            try { decodeCached(file, name.endsWith(".mp3")); } catch (Exception ignored) {}
        });
    }

    /** Decode an MP3 into a PCM blob + its AudioFormat. */
    private static Object[] decodeMp3(Path file) throws Exception {
        int rate = 0, channels = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer sampleBuffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                short[] buf = sampleBuffer.getBuffer();
                int len = sampleBuffer.getBufferLength();
                // Rate and channel count are overwritten on each frame, so the returned format
                // uses the last frame's values.
                rate = sampleBuffer.getSampleFrequency();
                channels = sampleBuffer.getChannelCount();
                for (int i = 0; i < len; i++) {
                    short s = buf[i];
                    // Each signed 16-bit sample is written low byte first; for example -2 (0xFFFE)
                    // writes 0xFE then 0xFF, matching the signed, little-endian format built
                    // below.
                    out.write(s & 0xff); // little-endian
                    out.write((s >> 8) & 0xff);
                }
                sampleBuffer.clear_buffer();
                bitstream.closeFrame();
            }
            bitstream.close();
        }
        // If no frame was decoded, rate and channels are still 0, and this is reported as an error
        // rather than returning an empty clip.
        if (rate <= 0 || channels <= 0) throw new Exception("Empty/invalid MP3");
        return new Object[]{ out.toByteArray(), new AudioFormat(rate, 16, channels, true, false) };
    }

    /** Decode an Ogg Vorbis to a PCM blob + its AudioFormat, by draining the streaming decoder once. */
    private static Object[] decodeOgg(Path file) throws Exception {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file))) {
            class_4228 stream = new class_4228(in);
            AudioFormat fmt = stream.method_19719();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteBuffer buffer;
            // Requests up to 8192 bytes per call and treats a null or empty buffer as the end of
            // the data.
            while ((buffer = stream.method_19720(8192)) != null && buffer.hasRemaining()) {
                byte[] tmp = new byte[buffer.remaining()];
                buffer.get(tmp);
                out.write(tmp);
                // Each buffer is copied onto the heap first and then released through LWJGL's
                // native allocator; a failure to free it is ignored.
                try { MemoryUtil.memFree(buffer); } catch (Throwable ignored) {}
            }
            stream.close();
            return new Object[]{ out.toByteArray(), fmt };
        }
    }
}
