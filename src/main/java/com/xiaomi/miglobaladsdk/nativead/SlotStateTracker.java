/*
 * Tracks a fixed number of slots as done or pending: setCapacity resets them all to pending,
 * setSlot marks one, and countPendingSlots counts those still pending.
 */
package com.xiaomi.miglobaladsdk.nativead;

import java.util.Vector;

class SlotStateTracker {
    private final Vector<Boolean> slotFlags = new Vector<>();
    private int capacity = 0;

    void setCapacity(int capacity) {
        this.capacity = capacity;
        slotFlags.clear();
        for (int i = 0; i < this.capacity; i++) {
            slotFlags.add(false);
        }
    }

    // Out-of-range indices count as done.
    boolean isSlotDone(int slotIndex) {
        return slotIndex < 0 || slotIndex >= slotFlags.size() || slotFlags.get(slotIndex);
    }

    boolean setSlot(int slotIndex, boolean done) {
        // An out-of-range index is rejected with false and changes nothing.
        if (slotIndex < 0 || slotIndex >= slotFlags.size()) {
            return false;
        }
        slotFlags.set(slotIndex, done);
        return true;
    }

    int countPendingSlots() {
        // The sizes differ only after a negative capacity, which leaves no flags, and then 0 is
        // returned. Example: capacity 3 with slot 1 set done gives 2.
        if (slotFlags.size() != capacity) {
            return 0;
        }
        int pending = 0;
        for (boolean slot : slotFlags) {
            if (!slot) {
                pending++;
            }
        }
        return pending;
    }
}
