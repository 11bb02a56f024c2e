/*
 * Checks spin prices: Vault money and item prices are refused when Steve lacks them and taken when
 * he has them, apply and start-apply choose the price per spin, rates and amounts may be math, and
 * a permission condition can refuse a spin. Tests read the spin button's lore, Steve's own items
 * and his Vault balance; the last calls StringMath directly.
 */
package cn.melvetro.spintowin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

import me.clip.placeholderapi.PlaceholderAPI;

import org.junit.jupiter.api.Test;

/**
 * Spin prices (Vault money, items, apply and start-apply, conditions) and StringMath.
 */
class PriceTest extends ServerTest {
    /**
     * A String.format pattern: %s takes the APPLE rate, so the plug-in's own placeholders are
     * written %%price%% and %%click%%. Tests append price entries indented under the closing
     * prices: key.
     */
    static final String WHEEL = """
            gui: Priced wheel
            history_gui: History
            frame: frame
            slots: [11, 15, 20]
            rewards:
              1: {material: APPLE, amount: 1, rate: %s}
              2: {material: BREAD, amount: 1, rate: 5}
              3: {material: COAL, amount: 1, rate: 0}
            buttons:
              spin: {icons: [spin_1], slots: [45], display: Spin, lore: ['%%price%%', '%%click%%']}
              history: {icons: [history_1], slots: [53], display: History}
            prices:
            """;

    /**
     * Starts with the wheel and these prices, and the config key given turned on, with Steve
     * online and allowed to open it.
     */
    void wheel(String rate, String prices, String configKey) throws Exception {
        write("SpinToWin/ui/example.yml", String.format(WHEEL, rate) + prices);
        start();
        // setConfig needs the config.yml a first start writes, so a config key costs a stop and a
        // second start.
        if (configKey != null) {
            stop();
            setConfig(configKey, true);
            start();
        }
        run("join Steve", "perm Steve spintowin.use.open");
    }

    String open() throws Exception {
        return run("Steve /s2w open example", "show Steve");
    }

    String spin() throws Exception {
        return run("Steve /s2w open example", "click Steve 45", "tick 5000", "show Steve");
    }

    String balance() {
        // The placeholder strips trailing zeros, so a balance of 50.0 reads "50".
        return PlaceholderAPI.setPlaceholders(server.getPlayerExact("Steve"), "%vault_eco_balance%");
    }

    @Test
    void vaultPriceIsRefusedWithoutTheMoneyAndTakenWithIt() throws Exception {
        wheel("10", "  money: {economy-plugin: Vault, amount: 100}\n", null);
        String wheel = run("money Steve 50") + open();
        // 50 is short of the 100 price: the lore shows the price and the refusal, a click and 5000
        // ticks win nothing, and the balance stays 50.
        assertTrue(wheel.contains("lore=[100.0 Vault, You can not pay the price of this spin!]"), wheel);
        assertTrue(run("click Steve 45", "tick 5000", "show Steve").endsWith("own items:\n"));
        assertEquals("50", balance());

        String spin = run("money Steve 100") + spin();
        assertTrue(spin.contains("own items:\n  0: "), spin);
        assertEquals("50", balance());
    }

    @Test
    void itemPriceTakesTheItems() throws Exception {
        wheel("10", "  gems: {material: DIAMOND, amount: 2}\n", null);
        String wheel = open();
        assertTrue(wheel.contains("lore=[2 DIAMOND, You can not pay the price of this spin!]"), wheel);
        String spin = run("give Steve diamond 3") + spin();
        // Three diamonds less the price of 2 leave one in slot 0, with the won reward after it.
        assertTrue(spin.contains("own items:\n  0: DIAMOND x1\n  1: "), spin);
    }

    @Test
    void applyAndStartApplySwitchAtTheSecondSpin() throws Exception {
        wheel("10", "  first: {material: DIAMOND, amount: 1, apply: [1]}\n  later: {material: EMERALD, amount: 1, start-apply: 2}\n", null);
        run("give Steve diamond 1", "give Steve emerald 1");
        // Spin 1 takes the diamond of the apply: [1] price and leaves the emerald; from spin 2 the
        // start-apply price holds, so the emerald shows as the price and is then taken.
        String first = spin();
        assertTrue(!first.contains("DIAMOND") && first.contains("EMERALD x1"), first);
        String second = spin();
        assertTrue(second.contains("lore=[1 EMERALD,") && !second.contains("EMERALD x1"), second);
    }

