/*
 * Checks that wheel rewards and the replace item can be items served by MMOItems and EcoArmor,
 * that an unknown item or an absent plug-in prints a console error, and that the resource pack is
 * copied into another plug-in's folder. Each test writes item files and a wheel config under
 * plugins/, starts the server, drives it with console lines and searches what "show Steve" prints.
 */
package cn.melvetro.spintowin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * Items of MMOItems and EcoArmor as rewards and as the replace item, and the resource pack copy.
 */
class HookTest extends ServerTest {
    /**
     * Shared head of every wheel here; tests append a rewards: block, which the closing newline
     * puts on its own top-level line. Rewards appear in slots 11, 15 and 20 in list order, and the
     * spin button is slot 45.
     */
    static final String WHEEL = """
            gui: Hook wheel
            history_gui: History
            frame: frame
            slots: [11, 15, 20]
            buttons:
              spin: {icons: [spin_1], slots: [45], display: Spin, lore: ['%click%']}
              history: {icons: [history_1], slots: [53], display: History}
            """;

    void items() throws Exception {
        write("MMOItems/items.yml", "SWORD:\n  CUTLASS: {material: IRON_SWORD, name: Cutlass}\n");
        write("EcoArmor/sets.yml", "reaper:\n  helmet: {material: DIAMOND_HELMET, name: Reaper Helmet}\n");
    }

    @Test
    void rewardsFromMmoItemsAndEcoArmor() throws Exception {
        items();
        // Rewards 1 and 2 name the same Cutlass two ways, as 'TYPE;;ID' in hook-item or split into
        // hook-item-type and hook-item, and both must show. Only reward 1 has a nonzero rate, so
        // the spin must hand over the Cutlass.
        write("SpinToWin/ui/example.yml", WHEEL + """
                rewards:
                  1: {hook-plugin: MMOItems, hook-item: 'SWORD;;CUTLASS', rate: 1}
                  2: {hook-plugin: MMOItems, hook-item-type: SWORD, hook-item: CUTLASS, rate: 0}
                  3: {hook-plugin: EcoArmor, hook-item: reaper, hook-item-type: helmet, rate: 0}
                """);
        start();
        String wheel = run("join Steve", "op Steve", "Steve /s2w open example", "show Steve");
        assertTrue(wheel.contains("11: IRON_SWORD x1 name=\"Cutlass\"\n  15: IRON_SWORD x1 name=\"Cutlass\"\n"), wheel);
        assertTrue(wheel.contains("20: DIAMOND_HELMET x1 name=\"Reaper Helmet\""), wheel);
        // The 5000 ticks let the spin run to its end; the won item then sits at slot 0 of Steve's
        // own items.
        String spin = run("click Steve 45", "tick 5000", "show Steve");
        assertTrue(spin.contains("own items:\n  0: IRON_SWORD x1 name=\"Cutlass\"\n"), spin);
    }

    @Test
    void replaceItemFromEcoArmorTakesTheWonRewardsPlace() throws Exception {
        items();
        write("SpinToWin/ui/example.yml", WHEEL + """
                rewards:
                  1: {material: APPLE, amount: 1, rate: 1}
                  2: {material: BREAD, amount: 1, rate: 1}
                replace: {hook-plugin: EcoArmor, hook-item: 'reaper;;helmet', amount: 1, cmd: 7, lore: ['&7Won']}
                """);
        // Marks reward 1 as already won, so slot 11 shows the replace item with its cmd and lore,
        // while BREAD, not yet won, stays in slot 15.
        write("SpinToWin/data/Steve.yml", "example: [1]\n");
        start();
        String wheel = run("join Steve", "op Steve", "Steve /s2w open example", "show Steve");
        assertTrue(wheel.contains("11: DIAMOND_HELMET x1 name=\"Reaper Helmet\" lore=[Won] cmd=7\n  15: BREAD"), wheel);
    }

    @Test
    void unknownItemsAndPluginsGiveConsoleErrors() throws Exception {
        items();
        write("SpinToWin/ui/example.yml", WHEEL + """
                rewards:
                  1: {hook-plugin: MMOItems, hook-item: 'SWORD;;SABRE', rate: 1}
                """);
        start();
        String out = run("join Steve", "s2w open example Steve");
        assertTrue(out.contains("[SpinToWin] Error: MMOItems has no item SWORD;;SABRE!"), out);
        stop();
        write("SpinToWin/ui/example.yml", WHEEL + "rewards:\n  1: {hook-plugin: ItemsPlus, hook-item: gem, rate: 1}\n");
        out = start() + run("join Steve", "s2w open example Steve");
        assertTrue(out.contains("[SpinToWin] Error: ItemsPlus is not installed in your server, so the item gem can not be loaded!"), out);
    }

    @Test
    void resourcePackIsCopiedIntoAnotherPluginsFolder() throws Exception {
        start();
        stop();
        // setConfig edits the config.yml the first start wrote; the copy settings count from the
        // next start.
        setConfig("auto-copy-resourcepack.enabled", true);
        setConfig("auto-copy-resourcepack.plugin", "MMOItems");
        setConfig("auto-copy-resourcepack.path", "/pack");
        start();
        // The contents of SpinToWin's pack/assets land under the path, so
        // pack/assets/minecraft/... becomes MMOItems/pack/minecraft/....
        File copied = new File(dir, "plugins/MMOItems/pack/minecraft/models/item/black_dye.json");
        run("tick 19");
        // The copy waits 20 ticks: nothing is there after 19, and the 20th prints Copy finished.
        assertFalse(copied.exists());
        assertTrue(run("tick 1").contains("Copy finished"));
        assertTrue(copied.isFile());
        assertTrue(new File(dir, "plugins/MMOItems/pack/spintowin/textures/item/frame.png").isFile());

        setConfig("auto-copy-resourcepack.plugin", "ItemsPlus");
        String out = run("s2w reload", "tick 20");
        assertTrue(out.contains("[SpinToWin] Error: ItemsPlus is not installed in your server!"), out);
    }
}
