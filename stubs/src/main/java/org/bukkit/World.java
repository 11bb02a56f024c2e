package org.bukkit;

// Stand-in for Bukkit's World, with the members this project calls.

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    Item dropItem(Location location, ItemStack item);
}
