package org.bukkit.event.inventory;

// Stand-in for Bukkit's InventoryCloseEvent.

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {
    public InventoryCloseEvent(InventoryView view) {
        super(view);
    }

    public HumanEntity getPlayer() {
        return getView().getPlayer();
    }
}
