package org.bukkit;

// Stand-in for Bukkit's Sound: the sounds this project plays.

public enum Sound {
    BLOCK_DISPENSER_DISPENSE, ENTITY_FIREWORK_ROCKET_BLAST, ENTITY_FIREWORK_ROCKET_LARGE_BLAST, ENTITY_FIREWORK_ROCKET_TWINKLE
}
