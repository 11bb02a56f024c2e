package org.bukkit.configuration.file;

// Stand-in for Bukkit's YamlConfiguration: YAML read and written through SnakeYAML.

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return map.isEmpty() ? "" : new Yaml(options).dump(toMap());
    }

    public void load(Reader reader) {
        Object root = new Yaml().load(reader);
        // A top level that is not a map is ignored here, while Bukkit throws
        // InvalidConfigurationException for it.
        if (root instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) root).entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Map) {
                    createSection(String.valueOf(entry.getKey()), (Map<?, ?>) value);
                } else if (value != null) {
                    map.put(String.valueOf(entry.getKey()), value);
                }
            }
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // SnakeYAML's YAMLException escapes here, while Bukkit logs bad YAML from a reader and
        // returns the configuration.
        config.load(reader);
        return config;
    }

    /**
     * A file that is missing or is not YAML gives an empty configuration, as in Bukkit.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException | RuntimeException e) {
            System.out.println("Cannot load " + file + ": " + e);
            return new YamlConfiguration();
        }
    }
}
