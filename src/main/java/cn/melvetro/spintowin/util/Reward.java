/*
 * Turns one numbered reward section of a config into something a player can receive. The
 * constructor reads flags, rolls the amount and command repeat count once, and builds the item
 * from either a hooked plugin item or a vanilla material, so each Reward object fixes one random
 * outcome. getRewards builds them for keys "1", "2", ... until a number is missing; sendReward
 * then runs commands, broadcasts the announcement and gives or drops the item. getChance and
 * checkChanceCondition compute the weight for a draw, and getDisplayItem adds lore, including its
 * percentage of a total.
 */
package cn.melvetro.spintowin.util;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.hooks.ItemsHook;
import cn.melvetro.spintowin.manager.ConfigManager;
import cn.melvetro.spintowin.manager.LanguageManager;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class Reward {
    private ConfigurationSection section;
    private String type;
    private ItemStack item;
    private boolean isLastReward;
    private boolean hasCommand = false;
    private boolean hasAnnouncement = false;
    private boolean giveItem = true;
    private Player player;
    private List<String> commands;
    private int times;
    private int amount;

    public Reward(ConfigurationSection section,Player player,boolean isLastReward) {
        this.player = player;
        this.section = section;
        this.isLastReward = isLastReward;
        // give-item defaults to true, so the item is handed out unless the section turns it off.
        if (section.contains("give-item")) {
            this.giveItem = section.getBoolean("give-item");
        }
        if (section.contains("announcement")) {
            this.hasAnnouncement = true;
        }
        // times is rolled only when commands exist, since only sendCommand uses it.
        if (section.contains("commands")) {
            this.hasCommand = true;
            this.times = initTimes();
            commandItem();
        }
        // A hook item needs both keys; with only one of them the section falls back to material,
        // and with neither, item stays null.
        if (section.contains("hook-plugin") && section.contains("hook-item")) {
            this.type = "hook";
            this.amount = initAmount();
            hookItem();
        } else if (section.contains("material")) {
            this.type = "vanilla";
            this.amount = initAmount();
            vanillaItem();
        } else {
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §cThere is something wrong in your UI configs!");
        }
    }
    public static Map<Integer,Reward> getRewards(ConfigurationSection rewardConfig,Player player) {
        Map<Integer,Reward> rewardMap = new HashMap<>();
        // Numbering must run on from 1 without gaps: with keys 1, 2 and 4 only rewards 1 and 2 are
        // loaded.
        int i = 1;
        while (rewardConfig.contains(String.valueOf(i))) {
            Reward reward = new Reward(rewardConfig.getConfigurationSection(String.valueOf(i)),player,false);
            if (reward == null) {
                continue;
            }
            rewardMap.put(i,reward);
            i++;
        }
        return rewardMap;
    }

    public void sendReward() {
        if (hasCommand) {
            sendCommand();
        }
        if (hasAnnouncement) {
            sendAnnouncement();
        }
        if (giveItem) {
            // addItem returns the stacks that did not fit, so a non-empty result means the
            // inventory was full; the item is then dropped at the player only when full-drop is
            // on, otherwise nothing more is done.
            if (player.getInventory().addItem(item).size() != 0) {
                if (ConfigManager.configManager.getFullDrop()) {
                    player.getWorld().dropItem(player.getLocation() , item);
                    LanguageManager.getLanguageManager().sendStringText(player,"plugin.item-dropped");
                }
            }
        }
    }

    public int getAmount() {
        return amount;
    }

    public ItemStack getDisplayItem() {
        // Cloning keeps the lore added for display off the item that sendReward gives.
        ItemStack displayItem = this.item.clone();
        if (isLastReward) {
            displayItem = SpinToWin.itemModify(displayItem,
                    ConfigManager.getConfigManager().getLastRewardLoreAtLast(),
                    ConfigManager.getConfigManager().getLastRewardAddLore());
        }
        return displayItem;
    }
    public ItemStack getDisplayItem(double totalChance) {
        ItemStack displayItem = getDisplayItem();
        // Rate is a percentage of the total: chance 5 with total 20 gives 5/20*100 = 25.
        double rate = getChance()/totalChance*100;
        return SpinToWin.itemModify(displayItem,
                ConfigManager.getConfigManager().getLastRewardLoreAtLast(),
                ConfigManager.getConfigManager().getCommonRewardAddLore(rate));
    }

    public ItemStack getItem() {
        return item;
    }

    private void sendCommand() {
        if (commands == null) {
            return;
        }
        // The material name is the fallback label; a custom display name replaces it in %display%.
        String rewardName = getItem().getType().name();
        if (Objects.requireNonNull(getItem().getItemMeta()).hasDisplayName()) {
            rewardName = getItem().getItemMeta().getDisplayName();
        }
        // The whole command list runs times times, e.g. times 3 with two commands dispatches six
        // commands.
        for (int i = 0; i < times; i++) {
            for (String cmd : commands) {
                cmd = cmd.replace("%display%",rewardName).replace("%amount%", String.valueOf(getAmount()));
                // A "[p] " prefix runs the command as the player, "[c] " or no prefix runs it from
                // the console; substring(4) drops the four-character prefix.
                if (cmd.startsWith("[p] ")) {
                    Bukkit.dispatchCommand(player,LanguageManager.getLanguageManager().getPlaceholder(player,cmd.substring(4)));
                    continue;
                }
                if (cmd.startsWith("[c] ")) {
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),LanguageManager.getLanguageManager().getPlaceholder(player,cmd.substring(4)));
                    continue;
                }
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(),LanguageManager.getLanguageManager().getPlaceholder(player,cmd));
            }
        }
    }

    private void sendAnnouncement() {
        String rewardName = getItem().getType().name();
        if (Objects.requireNonNull(getItem().getItemMeta()).hasDisplayName()) {
            rewardName = getItem().getItemMeta().getDisplayName();
        }
        String ann = section.getString("announcement");
        ann = ann.replace("%display%",rewardName)
                .replace("%amount%", String.valueOf(getAmount()));
        Collection<? extends Player> players= Bukkit.getOnlinePlayers();
        for (Player p : players) {
            // Placeholders are filled for the winning player, not for each receiver, so every
            // online player gets the same text.
            p.sendMessage(SpinToWin.parseColor(LanguageManager.getLanguageManager().getPlaceholder(player,ann)));
        }
    }

    private int initAmount() {
        // Accepts a fixed number or a range "min~max"; for "2~5", Math.random()*4 is cast down to
        // 0..3, giving 2 to 5 inclusive.
        String str = section.getString("amount","1");
        String[] amounts = str.split("~");
        if (amounts.length == 1) {
            return Integer.parseInt(amounts[0]);
        }
        int min = Integer.parseInt(amounts[0]);
        int max = Integer.parseInt(amounts[1]);
        return min + (int) (Math.random()*(max-min+1));
    }

    private int initTimes() {
        // Same "min~max" parsing as initAmount, read from the times key.
        String str = section.getString("times","1");
        String[] amounts = str.split("~");
        if (amounts.length == 1) {
            return Integer.parseInt(amounts[0]);
        }
        int min = Integer.parseInt(amounts[0]);
        int max = Integer.parseInt(amounts[1]);
        return min + (int) (Math.random()*(max-min+1));
    }

    private void vanillaItem() {
        ItemStack itemStack = null;
        String str = section.getString("material","").toUpperCase();
        // SKULL builds a player head textured from skull_meta; the profile goes in through the
        // meta class's declared setProfile method, found and opened by reflection.
        if (str.equals("SKULL")) {
            itemStack = new ItemStack(Material.getMaterial("PLAYER_HEAD"));
            SkullMeta skullMeta = (SkullMeta) itemStack.getItemMeta();
            // A random UUID gives the profile an identity; the textures property carries the
            // skull_meta value.
            GameProfile profile = new GameProfile(UUID.randomUUID(),null);
            profile.getProperties().put("textures",new Property("textures",section.getString("skull_meta")));
            try {
                Method mtd = skullMeta.getClass().getDeclaredMethod("setProfile",GameProfile.class);
                mtd.setAccessible(true);
                mtd.invoke(skullMeta,profile);
            } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
                ex.printStackTrace();
            }
            itemStack.setItemMeta(skullMeta);
            // amount, cmd (default -1), display and lore are applied after the meta is set back,
            // so setItemMeta does not overwrite them.
            itemStack = SpinToWin.itemModify(itemStack,amount,section.getInt("cmd",-1),section.getString("display",null),section.getStringList("lore"));
        } else {
            itemStack = SpinToWin.itemGenerate(str,amount,section.getInt("cmd",-1),section.getString("display",null),section.getStringList("lore"));
        }
        this.item = itemStack;
    }

    private void hookItem() {
        String pluginName = section.getString("hook-plugin");
        String itemID = section.getString("hook-item");
        // Both plugins get a two-part ID joined by ";;", in opposite orders: MMOItems as type;;id,
        // EcoArmor as id;;type; an ID already holding ";;" is used unchanged.
        if (pluginName.equals("MMOItems") && !itemID.contains(";;")) {
            itemID = section.getString("hook-item-type") + ";;" + itemID;
        } else if (pluginName.equals("EcoArmor") && !itemID.contains(";;")) {
            itemID = itemID + ";;" + section.getString("hook-item-type");
        }
        this.item = SpinToWin.itemModify(ItemsHook.getHookItem(pluginName,itemID),amount,section.getInt("cmd",-1),section.getString("display",null),section.getStringList("lore"));
    }

    private void commandItem() {
        this.commands = section.getStringList("commands");
    }

    public boolean checkChanceCondition(String conditionName) {
        boolean conditionBoolean = true;
        // An absent or empty condition list makes the group fail outright, so the method returns
        // false at the end.
        if (!section.getStringList("rates-conditions." + conditionName).isEmpty()) {
            List<String> condition = section.getStringList("rates-conditions." + conditionName);
            for (String singleCondition : condition) {
                // A "none" entry ends the check as passed, even if earlier entries already marked
                // failure.
                if (singleCondition.startsWith("none")) {
                    return true;
                }
                if (singleCondition.startsWith("world: ")) {
                    // i counts entries before a match; reaching the list length means the current
                    // world is not listed, e.g. "world: a;;b" in world c gives i == 2 and fails.
                    int i = 0;
                    for (String str : singleCondition.substring(7).split(";;")) {
                        if (str.equals(player.getWorld().getName())) {
                            break;
                        }
                        i++;
                    }
                    if (i == singleCondition.substring(7).split(";;").length) {
                        conditionBoolean = false;
                        return conditionBoolean;
                    }
                    continue;
                }
                if (singleCondition.startsWith("permission: ")) {
                    // Every listed permission is required; a missing one marks failure but later
                    // entries are still checked, so a later "none" can still pass.
                    for (String str : singleCondition.substring(12).split(";;")) {
                        if (!player.hasPermission(str)) {
                            conditionBoolean = false;
                            break;
                        }
                    }
                    continue;
                }
                // Placeholder entries are evaluated only while PlaceholderAPI is enabled;
                // otherwise they are skipped and do not fail the group.
                if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
                    if (singleCondition.startsWith("placeholder: ")) {
                        // Format is "placeholder: <placeholder>;;<operator>;;<value>", e.g.
                        // "placeholder: %x%;;>=;;10" fails when %x% resolves below 10.
                        String[] conditionString = singleCondition.substring(13).split(";;");
                        String placeholder = conditionString[0];
                        String conditionValue = conditionString[1];
                        String value = conditionString[2];
                        // == and *= compare text (equal, contains); the other operators parse both
                        // sides as integers.
                        if (conditionValue.equals("==")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!placeholder.equals(value)) {
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals("*=")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!placeholder.contains(value)) {
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals(">=")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) < Integer.parseInt(value)) {
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals(">")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) <= Integer.parseInt(value)) {
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals("<=")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) > Integer.parseInt(value)) {
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals("<")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) >= Integer.parseInt(value)) {
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals("=")) {
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) != Integer.parseInt(value)) {
                                conditionBoolean = false;
                                break;
                            }
                        }
                    }
                }
            }
            return conditionBoolean;
        }
        return false;
    }

    public double getChance() {
        // Lookup order is rate, then chance, then the rates section; "-1" marks a key as not set,
        // and each value may be an expression with placeholders, evaluated by StringMath.
        if (!section.getString("rate","-1").equals("-1")) {
            return StringMath.doCalculate(LanguageManager.getLanguageManager().getPlaceholder(player,section.getString("rate","0"))).doubleValue();
        }
        if (!section.getString("chance","-1").equals("-1")) {
            return StringMath.doCalculate(LanguageManager.getLanguageManager().getPlaceholder(player,section.getString("chance","0"))).doubleValue();
        }
        if (Objects.nonNull(section.getConfigurationSection("rates"))) {
            List<Double> result = new ArrayList<>();
            for (String groupName : section.getConfigurationSection("rates").getKeys(false)) {
                // Each passing non-default group adds its own value; any other key, default itself
                // or a failing group, adds the default value when one is set. The largest
                // collected value wins, e.g. default 5 and a passing vip group of 12 give 12.
                if (!groupName.equals("default") && checkChanceCondition(groupName)) {
                    result.add(StringMath.doCalculate(LanguageManager.getLanguageManager().getPlaceholder(player,section.getString("rates."+groupName,"0"))).doubleValue());
                } else if (section.getDouble("rates.default",-1) != -1) {
                    result.add(StringMath.doCalculate(LanguageManager.getLanguageManager().getPlaceholder(player,section.getString("rates.default","0"))).doubleValue());
                }
            }
            // With nothing collected the chance is 0 instead of an exception from Collections.max
            // on an empty list.
            if (result.size() == 0) {
                result.add(0.0);
            }
            return Collections.max(result);
        }
        return 0;
    }

    public int getID() {
        // The section name is the reward number, as getRewards reads keys 1, 2, ...; a non-numeric
        // name throws NumberFormatException.
        return Integer.parseInt(section.getName());
    }
}
