/*
 * Loads message.yml from the plugin data folder and serves its texts. A text can be sent to the
 * console, sent to a player with PlaceholderAPI placeholders filled in when that plugin is
 * enabled, or returned as a string, and each is colour-parsed. A path with no text yields a fixed
 * error message instead. reload must have loaded the file before any text call.
 */
package cn.melvetro.spintowin.manager;

import cn.melvetro.spintowin.SpinToWin;

import java.io.File;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class LanguageManager {

    public static LanguageManager languageManager = new LanguageManager();

    /**
     * Set only by a successful reload. A reload with the file missing leaves the earlier value,
     * which is null if no file was ever loaded.
     */
    Configuration messageFile;

    public void reload(){
        File file = new File(SpinToWin.instance.getDataFolder(),"message.yml");
        if (!file.exists()){
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §cWe can not found your message file, please try restart your server!");
        }else{
            messageFile = YamlConfiguration.loadConfiguration(file);
        }
    }

    public static LanguageManager getLanguageManager(){
        return languageManager;
    }

    public void sendStringText(String path){
        if (messageFile.getString(path)==null){
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §cThere is something wrong in your message file!");
        }else {
            Bukkit.getConsoleSender().sendMessage(SpinToWin.parseColor(messageFile.getString(path)));
        }
    }

    /**
     * Placeholders are filled in before colour parsing, so colour codes that come from placeholder
     * values are parsed as well.
     */
    public void sendStringText(Player player, String path){
        if (messageFile.getString(path) == null){
            player.sendMessage("§x§9§8§F§B§9§8[SpinToWin] §cThere is something wrong in your message file!");
        }else{
            player.sendMessage(SpinToWin.parseColor(getPlaceholder(player, messageFile.getString(path))));
        }
    }

    /**
     * Returns the error text instead of null, so callers such as the lore fallbacks in
     * ConfigManager always get a line.
     */
    public String getStringText(String path){
        if (messageFile.getString(path)==null){
            return "§x§9§8§F§B§9§8[SpinToWin] §cThere is something wrong in your message file!";
        }
        return SpinToWin.parseColor(messageFile.getString(path));
    }
    /**
     * Checks on every call whether PlaceholderAPI is enabled. If it isn't, the content comes back
     * unchanged.
     */
    public String getPlaceholder(Player player, String content){
        if (SpinToWin.instance.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")){
            return PlaceholderAPI.setPlaceholders(player, content);
        }else{
            return content;
        }
    }
}
