package org.bukkit.command;

// Stand-in for Bukkit's TabCompleter.

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
