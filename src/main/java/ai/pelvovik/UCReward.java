/*
 * Holds a list of UserCenter orders and the text they came from, both set through the nested
 * Builder; UCOrder is a mutable bean for one order. RewardAds.payoutUCReward accepts a List of
 * UCOrder for payout.
 */
package ai.pelvovik;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UCReward {

    private final Builder builder;

    public UCReward(Builder builder) {
        this.builder = builder;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public List<UCOrder> getOrders() {
        // Returns the builder's list itself, not a copy, so callers can change the orders this
        // object reports; null when no builder or no list was set.
        return builder != null ? builder.orders : null;
    }

    @Override
    public String toString() {
        // Null original text is returned as null; an empty string appears only when there is no
        // builder.
        return builder != null ? builder.original : "";
    }

    @Keep
    public static class Builder {
        private List<UCOrder> orders;
        private String original;

        public Builder rewardList(List<UCOrder> list) {
            this.orders = list;
            return this;
        }

        public Builder original(String original) {
            this.original = original;
            return this;
        }

        /**
         * The new UCReward keeps this builder, so later rewardList or original calls also change
         * it.
         */
        public UCReward build() {
            return new UCReward(this);
        }
    }

    @Keep
    public static class UCOrder {
        /**
         * 订单ID
         */
        private String orderId;
        /**
         * 奖励内容的ID
         */
        private String rewardId;
        private String extra;
        /**
         * 奖励数量
         */
        private long amount;
        /**
         * timestamp
         */
        private long timestamp;

        public long getAmount() {
            return amount;
        }

        public String getExtra() {
            return extra;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getRewardId() {
            return rewardId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setRewardId(String rewardId) {
            this.rewardId = rewardId;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            // Quotes the string fields and prints a null one as null inside the quotes, for
            // example orderId='null'.
            return "UCOrder{" +
                    "orderId='" + orderId + '\'' +
                    ", rewardId='" + rewardId + '\'' +
                    ", extra='" + extra + '\'' +
                    ", amount=" + amount +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }
}
