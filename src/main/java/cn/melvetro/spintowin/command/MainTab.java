/*
 * Suggests arguments for the plugin's main command, filtered by the sender's permissions. The
 * first argument is a subcommand name. The second is a config name from S2WConfigManager for open,
 * reset and resetlimit. The third is an online player name for open and reset, offered only with
 * the admin permission. Beyond three arguments it returns null, which leaves completion to
 * Bukkit's default.
 */
package cn.melvetro.spintowin.command;

import cn.melvetro.spintowin.manager.S2WConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * 主命令Tab补全类
 */
public class MainTab implements TabCompleter {
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, String[] args) {
        // Everyone is offered "help"; each other subcommand is added only when the sender holds
        // one of the permissions for it.
        if (args.length == 1){
            List<String> completions = new ArrayList<>();
            completions.add("help");
            if (sender.hasPermission("spintowin.use.open") || sender.hasPermission("spintowin.admin.open")){
                completions.add("open");
            }
            if (sender.hasPermission("spintowin.use.reset") || sender.hasPermission("spintowin.admin.reset")){
                completions.add("reset");
            }
            if (sender.hasPermission("spintowin.admin.resetlimit")){
                completions.add("resetlimit");
            }
            if (sender.hasPermission("spintowin.admin.reload")){
                completions.add("reload");
            }
            if (sender.hasPermission("spintowin.admin.updateconfigs")){
                completions.add("updateconfigs");
            }
            if (sender.hasPermission("spintowin.admin.save")){
                completions.add("save");
            }
            return completions;
        } else if(args.length == 2){
            List<String> completions = new ArrayList<>();
            // Here operators pass through isOp, while the first-argument list checks permissions
            // only. The equals comparison is case-sensitive, so "Open" gets no suggestions.
            if (args[0].equals("open") && (sender.isOp() || sender.hasPermission("spintowin.use.open") || sender.hasPermission("spintowin.admin.open"))){
                completions.addAll(S2WConfigManager.getConfigManager().getConfigNames());
            } else if (args[0].equals("reset") && (sender.isOp() || sender.hasPermission("spintowin.use.reset") || sender.hasPermission("spintowin.admin.reset"))){
                completions.addAll(S2WConfigManager.getConfigManager().getConfigNames());
            }else if (args[0].equals("resetlimit") && (sender.isOp() || sender.hasPermission("spintowin.admin.resetlimit"))){
                completions.addAll(S2WConfigManager.getConfigManager().getConfigNames());
            }
            return completions;
        } else if (args.length == 3){
            List<String> completions = new ArrayList<>();
            // Targeting another player needs the admin permission or op, so a sender with only the
            // use permission gets an empty list here.
            if (args[0].equals("open") && (sender.isOp() || sender.hasPermission("spintowin.admin.open"))){
                for (Player player : Bukkit.getOnlinePlayers()){
                    completions.add(player.getName());
                }
            } else if(args[0].equals("reset") && (sender.isOp() || sender.hasPermission("spintowin.admin.reset"))){
                for(Player player : Bukkit.getOnlinePlayers()){
                    completions.add(player.getName());
                }
            }
            return completions;
        }
        // Bukkit treats a null return as "use the default completions".
        return null;
    }
}
