/*
 * Fills only %player_name% and %vault_eco_balance%, unlike PlaceholderAPI, which fills
 * placeholders of any installed expansion.
 */
package me.clip.placeholderapi;

// Stand-in for PlaceholderAPI: sets %player_name% and, from Vault's economy, %vault_eco_balance%.

import java.math.BigDecimal;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public final class PlaceholderAPI {
    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        if (text == null || player == null) {
            return text;
        }
        text = text.replace("%player_name%", player.getName());
        RegisteredServiceProvider<Economy> economy = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (economy != null && text.contains("%vault_eco_balance%")) {
            BigDecimal balance = BigDecimal.valueOf(economy.getProvider().getBalance(player)).stripTrailingZeros();
            text = text.replace("%vault_eco_balance%", balance.toPlainString());
        }
        return text;
    }
}
