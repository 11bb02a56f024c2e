package cn.melvetro.spintowin.listener;

import cn.melvetro.spintowin.gui.InvGui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Hands each player's clicks and closes to the gui that player has open.
 */
public class GuiListener implements Listener {
    /**
     * One gui per player; registering a new one replaces the old.
     */
    private static final Map<HumanEntity, InvGui> guis = new HashMap<>();

    public static void registerListener(Player player, InvGui gui) {
        guis.put(player, gui);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        InvGui gui = guis.get(e.getWhoClicked());
        if (gui == null) {
            return;
        }
        // Nothing can be taken out of a gui or put into it; only its own slots are handled.
        e.setCancelled(true);
        // The raw slots below the size are the gui's own; clicks in the player's inventory are
        // cancelled but not passed on.
        if (e.getInventory() == gui.getInv() && e.getRawSlot() < gui.getInv().getSize()) {
            gui.clickEventHandle(e.getRawSlot());
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        InvGui gui = guis.get(e.getPlayer());
        // A gui opened from this close has already registered itself, so only the closed one is
        // forgotten.
        if (gui != null && e.getInventory() == gui.getInv() && gui.closeEventHandle()) {
            // A gui whose closeEventHandle returns false stays registered. The two-argument remove
            // drops the entry only while it still maps to this gui.
            guis.remove(e.getPlayer(), gui);
        }
    }
}
