package com.xiaomi.miglobaladsdk.config;

import androidx.annotation.NonNull;

/**
 * Construct a DspPlacement
 * In ConfigManager, this class is used to manage dsp. which consists of a dsp placement id, dsp name, and extra info.
 */
public class DspPlacement implements Comparable {
    /**
     * check DSP is priority
     */
    public boolean isPrioritized() {
        // Priority is an Integer, so a null priority throws NullPointerException on unboxing. Zero
        // and negative values count as not prioritized.
        return priority > 0;
    }
    /**
     * Multiple DSPs compare by priority, higher priority will win
     */
    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException if o is not a DspPlacement.
        return compareByPriority((DspPlacement) o);
    }

    public int compareByPriority(@NonNull DspPlacement o) {
        // The argument is compared against this, so sorting puts higher priority first: priorities
        // 1, 5, 3 sort as 5, 3, 1. A null priority on either side throws NullPointerException.
        return o.priority.compareTo(priority);
    }

    /**
     * Creates a DspPlacement from a Builder
     * @param builder Builder
     */
    DspPlacement(Builder builder) {
        order = builder.order;
        placeId = builder.placeId;
        dspName = builder.dspName;
        extraInfo = builder.extraInfo;
        priority = builder.priority;
        bidToken = builder.bidToken;
        timeout = builder.timeout;
        enabled = builder.enabled;
        retryCount = builder.retryCount;
        pdCode = builder.pdCode;
        expireTime = builder.expireTime;
        logEnabled = builder.logEnabled;
        // Keeps the builder so that a later setPriority on it changes this placement's priority.
        // Priority is the only field that can change after build.
        this.builder = builder;
    }

    /**
     * Order of DSP
     */
    public final int order;
    /**
     * Place id
     */
    public final String placeId;
    /**
     * Dsp Name
     */
    public final String dspName;

    /**
     * PdCode of the placement.
     */
    public final String pdCode;

    /**
     * Extra info
     */
    public final String extraInfo;

    /**
     * Priority of DSP
     */
    public Integer priority;

    public final String bidToken;

    public final int timeout;

    /**
     * Determine whether to open this adSlot.
     */
    public final boolean enabled;
    /**
     * Retry count.
     */
    public final int retryCount;

    /**
     * Local cache expiration time.
     */
    public final int expireTime;

    public final boolean logEnabled;

    /**
     * Builder
     */
    public Builder builder;

    /**
     * Unset fields stay at Java defaults: 0, false, null. A placement built without setPriority
     * therefore has a null priority, and isPrioritized and compareTo will throw on it.
     */
    public static final class Builder {
        private int order;
        private String placeId;
        private String dspName;
        private Integer priority;
        private String extraInfo;
        private String bidToken;
        private int timeout;
        private boolean enabled;
        private int retryCount;
        private int expireTime;
        private String pdCode;
        private boolean logEnabled;
        private DspPlacement dspPlacement;

        /**
         * set order of one DSPPlacement
         * @param order order of one DSPPlacement
         * @return Builder
         */
        public Builder setOrder(int order) {
            this.order = order;
            return this;
        }
        /**
         * set place id of one DSPPlacement
         * @param placeId place id of one DSPPlacement
         * @return Builder
         */
        public Builder setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }
        /**
         * set extra info of one DSPPlacement, such as APPId
         * @param extraInfo extra info of one DSPPlacement, such as APPId
         * @return Builder
         */
        public Builder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        /**
         * set bid token
         * @param bidToken bid token
         * @return Builder
         */
        public Builder setBidToken(String bidToken) {
            this.bidToken = bidToken;
            return this;
        }

        /**
         * set dsp name
         * @param dspName dsp name
         * @return Builder
         */
        public Builder setDspName(String dspName) {
            this.dspName = dspName;
            return this;
        }

        public Builder setPdCode(String pdCode) {
            this.pdCode = pdCode;
            return this;
        }
        /**
         * set priority; also updates an already built DspPlacement
         * @param priority priority description
         * @return Builder
         */
        public Builder setPriority(Integer priority) {
            this.priority = priority;
            // Only the placement from the most recent build() is updated. Earlier placements from
            // this builder keep their old priority.
            if (null != dspPlacement) {
                dspPlacement.priority = priority;
            }
            return this;
        }

        /**
         * set timeout for load api
         * @param timeout timeout for load api
         * @return Builder
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * 广告位开关
         *
         * @param enabled enable this placement or not
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * 设置重试次数
         *
         * @param retryCount retry count
         */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * 设置数据的过期时间
         *
         * @param expireTime 数据缓存时间
         */
        public Builder setExpireTime(int expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder setLogEnabled(boolean logEnable) {
            this.logEnabled = logEnable;
            return this;
        }
        /**
         * build DSPPlacement
         * @return DSPPlacement
         */
        public DspPlacement build() {
            // Each call creates a new placement and replaces the one that setPriority updates.
            dspPlacement = new DspPlacement(this);
            return dspPlacement;
        }
    }


}
