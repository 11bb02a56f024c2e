/*
 * Tests MainCommand and the tab completer end to end through ServerTest. As these tests use it,
 * start boots the plugin, and run plays script lines and returns what was printed. Lines beginning
 * with a player's name send that player's command; bare commands come from the console. join,
 * perm, op, tab and show set up or inspect players. write seeds files before start, and yaml and
 * file read the plugin folder afterwards.
 */
package cn.melvetro.spintowin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void helpForAnyoneAndForUnknownSubcommands() throws Exception {
        start();
        // /s2w reaches the same command. Steve asks for help twice, and the console's "nonsense"
        // also gets help.
        String out = run("join Steve", "Steve /s2w", "Steve /spintowin help", "s2w nonsense");
        // Splitting on a text gives one piece more than its count; here there are 2 help replies
        // to Steve.
        assertEquals(2, out.split("\\[to Steve] SpinToWin commands:").length - 1, out);
        assertTrue(out.contains("\nSpinToWin commands:\n/spintowin help - shows this help"), out);
    }

    @Test
    void openForOneselfOrByAdminForAnother() throws Exception {
        start();
        run("join Steve", "join Alex", "perm Steve spintowin.use.open");
        // The use permission opens one's own wheel; the console needs no permission to open
        // Alex's.
        assertTrue(run("Steve /s2w open example", "show Steve").contains("[show Steve] open: Spin to win"));
        assertTrue(run("s2w open example Alex", "show Alex").contains("[show Alex] open: Spin to win"));
    }

    @Test
    void resetClearsOnePlayersRewardsOfTheWheel() throws Exception {
        // Written before start, so the data is loaded when Steve joins.
        write("SpinToWin/data/Steve.yml", "example: [1, 2]\nexample Limit: [2]\n");
        write("SpinToWin/data/Alex.yml", "example: [3]\n");
        start();
        // save is needed so the cleared caches reach the data files the asserts read.
        String out = run("join Steve", "join Alex", "perm Steve spintowin.use.reset", "Steve /s2w reset example", "s2w reset example Alex", "s2w save");
        assertTrue(out.contains("[to Steve] The rewards of that wheel were reset."), out);
        assertFalse(yaml("data/Steve.yml").contains("example"));
        // reset removes only the won rewards; the use count stays.
        assertEquals(Arrays.asList(2), yaml("data/Steve.yml").getIntegerList("example Limit"));
        assertFalse(yaml("data/Alex.yml").contains("example"));
    }

    @Test
    void resetlimitClearsTheUseCountsOfOnlineAndSavedPlayers() throws Exception {
        write("SpinToWin/data/Steve.yml", "example: [1]\nexample Limit: [2]\n");
        write("SpinToWin/data/Alex.yml", "example: [3]\nexample Limit: [5]\n");
        start();
        // Steve is online and cleared in his cache; Alex never joins, so only his file is cleared.
        run("join Steve", "s2w resetlimit example", "s2w save");
        for (String name : new String[]{"Steve", "Alex"}) {
            assertFalse(yaml("data/" + name + ".yml").contains("example Limit"), name);
            // The won rewards survive resetlimit.
            assertEquals(1, yaml("data/" + name + ".yml").getIntegerList("example").size(), name);
        }
    }

    @Test
    void reloadTakesAChangedUiFile() throws Exception {
        start();
        YamlConfiguration ui = yaml("ui/example.yml");
        // The title is changed on disk after start, so only the reload can make the wheel show it.
        ui.set("gui", "&8Reloaded wheel");
        ui.save(file("ui/example.yml"));
        assertTrue(run("s2w reload").contains("SpinToWin reloaded."));
        assertTrue(run("join Steve", "s2w open example Steve", "show Steve").contains("open: Reloaded wheel"));
    }

    @Test
    void updateconfigsAddsWhatIsMissingAndKeepsTheEdits() throws Exception {
        start();
        // A null value removes the key, and 5 is an owner edit that must survive.
        setConfig("check-math", null);
        setConfig("spin-button-cooldown", 5);
        YamlConfiguration messages = yaml("message.yml");
        messages.set("placeholder.click-true", null);
        messages.set("plugin.updateconfigs", "Updated!");
        messages.save(file("message.yml"));
        file("ui/example.yml").delete();

        // The reply uses the edited message text, which shows edits are kept.
        assertTrue(run("s2w updateconfigs").contains("\nUpdated!\n"));
        // The removed key comes back with its bundled value, false.
        assertEquals(false, yaml("config.yml").get("check-math"));
        assertEquals(5, yaml("config.yml").getInt("spin-button-cooldown"));
        assertEquals("&aClick to spin!", yaml("message.yml").getString("placeholder.click-true"));
        assertTrue(file("ui/example.yml").isFile());
    }

    @Test
    void saveWritesTheDataOfTheOnlinePlayers() throws Exception {
        start();
        assertTrue(run("join Steve", "s2w save").contains("The player data was saved."));
        assertTrue(file("data/Steve.yml").isFile());
    }

    @Test
    void refusalsGiveTheirMessages() throws Exception {
        start();
        String out = run("join Steve", "Steve /s2w open example", "Steve /s2w reset example", "Steve /s2w resetlimit example",
                "Steve /s2w reload", "Steve /s2w updateconfigs", "Steve /s2w save", "perm Steve spintowin.use.open",
                "Steve /s2w open example Alex");
        // Six subcommands are refused without permission, and a seventh refusal comes from naming
        // Alex with only the use permission.
        assertEquals(7, out.split("\\[to Steve] You do not have permission to do that!").length - 1, out);
        assertFalse(out.contains("SpinToWin reloaded.") || out.contains("open: "), out);

        // As op, Steve is admin; the three console lines cover an unknown config, an offline
        // player and a missing player name.
        out = run("op Steve", "Steve /s2w open nothing", "s2w resetlimit nothing", "s2w open example Nobody", "s2w open example");
        assertTrue(out.contains("[to Steve] There is no UI config of that name!"), out);
        assertTrue(out.contains("\nThere is no UI config of that name!"), out);
        assertTrue(out.contains("\nThat player is not online!"), out);
        assertTrue(out.contains("\nName the player from the console!"), out);
    }

    @Test
    void tabCompletesWhatTheSenderMayUse() throws Exception {
        start();
        run("join Steve");
        // help is always offered; other subcommands appear only with their permission.
        assertTrue(run("tab Steve /s2w ").contains("[tab Steve] help\n"));
        run("perm Steve spintowin.use.open");
        assertTrue(run("tab Steve /s2w ").contains("[tab Steve] help, open\n"));
        assertTrue(run("tab Steve /s2w open ").contains("[tab Steve] example\n"));
        // A sender who is not admin is offered no player names.
        assertTrue(run("tab Steve /s2w open example ").contains("[tab Steve] \n"));
        run("op Steve");
        assertTrue(run("tab Steve /spintowin ").contains("[tab Steve] help, open, reset, resetlimit, reload, updateconfigs, save\n"));
        // An admin is offered the online players.
        assertTrue(run("tab Steve /s2w reset example ").contains("[tab Steve] Steve\n"));
    }
}
