/*
 * Builds a resource pack in the plugin data folder from the PNG files in texture/icon and
 * texture/frame. Each image is copied into pack/assets/spintowin/textures/item and gets an item
 * model JSON, and new names get a custom_model_data override in the minecraft black_dye item
 * model. reloadTextures runs the steps in a fixed order: read black_dye.json into the shared root
 * field, add icons, add frames, write root back, write pack.mcmeta, then optionally copy the
 * assets into another plugin's folder. Reading and registering happen on the calling thread, but
 * every file write is queued as an async scheduler task. outputCmdFile's write task and
 * inputCmdFile share the instance monitor.
 */
package cn.melvetro.spintowin.manager;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.util.AutoCopyResourcePack;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;

/*
* Texture manager just for manage texture loading
* Include create the resource pack json file & write the pack.mcmeta
* */
public class TextureManager {
    /**
     * Eagerly created shared instance, so every caller of getTextureManager works on the same root
     * tree.
     */
    private static TextureManager textureManager = new TextureManager();
    /**
     * Parsed black_dye.json model. inputCmdFile sets it, registerCustomModelData appends overrides
     * to it, and outputCmdFile hands it to the write task.
     */
    private JsonObject root;

    public static TextureManager getTextureManager() {
        return textureManager;
    }

    /*
    * Load textures
    * */
    private void loadTextures() {
        // Order matters. root must be loaded before loadIcon and loadFrame register on it, and
        // outputCmdFile must come after both so the written file holds their new overrides. Icons
        // are registered before frames, so on a fresh base the icons take the lower numbers from
        // 70000.
        inputCmdFile();
        loadIcon();
        loadFrame();
        outputCmdFile();
        mcmetaOutput();
        copyResourcepack();
    }

    /*
    * Reload the textures
    * */
    public void reloadTextures() {
        loadTextures();
    }

    /*
    * copy resource pack to other resource pack plugins's dir
    * */
    private void copyResourcepack() {
        // Nothing is copied when the option is off or no target plugin name is configured.
        if (ConfigManager.getConfigManager().getAutoCopyResourcePack()) {
            if (ConfigManager.getConfigManager().getAutoCopyPlugin() == null)
                return;

            // Runs off the main thread 20 ticks later. The texture, model and black_dye writes are
            // separate async tasks, and this delay is the only thing that puts the copy after
            // them.
            Bukkit.getScheduler().runTaskLaterAsynchronously(SpinToWin.instance, () -> {
                try {
                    Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §fCopying your resource pack to " + ConfigManager.getConfigManager().getAutoCopyPlugin() + ConfigManager.getConfigManager().getAutoCopyPath() + "!");
                    if (!Bukkit.getPluginManager().isPluginEnabled(ConfigManager.getConfigManager().getAutoCopyPlugin())) {
                        SpinToWin.checkError("§x§9§8§F§B§9§8[SpinToWin] §cError: " + ConfigManager.getConfigManager().getAutoCopyPlugin() + " is not installed in your server! Maybe its have errors when loading or you just typo!");
                        return;
                    }
                    // The configured path is appended to the target plugin's data folder by plain
                    // string concatenation, so it needs its own leading separator. For example,
                    // folder plugins/X plus "/pack" gives plugins/X/pack.
                    File dir = new File(Bukkit.getPluginManager().getPlugin(ConfigManager.getConfigManager().getAutoCopyPlugin()).getDataFolder().getPath() + ConfigManager.getConfigManager().getAutoCopyPath());
                    mkDir(dir);
                    // Only the pack's assets directory is copied, so pack.mcmeta stays behind.
                    AutoCopyResourcePack.copyFolder(SpinToWin.instance.getDataFolder().getPath() + "/pack/assets/", Bukkit.getPluginManager().getPlugin(ConfigManager.getConfigManager().getAutoCopyPlugin()).getDataFolder().getPath() + ConfigManager.getConfigManager().getAutoCopyPath());
                    Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §fCopy finished, don't forgot reload your ItemsAdder or Oraxen or other resource pack plugin!");
                } catch (IOException e) {
                    e.printStackTrace();
                    SpinToWin.checkError("§x§9§8§F§B§9§8[SpinToWin] §cError: Can not copy resource pack to " + ConfigManager.getConfigManager().getAutoCopyPlugin() + ConfigManager.getConfigManager().getAutoCopyPath() + "!");
                }
            }, 20);
        }
    }

