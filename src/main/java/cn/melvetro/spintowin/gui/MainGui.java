/*
 * Runs one spin-wheel inventory for a player. open applies the auto-close and auto-reset rules,
 * shows the inventory, marks the player cache as in use and starts a frame marker that steps
 * through the reward slots every 40 ticks. A click on a spin slot checks cooldown, price,
 * conditions and use limit, then charges, rolls, animates and schedules delivery. Delivery calls
 * reopen, which replaces this object with a new MainGui built from the reloaded config.
 */
package cn.melvetro.spintowin.gui;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.handle.AnimationHandle;
import cn.melvetro.spintowin.listener.GuiListener;
import cn.melvetro.spintowin.manager.ConfigManager;
import cn.melvetro.spintowin.manager.DatabaseManager;
import cn.melvetro.spintowin.manager.LanguageManager;
import cn.melvetro.spintowin.manager.PlayerCacheManager;
import cn.melvetro.spintowin.manager.S2WConfigManager;
import cn.melvetro.spintowin.util.Reward;
import cn.melvetro.spintowin.util.S2WConfig;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitRunnable;

public class MainGui implements InvGui {
    private S2WConfig config;
    private Player player;
    private Inventory inv;
    private String configName;

    /**
     * Set by the first spin click and cleared by the delayed reward tasks; while true, further
     * spin clicks return at once.
     */
    private boolean isSpinning = false;

    /**
     * Set when a button cooldown is configured and cleared after that many ticks.
     */
    private boolean isCooldown = false;

    /**
     * Set by open when no reward slots remain, which makes spin clicks do nothing.
     */
    private boolean isEmpty = false;

    /**
     * When false, open first runs the auto-close-on-price check; reopen and HistoryGui both pass
     * false.
     */
    private boolean firstSpin;

    /**
     * Inventory slot where the frame marker currently sits, written only by setFrame.
     */
    private int nowFrame;

    /**
     * The repeating frame task, or null when no task is scheduled.
     */
    private BukkitRunnable nextFrameTask;

    /**
     * gui con base
     * @param config config
     * @param player player
     */
    public MainGui(S2WConfig config, Player player,String configName, boolean firstSpin){
        this.config = config;
        this.player = player;
        this.configName = configName;
        this.firstSpin = firstSpin;
        inv = config.getInv();
    }

