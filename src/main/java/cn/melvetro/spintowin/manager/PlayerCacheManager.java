/*
 * Keeps one PlayerCache per player in a map, backed by YAML files under data/ when MySQL is off.
 * reload first writes out the existing caches in file mode, then rebuilds the map and adds every
 * online player. getPlayerCache adds any missing entry on demand, and addPlayerCache always puts
 * an entry, so lookups return a cache. reload must run first, since the map is null until then.
 */
package cn.melvetro.spintowin.manager;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.util.PlayerCache;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerCacheManager {
    private static PlayerCacheManager playerCacheManager = new PlayerCacheManager();

    public static PlayerCacheManager getPlayerCacheManager() {
        return playerCacheManager;
    }

    /**
     * Null until the first reload.
     */
    private Map<Player, PlayerCache> playerCacheMap;

    public void reload() {
        // Writes the caches held before the reload, before the map is replaced. In MySQL mode
        // nothing is written.
        if (!ConfigManager.getConfigManager().useMysql()){
            if (Objects.nonNull(playerCacheMap)&&!playerCacheMap.isEmpty()){
                for (Player player : playerCacheMap.keySet()){
                    savePlayerCache(player);
                }
            }
        }
        playerCacheMap = new HashMap<>();
        Bukkit.getOnlinePlayers().forEach(onlinePlayer -> {
            addPlayerCache(onlinePlayer);
        });
    }


    public PlayerCache getPlayerCache(Player player) {
        if (playerCacheMap.get(player) == null) {
            addPlayerCache(player);
        }
        return playerCacheMap.get(player);
    }

    /**
     * In MySQL mode every player starts with a new PlayerCache. In file mode the saved file is
     * loaded when it exists, and a new cache is used otherwise.
     */
    public void addPlayerCache(Player player) {
        if (ConfigManager.getConfigManager().useMysql()){
            playerCacheMap.put(player, new PlayerCache(player));
        }else {
            if (!loadPlayerCache(player)){
                playerCacheMap.put(player, new PlayerCache(player));
            }
        }
    }

    /**
     * Reads data/<name>.yml, or data/<uuid>.yml when use-uuid-save-data is on. It returns false,
     * leaving the map untouched, when the file is missing.
     */
    public boolean loadPlayerCache(Player player){
        File dir = new File(SpinToWin.instance.getDataFolder() + "/data");
        if (!dir.exists()) {
            dir.mkdir();
        }
        String dataKey = player.getName();
        if (ConfigManager.getConfigManager().getUseUUID()){
            dataKey = player.getUniqueId().toString();
        }
        File file = new File(dir, dataKey + ".yml");
        if (!file.exists()) return false;
        playerCacheMap.put(player,new PlayerCache(player,YamlConfiguration.loadConfiguration(file)));
        return true;
    }
    /**
     * Saves every cached player to file whether or not MySQL is enabled.
     */
    public void saveAll(){
        for (Player player : playerCacheMap.keySet()){
            savePlayerCache(player);
        }
    }

    /**
     * Closes the inventory through the cache first. It then replaces the player's file with every
     * cache entry written as a top-level key.
     */
    public void savePlayerCache(Player player) {
        File dir = new File(SpinToWin.instance.getDataFolder() + "/data");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Builds a cache if the player has none, so saving a player with no entry still writes a
        // file.
        PlayerCache playerCache = getPlayerCache(player);
        playerCache.closeInv();
        String dataKey = player.getName();
        if (ConfigManager.getConfigManager().getUseUUID()){
            dataKey = player.getUniqueId().toString();
        }
        File file = new File(dir, dataKey + ".yml");
        if (file.exists()) {
            file.delete();
        }
        Map<String, Object> cache = playerCache.getCache();
        YamlConfiguration config = new YamlConfiguration();
        for (String key : cache.keySet()) {
            config.set(key, cache.get(key));
        }
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void removePlayerCache(Player player) {
        playerCacheMap.remove(player);
    }

    /**
     * Closes the inventory of every cached player.
     */
    public void closeInv() {
        for (Player player : playerCacheMap.keySet()) {
            playerCacheMap.get(player).closeInv();
        }
    }
}
