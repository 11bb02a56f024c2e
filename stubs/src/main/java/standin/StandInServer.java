/*
 * Console-driven server: start sets Bukkit's server and enables the plug-ins, then each console
 * line goes through handle, which ticks the scheduler, joins or changes players, or dispatches
 * commands to plug-in executors and events to registered handlers.
 */
package standin;

// The stand-in server: it stands in for a Bukkit server (Spigot, Paper) and its console. It loads
// the plug-ins of plugins/*.jar through their plugin.yml, next to the stand-in plug-ins
// PlaceholderAPI, Vault, MMOItems and EcoArmor, and reads console lines (see the README).

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.willfp.ecoarmor.EcoArmorPlugin;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import net.Indyuce.mmoitems.MMOItems;
import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager, ServicesManager {
    private final File workDir;
    private final PrintStream out;
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    public StandInServer(File workDir, PrintStream out) {
        this.workDir = workDir;
        this.out = out;
    }

    /**
     * Runs the server in this folder on plugins/*.jar, reading console lines from standard input
     * until "stop" or the end of the input.
     */
    public static void main(String[] args) throws Exception {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        List<File> sources = jars == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(jars));
        Collections.sort(sources);
        StandInServer server = new StandInServer(new File("."), System.out);
        server.start(sources);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            continue;
        }
        server.stop();
    }

    /**
     * Loads the stand-in plug-ins and each plug-in jar or classes folder given, then enables them.
     */
    public void start(List<File> sources) throws Exception {
        Bukkit.setServer(this);
        add(new PlaceholderAPIPlugin(), "PlaceholderAPI", null, null);
        add(new Vault(), "Vault", null, null);
        add(new MMOItems(), "MMOItems", null, null);
        add(new EcoArmorPlugin(), "EcoArmor", null, null);
        for (File source : sources) {
            URL url = source.toURI().toURL();
            YamlConfiguration description;
            try (InputStream in = new URLClassLoader(new URL[]{url}, null).findResource("plugin.yml").openStream()) {
                description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            // The plug-in's own classes come from its jar or folder, as on a server, even where the
            // classpath has them too; so each start has its own static state.
            ClassLoader loader = new URLClassLoader(new URL[]{url}, getClass().getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> loaded = findLoadedClass(name);
                        if (loaded == null && findResource(name.replace('.', '/') + ".class") != null) {
                            loaded = findClass(name);
                        }
                        return loaded != null ? loaded : super.loadClass(name, resolve);
                    }
                }
            };
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
            add(plugin, description.getString("name"), source, description);
        }
        for (JavaPlugin plugin : plugins.values()) {
            print("[" + plugin.getName() + "] Enabling " + plugin.getName());
            try {
                plugin.setEnabled(true);
            } catch (RuntimeException | LinkageError e) {
                print("Error occurred while enabling " + plugin.getName() + ": " + e);
                e.printStackTrace();
            }
        }
    }

    private void add(JavaPlugin plugin, String name, File source, YamlConfiguration description) {
        plugin.init(this, name, new File(workDir, "plugins/" + name), source,
                description == null ? null : description.getConfigurationSection("commands"));
        plugins.put(name, plugin);
    }

    /**
     * Disables the plug-ins, the last loaded first.
     */
    public void stop() {
        List<JavaPlugin> loaded = new ArrayList<>(plugins.values());
        Collections.reverse(loaded);
        for (JavaPlugin plugin : loaded) {
            print("[" + plugin.getName() + "] Disabling " + plugin.getName());
            plugin.setEnabled(false);
        }
    }

    public void print(String line) {
        out.println(line.replaceAll("§.", ""));
    }

    /**
     * Carries out one console line; false for "stop". A line it can't read is not carried out.
     */
    public boolean handle(String line) {
        try {
            return carryOut(line);
        } catch (NumberFormatException e) {
            print("Not carried out, a number was wanted: " + line);
        } catch (IndexOutOfBoundsException e) {
            print("Not carried out, a word is missing or out of range: " + line);
        }
        return true;
    }

    private boolean carryOut(String line) {
        // Only tab keeps the spaces at the end: they start a new word to complete.
        line = line.replaceAll("^\\s+", "");
        String[] words = line.trim().split(" ");
        StandInPlayer player = words.length > 1 ? players.get(words[1]) : null;
        switch (words[0]) {
            case "stop":
                return false;
            case "tick":
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    scheduler.tick();
                }
                return true;
            case "join":
                player = new StandInPlayer(this, words[1]);
                players.put(words[1], player);
                print(words[1] + " joined the game");
                callEvent(new PlayerJoinEvent(player));
                return true;
            default:
                break;
        }
        if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0])) {
            dispatchCommand(players.get(words[0]), line.trim().substring(words[0].length() + 1));
            return true;
        }
        if (!Arrays.asList("quit", "op", "perm", "world", "tab", "click", "close", "money", "give", "show").contains(words[0])) {
            dispatchCommand(console, line.trim());
            return true;
        }
        if (player == null) {
            print("No player " + (words.length > 1 ? words[1] : "") + " is online");
            return true;
        }
        switch (words[0]) {
            case "quit":
                player.closeInventory();
                callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName());
                print(player.getName() + " left the game");
                break;
            case "op":
                player.op = true;
                break;
            case "perm":
                player.permissions.add(words[2]);
                break;
            case "world":
                player.worldName = words[2];
                break;
            case "tab":
                print("[tab " + player.getName() + "] " + String.join(", ", tabComplete(player, line.substring(5 + words[1].length()))));
                break;
            case "click":
                click(player, Integer.parseInt(words[2]));
                break;
            case "close":
                player.closeInventory();
                break;
            case "money":
                getRegistration(Economy.class).getProvider().depositPlayer(player, Double.parseDouble(words[2]));
                break;
            case "give":
                Material material = Material.getMaterial(words[2].toUpperCase());
                if (material == null) {
                    print("Not carried out, the stand-in has no material " + words[2]);
                    break;
                }
                player.getInventory().addItem(new ItemStack(material, Integer.parseInt(words[3])));
                break;
            default:
                show(player);
                break;
        }
        return true;
    }

    /**
     * A click that no handler cancels takes the item out of the open inventory.
     */
    private void click(StandInPlayer player, int slot) {
        if (player.openView == null) {
            print(player.getName() + " has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player.openView, slot);
        callEvent(event);
        Inventory top = event.getView().getTopInventory();
        if (!event.isCancelled() && slot < top.getSize() && top.getItem(slot) != null) {
            player.getInventory().addItem(top.getItem(slot));
            top.setItem(slot, null);
        }
    }

    private void show(StandInPlayer player) {
        if (player.openView != null) {
            print("[show " + player.getName() + "] open: " + player.openView.getTitle());
            printItems(player.openView.getTopInventory());
        }
        print("[show " + player.getName() + "] own items:");
        printItems(player.getInventory());
    }

    private void printItems(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                print("  " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    private PluginCommand findCommand(String label) {
        for (JavaPlugin plugin : plugins.values()) {
            for (PluginCommand command : plugin.getCommands().values()) {
                if (plugin.isEnabled() && (command.getName().equalsIgnoreCase(label) || command.getAliases().contains(label.toLowerCase()))) {
                    return command;
                }
            }
        }
        return null;
    }

    private List<String> tabComplete(CommandSender sender, String line) {
        String[] words = (line.startsWith("/") ? line.substring(1) : line).split(" ", -1);
        PluginCommand command = findCommand(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        List<String> completions = command == null || command.getTabCompleter() == null || args.length == 0 ? null
                : command.getTabCompleter().onTabComplete(sender, command, words[0], args);
        if (completions == null) {
            completions = new ArrayList<>();
            for (String name : players.keySet()) {
                if (name.startsWith(words[words.length - 1])) {
                    completions.add(name);
                }
            }
        }
        return completions;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = (commandLine.startsWith("/") ? commandLine.substring(1) : commandLine).split(" ");
        PluginCommand command = findCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            // An unknown command is only echoed to the console; Bukkit servers tell the sender it
            // is unknown.
            print("[command by " + sender.getName() + "] /" + String.join(" ", words));
            return false;
        }
        try {
            // The executor is called directly: the command's permission is not tested and a false
            // result sends no usage message, unlike Bukkit's PluginCommand.
            return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getVersion() {
        return "git-StandIn (MC: 1.20.1)";
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        // A snapshot; Bukkit returns a live view.
        return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
    }

    @Override
    public StandInPlayer getPlayerExact(String name) {
        return players.get(name);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored.
        return new StandInInventory(size, title);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name) && plugins.get(name).isEnabled();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and an EventHandler's priority and ignoreCancelled are
        // not read, so handlers run in registration order and see cancelled events too; Bukkit
        // orders by priority and also finds non-public handlers.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[]{listener, method, plugin});
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[1];
            if (((Plugin) handler[2]).isEnabled() && method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(handler[0], event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    print("Could not pass event " + event.getClass().getSimpleName() + " to " + ((Plugin) handler[2]).getName() + ": " + e.getCause());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // One provider per service, the last registration replacing earlier ones whatever its
        // priority; Bukkit keeps all and returns the highest priority.
        services.put(service, new RegisteredServiceProvider<>(service, provider, plugin));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }
}
