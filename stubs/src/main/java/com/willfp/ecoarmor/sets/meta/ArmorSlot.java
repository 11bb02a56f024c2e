package com.willfp.ecoarmor.sets.meta;

// Stand-in for EcoArmor's ArmorSlot.

public enum ArmorSlot {
    HELMET, CHESTPLATE, ELYTRA, LEGGINGS, BOOTS;

    /**
     * The slot of that name, in any case, or null.
     */
    public static ArmorSlot getSlot(String name) {
        for (ArmorSlot slot : values()) {
            if (slot.name().equalsIgnoreCase(name)) {
                return slot;
            }
        }
        return null;
    }
}
