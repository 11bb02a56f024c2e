/*
 * Loads each .yml file in the data folder's ui directory into a map keyed by file name without
 * ".yml". Configs can be looked up by name, and the name of a given config can be found in
 * reverse. When SpinToWin.freeVersion is set, only the first .yml listed is kept, and an error is
 * reported for each later one. reloadS2WConfigs must run before the getters.
 */
package cn.melvetro.spintowin.manager;

import cn.melvetro.spintowin.SpinToWin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

public class S2WConfigManager {
    private static S2WConfigManager s2wConfigManager = new S2WConfigManager();
    public static S2WConfigManager getConfigManager(){
        return s2wConfigManager;
    }

    private Map<String,YamlConfiguration> configs;

    private void loadS2WConfigs(){
        // A new map on each load, so files that have been removed drop out.
        configs = new HashMap<>();
        File dir = new File(SpinToWin.instance.getDataFolder(),"ui");
        if (!dir.exists()){
            dir.mkdir();
        }
        File[] files = dir.listFiles();
        // An empty directory, or a listing that returns null, leaves an empty map.
        if (files == null || files.length==0) return;
        // the free version loads only the first UI config
        boolean output = false;
        for (File file : files){
            String name = file.getName();
            if (name.endsWith(".yml")){
                if (SpinToWin.freeVersion && output){
                    SpinToWin.checkError("§x§9§8§F§B§9§8[SpinToWin] §cError: You are using free version, only 1 UI config can be loaded in this version!");
                }else{
                    // "example.yml" becomes the key "example". The order of listFiles is not
                    // fixed, so which file counts as first depends on that listing.
                    configs.put(name.substring(0,name.length()-4),YamlConfiguration.loadConfiguration(file));
                }
                output = true;
            }
        }
    }

    public void reloadS2WConfigs(){
        loadS2WConfigs();
    }

    public YamlConfiguration getConfig(String name){
        return configs.get(name);
    }

    public Set<String> getConfigNames(){
        // Returns the map's own key set, which is not a copy.
        return configs.keySet();
    }

    /**
     * Checks each stored config with equals and returns "" when none matches.
     */
    public String getConfigID(YamlConfiguration config){
        for (String key : configs.keySet()){
            if (configs.get(key).equals(config))return key;
        }
        return "";
    }
}
