/*
 * Console-backed player: messages and titles are printed, and operators pass every permission
 * check, unlike Bukkit, where permissions defaulting to false stay denied.
 */
package standin;

// The stand-in server's player: a name, an offline-mode UUID, an inventory, permissions and a world.

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    /**
     * 36 slots only; Bukkit's player inventory also counts armour and off-hand slots.
     */
    private final PlayerInventory inventory = new StandInInventory(36, "Inventory");
    final Set<String> permissions = new HashSet<>();
    boolean op;
    String worldName = "world";
    InventoryView openView;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * An inventory that is open is closed first, with its close event.
     */
    @Override
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        openView = new InventoryView(inv, this, ((StandInInventory) inv).getTitle());
        return openView;
    }

    @Override
    public void closeInventory() {
        InventoryView view = openView;
        if (view != null) {
            openView = null;
            server.callEvent(new InventoryCloseEvent(view));
        }
    }

    @Override
    public Location getLocation() {
        // A fixed spot; the player never moves.
        return new Location(getWorld(), 0, 64, 0);
    }

    @Override
    public World getWorld() {
        return new World() {
            @Override
            public String getName() {
                return worldName;
            }

            @Override
            public Item dropItem(Location location, ItemStack item) {
                ItemStack dropped = item.clone();
                server.print("[" + worldName + "] dropped " + dropped + " at " + location);
                return () -> dropped;
            }
        };
    }

    /**
     * Sounds are ignored.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.print("[title to " + name + "] " + title + " | " + subtitle);
    }
}
