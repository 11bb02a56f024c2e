package org.bukkit.event.player;

// Stand-in for Bukkit's PlayerQuitEvent.

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
