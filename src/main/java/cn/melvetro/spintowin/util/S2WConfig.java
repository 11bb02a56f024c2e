/*
 * Builds one player's spin-to-win wheel inventory and history inventory from a YAML config, and
 * answers roll, price and limit queries against them. The constructor runs rewardInit, priceInit
 * and generateInv in that order, because generateInv copies the trimmed reward map and fills the
 * spin button's lore from the price and limit methods. roll stores a weighted pick in the reward
 * field, and getSlotByReward maps it back to the slot that generateInv gave it. getTimes turns the
 * count of still-filled slots, or the stored use count in reserve mode, into the current spin
 * number, and price selection and the click text are all keyed off that number.
 */
package cn.melvetro.spintowin.util;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.hooks.ItemsHook;
import cn.melvetro.spintowin.manager.ConfigManager;
import cn.melvetro.spintowin.manager.LanguageManager;
import cn.melvetro.spintowin.manager.PlayerCacheManager;
import cn.melvetro.spintowin.manager.S2WConfigManager;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Each instance is bound to the player passed in, and all its state is built once in the
 * constructor, so later config or cache changes show only in a new instance.
 */
public class S2WConfig {
    private YamlConfiguration config;
    /**
     * The i-th reward drawn by generateInv goes into slots.get(i), so the order of this list
     * decides the layout.
     */
    private List<Integer> slots = new ArrayList<>();
    /**
     * Only slots that received a live reward are listed here, not replacement items, so getTimes
     * can count used slots as the size difference.
     */
    private List<Integer> rewardSlot = new ArrayList<>();
    private  Inventory inv;
    private Inventory historyInv;
    /**
     * After generateInv, in non-reserve mode, acquired keys are either removed or mapped to null;
     * roll and getTotalChance skip null values.
     */
    private Map<Integer, Reward> rewardMap;
    private List<Price> prices;
    /**
     * Filled only for live rewards placed in a slot; rewards past the slot count are absent.
     */
    private Map<Reward, Integer> rewardSlotMap;
    private Player player;
    private int inv_size;
    /**
     * Set by roll; stays null, or keeps the previous pick, when roll finds nothing.
     */
    private Reward reward;
    /**
     * Stays null unless both last_reward keys exist and at least one live reward was placed.
     */
    private Reward lastReward;
    private String configID;

    /**
     * Order is required: generateInv snapshots rewardMap as trimmed by rewardInit, and its button
     * lore reads prices through getPricePlaceholder and getPlaceholder.
     */
    public S2WConfig(String configID, YamlConfiguration config, Player player) {
        this.configID = configID;
        this.config = config;
        this.player = player;
        rewardInit(player);
        priceInit(player);
        generateInv();
    }

    private void rewardInit(Player player) {
        slots = config.getIntegerList("slots");
        rewardMap = Reward.getRewards(config.getConfigurationSection("rewards"), player);
        // In reserve mode, random rewards are dropped until the count fits the slots; for example,
        // 12 rewards and 8 slots give 4 random removals. Without reserve, nothing is dropped here.
        while (rewardMap.size() > slots.size() && config.getBoolean("reserve", false)) {
            rewardMap.remove(randomRewardPick());
        }
    }

    private int randomRewardPick(){
        // Picks a uniform position in key iteration order and returns the key found there. nextInt
        // rejects a bound of 0, so the map must not be empty; rewardInit only calls this while the
        // size exceeds the slot count.
        int index = new Random().nextInt(rewardMap.size());
        int i = 0;
        for (int key : rewardMap.keySet()){
            if (i == index) {
                return key;
            }
            i++;
        }
        return 0;
    }

