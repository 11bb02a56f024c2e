package com.willfp.ecoarmor.sets;

// Stand-in for EcoArmor's ArmorSets: the sets listed in EcoArmor's sets.yml, as SET: SLOT: {material: ..., name: ...}.

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public final class ArmorSets {
    private ArmorSets() {
    }

    /**
     * The set with that id, or null when none is listed.
     */
    public static ArmorSet getByID(String name) {
        File file = new File(Bukkit.getPluginManager().getPlugin("EcoArmor").getDataFolder(), "sets.yml");
        ConfigurationSection section = YamlConfiguration.loadConfiguration(file).getConfigurationSection(name);
        return section == null ? null : new ArmorSet(section);
    }
}
