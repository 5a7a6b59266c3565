// Stand-in for Minecraft's SoundManager (class_1144). Plays nothing aloud: it logs each sound, works
// out its length (from the data file, or by reading a mod's audio stream to its end) and counts it
// as playing until that length has passed on the wall clock.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

import net.fabricmc.fabric.api.client.sound.v1.FabricSoundInstance;

import org.lwjgl.system.MemoryUtil;

public class class_1144 {
    private final Map<class_2960, class_1146> sets = new LinkedHashMap<>();
    private final Map<class_1113, Long> playingUntil = new LinkedHashMap<>();
    private final class_5819 random = class_5819.method_43047();

    /** Reads standin/sounds.json: event id → {sound id → length in ms}. */
    public class_1144() {
        JsonObject data;
        try (InputStreamReader in = new InputStreamReader(
                class_1144.class.getResourceAsStream("/standin/sounds.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("standin/sounds.json", e);
        }
        for (String event : data.keySet()) {
            class_2960 id = class_2960.method_60654(event);
            class_1146 set = new class_1146();
            for (Map.Entry<String, JsonElement> s : data.getAsJsonObject(event).entrySet())
                set.add(new class_1111(class_2960.method_60654(s.getKey()), s.getValue().getAsLong()));
            sets.put(id, set);
            // Each event is put into the sound-event registry here; in Minecraft the sound manager
            // does not register events, the game does.
            class_7923.field_41172.register(id, new class_3414(id));
        }
    }

    public Collection<class_2960> method_4864() { return sets.keySet(); }

    public class_1146 method_4869(class_2960 id) { return sets.get(id); }

    public void method_4873(class_1113 sound) {
        long lengthMs;
        String what;
        if (FabricSoundInstance.EMPTY_SOUND.equals(sound.id())) {
            // Waits here for the stream and reads it to its end on the calling thread; Minecraft's
            // sound system plays a stream as it loads, without blocking the tick.
            try (class_4234 stream = sound.getAudioStream(new class_4237(), sound.id(), false).join()) {
                AudioFormat format = stream.method_19719();
                long bytes = 0;
                for (ByteBuffer b; (b = stream.method_19720(65536)) != null; ) {
                    int n = b.remaining();
                    MemoryUtil.memFree(b);
                    if (n == 0) break;
                    bytes += n;
                }
                lengthMs = bytes * 1000L / ((long) format.getFrameRate() * format.getChannels() * 2);
                what = String.format("stream %dHz %dch", (int) format.getSampleRate(), format.getChannels());
            } catch (Exception e) {
                class_310.log("sound failed: " + sound.getClass().getSimpleName() + ": " + e);
                return;
            }
        } else {
            class_1146 set = sets.get(sound.id());
            class_1111 picked = set == null ? null : set.method_4887(random);
            if (picked == null) {
                class_310.log("sound missing: " + sound.id());
                return;
            }
            lengthMs = picked.lengthMs();
            what = sound.id() + " -> " + picked.method_4767();
        }
        // The length ignores pitch here; in Minecraft a sound played at pitch 2 ends in half the
        // time.
        playingUntil.put(sound, System.currentTimeMillis() + lengthMs);
        class_310.log(String.format("sound play: %s %dms volume %.2f pitch %.2f", what, lengthMs, sound.volume(), sound.pitch()));
    }

    public void method_4870(class_1113 sound) {
        if (playingUntil.remove(sound) != null) class_310.log("sound stop: " + describe(sound));
    }

    public boolean method_4877(class_1113 sound) {
        Long until = playingUntil.get(sound);
        return until != null && System.currentTimeMillis() < until;
    }

    /** What a world or server change does: every sound stops. */
    public void stopAll() {
        if (!playingUntil.isEmpty()) class_310.log("sound stop all (" + playingUntil.size() + ")");
        playingUntil.clear();
    }

    /** Forgets the sounds whose length has passed. */
    public void tick() {
        long now = System.currentTimeMillis();
        playingUntil.entrySet().removeIf(e -> {
            if (now < e.getValue()) return false;
            class_310.log("sound end: " + describe(e.getKey()));
            return true;
        });
    }

    private static String describe(class_1113 sound) {
        return FabricSoundInstance.EMPTY_SOUND.equals(sound.id()) ? "stream" : sound.id().toString();
    }
}
