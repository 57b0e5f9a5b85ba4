// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {

    private Mth() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float square(float value) {
        return value * value;
    }

    public static int ceil(float value) {
        return (int) Math.ceil(value);
    }

    /** delta 0 gives start and 1 gives end. */
    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
