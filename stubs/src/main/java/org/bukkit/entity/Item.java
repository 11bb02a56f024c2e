package org.bukkit.entity;

// Stand-in for Bukkit's Item: an item stack lying in a world.

import org.bukkit.inventory.ItemStack;

public interface Item {
    ItemStack getItemStack();
}
