package com.ixlalor.searchplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CalculatorUtilTest {

    @Test
    public void onlyArithmeticWithAnOperatorIsACalculation() {
        assertTrue(CalculatorUtil.validate("2+3*4"));
        // x counts as multiply: (1.5 + 2) × 4 = 14.
        assertTrue(CalculatorUtil.validate("(1.5 + 2) x 4"));
        // A lone number, even with a leading minus, has no binary operator. Text beside the
        // arithmetic also fails.
        assertFalse(CalculatorUtil.validate("42"));
        assertFalse(CalculatorUtil.validate("-5"));
        assertFalse(CalculatorUtil.validate("maps 2+2"));
    }

    @Test
    public void evaluatesWithPrecedenceAndRejectsBrokenInput() {
        assertEquals(14.0, CalculatorUtil.evaluate("2+3*4"), 0);
        assertEquals(14.0, CalculatorUtil.evaluate("(1.5 + 2) x 4"), 0);
        // % divides by 100: 50% = 0.5.
        assertEquals(0.5, CalculatorUtil.evaluate("50%"), 0);
        assertEquals(3.5, CalculatorUtil.evaluate("7÷2"), 0);
        // Division by zero, a trailing operator and an unclosed bracket must each throw. The
        // AssertionError fires if one does not.
        for (String broken : new String[]{"1/0", "2+", "(3"}) {
            try {
                CalculatorUtil.evaluate(broken);
                throw new AssertionError(broken);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
