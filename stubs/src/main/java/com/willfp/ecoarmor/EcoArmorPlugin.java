package com.willfp.ecoarmor;

// Stand-in for the EcoArmor plug-in; its sets are listed in its data folder's sets.yml.

import org.bukkit.plugin.java.JavaPlugin;

public class EcoArmorPlugin extends JavaPlugin {
}
