/*
 * Evaluates config expressions by recursive descent. sum handles + and -, product handles * and /,
 * and factor handles signs, brackets and numbers. All three share the cursor pos, and next moves
 * it only on a match. Precedence follows this nesting, and operators of one level run left to
 * right. doCalculate starts at sum and fails unless the cursor has reached the end.
 */
package cn.melvetro.spintowin.util;

import cn.melvetro.spintowin.manager.ConfigManager;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Works out the numbers of config text. With check-math on, the text may use + - * / and
 * brackets, such as "50*(2+1)"; with it off, the text must be a plain number.
 */
public class StringMath {
    private final String text;
    private int pos;

    private StringMath(String text) {
        this.text = text;
    }

    public static BigDecimal doCalculate(String text) {
        if (!ConfigManager.getConfigManager().getMath()) {
            // With check-math off, any text other than a plain number throws
            // NumberFormatException.
            return new BigDecimal(text.trim());
        }
        // Spaces are removed first, so "50 * 2" parses like "50*2".
        StringMath math = new StringMath(text.replace(" ", ""));
        BigDecimal result = math.sum();
        // Text the grammar cannot read stops the cursor early; for example, "5x" stops at x and
        // throws.
        if (math.pos < math.text.length()) {
            throw new NumberFormatException("Can not calculate " + text);
        }
        return result;
    }

    private boolean next(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    /**
     * The loop keeps the order left to right: "10-2-3" gives 8-3 = 5.
     */
    private BigDecimal sum() {
        BigDecimal result = product();
        while (true) {
            if (next('+')) {
                result = result.add(product());
            } else if (next('-')) {
                result = result.subtract(product());
            } else {
                return result;
            }
        }
    }

    private BigDecimal product() {
        BigDecimal result = factor();
        while (true) {
            if (next('*')) {
                result = result.multiply(factor());
            } else if (next('/')) {
                // DECIMAL64 rounds to 16 digits, so 1/3 gives 0.3333333333333333 instead of
                // throwing. Dividing by zero still throws ArithmeticException.
                result = result.divide(factor(), MathContext.DECIMAL64);
            } else {
                return result;
            }
        }
    }

    private BigDecimal factor() {
        if (next('-')) {
            // A leading minus may repeat, so "--2" is 2.
            return factor().negate();
        }
        if (next('(')) {
            BigDecimal result = sum();
            if (!next(')')) {
                throw new NumberFormatException("Missing ) in " + text);
            }
            return result;
        }
        int start = pos;
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
            // Java writes a very small or large number with an exponent, such as 1.0E-4
            if ((next('E') || next('e')) && !next('-')) {
                next('+');
            }
        }
        // Text with no digits at the cursor, such as "" or "*3", leaves an empty substring, and
        // BigDecimal throws NumberFormatException.
        return new BigDecimal(text.substring(start, pos));
    }
}
