/*
 * Drives the shipped example wheel through ServerTest script lines. "click" presses a slot, "tick"
 * advances the server, and "show" prints the open gui followed by "own items" and the player's
 * inventory. Splitting on "own items" separates the two parts. Spins are let run for 5000 ticks,
 * and "s2w save" writes data/ so the won ids can be read.
 */
package cn.melvetro.spintowin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The wheel of the shipped ui/example.yml: the frame, a spin through to its reward, the history
 * view, the last reward and the progress kept in data/.
 */
class GuiTest extends ServerTest {
    /**
     * Reward id n is REWARDS[n - 1], written as show prints the stack.
     */
    static final String[] REWARDS = {"DIAMOND x2", "EMERALD", "GOLD_INGOT x5", "IRON_INGOT x8", "APPLE x4", "PAPER", "ENDER_PEARL x2", "GOLDEN_APPLE x1"};

    /**
     * How many of the example's rewards the wheel shows.
     */
    static int rewardsShown(String show) {
        int count = 0;
        for (String reward : REWARDS) {
            // Only the gui part, before "own items", is counted.
            if (show.split("own items")[0].contains(reward)) {
                count++;
            }
        }
        return count;
    }

    /**
     * op gives the admin permissions the clicks need.
     */
    String openWheel() throws Exception {
        start();
        return run("join Steve", "op Steve", "Steve /s2w open example", "show Steve");
    }

    @Test
    void spinGivesTheRewardAndReopensWithoutIt() throws Exception {
        String wheel = openWheel();
        assertTrue(wheel.contains("open: Spin to win"), wheel);
        assertEquals(8, rewardsShown(wheel));
        assertTrue(wheel.contains("  2: BLACK_DYE x1 name=\" \""), "frame over slot 11");
        // After 40 ticks the frame item has moved from slot 2 to slot 6.
        assertTrue(run("tick 40", "show Steve").contains("  6: BLACK_DYE x1 name=\" \""), "frame moved on to slot 15");

        // Slot 45 starts the spin.
        String spin = run("click Steve 45", "tick 5000", "show Steve", "s2w save");
        List<Integer> won = yaml("data/Steve.yml").getIntegerList("example");
        assertEquals(1, won.size());
        int id = won.get(0);
        // Reward 6 is paid by a console command, not an item; every other reward lands in the
        // inventory.
        if (id == 6) {
            assertTrue(spin.contains("[command by CONSOLE] /eco give Steve 100"), spin);
        } else {
            assertTrue(spin.split("own items")[1].contains(REWARDS[id - 1].split(" ")[0]), spin);
        }
        if (id == 7) {
            assertTrue(spin.contains("[to Steve] Steve won 2 Ender pearls!"), spin);
        }
        // A won reward is left off the reopened wheel, 8 - 1 = 7.
        assertEquals(7, rewardsShown(spin));

        run("Steve /s2w open example", "click Steve 45", "tick 5000", "s2w save");
        // A second spin adds a second id instead of replacing the first.
        assertEquals(2, yaml("data/Steve.yml").getIntegerList("example").size());
    }

    @Test
    void clicksMoveNoItem() throws Exception {
        openWheel();
        // Slot 11 holds a reward and 49 a button; neither click moves an item into the inventory.
        String show = run("click Steve 11", "click Steve 49", "show Steve");
        assertTrue(show.contains("11: DIAMOND x2"), show);
        assertTrue(show.contains("49: NETHER_STAR"), show);
        assertTrue(show.endsWith("own items:\n"), show);
    }

    @Test
    void historyShowsTheWonRewardsAndClosingReturnsToTheWheel() throws Exception {
        openWheel();
        run("click Steve 45", "tick 5000", "s2w save");
        int id = yaml("data/Steve.yml").getIntegerList("example").get(0);
        // Slot 51 opens the history, and its first slot is the won reward.
        String history = run("Steve /s2w open example", "click Steve 51", "show Steve");
        assertTrue(history.contains("open: Rewards you have won\n  0: " + REWARDS[id - 1].split(" ")[0]), history);
        // One tick after closing, the wheel is back.
        String wheel = run("close Steve", "tick 1", "show Steve");
        assertTrue(wheel.contains("open: Spin to win"), wheel);
        assertEquals(7, rewardsShown(wheel));
    }

    @Test
    void lastRewardArrivesWithItsTitle() throws Exception {
        String example = new String(Files.readAllBytes(Paths.get("src/main/resources/ui/example.yml")), StandardCharsets.UTF_8);
        // Appending last_reward_times: 1 makes the first spin the last reward.
        write("SpinToWin/ui/example.yml", example + "last_reward_times: 1\n");
        String spin = openWheel() + run("click Steve 45", "tick 5000", "show Steve");
        assertTrue(spin.contains("[title to Steve] Last reward! | You won Grand prize"), spin);
        assertTrue(spin.split("own items")[1].contains("NETHER_STAR x1 name=\"Grand prize\""), spin);
    }

    @Test
    void progressIsSavedOnQuitAndLoadedOnJoinByNameOrUuid() throws Exception {
        openWheel();
        // Quitting saves the data without "s2w save".
        run("click Steve 45", "tick 5000", "quit Steve");
        assertEquals(1, yaml("data/Steve.yml").getIntegerList("example").size());
        assertEquals(7, rewardsShown(run("join Steve", "op Steve", "Steve /s2w open example", "show Steve")));

        setConfig("use-uuid-save-data", true);
        run("s2w reload", "quit Steve");
        // This is the offline-mode UUID Bukkit derives from "OfflinePlayer:" plus the name.
        String uuid = java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(1, yaml("data/" + uuid + ".yml").getIntegerList("example").size());
        assertEquals(7, rewardsShown(run("join Steve", "op Steve", "Steve /s2w open example", "show Steve")));
    }
}
