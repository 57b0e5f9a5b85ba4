// Stand-in for the game's DeltaTracker: how far into the tick a frame is, and how long it took.
package net.minecraft.client;

public final class DeltaTracker {

    private final float partialTick;
    private final float realtimeDeltaTicks;

    public DeltaTracker(float partialTick, float realtimeDeltaTicks) {
        this.partialTick = partialTick;
        this.realtimeDeltaTicks = realtimeDeltaTicks;
    }

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }

    public float getRealtimeDeltaTicks() {
        return realtimeDeltaTicks;
    }
}
