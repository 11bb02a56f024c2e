package com.willfp.ecoarmor.sets;

// Stand-in for EcoArmor's ArmorSet: one set's pieces by slot.

import com.willfp.ecoarmor.sets.meta.ArmorSlot;

import net.Indyuce.mmoitems.MMOItems;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class ArmorSet {
    private final ConfigurationSection section;

    ArmorSet(ConfigurationSection section) {
        this.section = section;
    }

    public String getName() {
        return section.getName();
    }

    /**
     * A new item of the set's piece for that slot, or null when the set has none.
     */
    public ItemStack getItemStack(ArmorSlot slot) {
        ConfigurationSection piece = section.getConfigurationSection(slot.name().toLowerCase());
        return piece == null ? null : MMOItems.item(piece);
    }
}
