// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a registry sound.
package net.minecraft;

public class class_1109 extends class_1102 {
    public class_1109(class_3414 event, class_3419 category, float volume, float pitch) {
        super(event.id(), category, class_5819.method_43047());
        this.field_5442 = volume;
        this.field_5441 = pitch;
    }

    /** A sound heard the same everywhere, such as a UI click. */
    public static class_1109 method_4757(class_3414 event, float pitch, float volume) {
        class_1109 sound = new class_1109(event, class_3419.field_15250, volume, pitch);
        sound.field_18936 = true;
        sound.field_5440 = class_1113.class_1114.field_5478;
        return sound;
    }
}
