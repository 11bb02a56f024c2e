/*
 * Builds a GUI button from one configuration section: the section name becomes its type, and the
 * icons and slots lists are paired to place icon items, each relabelled with the section's display
 * name and lore.
 */
package cn.melvetro.spintowin.util;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.manager.ConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class Button {
    private String type;
    private List<String> icons;
    private List<Integer> slots;
    private ConfigurationSection section;
    public Button(ConfigurationSection section) {
        this.section = section;
        this.type = section.getName();
        this.icons = section.getStringList("icons");
        this.slots = section.getIntegerList("slots");
    }

    public String getType() {
        return type;
    }

    public Map<Integer,ItemStack> getSlotIconMap() {
        Map<Integer,ItemStack> slotIconMap = new HashMap<>();
        // Pairs icons and slots by index and stops at the shorter list, so extra entries on either
        // side are ignored; a repeated slot keeps the last icon placed.
        for (int i = 0 ; i < icons.size() && i < slots.size() ; i++) {
            ItemStack item = ConfigManager.configManager.getIcon(icons.get(i));
            item = SpinToWin.itemModify(item,-1,-1,section.getString("display"),section.getStringList("lore"));
            slotIconMap.put(slots.get(i),item);
        }
        return slotIconMap;
    }

    public List<Integer> getSlots() {
        return slots;
    }
}
