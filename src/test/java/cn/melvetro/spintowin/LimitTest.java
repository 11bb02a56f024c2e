/*
 * Checks that a permission spin limit refuses spins once the uses reach it and that with no limit
 * spins go on, then checks ConfigUpdater's replacement across a folder and its search in a file.
 * wheel() adds '%uses%/%times%' to the spin button's lore, so each shown GUI prints the use count
 * and the limit.
 */
package cn.melvetro.spintowin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.melvetro.spintowin.util.ConfigUpdater;

import org.junit.jupiter.api.Test;

/**
 * Spin limits at their edge and unset, and ConfigUpdater's calls.
 */
class LimitTest extends ServerTest {

    /**
     * The shipped wheel with check-permission-limit on, the limits given and a button lore that
     * shows the uses and the limit.
     */
    void wheel(String limits) throws Exception {
        // Read from the source resources because the wheel must be in place before the first
        // start; if that exact lore text is absent, replace changes nothing and the lore
        // assertions fail.
        String example = new String(Files.readAllBytes(Paths.get("src/main/resources/ui/example.yml")), StandardCharsets.UTF_8);
        write("SpinToWin/ui/example.yml", example.replace("lore: ['%click%']", "lore: ['%click%', '%uses%/%times%']") + limits);
        start();
        // The first start writes config.yml; the second one picks up check-permission-limit.
        stop();
        setConfig("check-permission-limit", true);
        start();
        run("join Steve", "perm Steve spintowin.use.open");
    }

    String spin() throws Exception {
        return run("Steve /s2w open example", "click Steve 45", "tick 5000", "show Steve");
    }

    @Test
    void limitRefusesOnceTheUsesReachIt() throws Exception {
        wheel("limits:\n  default: 2\n");
        assertTrue(spin().contains("lore=[Click to spin!, 1/2]"));
        String second = spin();
        // After the second spin the uses reach the limit of 2, so the button shows the refusal,
        // and the third spin leaves the shown count as it was.
        assertTrue(second.contains("lore=[You have reached your spin limit!, 2/2]"), second);
        assertEquals(6, GuiTest.rewardsShown(second));
        String third = spin();
        assertEquals(6, GuiTest.rewardsShown(third), third);
        run("s2w save");
        // After save, the file holds two won reward ids and the limit 2 under "example Limit".
        assertEquals(2, yaml("data/Steve.yml").getIntegerList("example").size());
        assertEquals(2, yaml("data/Steve.yml").getIntegerList("example Limit").get(0));
    }

    @Test
    void withoutLimitsTheSpinsGoOn() throws Exception {
        wheel("");
        // With no limits the times value reads -1, and three spins all go through.
        assertTrue(run("Steve /s2w open example", "show Steve").contains("lore=[Click to spin!, 0/-1]"));
        spin();
        spin();
        String third = spin();
        assertTrue(third.contains("lore=[Click to spin!, 3/-1]"), third);
        assertEquals(5, GuiTest.rewardsShown(third));
    }

    @Test
    void replaceStringInFolderChangesOnlyThatFoldersFiles() throws Exception {
        File a = new File(dir, "a/sub/x.yml");
        File b = new File(dir, "b/y.yml");
        a.getParentFile().mkdirs();
        b.getParentFile().mkdirs();
        Files.write(a.toPath(), "foo: bar.\n".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "foo: bar\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "a/z.txt").toPath(), "foo\n".getBytes(StandardCharsets.UTF_8));

        ConfigUpdater.replaceStringInFolder(new File(dir, "a").getPath(), "foo", "one", ".yml");
        ConfigUpdater.replaceStringInFolder(new File(dir, "b").getPath(), "bar", "two", ".yml");
        // Only .yml files under the folder, sub-folders included, change, and they are rewritten
        // with the platform line separator; z.txt keeps its plain newline.
        assertEquals("one: bar." + System.lineSeparator(), new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
        assertEquals("foo: two" + System.lineSeparator(), new String(Files.readAllBytes(b.toPath()), StandardCharsets.UTF_8));
        assertEquals("foo\n", new String(Files.readAllBytes(new File(dir, "a/z.txt").toPath()), StandardCharsets.UTF_8));

        assertTrue(ConfigUpdater.getStringInFile(a.getPath(), "bar."));
        assertFalse(ConfigUpdater.getStringInFile(a.getPath(), "foo"));
        // A missing file gives false rather than an exception.
        assertFalse(ConfigUpdater.getStringInFile(new File(dir, "missing.yml").getPath(), "foo"));
    }
}
