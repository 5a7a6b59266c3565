package com.bradelor.client;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.openal.AL10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/**
 * Plays an Ogg Vorbis file directly via OpenAL + stb_vorbis, bypassing the registry sound system.
 *
 * <p>Each play decodes the file into a fresh OpenAL buffer and plays it on a fresh source. The
 * source/buffer pair is deleted on a later play once it has finished ("fire and forget").</p>
 */
public final class CustomSoundPlayer {
    private CustomSoundPlayer() {
    }

    /** Active [source, buffer] pairs, cleaned up opportunistically. */
    private static final List<int[]> ACTIVE = new ArrayList<>();

    /**
     * @return the decoded clip duration in milliseconds (0 if the file is missing or could not
     *         be decoded)
     */
    public static long play(Path oggFile, float volume, float pitch) {
        // Cleanup runs before the file check, so finished sources are reclaimed on every call,
        // including calls that return early.
        cleanupFinished();
        if (oggFile == null || !Files.isRegularFile(oggFile)) {
            BradeLorClient.LOGGER.warn("[BradeLor] Custom sound file missing: {}", oggFile);
            return 0L;
        }
        long durationMs = 0L;
        ByteBuffer encoded = null;
        ShortBuffer pcm = null;
        try {
            byte[] bytes = Files.readAllBytes(oggFile);
            encoded = MemoryUtil.memAlloc(bytes.length);
            // The flip sets the limit to the file length and the position to zero, so the decoder
            // reads the whole file.
            encoded.put(bytes).flip();

            int channels;
            int sampleRate;
            try (MemoryStack stack = MemoryStack.stackPush()) {
                IntBuffer channelsBuffer = stack.mallocInt(1);
                IntBuffer rateBuffer = stack.mallocInt(1);
                // Returns null when the data can't be decoded; the finally block frees the encoded
                // copy on that path too.
                pcm = STBVorbis.stb_vorbis_decode_memory(encoded, channelsBuffer, rateBuffer);
                if (pcm == null) {
                    BradeLorClient.LOGGER.warn("[BradeLor] Could not decode OGG (unsupported/corrupt): {}", oggFile.getFileName());
                    return 0L;
                }
                channels = channelsBuffer.get(0);
                sampleRate = rateBuffer.get(0);
            }

            if (sampleRate > 0 && channels > 0) {
                // The limit counts interleaved samples across all channels. For example, 88200
                // stereo samples give 44100 frames, which at 44100 Hz is 1000 ms.
                long frames = pcm.limit() / (long) channels;
                durationMs = frames * 1000L / sampleRate;
            }

            int format = channels == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;
            int buffer = AL10.alGenBuffers();
            // OpenAL copies the samples here, which is why pcm can be freed in the finally block
            // while the sound is still playing.
            AL10.alBufferData(buffer, format, pcm, sampleRate);

            int source = AL10.alGenSources();
            AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
            AL10.alSourcef(source, AL10.AL_GAIN, Math.max(0.0f, Math.min(1.0f, volume)));
            AL10.alSourcef(source, AL10.AL_PITCH, Math.max(0.5f, Math.min(2.0f, pitch)));
            AL10.alSourcePlay(source);

            // One error check covers every AL call above. On failure the pair is deleted and never
            // tracked, but the decoded duration is still returned.
            if (AL10.alGetError() != AL10.AL_NO_ERROR) {
                AL10.alDeleteSources(source);
                AL10.alDeleteBuffers(buffer);
                return durationMs;
            }
            // Stays tracked until a later play sees it is no longer playing.
            ACTIVE.add(new int[] { source, buffer });
            return durationMs;
        } catch (Throwable throwable) {
            BradeLorClient.LOGGER.warn("[BradeLor] Custom sound playback failed: {}", throwable.toString());
            return durationMs;
        } finally {
            if (pcm != null) {
                MemoryUtil.memFree(pcm);
            }
            if (encoded != null) {
                MemoryUtil.memFree(encoded);
            }
        }
    }

    /** Delete any sources that are no longer playing (and their buffers) so OpenAL resources aren't leaked. */
    private static void cleanupFinished() {
        try {
            Iterator<int[]> iterator = ACTIVE.iterator();
            while (iterator.hasNext()) {
                int[] entry = iterator.next();
                int state = AL10.alGetSourcei(entry[0], AL10.AL_SOURCE_STATE);
                // Any state other than playing counts as finished, so paused or stopped sources
                // are deleted too.
                if (state != AL10.AL_PLAYING) {
                    AL10.alDeleteSources(entry[0]);
                    AL10.alDeleteBuffers(entry[1]);
                    iterator.remove();
                }
            }
        } catch (Throwable ignored) {
            // Best-effort housekeeping only.
        }
    }
}
