package org.bukkit.plugin;

// Stand-in for Bukkit's PluginManager: the loaded plug-ins and their event handlers.

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    Plugin getPlugin(String name);

    boolean isPluginEnabled(String name);

    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
