package org.bukkit.plugin.java;

// Stand-in for Bukkit's JavaPlugin: a plug-in's config, resources, data folder and commands.

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private URLClassLoader resources;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private FileConfiguration config;
    private boolean enabled;

    /**
     * Called by the server before onEnable: the plug-in's name and data folder, its jar or folder
     * (null for the server's own stand-ins) and its plugin.yml commands.
     */
    public final void init(Server server, String name, File dataFolder, File source, ConfigurationSection commandSection) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        try {
            this.resources = source == null ? null : new URLClassLoader(new URL[]{source.toURI().toURL()}, null);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        if (commandSection != null) {
            for (String command : commandSection.getKeys(false)) {
                commands.put(command, new PluginCommand(command, commandSection.getStringList(command + ".aliases"), this));
            }
        }
    }

    public final Map<String, PluginCommand> getCommands() {
        return commands;
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        // Only the exact plugin.yml name matches here, while Bukkit lowercases it and also finds a
        // command by alias or under its plugin-prefixed name.
        return commands.get(name);
    }

    public InputStream getResource(String filename) {
        try {
            URL url = resources == null ? null : resources.findResource(filename);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies a file from the jar into the data folder; a file already there is kept unless
     * replace is true.
     */
    public void saveResource(String resourcePath, boolean replace) {
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + name);
        }
        File outFile = new File(dataFolder, resourcePath);
        try (InputStream input = in) {
            if (outFile.exists() && !replace) {
                server.getConsoleSender().sendMessage("[" + name + "] Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
                return;
            }
            outFile.getParentFile().mkdirs();
            Files.copy(input, outFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // A failed copy throws here, while Bukkit logs it and returns.
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }
}
