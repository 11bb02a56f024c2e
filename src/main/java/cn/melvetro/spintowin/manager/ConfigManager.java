/*
 * Reads the plugin's main config through typed getters with defaults, and writes named
 * custom-model-data numbers for icons and frames back to disk. The shared instance keeps the
 * loaded FileConfiguration in config, which only reload sets, so reload must run before any
 * getter. Icon and frame items are black dye told apart by their custom model data. The two lore
 * getters fall back to a language-file text when their config list is empty.
 */
package cn.melvetro.spintowin.manager;

import cn.melvetro.spintowin.SpinToWin;

import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ConfigManager {
    public static ConfigManager configManager = new ConfigManager();
    FileConfiguration config;

    /**
     * reloadConfig re-reads the file from disk first, so getConfig then hands back the fresh
     * values.
     */
    public void reload(){
        SpinToWin.instance.reloadConfig();
        config = SpinToWin.instance.getConfig();
    }
    public static ConfigManager getConfigManager(){
        return configManager;
    }

    public boolean getAutoCopyResourcePack() {
        return config.getBoolean("auto-copy-resourcepack.enabled",false);
    }

    public String getAutoCopyPlugin() {
        return config.getString("auto-copy-resourcepack.plugin",null);
    }
    public String getAutoCopyPath(){
        return config.getString("auto-copy-resourcepack.path","");
    }

    public boolean getUseUUID() {
        return config.getBoolean("use-uuid-save-data",false);
    }

    public boolean getLastRewardLoreAtLast() {
        return config.getBoolean("add-lore-at-first-or-last",true);
    }

    public long getButtonCooldown() {
        return config.getLong("spin-button-cooldown",20);
    }

    /**
     * Each line has %rate% replaced by the rate to two decimals and then its colour codes parsed,
     * so a rate of 0.5 shows as "0.50". The language fallback line is added before the loop, so it
     * goes through the same replacement.
     */
    public List<String> getCommonRewardAddLore(double rate){
        List<String> result = config.getStringList("common-reward-item-add-lore");
        if (result.isEmpty()){
            result.add(LanguageManager.getLanguageManager().getStringText("gui.common-reward-item-add-lore"));
        }
        ListIterator<String> iterator = result.listIterator();
        while (iterator.hasNext()){
            String str = iterator.next();
            str = SpinToWin.parseColor(str.replace("%rate%",String.format("%.2f",rate)));
            iterator.set(str);
        }
        return result;
    }
    /**
     * Unlike the common-reward lore, the fallback line skips the loop. getStringText has already
     * colour-parsed it, and no placeholder is replaced in it.
     */
    public List<String> getLastRewardAddLore(){
        List<String> result = config.getStringList("last-reward-item-add-lore");
        if (result.isEmpty()){
            result.add(LanguageManager.getLanguageManager().getStringText("gui.last-reward-item-add-lore"));
        }else{
            ListIterator<String> iterator = result.listIterator();
            while (iterator.hasNext()){
                String str = iterator.next();
                str = SpinToWin.parseColor(str);
                iterator.set(str);
            }
        }
        return result;
    }

    public boolean getFullDrop() {
        return config.getBoolean("check-full-drop",true);
    }

    public boolean getCondition() {
        return config.getBoolean("check-condition",false);
    }

    public boolean getPermissionLimit() {
        return config.getBoolean("check-permission-limit",false);
    }

    public boolean getMath() {
        return config.getBoolean("check-math",false);
    }
    /**
     * Returns only the top-level keys under "icon", or a new empty set when that section is
     * absent.
     */
    public Set<String> getIconsName(){
        ConfigurationSection section = config.getConfigurationSection("icon");
        if (section!=null){
            return config.getConfigurationSection("icon").getKeys(false);
        }
        return new HashSet<>();
    }
    /**
     * When the section exists, entries are set one by one and names not in the map are kept.
     * Otherwise the whole section is created from the map. Either way the plugin config is then
     * saved to disk.
     */
    public void updateIcons(Map<String,Integer> cmdMap){
        ConfigurationSection section = config.getConfigurationSection("icon");
        if (section!=null){
            for (Map.Entry<String,Integer> entry : cmdMap.entrySet()){
                section.set(entry.getKey(),entry.getValue());
            }
        }else {
            SpinToWin.instance.getConfig().createSection("icon",cmdMap);
        }
        SpinToWin.instance.saveConfig();
    }
    public ItemStack getIcon(String iconName){
        // A name missing from the section gives 0. The "icon" section itself must exist.
        int cmd = config.getConfigurationSection("icon").getInt(iconName,0);
        return SpinToWin.itemGenerate(Material.BLACK_DYE,1, cmd,"",null);
    }
    public ItemStack getFrame(String frameName){
        // Needs a "frame" section. The single-space display name keeps the frame item from showing
        // a default name.
        int cmd = config.getConfigurationSection("frame").getInt(frameName,0);
        ItemStack item = new ItemStack(Material.BLACK_DYE);
        ItemMeta meta = item.getItemMeta();
        meta.setCustomModelData(cmd);
        meta.setDisplayName(" ");
        item.setItemMeta(meta);
        return item;
    }
    public Set<String> getFrameName(){
        ConfigurationSection section = config.getConfigurationSection("frame");
        if (section!=null){
            return config.getConfigurationSection("frame").getKeys(false);
        }
        return new HashSet<>();
    }
    /**
     * Follows the same merge-or-create and save steps as updateIcons, but for the "frame" section.
     */
    public void updateFrames(Map<String,Integer> cmdMap){
        ConfigurationSection section = config.getConfigurationSection("frame");
        if (section!=null){
            for (Map.Entry<String,Integer> entry : cmdMap.entrySet()){
                section.set(entry.getKey(),entry.getValue());
            }
        }else {
            SpinToWin.instance.getConfig().createSection("frame",cmdMap);
        }
        SpinToWin.instance.saveConfig();
    }

    public boolean useMysql() {
        // When SpinToWin.freeVersion is set and MySQL is enabled, an error is reported and false
        // is returned, so callers use file storage instead.
        if (SpinToWin.freeVersion&&config.getBoolean("mysql.enabled",false)){
            SpinToWin.checkError("§x§9§8§F§B§9§8[SpinToWin] §cError: You are using free version, MySQL database can not be used in this version!");
            return false;
        }
        return config.getBoolean("mysql.enabled",false);
    }
}
