/*
 * Keeps one player's spin data in memory as a map from config ID to a set of integers: reward IDs
 * under the config ID itself, and a one-element use counter under "<configID> Limit". Changes go
 * to the map first and, when MySQL is enabled in ConfigManager, are then mirrored to
 * DatabaseManager by insert or update. The cache is either filled from a YAML section or started
 * empty by init with a query per config; getCache turns the sets into lists. The using flag
 * decides whether closeInv closes the player's inventory.
 */
package cn.melvetro.spintowin.util;

import cn.melvetro.spintowin.manager.ConfigManager;
import cn.melvetro.spintowin.manager.DatabaseManager;
import cn.melvetro.spintowin.manager.S2WConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PlayerCache {
    private Player player;
    private Map<String,Set<Integer>> cache;
    private boolean using = false;

    public PlayerCache(Player player) {
        this.player = player;
        init();
    }

    public PlayerCache(Player player, YamlConfiguration config) {
        this.player = player;
        this.cache = new HashMap<>();
        for (String key : config.getKeys(false)) {
            // Keys with an empty integer list are skipped, so getAcquiredRewards later treats them
            // as absent and returns an empty set.
            if (!config.getIntegerList(key).isEmpty()) {
                Set<Integer> set = new HashSet<>(config.getIntegerList(key));
                cache.put(key,set);
            }
        }
    }

    private void init() {
        cache = new HashMap<>();
        if (!ConfigManager.getConfigManager().useMysql()) {
            return;
        }
        for (String configName : S2WConfigManager.getConfigManager().getConfigNames()) {
            // One query per configured name; init keeps nothing from these calls, so the map
            // itself starts empty here.
            DatabaseManager.getDatabaseManager().query(player,configName);
        }
    }

    public void put(String configID,Set<Integer> rewardSet) {
        this.cache.put(configID,rewardSet);
    }

    public void remove(String configID) {
        this.cache.remove(configID);
    }

    public Map<String,Object> getCache() {
        Map<String,Object> listCache = new HashMap<>();
        // Sets become ArrayLists, e.g. {3} under "daily Limit" becomes [3], the list form that the
        // second constructor reads back with getIntegerList.
        cache.keySet().forEach(key -> listCache.put(key,new ArrayList<>(cache.get(key))));
        return listCache;
    }

    public Set<Integer> getAcquiredRewards(String configID) {
        Set<Integer> rewardSet = cache.get(configID);
        if (Objects.isNull(rewardSet)) {
            // A fresh empty set is returned for unknown IDs and is not stored, so adding to it
            // does not change the cache.
            return new HashSet<>();
        }
        return rewardSet;
    }

    // The use count is kept as the single element of the "<configID> Limit" set
    public int getUses(String configID) {
        Set<Integer> set = cache.get(configID+" Limit");
        if (Objects.isNull(set)) {
            return 0;
        }
        for (int i : cache.get(configID+" Limit")) {
            return i;
        }
        return 0;
    }

    public void addReward(String configID , int rewardID) {
        Set<Integer> set;
        // The first reward for an ID creates its set; the put below is needed only for that new
        // set.
        if (cache.containsKey(configID)) {
            set = cache.get(configID);
        } else {
            set = new HashSet<>();
        }
        set.add(rewardID);
        cache.put(configID,set);
        if (!ConfigManager.getConfigManager().useMysql()) {
            return;
        }
        DatabaseManager.getDatabaseManager().insert(player,configID,rewardID);
    }

    public void updateUses(String configID) {
        Set<Integer> set = new HashSet<>();
        // The set holds a single count, which is replaced by count+1. For example, {2} becomes
        // {3}, and 3 is written to the database row "<configID> Limit" with update.
        if (cache.containsKey(configID+" Limit")) {
            int value = 0;
            for (int i : cache.get(configID+" Limit")) {
                value = i+1;
                set.add(value);
            }
            cache.replace(configID+" Limit",set);
            if (!ConfigManager.getConfigManager().useMysql()) {
                return;
            }
            DatabaseManager.getDatabaseManager().update(player,configID+" Limit",value);
            return;
        }
        // First use: the counter starts at 1 and the row is inserted rather than updated.
        set.add(1);
        cache.put(configID+" Limit",set);
        if (!ConfigManager.getConfigManager().useMysql()) {
            return;
        }
        DatabaseManager.getDatabaseManager().insert(player,configID+" Limit",1);
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public void closeInv() {
        // Closing happens only while the last setUsing call passed true; otherwise the call does
        // nothing.
        if (using && player != null) {
            player.closeInventory();
        }
    }
}
