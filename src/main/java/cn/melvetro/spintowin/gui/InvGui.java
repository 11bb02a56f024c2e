package cn.melvetro.spintowin.gui;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

// Interface con base for creating the gui
public interface InvGui {

    // open the gui
    void open();

    //handle the click event
    void clickEventHandle(int slot);

    //handle the close event
    boolean closeEventHandle();

    //get the inv
    Inventory getInv();

    /**
     * Returns the player the gui belongs to.
     */
    Player getPlayer();
}
