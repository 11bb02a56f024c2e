/*
 * Dispatches the /spintowin subcommands. open and reset act on one player's use of a named UI
 * config and pass with either a "spintowin.use." or a "spintowin.admin." permission. resetlimit,
 * reload, updateconfigs and save need the admin permission. Every reply is a message path of the
 * language manager, given to a player or to the console through send. open builds a MainGui over a
 * new S2WConfig for the target. reset drops the config's entry from the target's cache, and with
 * MySQL also calls the database delete. updateconfigs writes the default files, adds missing keys,
 * then runs the same reload as reload.
 */
package cn.melvetro.spintowin.command;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.gui.MainGui;
import cn.melvetro.spintowin.manager.ConfigManager;
import cn.melvetro.spintowin.manager.DatabaseManager;
import cn.melvetro.spintowin.manager.InitManager;
import cn.melvetro.spintowin.manager.LanguageManager;
import cn.melvetro.spintowin.manager.PlayerCacheManager;
import cn.melvetro.spintowin.manager.S2WConfigManager;
import cn.melvetro.spintowin.manager.TextureManager;
import cn.melvetro.spintowin.util.ConfigUpdater;
import cn.melvetro.spintowin.util.S2WConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * 主命令执行类: help, open, reset, resetlimit, reload, updateconfigs and save, with the
 * permissions MainTab checks.
 */
public class MainCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // With no argument, the command counts as help.
        String subCommand = args.length == 0 ? "help" : args[0];
        if (subCommand.equals("open") || subCommand.equals("reset")) {
            // The admin node is checked first, because only an admin may name another player in
            // getTarget; for example "/s2w open example Alex" needs spintowin.admin.open.
            boolean admin = sender.hasPermission("spintowin.admin." + subCommand);
            if (!admin && !sender.hasPermission("spintowin.use." + subCommand)) {
                send(sender, "plugin.no-permission");
            } else if (args.length < 2 || S2WConfigManager.getConfigManager().getConfig(args[1]) == null) {
                send(sender, "plugin.unknown-config");
            } else {
                // A null target has already had its message from getTarget, so neither branch
                // below runs.
                Player target = getTarget(sender, args, admin);
                if (target != null && subCommand.equals("open")) {
                    new MainGui(new S2WConfig(args[1], S2WConfigManager.getConfigManager().getConfig(args[1]), target), target, args[1], true).open();
                } else if (target != null) {
                    // Only the key named by the config is removed, for example "example"; the test
                    // shows "example Limit" kept.
                    PlayerCacheManager.getPlayerCacheManager().getPlayerCache(target).remove(args[1]);
                    if (ConfigManager.getConfigManager().useMysql()) {
                        DatabaseManager.getDatabaseManager().delete(target, args[1]);
                    }
                    send(sender, "plugin.reset");
                }
            }
            // open and reset always end here, so they never reach the admin-only checks below.
            return true;
        }
        // An unknown word such as "nonsense" gets help, and this happens before any permission
        // check.
        if (subCommand.equals("help") || !Arrays.asList("resetlimit", "reload", "updateconfigs", "save").contains(subCommand)) {
            send(sender, "plugin.help");
            return true;
        }
        // The node follows the subcommand, for example spintowin.admin.save.
        if (!sender.hasPermission("spintowin.admin." + subCommand)) {
            send(sender, "plugin.no-permission");
            return true;
        }
        switch (subCommand) {
            case "resetlimit":
                if (args.length < 2 || S2WConfigManager.getConfigManager().getConfig(args[1]) == null) {
                    send(sender, "plugin.unknown-config");
                    return true;
                }
                resetLimit(args[1]);
                break;
            case "updateconfigs":
                // true is the first-run flag that onEnable passes when config.yml is absent; the
                // test shows it brings back a deleted ui/example.yml. The keys are added before
                // the reload, so the reload reads them.
                InitManager.getInitManager().init(true);
                addMissingKeys("config.yml");
                addMissingKeys("message.yml");
                reload();
                break;
            case "save":
                PlayerCacheManager.getPlayerCacheManager().saveAll();
                break;
            default:
                reload();
                break;
        }
        // The success path follows the subcommand, for example "plugin.reload"; reload itself
        // arrives through the default case.
        send(sender, "plugin." + subCommand);
        return true;
    }

    /**
     * Players get the text in their own chat; any other sender gets it through the console
     * variant.
     */
    private static void send(CommandSender sender, String path) {
        if (sender instanceof Player) {
            LanguageManager.getLanguageManager().sendStringText((Player) sender, path);
        } else {
            LanguageManager.getLanguageManager().sendStringText(path);
        }
    }

    /**
     * The player named after the config, for a sender with the admin permission, or else the
     * sender; null, after saying why, when there is none.
     */
    private static Player getTarget(CommandSender sender, String[] args, boolean admin) {
        // A sender who is not admin and names a player gets no-permission even when that player is
        // online.
        if (args.length > 2) {
            Player target = admin ? Bukkit.getPlayerExact(args[2]) : null;
            if (target == null) {
                send(sender, admin ? "plugin.unknown-player" : "plugin.no-permission");
            }
            return target;
        }
        // With only a config name, the sender acts on itself; the console must name a player.
        if (sender instanceof Player) {
            return (Player) sender;
        }
        send(sender, "plugin.need-player");
        return null;
    }

    /**
     * Clears the "<config> Limit" use count of the online players and of every saved data file.
     */
    private static void resetLimit(String configName) {
        // Online players are cleared in their cache; the loop below clears the files under data/,
        // which also reach offline players.
        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player).remove(configName + " Limit");
        }
        File[] files = new File(SpinToWin.instance.getDataFolder(), "data").listFiles();
        // listFiles gives null when data/ is missing or unreadable, and then there is nothing on
        // disk to clear.
        if (files == null) {
            return;
        }
        for (File file : files) {
            YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
            // Setting null removes the key; every other key, such as the won rewards, stays in the
            // file.
            data.set(configName + " Limit", null);
            try {
                data.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds each key of the bundled file that the owner's copy does not name, with its bundled
     * value; the owner's other lines stay as they are.
     */
    private static void addMissingKeys(String fileName) {
        File file = new File(SpinToWin.instance.getDataFolder(), fileName);
        try (InputStream in = SpinToWin.instance.getResource(fileName)) {
            YamlConfiguration bundled = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
            YamlConfiguration owned = YamlConfiguration.loadConfiguration(file);
            boolean changed = false;
            // getKeys(true) gives section paths as well as leaves, for example "placeholder" and
            // "placeholder.click-true".
            for (String key : bundled.getKeys(true)) {
                // The test is textual: only the last part of the path plus a colon is searched
                // for. So "placeholder.click-true" looks for "click-true:", and that name under
                // any section counts as present.
                if (!ConfigUpdater.getStringInFile(file.getPath(), key.substring(key.lastIndexOf('.') + 1) + ":")) {
                    owned.set(key, bundled.get(key));
                    changed = true;
                }
            }
            if (changed) {
                // The file is rewritten only when at least one key was added.
                owned.save(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the open wheels, then reloads every manager.
     */
    private static void reload() {
        // The wheels close before the managers reload. ConfigManager reloads first and
        // PlayerCacheManager last, the same order onEnable uses, without init and the database.
        PlayerCacheManager.getPlayerCacheManager().closeInv();
        ConfigManager.getConfigManager().reload();
        LanguageManager.getLanguageManager().reload();
        TextureManager.getTextureManager().reloadTextures();
        S2WConfigManager.getConfigManager().reloadS2WConfigs();
        PlayerCacheManager.getPlayerCacheManager().reload();
    }
}
