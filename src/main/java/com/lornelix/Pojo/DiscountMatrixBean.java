/*
 * Immutable holder for one row of the discount matrix and its nested amount ranges, built by the
 * discount matrix screen from the service's answer.
 */
package com.lornelix.Pojo;

import java.util.List;

/**
 * One service of the discount matrix: its name, discount type and discount text, and its amount
 * ranges.
 */
public class DiscountMatrixBean {
    private final String serviceName;
    private final String discType;
    /**
     * All values stay as the service's text; nothing here parses discPer or the range amounts into
     * numbers.
     */
    private final String discPer;
    private final List<Range> discountMatrixRange;

    public DiscountMatrixBean(String serviceName, String discType, String discPer, List<Range> discountMatrixRange) {
        this.serviceName = serviceName;
        this.discType = discType;
        this.discPer = discPer;
        // The list is stored as passed, not copied, so the getter returns that same list and later
        // changes to it show through.
        this.discountMatrixRange = discountMatrixRange;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDiscType() {
        return discType;
    }

    public String getDiscPer() {
        return discPer;
    }

    public List<Range> getDiscountMatrixRange() {
        return discountMatrixRange;
    }

    /**
     * One amount range of a service and its charge.
     */
    public static class Range {
        /**
         * Stored unchecked; nothing verifies that the minimum is below the maximum or that either
         * is numeric.
         */
        private final String rtDisc;
        private final String minimumAmount;
        private final String maximumAmount;

        public Range(String rtDisc, String minimumAmount, String maximumAmount) {
            this.rtDisc = rtDisc;
            this.minimumAmount = minimumAmount;
            this.maximumAmount = maximumAmount;
        }

        public String getRtDisc() {
            return rtDisc;
        }

        public String getMinimumAmount() {
            return minimumAmount;
        }

        public String getMaximumAmount() {
            return maximumAmount;
        }
    }
}
