/*
 * Keeps the player cache in step with connections. A cache entry is added when a player joins.
 * When a player quits, the entry is written to the player's YAML file, only when MySQL is off, and
 * then dropped from memory.
 */
package cn.melvetro.spintowin.listener;

import cn.melvetro.spintowin.manager.ConfigManager;
import cn.melvetro.spintowin.manager.PlayerCacheManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerCacheListener implements Listener {
    @EventHandler
    public void onJoin(PlayerJoinEvent e){
        PlayerCacheManager.getPlayerCacheManager().addPlayerCache(e.getPlayer());
    }
    @EventHandler
    public void onExit(PlayerQuitEvent e){
        // Saving must come before removing, because savePlayerCache looks the cache up through
        // getPlayerCache, which would otherwise rebuild an entry for a player who is leaving.
        if (!ConfigManager.getConfigManager().useMysql()){
            PlayerCacheManager.getPlayerCacheManager().savePlayerCache(e.getPlayer());
        }
        PlayerCacheManager.getPlayerCacheManager().removePlayerCache(e.getPlayer());
    }
}
