// Stand-in for Minecraft's SoundCategory (class_3419).
package net.minecraft;

public enum class_3419 {
    /** Master. */
    field_15250,
    /** Music. */
    field_15253
}