    private void priceInit(Player player){
        // With no prices section the list is empty, so getApplyPrices finds nothing and
        // getTargetPrice falls back to a fresh Price(player).
        if (config.getConfigurationSection("prices") == null) {
            prices = new ArrayList<>();
        }else {
            prices = Price.getPrice(config.getConfigurationSection("prices"), player);
        }
    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    private void generateInv(){
        // Snapshot taken before acquired rewards are removed or nulled, so the history inventory
        // can still look up their items.
        Map<Integer, Reward> fullRewardMap = new HashMap<>(rewardMap);
        inv_size = config.getInt("inventory_size", 54);
        rewardSlotMap = new HashMap<>();
        String title = SpinToWin.parseColor(LanguageManager.getLanguageManager()
            .getPlaceholder(player, config.getString("gui", "")));
        // Titles starting with these characters get a white color code in front
        if (title.startsWith(":") || title.startsWith("%") || title.startsWith("<")) {
            title = "§f" + title;
        }
        inv = Bukkit.createInventory(null, inv_size, title);
        // Keys of rewards this player has already won under this config's ID.
        Set<Integer> removeSet = PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player)
            .getAcquiredRewards(S2WConfigManager.getConfigManager().getConfigID(config));
        // Only non-reserve mode hides won rewards. With replace, each acquired key is mapped to
        // null and later drawn as the replace item while still taking a slot; otherwise the key is
        // removed and takes no slot.
        if (!config.getBoolean("reserve", false)) {
            if (config.contains("replace")) {
                for (int key : removeSet) {
                    rewardMap.put(key, null);
                }
            }else {
                for (int key : removeSet) {
                    rewardMap.remove(key);
                }
            }
        }

        int size = inv_size;
        // Dynamic size: enough rows of 9 to hold every acquired reward
        if (config.getBoolean("history_inventory_size_dynamic", true)) {
            // Integer division then one extra row: 0 acquired gives 9, 8 gives 9, 9 gives 18, 10
            // gives 18.
            size = removeSet.size() / 9 * 9 + 9;
        }
        title = SpinToWin.parseColor(LanguageManager.getLanguageManager()
            .getPlaceholder(player, config.getString("history_gui", "")));
        if (title.startsWith(":") || title.startsWith("%") || title.startsWith("<")) {
            title = "§f" + title;
        }

        historyInv = Bukkit.createInventory(null, size, title);

        // Copied to a list for positional access; acquired reward i goes to history slot i in set
        // iteration order.
        List<Integer> removeList = new ArrayList<>(removeSet);
        for (int i = 0; i < removeSet.size(); i++) {
            historyInv.setItem(i, fullRewardMap.get(removeList.get(i)).getItem());
        }

        int i = 0;
        // The total is taken after acquired rewards are removed or nulled, so shown rates cover
        // only the rewards still rollable.
        boolean show_rate = config.getBoolean("show_rate", false);
        double totalChance = getTotalChance();
        for (int key : rewardMap.keySet()){
            // Rewards beyond the number of configured slots are not displayed and get no slot
            // mapping, but roll() can still pick them.
            if (i >= slots.size()) {
                break;
            }
            // A null entry without a replace section falls through to the normal branch below.
            if (Objects.isNull(rewardMap.get(key)) && config.contains("replace")) {
                ItemStack itemStack;
                // A missing material defaults to "null", which selects an item from a hook plugin.
                String str = config.getString("replace.material", "null").toUpperCase();
                if (str.equals("NULL")) {
                    String pluginName = config.getString("replace.hook-plugin");
                    String itemID = config.getString("replace.hook-item");
                    // Bare IDs are completed with ";;": MMOItems puts the type first and EcoArmor
                    // puts it last. For example, type "SWORD" and item "X" give "SWORD;;X" for
                    // MMOItems and "X;;SWORD" for EcoArmor.
                    if (pluginName.equals("MMOItems") && !itemID.contains(";;")) {
                        itemID = config.getString("replace.hook-item-type") + ";;" + itemID;
                    }else if (pluginName.equals("EcoArmor") && !itemID.contains(";;")) {
                        itemID = itemID + ";;" + config.getString("replace.hook-item-type");
                    }

                    itemStack = SpinToWin.itemModify(
                        ItemsHook.getHookItem(pluginName, itemID),
                        config.getInt("replace.amount"),
                        config.getInt("replace.cmd", -1),
                        config.getString("replace.display", null),
                        config.getStringList("replace.lore"));
                } else if (str.equals("SKULL")) {
                    // Builds a player head whose profile carries a textures property from
                    // replace.skull_meta. The profile is set by calling the meta's declared
                    // setProfile(GameProfile) through reflection; on failure the stack trace is
                    // printed and the head keeps its plain meta.
                    itemStack = new ItemStack(Material.getMaterial("PLAYER_HEAD"));
                    SkullMeta skullMeta = (SkullMeta) itemStack.getItemMeta();
                    GameProfile profile = new GameProfile(UUID.randomUUID(), null);
                    profile.getProperties().put("textures", new Property("textures", config.getString("replace.skull_meta")));

                    try {
                        Method mtd = skullMeta.getClass().getDeclaredMethod("setProfile", GameProfile.class);
                        mtd.setAccessible(true);
                        mtd.invoke(skullMeta, profile);
                    } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
                        ex.printStackTrace();
                    }
                    // The meta is written back before itemModify, so the modified item starts from
                    // the textured head.
                    itemStack.setItemMeta(skullMeta);
                    itemStack = SpinToWin.itemModify(itemStack,
                        config.getInt("replace.amount"),
                        config.getInt("replace.cmd"),
                        config.getString("replace.display", ""),
                        config.getStringList("replace.lore"));

                }else {
                    // Any other material name is handed to itemGenerate as given.
                    itemStack = SpinToWin.itemGenerate(
                        config.getString("replace.material", ""),
                        config.getInt("replace.amount"),
                        config.getInt("replace.cmd"),
                        config.getString("replace.display", ""),
                        config.getStringList("replace.lore"));
                }
                // The replacement takes the next configured slot, but it is not added to
                // rewardSlot or rewardSlotMap, so getTimes counts it as used.
                inv.setItem(slots.get(i), itemStack);
                i++;
                continue;
            }
            if (show_rate) {
                inv.setItem(slots.get(i),
                    rewardMap.get(key).getDisplayItem(totalChance));
            }else {
                inv.setItem(slots.get(i),
                    rewardMap.get(key).getDisplayItem());
            }
            // This mapping is what getSlotByReward reads, so only rewards placed here can be
            // looked up.
            rewardSlotMap.put(rewardMap.get(key), slots.get(i));
            rewardSlot.add(slots.get(i));
            i++;
        }
        // The last reward is shown only when at least one live reward was placed.
        if (config.contains("last_reward") &&
            config.contains("last_reward_slot") &&
            rewardSlot.size() != 0) {
            lastReward = new Reward(config.getConfigurationSection("last_reward"), player, true);
            inv.setItem(config.getInt("last_reward_slot"), lastReward.getDisplayItem());
        }
        // This must run after the slot loop, because getTargetPrice and getPlaceholder depend on
        // getTimes, which reads rewardSlot. Each icon's lore has %price%, %click%, %uses% and
        // %times% (the limit from getLimits) filled in, and the icon is placed at its key.
        Button button = getSpin();
        if (Objects.nonNull(button)) {
            Map<Integer, ItemStack> slotIconMap = button.getSlotIconMap();
            slotIconMap.keySet().forEach((key) -> {
                List<String> tempStr = new ArrayList<>();
                for (String str : slotIconMap.get(key).getItemMeta().getLore()) {
                    str = str.replace("%price%", getPricePlaceholder())
                        .replace("%click%", getPlaceholder())
                        .replace("%uses%", String.valueOf(PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).getUses(configID)))
                        .replace("%times%", String.valueOf(getLimits()));
                    tempStr.add(str);
                }
                ItemStack tempItem = slotIconMap.get(key);
                ItemMeta tempMeta = tempItem.getItemMeta();
                tempMeta.setLore(tempStr);
                tempItem.setItemMeta(tempMeta);
                inv.setItem(key, tempItem);
            });
        }
        // History button icons are placed without any placeholder substitution.
        button = getHistory();
        if (Objects.nonNull(button)) {
            Map<Integer, ItemStack> slotIconMap = button.getSlotIconMap();
            slotIconMap.keySet().forEach((key) ->
                inv.setItem(key, slotIconMap.get(key)));
        }
    }


    /**
     * Weighted pick: a number in [0, total) has each non-null chance subtracted in iteration order
     * until it goes negative. For example, with chances 1 and 3 and a draw of 2.5: 2.5-1=1.5, then
     * 1.5-3=-1.5, which picks the second. With a total of 0 nothing goes negative and the field is
     * left unchanged.
     */
    public void roll(){
        double totalChance = getTotalChance();
        double randomNum = Math.random() * totalChance;
        for (int key : rewardMap.keySet()){
            if (Objects.isNull(rewardMap.get(key))) {
                continue;
            }
            randomNum = randomNum - rewardMap.get(key).getChance();
            if (randomNum < 0){
                reward =  rewardMap.get(key);
                return;
            }
        }
    }

    /**
     * Sums the chances of non-null entries only, matching what roll can pick.
     */
    private double getTotalChance(){
        double totalChance = 0.0;
        for (int key : rewardMap.keySet()){
            if (rewardMap.get(key) != null) {
                totalChance = totalChance + rewardMap.get(key).getChance();
            }
        }
        return totalChance;
    }

    public Inventory getInv() {
        return inv;
    }

    public Inventory getHistoryInv() {
        return historyInv;
    }

    /**
     * The buttons section must exist; only a missing spin subsection yields null.
     */
    public Button getSpin(){
        ConfigurationSection section = config.getConfigurationSection("buttons")
            .getConfigurationSection("spin");
        if (section == null) {
            return null;
        }
        return new Button(section);
    }

    /**
     * Same rule as getSpin, for the history subsection.
     */
    public Button getHistory(){
        ConfigurationSection section = config.getConfigurationSection("buttons")
            .getConfigurationSection("history");
        if (section == null) {
            return null;
        }
        return new Button(section);
    }

    public String getFrame(){
        return config.getString("frame");
    }

    public List<Integer> getSlots() {
        return slots;
    }

    public List<Integer> getRewardSlots() {
        return this.rewardSlot;
    }

    public Reward getReward() {
        return this.reward;
    }

    /**
     * Unboxes the stored Integer, so the reward must be one placed in a slot; an unmapped reward
     * throws NullPointerException.
     */
    public int getSlotByReward(Reward reward) {
        return this.rewardSlotMap.get(reward);
    }

    public Reward getLastReward() {
        return this.lastReward;
    }

    /**
     * Non-reserve mode counts spins from used slots: 8 slots holding 8 rewards with 3 already won
     * leave 5 live, giving 1+8-5=4. Reserve mode uses the stored use count plus one.
     */
    public int getTimes() {
        if (!config.getBoolean("reserve", false)) {
            return 1 + getSlots().size() - getRewardSlots().size();
        }else {
            return PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).getUses(configID) + 1;
        }
    }

    /**
     * A price applies when the current spin number is listed in its apply set or has reached its
     * start value; config order is kept.
     */
    public List<Price> getApplyPrices(){
        List<Price> applyPrices = new ArrayList<>();
        for (Price price : prices){
            if (price.getApply().contains(getTimes()) || getTimes() >= price.getStartApply()){
                applyPrices.add(price);
            }
        }
        return applyPrices;
    }

    /**
     * Returns at most one price: the first applicable one the player can pay. When the global
     * condition check is on, its condition must also pass.
     */
    public List<Price> getAblePrices(){
        List<Price> applyPrices = getApplyPrices();
        List<Price> ablePrices = new ArrayList<>();
        for (Price price : applyPrices){
            if (!price.getPriceBoolean(getTimes(), false)) continue;
            if (ConfigManager.getConfigManager().getCondition() && price.getConditionBoolean(getTimes())
                || !ConfigManager.getConfigManager().getCondition()){
                ablePrices.add(price);
                break;
            }
        }
        return ablePrices;
    }


    /**
     * Falls back to the first applicable price even when the player can't pay it, so placeholders
     * still show the cost.
     */
    public Price getTargetPrice(){
        List<Price> ablePrices = getAblePrices();
        if (!ablePrices.isEmpty()){
            return ablePrices.get(0);
        }else{
            if (getApplyPrices().isEmpty()){
                return new Price(player);
            }
            return getApplyPrices().get(0);
        }
    }

    /**
     * Checks run in order (limit, then price, then condition), and the message for the first
     * failure is returned. The condition is checked here whatever the global condition setting.
     */
    public String getPlaceholder(){
        if (ConfigManager.configManager.getPermissionLimit()) {
            int uses = PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).getUses(configID);
            // The limit check is only made when permission limits are on; -1 means no limit, and
            // uses that reach the limit are refused.
            if (getLimits() != -1 && uses >= getLimits()) {
                return LanguageManager.getLanguageManager().getStringText("placeholder.click-limit-reached");
            }
        }
        if (!getTargetPrice().getPriceBoolean(getTimes(), false)){
            return LanguageManager.getLanguageManager().getStringText("placeholder.click-price-not-meet");
        }
        if (!getTargetPrice().getConditionBoolean(getTimes())){
            return LanguageManager.getLanguageManager().getStringText("placeholder.click-condition-not-meet");
        }
        return LanguageManager.getLanguageManager().getStringText("placeholder.click-true");
    }

    /**
     * The text comes from "placeholder", then "placeholders.<times>", then the language default.
     * %display% is the economy-plugin name when there is no item price, else the item's display
     * name or material name. %amount% is cast to int only for items, so a cost of 5.0 shows "5"
     * for an item but "5.0" for economy.
     */
    public String getPricePlaceholder(){
        Price price = getTargetPrice();
        String str = "Error";
        if (price != null && price.getSection() != null){
            if (price.getSection().getString("placeholder") != null) {
                str = SpinToWin.parseColor(price.getSection().getString("placeholder"));
            }else if (price.getSection().getString("placeholders." + getTimes()) != null){
                str = SpinToWin.parseColor(price.getSection().getString("placeholders." + getTimes()));
            }else {
                str = LanguageManager.getLanguageManager().getStringText("placeholder.default-price");
            }
            ItemStack itemStack = price.getItemStack();
            if (itemStack == null) {
                str = str.replace("%display%",
                    price.getSection().getString("economy-plugin", "No economy and item price found!"))
                    .replace("%amount%", String.valueOf(getTargetPrice().getCostAmount(getTimes())));
            }else {
                if (itemStack.getItemMeta().hasDisplayName()) {
                    str = str.replace("%display%", itemStack.getItemMeta().getDisplayName())
                        .replace("%amount%", String.valueOf((int) getTargetPrice().getCostAmount(getTimes())));
                }else {
                    str = str.replace("%display%", itemStack.getType().name())
                        .replace("%amount%", String.valueOf((int) getTargetPrice().getCostAmount(getTimes())));
                }
            }
        }
        return str;
    }


    @SuppressWarnings("AlibabaUndefineMagicConstant")
    public int getLimits() {
        if (!ConfigManager.configManager.getPermissionLimit()){
            return -1;
        }
        if (config.getConfigurationSection("limits") == null) {
            return -1;
        }
        List<Integer> result = new ArrayList<>();
        for (String str : config.getConfigurationSection("limits").getKeys(false)){
            if (!str.equals("default") && checkLimitsCondition(str)){
                result.add(StringMath.doCalculate(LanguageManager.getLanguageManager()
                    .getPlaceholder(player, config.getString("limits." + str, "0"))).intValue());
            }else if (config.getDouble("limits.default", -1) != -1) {
                result.add(StringMath.doCalculate(LanguageManager.getLanguageManager()
                    .getPlaceholder(player, config.getString("limits.default", "0"))).intValue());
            }
        }
        if (result.size() == 0) {
            result.add(0);
        }
        return Collections.max(result);
    }

    /**
     * No list under limits-conditions.<name> gives false. A "none" entry returns true at once. A
     * "world: " entry fails unless the player's world is one of its ";;"-separated names.
     */
    public boolean checkLimitsCondition(String conditionName){
        boolean conditionBoolean = true;
        if (!config.getStringList("limits-conditions." + conditionName).isEmpty()){
            List<String> condition = config.getStringList("limits-conditions." + conditionName);
            for (String singleCondition : condition){
                if(singleCondition.startsWith("none")){
                    return true;
                }
                if(singleCondition.startsWith("world: ")){
                    int i = 0;
                    for (String str : singleCondition.substring(7).split(";;")){
                        if (str.equals(player.getWorld().getName())){
                            break;
                        }
                        i++;
                    }
                    if (i == singleCondition.substring(7).split(";;").length){
                        conditionBoolean = false;
                        return conditionBoolean;
                    }
                }    
                // Every listed permission is needed, but a missing one only sets the result to
                // false and scanning continues, so a later "none" entry still returns true.
                if (singleCondition.startsWith("permission: ")){
                    for (String str : singleCondition.substring(12).split(";;")){
                        if (!player.hasPermission(str)){
                            conditionBoolean = false;
                            break;
                        }
                    }
                }
                // Placeholder entries are evaluated only when PlaceholderAPI is enabled; otherwise
                // they never fail. The format is "placeholder: <placeholder>;;<op>;;<value>", with
                // three parts required. For example, "%level%;;>=;;10" passes at 10 or more.
                if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")){
                    if (singleCondition.startsWith("placeholder: ")){
                        String[] conditionString = singleCondition.substring(13).split(";;");
                        String placeholder = conditionString[0];
                        String conditionValue = conditionString[1];
                        String value = conditionString[2];
                        // "==" compares the resolved text exactly and "*=" checks for a substring;
                        // the numeric operators parse both sides with Integer.parseInt and throw
                        // on non-integers.
                        if (conditionValue.equals("==")){
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!placeholder.equals(value)){
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals("*=")){
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (!placeholder.contains(value)){
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals(">=")){
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) < Integer.parseInt(value)){
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals(">")){
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) <= Integer.parseInt(value)){
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals("<=")){
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) > Integer.parseInt(value)){
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        if (conditionValue.equals("<")){
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) >= Integer.parseInt(value)){
                                conditionBoolean = false;
                                return conditionBoolean;
                            }
                        }
                        // Integer equality, unlike "==". On a mismatch, the break ends the scan of
                        // entries and the method returns false.
                        if (conditionValue.equals("=")){
                            placeholder = PlaceholderAPI.setPlaceholders(player, placeholder);
                            if (Integer.parseInt(placeholder) != Integer.parseInt(value)){
                                conditionBoolean = false;
                                break;
                            }
                        }
                        
                    }
                }
            }
        }else {
            return false;
        }
        return conditionBoolean;
    }

    public boolean getAutoClose() {
        return this.config.getBoolean("auto_close_when_empty", false);
    }

    public boolean getAutoReset() {
        return this.config.getBoolean("auto_reset_when_empty", false);
    }

    public boolean getAutoClosePrice() {
        return this.config.getBoolean("auto_close_when_price_not_meet", false);
    }

    public boolean getReserve() {
        return this.config.getBoolean("reserve", false);
    }

    /**
     * Defaults to the number of configured slots when last_reward_times is unset.
     */
    public int getLastRewardTimes() {
        return this.config.getInt("last_reward_times", getSlots().size());
    }
}
