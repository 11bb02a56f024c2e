package org.bukkit;

// Stand-in for Bukkit's Material: a small set of item types, with their stack sizes.

public enum Material {
    /**
     * AIR gets 64 here, while Bukkit gives AIR a maximum stack size of 0.
     */
    AIR, APPLE, ARROW, BARRIER, BLACK_DYE, BREAD, COAL, DIAMOND, DIAMOND_BLOCK, DIAMOND_SWORD(1), DIAMOND_HELMET(1),
    DIAMOND_CHESTPLATE(1), DIAMOND_LEGGINGS(1), DIAMOND_BOOTS(1), IRON_SWORD(1), EMERALD, ENDER_PEARL(16),
    EXPERIENCE_BOTTLE, GOLD_INGOT, GOLDEN_APPLE, IRON_INGOT, NETHER_STAR, PAPER, PLAYER_HEAD, STONE;

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
