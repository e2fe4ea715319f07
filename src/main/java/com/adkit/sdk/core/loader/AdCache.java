package com.adkit.sdk.core.loader;

import android.util.SparseArray;

import java.util.LinkedList;

/**
 * Preloaded ads per cache slot (17 banners, 10 interstitials), oldest first. An ad is handed out
 * once.
 */
class AdCache {

    static final int INTERSTITIAL_SLOT = 10;
    static final int BANNER_SLOT = 17;

    private static final SparseArray<LinkedList<BaseAdLoader>> slots = new SparseArray<>();

    static synchronized void put(int slotId, BaseAdLoader loader) {
        LinkedList<BaseAdLoader> slot = slots.get(slotId);
        if (slot == null) {
            slot = new LinkedList<>();
            slots.put(slotId, slot);
        }
        slot.add(loader);
    }

    /**
     * Null when the slot is empty.
     */
    static synchronized BaseAdLoader take(int slotId) {
        LinkedList<BaseAdLoader> slot = slots.get(slotId);
        return slot == null ? null : slot.poll();
    }
}
