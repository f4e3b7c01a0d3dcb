// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): no network, blank placeholder ads.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class DislikeInfo {

    private final List<FilterWord> filterWords = new ArrayList<>();

    /** Always empty here. */
    public List<FilterWord> getFilterWords() {
        return filterWords;
    }
}
