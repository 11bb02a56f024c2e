/*
 * Checks what the first start writes: the default files, config.yml's model numbers under icon and
 * frame, and black_dye.json's overrides, which must use those same numbers; a later start must
 * keep the numbers and an edited message file. A second test checks that the free edition refuses
 * MySQL and loads a single UI config.
 */
package cn.melvetro.spintowin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {
    static final String[] DEFAULT_FILES = {"config.yml", "message.yml", "message_chinese.yml", "ui/example.yml",
        "texture/frame/frame.png", "texture/icon/spin_1.png", "texture/icon/spin_2.png", "texture/icon/spin_3.png",
        "texture/icon/history_1.png", "texture/icon/history_2.png", "texture/icon/history_3.png", "pack/pack.png",
        "pack/pack.mcmeta", "pack/assets/spintowin/models/item/spin_1.json", "pack/assets/spintowin/models/item/frame_4.json",
        "pack/assets/spintowin/textures/item/frame.png", "pack/assets/spintowin/textures/item/history_3.png"};

    /**
     * Each entry reads "section.key=number", so comparing sets compares names and numbers
     * together.
     */
    Set<Object> modelNumbers() {
        YamlConfiguration config = yaml("config.yml");
        Set<Object> numbers = new HashSet<>();
        for (String section : new String[]{"icon", "frame"}) {
            for (String key : config.getConfigurationSection(section).getKeys(false)) {
                numbers.add(section + "." + key + "=" + config.getInt(section + "." + key));
            }
        }
        return numbers;
    }

    JsonArray overrides() throws Exception {
        String json = new String(Files.readAllBytes(file("pack/assets/minecraft/models/item/black_dye.json").toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("overrides");
    }

    @Test
    void firstStartWritesTheDefaultsAndThePackAndLaterStartsKeepThem() throws Exception {
        start();
        for (String path : DEFAULT_FILES) {
            assertTrue(file(path).isFile(), path);
        }
        Set<Object> numbers = modelNumbers();
        assertEquals(10, numbers.size(), "6 icons and frame_1 to frame_4: " + numbers);
        Set<Integer> used = new HashSet<>();
        for (int i = 0; i < overrides().size(); i++) {
            JsonObject override = overrides().get(i).getAsJsonObject();
            int cmd = override.getAsJsonObject("predicate").get("custom_model_data").getAsInt();
            String model = override.get("model").getAsString().replace("spintowin:item/", "");
            // Each override's model, with the spintowin:item/ prefix cut, must match a config
            // entry with the same number, so frame_4 must appear as frame.frame_4=its number.
            assertTrue(numbers.contains((model.startsWith("frame") ? "frame." : "icon.") + model + "=" + cmd), model);
            used.add(cmd);
        }
        // Ten distinct numbers, so no two overrides share one; they include 70000 and 70009.
        assertEquals(10, used.size());
        assertTrue(used.contains(70000) && used.contains(70009));
        assertTrue(new String(Files.readAllBytes(file("pack/pack.mcmeta").toPath()), StandardCharsets.UTF_8).contains("\"pack_format\":15"));

        // Replaces message.yml with a help text alone; the second start must use it rather than
        // write the default back.
        write("SpinToWin/message.yml", "plugin:\n  help: 'edited by the owner'\n");
        run("join Steve");
        stop();
        assertTrue(file("data/Steve.yml").isFile(), "stop saves the players still online");

        String second = start() + run("join Steve", "Steve /s2w help");
        // Numbers and overrides survive the second start unchanged, keeping config and pack in
        // step.
        assertEquals(numbers, modelNumbers());
        assertEquals(10, overrides().size());
        assertTrue(second.contains("[to Steve] edited by the owner"), second);
    }

    @Test
    void freeEditionRefusesMysqlAndASecondUiConfig() throws Exception {
        start();
        stop();
        setConfig("mysql.enabled", true);
        Files.copy(file("ui/example.yml").toPath(), file("ui/second.yml").toPath());
        // With MySQL on and a second UI file, start prints both free-edition errors.
        String out = start();
        assertTrue(out.contains("[SpinToWin] Error: You are using free version, MySQL database can not be used in this version!"), out);
        assertTrue(out.contains("[SpinToWin] Error: You are using free version, only 1 UI config can be loaded in this version!"), out);
        String tab = run("join Steve", "op Steve", "tab Steve /s2w open ");
        // Only one UI loads and which one is not fixed, so either name may be offered.
        assertTrue(tab.contains("[tab Steve] example\n") || tab.contains("[tab Steve] second\n"), tab);

        run("quit Steve");
        assertTrue(file("data/Steve.yml").isFile(), "the data stays in files");
        // Quit writes Steve.yml and the data folder holds just that one entry.
        assertTrue(new File(dir, "plugins/SpinToWin/data").list().length == 1);
    }
}
