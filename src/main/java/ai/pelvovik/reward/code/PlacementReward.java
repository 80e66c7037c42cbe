/*
 * A plain mutable holder of one placement's reward counts, filled in by whoever reads them.
 */
package ai.pelvovik.reward.code;

/** One placement's reward totals: its extra info, rewards, spent and available. */
public class PlacementReward {
    public String extraInfo;
    public int rewards;
    public int spent;
    public int available;
}
