/*
 * Sums and looks up reward counts from a map of PlacementReward objects keyed by placement ID,
 * supplied through the nested Builder. Per-placement getters read one entry; total getters add one
 * field across all entries, optionally keeping only placements whose model, as ApiMngr reports it,
 * matches a given number. Every getter reads the map at call time, and the builder keeps the map
 * by reference, so changes made to that map after build show up in later results.
 */
package ai.pelvovik;

import ai.pelvovik.reward.code.PlacementReward;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * Read-only reward statistics keyed by placement ID, read from the fields of each PlacementReward
 * in the builder's map. toString returns the original text as given.
 */
@Keep
public class GReward {

    private static final String TYPE_SPENT = "spent";
    private static final String TYPE_REWARDS = "rewards";
    private static final String TYPE_AVAILABLE = "available";

    private final Builder builder;

    public GReward(Builder builder) {
        this.builder = builder;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    /**
     * Adds one field over only the entries whose placement model equals model; a null or empty map
     * gives 0. For example, with entries A (model 0, spent 3) and B (model 1, spent 5), model 0
     * with "spent" gives 3.
     */
    private int getTotalByModelAndType(int model, String type) {
        Map<String, PlacementReward> prm = builder.placementRewardMap;
        if (prm == null || prm.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (Map.Entry<String, PlacementReward> entry : prm.entrySet()) {
            if (entry == null) {
                continue;
            }

            String pid = entry.getKey();
            if (ApiMngr.INSTANCE.getPlacementModel(pid) == model) {
                sum = calculateSum(entry.getValue(), sum, type);
            }
        }
        return sum;
    }

    /**
     * Same as the model-filtered sum but over every entry, so in the example above "spent" gives
     * 8.
     */
    private int total(String type) {
        Map<String, PlacementReward> prm = builder.placementRewardMap;
        if (prm == null || prm.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (Map.Entry<String, PlacementReward> entry : prm.entrySet()) {
            if (entry == null) {
                continue;
            }

            sum = calculateSum(entry.getValue(), sum, type);
        }
        return sum;
    }

    /**
     * Each type adds its own field. Any other type leaves sum unchanged. The sum is an int, so it
     * wraps on overflow.
     */
    private int calculateSum(PlacementReward pr, int sum, String type) {
        if (TextUtils.equals(TYPE_REWARDS, type)) {
            sum += pr.rewards;
        } else if (TextUtils.equals(TYPE_SPENT, type)) {
            sum += pr.spent;
        } else if (TextUtils.equals(TYPE_AVAILABLE, type)) {
            sum += pr.available;
        }
        return sum;
    }

    /**
     * Returns 0 when the placement has no entry; the map itself must already have been set through
     * Builder.prm.
     */
    public int getSpentByPlacement(String pid) {
        Map<String, PlacementReward> map = builder.placementRewardMap;
        PlacementReward pr = map.get(pid);
        if (pr == null) {
            return 0;
        }
        return pr.spent;
    }

    public int getRewardsByPlacement(String pid) {
        Map<String, PlacementReward> map = builder.placementRewardMap;
        PlacementReward pr = map.get(pid);
        if (pr == null) {
            return 0;
        }
        return pr.rewards;
    }

    public int getAvailableByPlacement(String pid) {
        Map<String, PlacementReward> map = builder.placementRewardMap;
        PlacementReward pr = map.get(pid);
        if (pr == null) {
            return 0;
        }
        return pr.available;
    }

    /**
     * Gives an empty string for an unknown placement, and otherwise passes extraInfo through as it
     * is.
     */
    public String getExtraInfoByPlacement(String pid) {
        Map<String, PlacementReward> map = builder.placementRewardMap;
        PlacementReward pr = map.get(pid);
        if (pr == null) {
            return "";
        }
        return pr.extraInfo;
    }

    /**
     * These filter on model 0; the offer-wall getters below filter on model 1 instead.
     */
    public int getInteractiveTotalSpent() {
        return getTotalByModelAndType(0, TYPE_SPENT);
    }

    public int getInteractiveTotalRewards() {
        return getTotalByModelAndType(0, TYPE_REWARDS);
    }

    public int getInteractiveAvailable() {
        return getTotalByModelAndType(0, TYPE_AVAILABLE);
    }

    public int getInterstitialTotalSpent() {
        return getTotalByModelAndType(0, TYPE_SPENT);
    }

    public int getInterstitialTotalRewards() {
        return getTotalByModelAndType(0, TYPE_REWARDS);
    }

    public int getInterstitialAvailable() {
        return getTotalByModelAndType(0, TYPE_AVAILABLE);
    }

    public int getOfferWallTotalSpent() {
        return getTotalByModelAndType(1, TYPE_SPENT);
    }

    public int getOfferWallTotalRewards() {
        return getTotalByModelAndType(1, TYPE_REWARDS);
    }

    public int getOfferWallAvailable() {
        return getTotalByModelAndType(1, TYPE_AVAILABLE);
    }

    /**
     * The unfiltered totals count every placement regardless of its model.
     */
    public int getTotalRewards() {
        return total(TYPE_REWARDS);
    }

    public int getTotalSpent() {
        return total(TYPE_SPENT);
    }

    public int getTotalAvailable() {
        return total(TYPE_AVAILABLE);
    }

    @Override
    public String toString() {
        // Returns whatever Builder.original set, null included; an empty string appears only when
        // there is no builder.
        return builder != null ? builder.original : "";
    }

    @Keep
    public static class Builder {
        private Map<String, PlacementReward> placementRewardMap;
        private String original;

        public Builder prm(Map<String, PlacementReward> prm) {
            this.placementRewardMap = prm;
            return this;
        }

        public Builder original(String original) {
            this.original = original;
            return this;
        }

        /**
         * Each build returns a new GReward sharing this same builder, so further prm or original
         * calls change every GReward already built from it.
         */
        public GReward build() {
            return new GReward(this);
        }
    }
}
