package net.Indyuce.mmoitems;

// Stand-in for the MMOItems plug-in: it serves the items listed in its data folder's items.yml,
// as TYPE: ID: {material: ..., name: ...}.

import java.io.File;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class MMOItems extends JavaPlugin {
    public static MMOItems plugin;

    @Override
    public void onEnable() {
        plugin = this;
    }

    /**
     * A new item of that type and id, or null when none is listed.
     */
    public ItemStack getItem(String type, String id) {
        ConfigurationSection section = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "items.yml"))
                .getConfigurationSection(type + "." + id);
        return section == null ? null : item(section);
    }

    /**
     * The item a section names by material and display name; the EcoArmor stand-in reads its
     * pieces the same way.
     */
    public static ItemStack item(ConfigurationSection section) {
        // Only material and name are set, while MMOItems items also carry their stats and type
        // data.
        ItemStack item = new ItemStack(Material.getMaterial(section.getString("material", "STONE").toUpperCase()));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(section.getString("name"));
        item.setItemMeta(meta);
        return item;
    }
}
