// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): no network, blank placeholder ads.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private float expressWidth;
    private float expressHeight;
    private int adCount = 1;

    public float getExpressViewAcceptedWidth() {
        return expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * This stub drops the code ID, whereas the SDK's AdSlot keeps it to name the ad placement.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        /** Width and height in dp; a height of 0 lets the ad choose. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
