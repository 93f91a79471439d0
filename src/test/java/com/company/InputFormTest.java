/*
 * Opens InputForm the way Main does and drives it through its components and dialogs. Each test
 * builds and starts a new form on the event thread, and afterwards every window is disposed. find
 * locates content-pane components by type and by label or button text. click presses buttons
 * without waiting, and answer, from the test thread, picks a folder in a file chooser or reads and
 * closes a message dialog. Conversion results are checked by polling the file system for the
 * expected folders.
 */
package com.company;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the form as Main does and drives it; needs a display (CI runs it under Xvfb). Dialogs are
 * answered from the test thread, so no test waits on one.
 */
class InputFormTest {
    /**
     * A one-element array lets the event-thread lambda in open assign the form that the test
     * thread later reads.
     */
    private final InputForm[] form = new InputForm[1];

    @BeforeEach
    void open() throws Exception {
        // Without a display the tests are skipped rather than failed.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        // invokeAndWait makes the form exist and be started before the test body runs.
        SwingUtilities.invokeAndWait(() -> {
            form[0] = new InputForm();
            form[0].start();
        });
    }

    @AfterEach
    void close() {
        // Disposes every window, leftover dialogs included, so no window from one test reaches the
        // next.
        SwingUtilities.invokeLater(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
    }

    @Test
    void formOpensWithAllComponents() throws Exception {
        int[] count = new int[1];
        SwingUtilities.invokeAndWait(() -> count[0] = form[0].getContentPane().getComponentCount());
        // Any change to the number of components on the form breaks this count.
        assertEquals(42, count[0]);
        assertTrue(form[0].isVisible());
    }

    @Test
    void blankTenantShowsTenantErrorAndWritesNothing(@TempDir Path dir) throws Exception {
        // The label whose text is "." holds the working folder, and each test points it at its
        // temp dir. In convert mode the output goes to that folder's jsonModel subfolder.
        SwingUtilities.invokeAndWait(() -> find(JLabel.class, ".").setText(dir.toString()));
        click("START");
        assertEquals("Please provide Tenant ID to process/load the Model(s)!", answer(null));
        // The tenant check fails before any output folder is created.
        assertFalse(Files.exists(dir.resolve("jsonModel")));
    }

    @Test
    void gitModeWritesIntoThePickedFolder(@TempDir Path dir) throws Exception {
        Path repo = Files.createDirectories(dir.resolve("repo"));
        SwingUtilities.invokeAndWait(() -> {
            find(JLabel.class, ".").setText(dir.toString());
            // find with null text returns the first text field, which is the one the tenant check
            // reads.
            find(JTextField.class, null).setText("acme");
            find(AbstractButton.class, "Convert Model for Git Repository").doClick();
        });
        click("Select JSON File Path");
        answer(repo.toFile());
        click("START");
        // START reports that conversion has begun and then continues in the background, so the
        // output folders are polled below.
        assertTrue(answer(null).toString().startsWith("Starting the json conversion"));
        // Waits up to 100 × 100 ms, about 10 s, for 03-ootb, the last of the three folders
        // checked.
        for (int i = 0; i < 100 && !Files.exists(repo.resolve("03-ootb")); i++)
            Thread.sleep(100);
        // In Git mode the folders are written directly into the picked folder, not into a
        // jsonModel subfolder.
        assertTrue(Files.isDirectory(repo.resolve("01-seed")));
        assertTrue(Files.isDirectory(repo.resolve("03-ootb")));
    }

    @Test
    void convertModeConvertsAfterLoadModeWasArmed(@TempDir Path dir) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            find(JLabel.class, ".").setText(dir.toString());
            find(JTextField.class, null).setText("acme");
            // the URL that load mode sets once its password is given; the mode stays on convert
            ((JLabel) form[0].getContentPane().getComponent(10)).setText("http://localhost:1");
        });
        click("START");
        assertTrue(answer(null).toString().startsWith("Starting the json conversion"));
        // The same 10 s poll, this time under jsonModel, since the mode stays on convert.
        for (int i = 0; i < 100 && !Files.exists(dir.resolve("jsonModel").resolve("03-ootb")); i++)
            Thread.sleep(100);
        assertTrue(Files.isDirectory(dir.resolve("jsonModel").resolve("01-seed")));
    }

    /**
     * invokeLater rather than invokeAndWait: a click that opens a modal dialog would not return
     * until the dialog closes, and then the test thread could not answer it.
     */
    private void click(String text) {
        SwingUtilities.invokeLater(() -> find(AbstractButton.class, text).doClick());
    }

    /** Waits for the next dialog; picks the folder in a chooser, or closes a message and returns it. */
    private static Object answer(File folder) throws Exception {
        // Tries up to 100 times, 100 ms apart, and stops once a dialog has been handled. If none
        // appears in about 10 s, it returns null. Windows are inspected on the event thread and
        // only the first showing JDialog is handled. A chooser yields the chooser itself as a
        // non-null result, and a message dialog yields its message before the dialog is disposed.
        Object[] result = new Object[1];
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing()) {
                        JFileChooser chooser = first((JDialog) window, JFileChooser.class);
                        if (chooser != null) {
                            chooser.setSelectedFile(folder);
                            chooser.approveSelection();
                            result[0] = chooser;
                        } else {
                            result[0] = first((JDialog) window, JOptionPane.class).getMessage();
                            window.dispose();
                        }
                        return;
                    }
            });
        }
        return result[0];
    }

    private <T extends Component> T find(Class<T> type, String text) {
        // Labels and buttons are compared by their text, and any other component only matches when
        // text is null. If nothing matches, an AssertionError naming the type and text fails the
        // test.
        for (Component c : form[0].getContentPane().getComponents())
            if (type.isInstance(c) && (text == null || text.equals(c instanceof JLabel
                    ? ((JLabel) c).getText() : c instanceof AbstractButton ? ((AbstractButton) c).getText() : null)))
                return type.cast(c);
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    private static <T> T first(Container container, Class<T> type) {
        // Searches depth first in component order and returns the first match, or null if the
        // container tree has none.
        for (Component c : container.getComponents()) {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container) {
                T found = first((Container) c, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
