package org.bukkit.plugin;

// Stand-in for Bukkit's ServicesManager: services such as Vault's Economy, by their interface.

public interface ServicesManager {
    <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

    <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
