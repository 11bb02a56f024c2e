package org.bukkit.inventory.meta;

// Stand-in for Bukkit's SkullMeta; the stand-in server's class behind it keeps a GameProfile.

public interface SkullMeta extends ItemMeta {
}
