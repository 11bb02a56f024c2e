package org.bukkit.event.inventory;

// Stand-in for Bukkit's InventoryEvent: an event about an open inventory view.

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
    private final InventoryView view;

    protected InventoryEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }

    /**
     * The top inventory of the view.
     */
    public Inventory getInventory() {
        return view.getTopInventory();
    }
}
