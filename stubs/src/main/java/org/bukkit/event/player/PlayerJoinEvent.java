package org.bukkit.event.player;

// Stand-in for Bukkit's PlayerJoinEvent.

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