    @Test
    void mathPricesAndRates() throws Exception {
        wheel("10+5", "  money: {economy-plugin: Vault, amount: '50*%times%'}\nshow_rate: true\n", "check-math");
        String wheel = run("money Steve 150") + open();
        // With check-math the APPLE rate 10+5 is 15, so 15 of 15+5+0 = 20 gives 75.00% and BREAD's
        // 5 of 20 gives 25.00%.
        assertTrue(wheel.contains("APPLE x1 lore=[Rate: 75.00%]"), wheel);
        assertTrue(wheel.contains("BREAD x1 lore=[Rate: 25.00%]"), wheel);
        assertTrue(wheel.contains("lore=[50.0 Vault, Click to spin!]"), wheel);
        // The price reads 50 before any spin and 100 after one, so 150 pays 50 then 100, leaving
        // 0.
        String second = spin();
        assertTrue(second.contains("lore=[100.0 Vault, Click to spin!]"), second);
        assertEquals("100", balance());
        spin();
        assertEquals("0", balance());
    }

    @Test
    void priceConditionRefusesWithoutThePermission() throws Exception {
        wheel("10", "  vip: {economy-plugin: Vault, amount: 10, conditions: ['permission: vip.spin']}\n", "check-condition");
        String wheel = run("money Steve 100") + open();
        assertTrue(wheel.contains("You do not meet the conditions of this spin!"), wheel);
        // Without vip.spin the click wins nothing and no money goes; with it, 10 is taken.
        assertTrue(run("click Steve 45", "tick 5000", "show Steve").endsWith("own items:\n"));
        assertEquals("100", balance());
        run("perm Steve vip.spin");
        assertTrue(spin().contains("own items:\n  0: "));
        assertEquals("90", balance());
    }

    BigDecimal calculate(String text) throws Exception {
        // Loaded through the plug-in's class loader so the call reaches the class the running
        // plug-in uses, whose handling follows each reloaded check-math.
        Class<?> math = server.getPlugin("SpinToWin").getClass().getClassLoader().loadClass("cn.melvetro.spintowin.util.StringMath");
        try {
            return (BigDecimal) math.getMethod("doCalculate", String.class).invoke(null, text);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers see StringMath's own exception.
            throw (Exception) e.getCause();
        }
    }

    @Test
    void stringMathCalculatesWithCheckMathAndReadsPlainNumbersWithout() throws Exception {
        start();
        setConfig("check-math", true);
        run("s2w reload");
        // compareTo ignores scale; the cases cover precedence, left-to-right subtraction (10-2-3 =
        // 5), a leading minus, a non-integer quotient and E notation (0.0001 + 30000000 - 0.0005).
        assertEquals(0, calculate("1 + 2*3").compareTo(new BigDecimal("7")));
        assertEquals(0, calculate("(1+2)*3").compareTo(new BigDecimal("9")));
        assertEquals(0, calculate("10-2-3").compareTo(new BigDecimal("5")));
        assertEquals(0, calculate("-4/2+0.5").compareTo(new BigDecimal("-1.5")));
        assertEquals(0, calculate("7/2").compareTo(new BigDecimal("3.5")));
        assertEquals(0, calculate("1.0E-4+1.5E7*2-5.0E-4").compareTo(new BigDecimal("29999999.9996")));
        assertInstanceOf(NumberFormatException.class, assertThrows(Exception.class, () -> calculate("(1+2")));
        setConfig("check-math", false);
        run("s2w reload");
        // Without check-math only a plain number is read: 12.5 comes back equal, scale included,
        // and "1+2" throws.
        assertEquals(new BigDecimal("12.5"), calculate("12.5"));
        assertThrows(NumberFormatException.class, () -> calculate("1+2"));
    }
}
