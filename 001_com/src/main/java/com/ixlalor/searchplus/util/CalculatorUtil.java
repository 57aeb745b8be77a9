package com.ixlalor.searchplus.util;

import java.util.regex.Pattern;

/**
 * Arithmetic typed into the search: + - * / (also x, ×, ÷), %, parentheses and decimals, with the
 * usual precedence.
 */
public final class CalculatorUtil {
    /**
     * Every character an expression may use. Letters other than x, and any other symbol, fail the
     * match.
     */
    private static final Pattern CHARS = Pattern.compile("[\\d.\\s()+\\-*/x×÷%]+");
    /**
     * Needs a digit with an operator somewhere after it, so "12" and "-5" fail while "5-" and
     * "2+3" pass.
     */
    private static final Pattern OPERATOR_AFTER_NUMBER = Pattern.compile(".*\\d.*[+\\-*/x×÷%].*");

    private CalculatorUtil() {
    }

    /** True for text made only of numbers and operators that holds at least one operator. */
    public static boolean validate(String query) {
        return query != null && CHARS.matcher(query.trim()).matches()
                && OPERATOR_AFTER_NUMBER.matcher(query).matches();
    }

    /** @throws IllegalArgumentException when the text is no complete expression or divides by 0 */
    public static double evaluate(String query) {
        // Only these three signs are mapped, and only plain spaces are dropped. A tab left in the
        // text passes validate but stops the parser with "Number expected".
        Parser parser = new Parser(query.replace('x', '*').replace('×', '*').replace('÷', '/')
                .replace(" ", ""));
        double value = parser.expression();
        // Text left over, as in "2)", is rejected. So is division by zero: 1/0 gives Infinity and
        // 0/0 gives NaN instead of an exception.
        if (parser.pos != parser.text.length() || Double.isInfinite(value) || Double.isNaN(value)) {
            throw new IllegalArgumentException("Not an expression: " + query);
        }
        return value;
    }

    private static final class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        boolean eat(char c) {
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        /**
         * Lowest precedence, left to right: 8-3-2 is 3.
         */
        double expression() {
            double value = term();
            while (true) {
                if (eat('+')) value += term();
                else if (eat('-')) value -= term();
                else return value;
            }
        }

        /**
         * Binds tighter than + and -: 2+3*4 is 14.
         */
        double term() {
            double value = factor();
            while (true) {
                if (eat('*')) value *= factor();
                else if (eat('/')) value /= factor();
                else return value;
            }
        }

        double factor() {
            // Signs nest and cover the whole factor: --2 is 2 and -50% is -0.5.
            if (eat('-')) return -factor();
            if (eat('+')) return factor();
            double value;
            if (eat('(')) {
                value = expression();
                if (!eat(')')) throw new IllegalArgumentException("Missing ) at " + pos);
            } else {
                int start = pos;
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                if (start == pos) throw new IllegalArgumentException("Number expected at " + pos);
                // A run such as "1.2.3" or "." makes parseDouble throw NumberFormatException,
                // which is an IllegalArgumentException. ".5" reads as 0.5.
                value = Double.parseDouble(text.substring(start, pos));
            }
            while (eat('%')) value /= 100;
            return value;
        }
    }
}
