package cn.melvetro.spintowin.hooks;

import cn.melvetro.spintowin.SpinToWin;

import com.willfp.ecoarmor.sets.ArmorSet;
import com.willfp.ecoarmor.sets.ArmorSets;
import com.willfp.ecoarmor.sets.meta.ArmorSlot;

import net.Indyuce.mmoitems.MMOItems;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;

/**
 * Items from other item plugins: MMOItems by "TYPE;;ID" and EcoArmor by "SET;;SLOT".
 */
public class ItemsHook {
    /**
     * Returns null, after a console error, when the plugin is not enabled or does not know the
     * item.
     */
    public static ItemStack getHookItem(String pluginName, String itemID) {
        // The other plugin must be enabled before its classes are used.
        if (!Bukkit.getPluginManager().isPluginEnabled(pluginName)) {
            SpinToWin.checkError("§x§9§8§F§B§9§8[SpinToWin] §cError: " + pluginName + " is not installed in your server, so the item " + itemID + " can not be loaded!");
            return null;
        }
        // "SWORD;;CUTLASS" splits into type SWORD and id CUTLASS. Any other number of parts, or
        // another plugin name, leaves the item null.
        String[] id = itemID.split(";;");
        ItemStack item = null;
        if (pluginName.equals("MMOItems") && id.length == 2) {
            item = MMOItems.plugin.getItem(id[0], id[1]);
        } else if (pluginName.equals("EcoArmor") && id.length == 2) {
            ArmorSet set = ArmorSets.getByID(id[0]);
            ArmorSlot slot = ArmorSlot.getSlot(id[1]);
            // An unknown set or slot leaves the item null, which is reported below.
            if (set != null && slot != null) {
                item = set.getItemStack(slot);
            }
        }
        if (item == null) {
            SpinToWin.checkError("§x§9§8§F§B§9§8[SpinToWin] §cError: " + pluginName + " has no item " + itemID + "!");
        }
        return item;
    }
}
