// Stand-in for Minecraft's OggAudioStream (class_4228): decodes Ogg Vorbis with LWJGL's stb_vorbis.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.sound.sampled.AudioFormat;

import org.lwjgl.stb.STBVorbis;
import org.lwjgl.stb.STBVorbisInfo;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public class class_4228 implements class_4234 {
    private final ByteBuffer encoded;
    private final long handle;
    private final AudioFormat format;

    public class_4228(InputStream in) throws IOException {
        // Reads the whole stream into native memory up front, whereas Minecraft's class feeds it
        // to the decoder piece by piece as it reads.
        byte[] bytes = in.readAllBytes();
        encoded = MemoryUtil.memAlloc(bytes.length);
        encoded.put(bytes).flip();
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer error = stack.mallocInt(1);
            handle = STBVorbis.stb_vorbis_open_memory(encoded, error, null);
            if (handle == MemoryUtil.NULL) {
                MemoryUtil.memFree(encoded);
                throw new IOException("Not an Ogg Vorbis stream (stb_vorbis error " + error.get(0) + ")");
            }
            STBVorbisInfo info = STBVorbisInfo.malloc(stack);
            STBVorbis.stb_vorbis_get_info(handle, info);
            format = new AudioFormat(info.sample_rate(), 16, info.channels(), true, false);
        }
    }

    @Override
    public AudioFormat method_19719() { return format; }

    @Override
    public ByteBuffer method_19720(int size) {
        int channels = format.getChannels();
        ShortBuffer pcm = MemoryUtil.memAllocShort(Math.max(channels, size / 2 / channels * channels));
        int frames = STBVorbis.stb_vorbis_get_samples_short_interleaved(handle, channels, pcm);
        ByteBuffer out = MemoryUtil.memAlloc(frames * channels * 2);
        for (int i = 0; i < frames * channels; i++) out.putShort(pcm.get(i));
        MemoryUtil.memFree(pcm);
        return out.flip();
    }

    @Override
    public void close() {
        STBVorbis.stb_vorbis_close(handle);
        MemoryUtil.memFree(encoded);
    }
}
