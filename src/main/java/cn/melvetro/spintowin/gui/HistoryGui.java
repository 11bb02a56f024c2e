/*
 * Shows a config's history inventory to a player and ignores clicks in it. When it closes, it
 * looks the config up again by name, builds a fresh S2WConfig and reopens the main wheel one tick
 * later.
 */
package cn.melvetro.spintowin.gui;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.listener.GuiListener;
import cn.melvetro.spintowin.manager.S2WConfigManager;
import cn.melvetro.spintowin.util.S2WConfig;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class HistoryGui implements InvGui {
    private S2WConfig config;
    private Player player;
    private String configName;
    private Inventory inv;

    public HistoryGui(S2WConfig config,Player player,String configName){
        this.config = config;
        this.player = player;
        this.configName = configName;
    }

    @Override
    public void open() {
        this.inv = config.getHistoryInv();
        player.openInventory(inv);
        // Registering with GuiListener after opening lets this object receive click and close
        // events for the inventory.
        GuiListener.registerListener(player, this);
    }

    @Override
    public void clickEventHandle(int slot) {

    }

    @Override
    public boolean closeEventHandle() {
        YamlConfiguration config = S2WConfigManager.getConfigManager().getConfig(configName);
        // If the name no longer resolves to a config, nothing is reopened and the close still goes
        // ahead.
        if (config == null){
            return true;
        }
        S2WConfig s2WConfig = new S2WConfig(configName,config,player);
        MainGui gui = new MainGui(s2WConfig,player,configName,false);
        // The one-tick delay moves the reopen out of the current close handling.
        Bukkit.getScheduler().runTaskLater(SpinToWin.instance,() -> gui.open(),1);
        return true;
    }

    @Override
    public Inventory getInv() {
        return inv;
    }

    @Override
    public Player getPlayer() {
        return player;
    }
}
