package org.bukkit.configuration.file;

// Stand-in for Bukkit's FileConfiguration: a root section that is saved to a file.

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection implements Configuration {
    private Configuration defaults;

    protected FileConfiguration() {
        super("");
    }

    @Override
    public void setDefaults(Configuration defaults) {
        // Null clears the defaults here, while Bukkit rejects null with IllegalArgumentException.
        this.defaults = defaults;
    }

    @Override
    protected Object getDefault(String path) {
        return defaults == null ? null : defaults.get(path);
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }
}
