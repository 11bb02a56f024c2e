package org.bukkit.configuration;

// Stand-in for Bukkit's Configuration: a root section that may have defaults.

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);
}
