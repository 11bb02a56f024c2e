/*
 * Records which rewards a player has taken for each UI config in the MySQL table spin_to_win
 * through EasySQL. initSqlManager builds the connection from the mysql.* config keys, tests it and
 * creates the table. insert, update, delete and query then run asynchronously, keyed by player
 * name, or by UUID string when use-uuid-save-data is on. query replaces the player's cached reward
 * set for that config, and delete re-runs query once its rows are gone. Every method other than
 * initSqlManager and shutDown needs sqlManager to be set.
 */
package cn.melvetro.spintowin.manager;

import cc.carm.lib.easysql.EasySQL;
import cc.carm.lib.easysql.api.SQLManager;
import cc.carm.lib.easysql.api.action.query.QueryAction;
import cc.carm.lib.easysql.api.enums.NumberType;

import cn.melvetro.spintowin.SpinToWin;
import cn.melvetro.spintowin.util.PlayerCache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class DatabaseManager {
    public static DatabaseManager databaseManager = new DatabaseManager();

    public static DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    /**
     * Stays null until initSqlManager creates it, and becomes null again after shutDown.
     */
    private SQLManager sqlManager;

    public void initSqlManager() {
        Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §fTrying connect to MySQL database...");
        FileConfiguration config = SpinToWin.instance.getConfig();
        // The fixed parameters ask for Unicode with UTF-8, SSL, a GMT+8 server timezone and public
        // key retrieval.
        String url = "jdbc:mysql://" +
                config.getString("mysql.host") + ":" +
                config.getString("mysql.port") + "/" +
                config.getString("mysql.database") +
                "?useUnicode=true&characterEncoding=utf8&useSSL=true&serverTimezone=GMT%2B8&allowPublicKeyRetrieval=true";
        String user = config.getString("mysql.user");
        String pass = config.getString("mysql.pass");
        String driver = "com.mysql.cj.jdbc.Driver";
        // Because driver is a constant and url always starts with the jdbc prefix, only a blank or
        // missing user can trip this check. In that case sqlManager stays unset.
        if (StringUtils.isBlank(driver) || StringUtils.isBlank(url) || StringUtils.isBlank(user)) {
            Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §cFailed connect to MySQL database!");
            return;
        }
        sqlManager = EasySQL.createManager(driver, url, user, pass);
        // Opens one connection to test it with a 5-second timeout and closes it through
        // try-with-resources. A failed test is only logged, and createTable still runs afterwards.
        try (Connection connection = sqlManager.getConnection()) {
            if(!connection.isValid(5)) Bukkit.getConsoleSender().sendMessage("§x§9§8§F§B§9§8[SpinToWin] §cFailed connect to MySQL database!");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        createTable();
    }
    public void shutDown() {
        if (Objects.nonNull(sqlManager)) {
            EasySQL.shutdownManager(sqlManager);
            sqlManager = null;
        }
    }


    /**
     * The player column is 36 characters wide, which fits a UUID string as well as a name.
     * reward_id defaults to 0.
     */
    public void createTable() {
        sqlManager.createTable("spin_to_win")
                .addAutoIncrementColumn("id", NumberType.INT, true, true)
                .addColumn("player", "VARCHAR(36)")
                .addColumn("config_id", "VARCHAR(32)")
                .addColumn("reward_id", "TINYINT NOT NULL DEFAULT 0")
                .build().execute(null);
    }

    /**
     * Adds a new row on every call, so calling it twice for the same reward leaves two rows.
     */
    public void insert(Player player, String configID, int value) {
        String dataKey = player.getName();
        if (ConfigManager.getConfigManager().getUseUUID()){
            dataKey = player.getUniqueId().toString();
        }
        sqlManager.createInsert("spin_to_win")
                .setColumnNames("player", "config_id", "reward_id")
                .setParams(dataKey, configID, value)
                .executeAsync();
    }

    /**
     * All reward_id rows for the player and config are gathered into a set, so duplicates
     * collapse. If no rows are found, the set is empty.
     */
    public void query(Player player, String configID) {
        String dataKey = player.getName();
        if (ConfigManager.getConfigManager().getUseUUID()){
            dataKey = player.getUniqueId().toString();
        }
        QueryAction queryAction = sqlManager.createQuery().inTable("spin_to_win")
                .selectColumns("reward_id")
                .addCondition("player", dataKey)
                .addCondition("config_id", configID)
                .build();
        queryAction.executeAsync(successQuery -> {
            ResultSet resultSet = successQuery.getResultSet();
            Set<Integer> reward = new HashSet<>();
            while (resultSet.next()) {
                reward.add(resultSet.getInt("reward_id"));
            }
            // getPlayerCache builds a cache when the player has none, so the result lands in a
            // fresh entry rather than being dropped.
            PlayerCache playerCache = PlayerCacheManager.getPlayerCacheManager().getPlayerCache(player);
            if (Objects.nonNull(playerCache))playerCache.put(configID,reward);
        });
    }

    /**
     * Sets reward_id on every row that matches the player and the config.
     */
    public void update(Player player, String configID, int value) {
        String dataKey = player.getName();
        if (ConfigManager.getConfigManager().getUseUUID()){
            dataKey = player.getUniqueId().toString();
        }
        sqlManager.createUpdate("spin_to_win")
                .addCondition("player", dataKey)
                .addCondition("config_id", configID)
                .setColumnValues("reward_id", value)
                .build()
                .executeAsync();
    }

    /**
     * Deletes every row for the player and config. The returned value is always false and says
     * nothing about the outcome.
     */
    public boolean delete(Player player, String configID) {
        String dataKey = player.getName();
        if (ConfigManager.getConfigManager().getUseUUID()){
            dataKey = player.getUniqueId().toString();
        }
        // refresh the cached rewards once the delete is done
        sqlManager.createDelete("spin_to_win")
                .addCondition("player", dataKey)
                .addCondition("config_id", configID)
                .build()
                .executeAsync(deleted -> query(player, configID));
        return false;
    }
}
