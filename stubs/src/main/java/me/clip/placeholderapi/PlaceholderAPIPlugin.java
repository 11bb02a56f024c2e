package me.clip.placeholderapi;

// Stand-in for PlaceholderAPI's plug-in, which the stand-in server enables as "PlaceholderAPI".

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
