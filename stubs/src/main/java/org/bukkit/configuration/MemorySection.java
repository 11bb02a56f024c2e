package org.bukkit.configuration;

// Stand-in for Bukkit's MemorySection: nested values addressed by paths such as "a.b.c".

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final String name;

    protected MemorySection(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The value a root configuration's defaults give for a path; sections have none.
     */
    protected Object getDefault(String path) {
        // Bukkit's nested sections read the root's defaults under their full path, but here nested
        // sections get no defaults.
        return null;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection) {
                for (String key : ((MemorySection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        // An empty path gives def here, while Bukkit returns the section itself.
        int dot = path.indexOf('.');
        Object value = map.get(dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0) {
            return value instanceof MemorySection ? ((MemorySection) value).get(path.substring(dot + 1), def) : def;
        }
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            if (!(map.get(key) instanceof MemorySection)) {
                if (value == null) {
                    return;
                }
                map.put(key, new MemorySection(key));
            }
            ((MemorySection) map.get(key)).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map) {
            createSection(path, (Map<?, ?>) value);
        } else {
            map.put(path, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        int dot = path.lastIndexOf('.');
        MemorySection section = new MemorySection(dot < 0 ? path : path.substring(dot + 1));
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            // Keys are kept whole, dots and all, as the YAML gave them.
            Object value = entry.getValue();
            // Bukkit stores these through set, which nests a key like "a.b"; here it is kept
            // whole, so get("a.b") looks under "a" and misses it.
            String key = String.valueOf(entry.getKey());
            if (value instanceof Map) {
                section.createSection(key, (Map<?, ?>) value);
            } else if (value != null) {
                section.map.put(key, value);
            }
        }
        if (dot < 0) {
            map.put(path, section);
        } else {
            set(path, section);
        }
        return section;
    }

    /**
     * The plain maps and lists that YAML writes for this section.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            result.put(entry.getKey(), value instanceof MemorySection ? ((MemorySection) value).toMap() : value);
        }
        return result;
    }

    @Override
    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, null);
        return value == null || value instanceof ConfigurationSection ? def : value.toString();
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path, null);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public long getLong(String path, long def) {
        Object value = get(path, null);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        Object value = get(path, null);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, null);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                // Bukkit keeps only strings and primitive wrappers, while this stub keeps every
                // element's toString.
                if (element != null) {
                    result.add(element.toString());
                }
            }
        }
        return result;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element instanceof Number) {
                    result.add(((Number) element).intValue());
                } else if (element instanceof String) {
                    try {
                        result.add(Integer.valueOf((String) element));
                    } catch (NumberFormatException ignored) {
                        // Bukkit leaves out what is not a number.
                    }
                }
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        // A section found only in the defaults comes back as the defaults' own object, while
        // Bukkit creates an empty section at the path instead.
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }
}
