package org.bukkit.configuration;

// Stand-in for Bukkit's ConfigurationSection, with the members this project calls.

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ConfigurationSection {
    String getName();

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    Object get(String path);

    Object get(String path, Object def);

    void set(String path, Object value);

    ConfigurationSection createSection(String path, Map<?, ?> map);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    long getLong(String path, long def);

    double getDouble(String path, double def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);

    List<Integer> getIntegerList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
