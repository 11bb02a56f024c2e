package org.bukkit;

// Stand-in for Bukkit's OfflinePlayer: a player known by name and UUID.

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
