package org.bukkit.plugin;

// Stand-in for Bukkit's Plugin, with the members this project calls.

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    File getDataFolder();

    Server getServer();

    boolean isEnabled();
}
