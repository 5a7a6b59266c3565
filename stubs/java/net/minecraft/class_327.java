// Stand-in for Minecraft's TextRenderer (class_327): every character is 6 px wide, colour codes 0.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return strip(text).length() * 6;
    }

    /** The text without its § colour codes. */
    public static String strip(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
