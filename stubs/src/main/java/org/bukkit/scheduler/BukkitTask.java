package org.bukkit.scheduler;

// Stand-in for Bukkit's BukkitTask: a scheduled task that can be cancelled.

public interface BukkitTask {
    int getTaskId();

    boolean isCancelled();

    void cancel();
}
