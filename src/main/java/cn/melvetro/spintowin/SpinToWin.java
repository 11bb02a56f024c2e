package cn.melvetro.spintowin;

import cn.melvetro.spintowin.command.MainCommand;
import cn.melvetro.spintowin.command.MainTab;
import cn.melvetro.spintowin.listener.GuiListener;
import cn.melvetro.spintowin.listener.PlayerCacheListener;
import cn.melvetro.spintowin.manager.ConfigManager;
import cn.melvetro.spintowin.manager.DatabaseManager;
import cn.melvetro.spintowin.manager.InitManager;
import cn.melvetro.spintowin.manager.LanguageManager;
import cn.melvetro.spintowin.manager.PlayerCacheManager;
import cn.melvetro.spintowin.manager.S2WConfigManager;
import cn.melvetro.spintowin.manager.TextureManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin main class: starts the managers, listeners and the /spintowin command, and holds the
 * item and colour helpers the other classes share.
 */
public class SpinToWin extends JavaPlugin {
    /**
     * Set first in onEnable, so every later step and every other class can reach the plugin
     * through it.
     */
    public static SpinToWin instance;

    // This is the free edition: MySQL and a second UI config are refused through this purchase
    // check.
    public static final boolean freeVersion = true;

    @Override
    public void onEnable() {
        instance = this;
        // The first run is the one that finds no config.yml, so every default file is written.
        boolean firstRun = !new File(getDataFolder(), "config.yml").exists();
        saveDefaultConfig();
        // The config is reloaded before anything else reads it; useMysql below depends on it.
        ConfigManager.getConfigManager().reload();
        InitManager.getInitManager().init(firstRun);
        LanguageManager.getLanguageManager().reload();
        TextureManager.getTextureManager().reloadTextures();
        S2WConfigManager.getConfigManager().reloadS2WConfigs();
        if (ConfigManager.getConfigManager().useMysql()) {
            DatabaseManager.getDatabaseManager().initSqlManager();
        }
        PlayerCacheManager.getPlayerCacheManager().reload();
        getServer().getPluginManager().registerEvents(new PlayerCacheListener(), this);
        getServer().getPluginManager().registerEvents(new GuiListener(), this);
        getCommand("spintowin").setExecutor(new MainCommand());
        getCommand("spintowin").setTabCompleter(new MainTab());
    }

    @Override
    public void onDisable() {
        // Open wheels are closed before the data is saved, so nothing is still being changed while
        // it is written.
        PlayerCacheManager.getPlayerCacheManager().closeInv();
        // With MySQL the local save is skipped; shutDown runs either way, also when MySQL was
        // never set up.
        if (!ConfigManager.getConfigManager().useMysql()) {
            PlayerCacheManager.getPlayerCacheManager().saveAll();
        }
        DatabaseManager.getDatabaseManager().shutDown();
    }

    /**
     * Turns the "&" colour codes of config text into "§" codes.
     */
    public static String parseColor(String text) {
        // Only "&" followed by a colour or format letter, or x, changes, in either case: "&aHi &
        // bye" becomes "§aHi & bye".
        return text.replaceAll("&([0-9a-fk-orA-FK-ORxX])", "§$1");
    }

    /**
     * Goes to the console sender, so the § colour codes of the message show there.
     */
    public static void checkError(String message) {
        Bukkit.getConsoleSender().sendMessage(message);
    }

    public static ItemStack itemGenerate(Material material, int amount, int cmd, String display, List<String> lore) {
        return itemModify(new ItemStack(material), amount, cmd, display, lore);
    }

    public static ItemStack itemGenerate(String material, int amount, int cmd, String display, List<String> lore) {
        // The name is upper-cased, so a config may write "diamond" for DIAMOND.
        return itemGenerate(Material.getMaterial(material.toUpperCase()), amount, cmd, display, lore);
    }

    /**
     * -1 for amount or cmd, a null display and a null or empty lore leave that part as it is.
     */
    public static ItemStack itemModify(ItemStack item, int amount, int cmd, String display, List<String> lore) {
        if (amount != -1) {
            item.setAmount(amount);
        }
        ItemMeta meta = item.getItemMeta();
        if (cmd != -1) {
            meta.setCustomModelData(cmd);
        }
        if (display != null) {
            meta.setDisplayName(parseColor(display));
        }
        if (lore != null && !lore.isEmpty()) {
            List<String> colored = new ArrayList<>();
            for (String line : lore) {
                colored.add(parseColor(line));
            }
            // Replaces the whole lore, not only the listed lines.
            meta.setLore(colored);
        }
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Adds the lines after the item's lore when atLast, else before it.
     */
    public static ItemStack itemModify(ItemStack item, boolean atLast, List<String> addLore) {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        // Lore [a, b] with [c] added gives [a, b, c] when atLast, else [c, a, b].
        lore.addAll(atLast ? lore.size() : 0, addLore);
        // The changed list only counts once it is set back on the meta, and the meta back on the
        // item.
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
