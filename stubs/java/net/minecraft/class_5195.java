// Stand-in for Minecraft's MusicSound (class_5195): which music event to play, and whether it
// replaces a different song that is playing.
package net.minecraft;

public class class_5195 {
    private final class_6880<class_3414> sound;
    private final boolean replaceCurrentMusic;

    public class_5195(class_6880<class_3414> sound, int minDelay, int maxDelay, boolean replaceCurrentMusic) {
        this.sound = sound;
        this.replaceCurrentMusic = replaceCurrentMusic;
    }

    public class_3414 event() { return sound.comp_349(); }

    public boolean replaceCurrentMusic() { return replaceCurrentMusic; }
}
