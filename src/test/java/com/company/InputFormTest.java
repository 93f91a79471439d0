package com.company;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** Opens the form as Main does and checks its grid; needs a display (CI runs it under Xvfb). */
class InputFormTest {
    @Test
    void formOpensWithAllComponents() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        InputForm[] form = new InputForm[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                form[0] = new InputForm();
                form[0].start();
            });
            int[] count = new int[1];
            boolean[] visible = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                count[0] = form[0].getContentPane().getComponentCount();
                visible[0] = form[0].isVisible();
            });
            assertEquals(42, count[0]);
            assertTrue(visible[0]);
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                if (form[0] != null)
                    form[0].dispose();
            });
        }
    }
}