    @Override
    public void open() {
        // This check applies only to wheels that are reopened and idle. If the player can no
        // longer pay for or qualify for the next spin, the inventory closes after 60 ticks and is
        // never shown.
        if(!firstSpin && !isSpinning && config.getAutoClosePrice()){
            if(!config.getTargetPrice().getPriceBoolean(config.getTimes(), false) ||
                    !config.getTargetPrice().getConditionBoolean(config.getTimes())){
                Bukkit.getScheduler().runTaskLater(SpinToWin.instance,() -> {
                    player.closeInventory();
                },60);
                return;
            }
        }
        // With no reward slots left and auto-close on, the wheel closes. If auto-reset is also on,
        // the player's cached entry for this config is dropped, along with the MySQL row when
        // MySQL is used.
        if(config.getAutoClose()){
            if (config.getRewardSlots().size() == 0){
                player.closeInventory();
                if (config.getAutoReset()){
                    if (config.getRewardSlots().size() == 0){
                        player.closeInventory();
                        PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).remove(configName);
                        if(ConfigManager.getConfigManager().useMysql()){
                            DatabaseManager.getDatabaseManager().delete(player,configName);
                        }
                    }
                }
                return;
            }
        }
        // Without auto-close, auto-reset still clears the cache and the database entry when the
        // slots are empty, but execution continues and the inventory opens.
        if (config.getAutoReset()){
            if (config.getRewardSlots().size() == 0){
                player.closeInventory();
                PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).remove(configName);
                if(ConfigManager.getConfigManager().useMysql()){
                    DatabaseManager.getDatabaseManager().delete(player,configName);
                }
            }
        }
        player.openInventory(inv);
        PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).setUsing(true);
        GuiListener.registerListener(player,this);
        // The marker starts on the first entry of getSlots; doNextFrameTask then moves it along
        // the reward slots.
        if(config.getRewardSlots().size() > 0){
            setFrame(config.getSlots().get(0));
            doNextFrameTask();
        }else{
            isEmpty = true;
        }
    }

    @Override
    public void clickEventHandle(int slot) {
        // Spin slots are checked first, so a slot listed for both spin and history spins.
        if (config.getSpin().getSlots().contains(slot)){
           spinEventHandle();
        }else if(config.getHistory().getSlots().contains(slot)){
            historyEventHandle();
        }
    }

    /**
     * set the frame to the slot passed in
     * @param slot slot to set frame
     */
    public void setFrame(int slot){
        nowFrame = slot;
        // Only the top row (slots 0 to 8) holds the marker, so it is cleared before the new one is
        // drawn.
        for (int i = 0;i < 9; i++){
            inv.setItem(i,null);
        }
        // The column comes from slot % 9 and the item from the row. Example: slot 22 puts the item
        // at slot 4, using frame key config.getFrame() + "_2".
        inv.setItem(slot % 9,ConfigManager.getConfigManager().getFrame(config.getFrame() + "_" + (slot / 9)));
    }

    /**
     *  将抽奖按钮和抽奖事件启动
     */
    private void spinEventHandle(){
        if (isSpinning){
            return;
        }
        isSpinning = true;
        if(isCooldown){
            return;
        }
        // A cooldown of -1 means no cooldown.
        if(ConfigManager.getConfigManager().getButtonCooldown() != -1){
            isCooldown = true;
        }
        if(isEmpty){
            return;
        }
        // The price is only checked here and taken once every other check has passed, so a
        // refused spin costs nothing.
        if(!config.getTargetPrice().getPriceBoolean(config.getTimes(), false)){
            return;
        }
        if(!config.getTargetPrice().getConditionBoolean(config.getTimes())){
            return;
        }
        if(ConfigManager.configManager.getPermissionLimit()){
            int uses = PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).getUses(configName);
            // A limit of -1 means unlimited; the spin is refused once the uses reach the limit.
            if(config.getLimits() != -1 && uses >= config.getLimits()){
                return;
            }
        }
        // Passing true here takes the price that the checks above only tested.
        config.getTargetPrice().getPriceBoolean(config.getTimes(), true);
        // Stops the idle marker so that only the spin animation moves it.
        cancelNextFrameTask();
        config.roll();
        Reward reward = config.getReward();
        // The returned value is used as the tick delay before the reward is delivered.
        int time = AnimationHandle.spinningAnimation(this, config.getRewardSlots(),nowFrame, config.getSlotByReward(reward));
        // The reward is recorded in the cache right away, before the delayed delivery runs.
        PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).addReward(configName,reward.getID());
        if(ConfigManager.configManager.getPermissionLimit()){
            PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).updateUses(configName);
        }
        if(ConfigManager.getConfigManager().getButtonCooldown() != -1){
            Bukkit.getScheduler().runTaskLater(SpinToWin.instance,() -> {
                isCooldown = false;
            },ConfigManager.getConfigManager().getButtonCooldown());
        }
        sendReward(time);
        // When this spin matches the config's last-reward count, the bonus is delivered 15 ticks
        // after the normal reward.
        if (config.getLastRewardTimes() == config.getTimes()){
            sendLastReward(time);
        }
    }

    /**
     * 历史奖励事件
     */
    public void historyEventHandle(){
        HistoryGui historyGui = new HistoryGui(config,player,configName);
        historyGui.open();
    }

    public void sendReward(int time){
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                // getReward returns the reward chosen by roll in spinEventHandle.
                config.getReward().sendReward();
                player.playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LARGE_BLAST, 10, 1);
                reopen();
                // The spin lock is cleared here only while more than one reward slot remains;
                // otherwise it stays set unless sendLastReward runs.
                if(config.getRewardSlots().size() > 1){
                    isSpinning = false;
                }
            }
        };
        task.runTaskLater(SpinToWin.instance,time);
    }

    public void sendLastReward(int time){
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                Reward lastReward = config.getLastReward();
                lastReward.sendReward();
                player.playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_BLAST, 10, 1);
                player.playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 10, 1);
                player.playSound(player.getLocation(), Sound.ENTITY_FIREWORK_ROCKET_LARGE_BLAST, 10, 1);
                // The title shows the item's display name if it has one, and otherwise the
                // material's enum name, such as DIAMOND.
                String lastRewardName = lastReward.getItem().getType().name();
                if (lastReward.getItem().getItemMeta().hasDisplayName()){
                    lastRewardName =lastReward.getItem().getItemMeta().getDisplayName();
                }
                // The title timings are 10 ticks fade-in, 70 ticks stay and 20 ticks fade-out.
                player.sendTitle(LanguageManager.getLanguageManager().getStringText("gui.last-reward-received-title"),
                        LanguageManager.getLanguageManager().getStringText("gui.last-reward-received-subtitle").replace("%display%",lastRewardName), 10, 70, 20);
                isSpinning = false;
            }
        };
        task.runTaskLater(SpinToWin.instance,time + 15);
    }

    /**
     * After 10 ticks, opens a new MainGui for the same config name and player. When more than one
     * slot remains, it sets the new wheel's marker one step past this wheel's current frame.
     */
    public void reopen(){
        BukkitRunnable task = new BukkitRunnable() {
            @Override
            public void run() {
                YamlConfiguration config = S2WConfigManager.getConfigManager().getConfig(configName);
                S2WConfig s2WConfig = new S2WConfig(configName,config,player);
                MainGui gui = new MainGui(s2WConfig,player,configName,false);
                gui.open();
                if(MainGui.this.config.getRewardSlots().size() > 1){
                    gui.setFrame(MainGui.this.getNextFrameSlot());
                }
            }
        };
        task.runTaskLater(SpinToWin.instance,10);
    }

    /**
     * 执行下一个框架的任务
     */
    private void doNextFrameTask(){
        // Cancelling first keeps at most one frame task alive.
        cancelNextFrameTask();
        nextFrameTask = new BukkitRunnable() {
            @Override
            public void run() {
                setFrame(getNextFrameSlot());
                doNextFrameTask();
            }
        };
        // Each run cancels itself through doNextFrameTask and schedules a new task, so in practice
        // the marker moves once every 40 ticks.
        nextFrameTask.runTaskTimer(SpinToWin.instance,40,40);
    }

    /**
     * 取消下一个框架的任务
     */
    private void cancelNextFrameTask(){
        if(Objects.nonNull(nextFrameTask)){
            nextFrameTask.cancel();
            nextFrameTask = null;
        }
    }

    /**
     * 取出下一个框架的槽位
     * @return 下一个框架的槽位
     */
    public int getNextFrameSlot(){
        // If nowFrame is not a reward slot, indexOf gives -1, so the index becomes 0. Example:
        // with slots [10,12,14] and nowFrame 14, the index 3 equals the size and wraps to 0,
        // giving 10.
        int i = config.getRewardSlots().indexOf(nowFrame) + 1;
        if (i == config.getRewardSlots().size()){
            i = 0;
        }
        return config.getRewardSlots().get(i);
    }

    @Override
    public boolean closeEventHandle() {
        // Closing clears the in-use flag and stops the marker; reward tasks that are already
        // scheduled still run.
        PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).setUsing(false);
        // 取消刷新框架的任务
        cancelNextFrameTask();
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