    /*
    * Create the asset dir and copy texture file from the texture dir
    */
    private void moveTexture(File file) {
        // The directory is created on the calling thread before the copy task is queued, so it
        // exists when the task starts.
        File dir = new File(SpinToWin.instance.getDataFolder(), "pack/assets/spintowin/textures/item");
        mkDir(dir);
        File toFile = new File(dir, file.getName());
        Bukkit.getScheduler().runTaskAsynchronously(SpinToWin.instance,() -> {
            if (toFile.exists())
                toFile.delete();
            try {
                FileInputStream is = new FileInputStream(file);
                FileOutputStream os = new FileOutputStream(toFile);
                // Copies in 1 KB chunks. read returns -1 at end of file, and only temp bytes are
                // written, so the last partial chunk is not padded.
                byte[] b = new byte[1024];
                int temp = 0;
                while ((temp = is.read(b)) != -1) {
                    os.write(b,0,temp);
                }
                is.close();
                os.flush();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /*
    * Generate item display model
    * */
    private void generateModel(String picName, String fileName, double translationY, double translationZ, double xScale, double yScale) {
        // Builds a model with parent handheld, texture layer0 spintowin:item/picName, gui
        // translation [0, translationY, translationZ] and gui scale [xScale, yScale, 1]. For
        // frames, picName and fileName differ, so one texture backs several model files.
        JsonObject mainObject = new JsonObject();
        mainObject.addProperty("parent", "minecraft:item/handheld");
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", "spintowin:item/" + picName);
        mainObject.add("textures", textures);
        JsonObject display = new JsonObject();
        JsonObject gui = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(0.0);
        jsonArray.add(translationY);
        jsonArray.add(translationZ);
        gui.add("translation", jsonArray);
        jsonArray = new JsonArray();
        jsonArray.add(xScale);
        jsonArray.add(yScale);
        jsonArray.add(1.0);
        gui.add("scale", jsonArray);
        display.add("gui", gui);
        mainObject.add("display", display);
        // Created synchronously, so the async task can write straight into it.
        File dir = new File(SpinToWin.instance.getDataFolder() + "/pack/assets/spintowin/models/item");
        mkDir(dir);
        Bukkit.getScheduler().runTaskAsynchronously(SpinToWin.instance,() -> {
            // The model file is named after fileName, and any existing one is replaced. For
            // example, fileName gold_2 gives gold_2.json.
            File toFile = new File(dir.getPath(), fileName + ".json");
            if (toFile.exists())
                toFile.delete();
            FileOutputStream fileOutputStream = null;
            if (!toFile.exists()) {
                try {
                    toFile.createNewFile();
                    fileOutputStream = new FileOutputStream(toFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                String jsonString = mainObject.toString();
                try {
                    bufferedWriter.write(jsonString);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
    * Create and write the pack.mcmeta
    * */
    public static void mcmetaOutput() {
        // Static, so it can run without the instance. pack_format is picked by substring match on
        // the server version string.
        JsonObject root = new JsonObject();
        JsonObject pack = new JsonObject();
        // The checks are ordered: 1.16.2 to 1.16.5 come before plain 1.16, and each 1.19.x before
        // plain 1.19, since contains() would also match the shorter string. Any version not listed
        // gets format 15.
        if (Bukkit.getVersion().contains("1.14"))
            pack.addProperty("pack_format", 4);
        else if (Bukkit.getVersion().contains("1.15"))
            pack.addProperty("pack_format", 5);
        else if (Bukkit.getVersion().contains("1.16.2") || Bukkit.getVersion().contains("1.16.3") || Bukkit.getVersion().contains("1.16.4") || Bukkit.getVersion().contains("1.16.5"))
            pack.addProperty("pack_format", 6);
        else if (Bukkit.getVersion().contains("1.16"))
            pack.addProperty("pack_format", 5);
        else if (Bukkit.getVersion().contains("1.17"))
            pack.addProperty("pack_format", 7);
        else if (Bukkit.getVersion().contains("1.18"))
            pack.addProperty("pack_format", 8);
        else if (Bukkit.getVersion().contains("1.19.1"))
            pack.addProperty("pack_format", 9);
        else if (Bukkit.getVersion().contains("1.19.2"))
            pack.addProperty("pack_format", 9);
        else if (Bukkit.getVersion().contains("1.19.3"))
            pack.addProperty("pack_format", 12);
        else if (Bukkit.getVersion().contains("1.19.4"))
            pack.addProperty("pack_format", 13);
        else if (Bukkit.getVersion().contains("1.19"))
            pack.addProperty("pack_format", 9);
        else
            pack.addProperty("pack_format", 15);
        pack.addProperty("description", "SpinToWin by:ExampleStudio");
        root.add("pack", pack);

        // The pack folder is not created here. Within loadTextures, inputCmdFile has already
        // created pack/assets/minecraft/models/item beneath it.
        File toFile = new File(SpinToWin.instance.getDataFolder() + "/pack/pack.mcmeta");
        // Written asynchronously, with any earlier pack.mcmeta deleted first.
        Bukkit.getScheduler().runTaskAsynchronously(SpinToWin.instance,() -> {
            if (toFile.exists())
                toFile.delete();
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(toFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            String jsonString = root.toString();
            try {
                bufferedWriter.write(jsonString);
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /*
    * Load the base minecraft:item/black_dye.json
    * */
    private synchronized void inputCmdFile() {
        // The method is synchronized on the same instance monitor that outputCmdFile's write task
        // locks.
        File file = new File(SpinToWin.instance.getDataFolder() + "/pack/assets/minecraft/models/item");
        if (!file.exists()) {
            mkDir(file);
        }
        File toFile = new File(file.getPath(), "black_dye.json");
        JsonParser parser = new JsonParser();
        // Cleared first, so the tree from a previous reload is never reused.
        root = null;
        // With no file on disk, the black_dye.json bundled as a plugin resource is the base. Later
        // loads parse the written file instead, which keeps earlier overrides and their numbers.
        if (!toFile.exists()) {
            InputStream is = SpinToWin.instance.getResource("black_dye.json");
            // The cast requires the top-level JSON value to be an object.
            root = (JsonObject) parser.parse(new InputStreamReader(is));
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try (FileReader reader = new FileReader(toFile)) {
                root = (JsonObject) parser.parse(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
    * Add image to custom-model-data
    * */
    private Map<String, Integer> registerCustomModelData(Set<String> nameList) {
        // Numbers start at 70000. For each name, overrides is rescanned from the start until no
        // entry holds cmd, bumping cmd on each hit. For example, with 70000 and 70001 taken and
        // names a and b, a gets 70002 and b gets 70003. cmd is never reset and new entries join
        // the same array, so the numbers stay unique. HashSet iteration order decides which name
        // gets which number.
        JsonArray overrides = root.getAsJsonArray("overrides");
        int cmd = 70000;
        Map<String, Integer> cmdMap= new HashMap<>();
        for (String fileName : nameList) {
            boolean found = true;
            while (found)
            {
                found = false;
                for (int i = 0; i < overrides.size(); i++) {
                    JsonObject jsonObject = overrides.get(i).getAsJsonObject();
                    JsonObject predicate = jsonObject.getAsJsonObject("predicate");
                    // Every existing override must carry a predicate with a numeric
                    // custom_model_data.
                    int takenCmd = predicate.get("custom_model_data").getAsInt();
                    if (takenCmd == cmd) {
                        found = true;
                        cmd++;
                        break;
                    }
                }
            }
            JsonObject object = new JsonObject();
            JsonObject predicate = new JsonObject();
            predicate.addProperty("custom_model_data", cmd);
            cmdMap.put(fileName, cmd);
            object.add("predicate", predicate);
            object.addProperty("model", "spintowin:item/" + fileName);
            // Appended to the array held inside root. The add below re-stores that same array
            // under the same key.
            overrides.add(object);
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §fGenerated " + fileName + " model file with custom-model-data " + cmd + "!");
            cmd++;
        }
        root.add("overrides", overrides);
        return cmdMap;
    }

    /*
    * Save the minecraft:item/black_dye.json
    * */
    private void outputCmdFile() {
        File file = new File(SpinToWin.instance.getDataFolder() + "/pack/assets/minecraft/models/item");
        if (!file.exists()) {
            mkDir(file);
        }
        File toFile = new File(file.getPath(), "black_dye.json");
        // Copies only the reference for the lambda. Any change to the tree before the task runs is
        // written too.
        JsonObject finalRoot = root;
        Bukkit.getScheduler().runTaskAsynchronously(SpinToWin.instance,() -> {
            // inputCmdFile waits while the file is being rewritten, so it never finds it missing.
            synchronized (this) {
                if (toFile.exists())
                    toFile.delete();
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(toFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                String jsonString = finalRoot.toString();
                try {
                    bufferedWriter.write(jsonString);
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each .png in texture/icon is stripped of its suffix, for example coin.png becomes coin. It
     * is copied and modeled with translation 0,0 and scale 1.12 by 1.1, and other files are
     * skipped. Textures and models are rewritten on every load, but only names unknown to the
     * config get numbers.
     */
    private void loadIcon() {
        File dir = new File(SpinToWin.instance.getDataFolder(), "texture/icon");
        mkDir(dir);
        File[] files = dir.listFiles();
        Set<String> fileNames = new HashSet<>();
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(".png")) {
                fileName = fileName.substring(0, fileName.length() - 4);
                moveTexture(file);
                generateModel(fileName, fileName,0,0,1.12,1.1);
                fileNames.add(fileName);
                Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §fLoaded icon: " + fileName + "!");
            }
        }
        // Names the config already lists keep their existing number. Only the rest go to
        // registerCustomModelData.
        fileNames.removeAll(ConfigManager.getConfigManager().getIconsName());
        if (fileNames == null || fileNames.size() == 0)
            return;
        Map<String, Integer> cmdMap = registerCustomModelData(fileNames);
        // ConfigManager receives the name-to-number map for the newly registered icons.
        ConfigManager.getConfigManager().updateIcons(cmdMap);
    }

    /**
     * Each frame PNG yields four models, named name_1 to name_4, all sharing one texture. Each of
     * the four names is checked against the config's frame names separately.
     */
    private void loadFrame() {
        File dir = new File(SpinToWin.instance.getDataFolder(), "texture/frame");
        mkDir(dir);
        File[] files = dir.listFiles();
        Set<String> fileNames = new HashSet<>();
        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(".png")) {
                fileName = fileName.substring(0, fileName.length() - 4);
                moveTexture(file);
                for (int i = 1; i <= 4; i++) {
                    // translationY is -18 times i. For a frame gold, i=3 gives gold_3.json with
                    // translation [0, -54, -80] and scale 1.12 by 1.12.
                    generateModel(fileName, fileName + "_" + i, -18.0 * i,-80,1.12,1.12);
                    fileNames.add(fileName + "_" + i);
                }
                Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §fLoaded frame: " + fileName + "!");
            }
        }
        fileNames.removeAll(ConfigManager.getConfigManager().getFrameName());
        if (fileNames == null || fileNames.size() == 0)
            return;
        Map<String, Integer> cmdMap = registerCustomModelData(fileNames);
        // ConfigManager receives the name-to-number map for the new frame variants.
        ConfigManager.getConfigManager().updateFrames(cmdMap);
    }

    /*
    * Create dir together with its missing parent dirs
    * */
    public static void mkDir(File dir) {
        // Recurses up to the first existing ancestor, then creates each level on the way back
        // down. A path with no parent component returns without creating anything, and mkdir
        // results are not checked.
        if (!dir.exists()) { // 判断目录是否存在
            File parentFile = dir.getParentFile();

            if (parentFile == null) return;
            mkDir(parentFile);
            dir.mkdir();
        }
    }
}
