/*
 * Holds one spin price. Each keyed entry of a prices section becomes a Price over its subsection.
 * The public constructor makes a Price with no section, and every method then returns its free
 * default: no cost, passing checks. getPriceBoolean works out the cost from the amount text, with
 * %times% and placeholders filled in, through StringMath. It then checks and optionally takes
 * either matching items or economy money. getConditionBoolean separately tests the conditions
 * list, and getApply and getStartApply report which spins the price is meant for.
 */
package cn.melvetro.spintowin.util;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.manager.ConfigManager;
import cn.melvetro.spintowin.manager.LanguageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * One price of a spin from the "prices" section of a UI config: an item the player hands over, or
 * money taken through the economy plugin. A price without a section is free.
 */
public class Price {
    /**
     * Null means the free price, and each method tests it first.
     */
    private ConfigurationSection section;
    private Player player;

    public Price(Player player) {
        this.player = player;
    }

    private Price(ConfigurationSection section, Player player) {
        this.section = section;
        this.player = player;
    }

    /**
     * One price per key, in file order.
     */
    public static List<Price> getPrice(ConfigurationSection section, Player player) {
        List<Price> prices = new ArrayList<>();
        // Only top-level keys are read. A key holding a plain value rather than a section gets a
        // null section from Bukkit and so acts as a free price.
        for (String key : section.getKeys(false)) {
            prices.add(new Price(section.getConfigurationSection(key), player));
        }
        return prices;
    }

    public ConfigurationSection getSection() {
        return section;
    }

    public List<Integer> getApply() {
        // Bukkit gives an empty list when apply is absent.
        return section == null ? new ArrayList<>() : section.getIntegerList("apply");
    }

    /**
     * Without start-apply, a price that lists its spins in apply starts never, any other from the
     * first spin.
     */
    public int getStartApply() {
        if (section == null) {
            return 1;
        }
        if (section.contains("start-apply")) {
            return section.getInt("start-apply");
        }
        // Integer.MAX_VALUE stands for never. For example, apply: [3, 5] without start-apply gives
        // MAX_VALUE, and a price with neither key gives 1.
        return section.contains("apply") ? Integer.MAX_VALUE : 1;
    }

    public double getCostAmount(int times) {
        if (section == null) {
            return 0;
        }
        // For example, amount "50*%times%" with times 3 becomes "50*3", which is 150 with
        // check-math on. With check-math off, StringMath throws NumberFormatException, because
        // that text is not a plain number.
        String amount = section.getString("amount", "0").replace("%times%", String.valueOf(times));
        return StringMath.doCalculate(LanguageManager.getLanguageManager().getPlaceholder(player, amount)).doubleValue();
    }

    public ItemStack getItemStack() {
        if (section == null || !section.contains("material")) {
            return null;
        }
        // One item with cmd -1, a null display and an empty lore leaves the model data, name and
        // lore unset, so only the set fields are matched.
        return SpinToWin.itemGenerate(section.getString("material"), 1, section.getInt("cmd", -1),
                section.getString("display", null), section.getStringList("lore"));
    }

    /**
     * Whether the player can pay for this spin; with take, the cost is also taken.
     */
    public boolean getPriceBoolean(int times, boolean take) {
        if (section == null) {
            return true;
        }
        double cost = getCostAmount(times);
        ItemStack item = getItemStack();
        if (item != null) {
            // The cost is truncated to a whole count, so 2.7 asks for 2 items; containsAtLeast
            // matches only similar stacks.
            if (!player.getInventory().containsAtLeast(item, (int) cost)) {
                return false;
            }
            if (take) {
                // getItemStack builds a new stack each call, so resizing it to the cost only sets
                // how many removeItem takes.
                item.setAmount((int) cost);
                player.getInventory().removeItem(item);
            }
            return true;
        }
        // A price with no material is paid in money. A missing economy-plugin name, a disabled
        // plugin or no registered Vault Economy refuses the spin with a console error.
        String economyPlugin = section.getString("economy-plugin");
        RegisteredServiceProvider<Economy> economy = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (economyPlugin == null || !Bukkit.getPluginManager().isPluginEnabled(economyPlugin) || economy == null) {
            SpinToWin.checkError("§x§9§8§F§B§9§8[SpinToWin] §cError: " + economyPlugin + " is not installed in your server, so the price can not be paid!");
            return false;
        }
        if (!economy.getProvider().has(player, cost)) {
            return false;
        }
        if (take) {
            // has was checked above, so the withdrawal is not checked again.
            economy.getProvider().withdrawPlayer(player, cost);
        }
        return true;
    }

    /**
     * Every world:, permission: and placeholder: line of the price's conditions must hold; a line
     * starting with "none" passes them all.
     */
    public boolean getConditionBoolean(int times) {
        // With conditions turned off in config.yml, or for a free price, every spin passes.
        if (!ConfigManager.getConfigManager().getCondition() || section == null) {
            return true;
        }
        for (String condition : section.getStringList("conditions")) {
            // A "none" line returns at once, so lines after it are never checked; lines before it
            // have already passed.
            if (condition.startsWith("none")) {
                return true;
            }
            if (condition.startsWith("world: ")
                    && !Arrays.asList(condition.substring(7).split(";;")).contains(player.getWorld().getName())) {
                return false;
            }
            if (condition.startsWith("permission: ")) {
                // Every listed permission is required, not just one.
                for (String permission : condition.substring(12).split(";;")) {
                    if (!player.hasPermission(permission)) {
                        return false;
                    }
                }
            }
            // Without PlaceholderAPI enabled, placeholder lines pass.
            if (condition.startsWith("placeholder: ") && Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")
                    && !checkPlaceholder(condition.substring(13).split(";;"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * "placeholder;;operator;;value": == and *= compare text, the others integers.
     */
    private boolean checkPlaceholder(String[] rule) {
        // For example, "%player_level%;;>=;;10" passes at level 10 or above. A value that is not
        // an integer throws NumberFormatException, and fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String value = PlaceholderAPI.setPlaceholders(player, rule[0]);
        switch (rule[1]) {
            case "==":
                return value.equals(rule[2]);
            case "*=":
                return value.contains(rule[2]);
            case ">=":
                return Integer.parseInt(value) >= Integer.parseInt(rule[2]);
            case ">":
                return Integer.parseInt(value) > Integer.parseInt(rule[2]);
            case "<=":
                return Integer.parseInt(value) <= Integer.parseInt(rule[2]);
            case "<":
                return Integer.parseInt(value) < Integer.parseInt(rule[2]);
            case "=":
                return Integer.parseInt(value) == Integer.parseInt(rule[2]);
            // An unknown operator passes.
            default:
                return true;
        }
    }
}
