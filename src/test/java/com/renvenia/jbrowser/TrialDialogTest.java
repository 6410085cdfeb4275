/*
 * Opens the trial dialog on a helper thread, through TrialDialog.trial or its constructor, and
 * drives it with the Gui helpers: the countdown, the wait before the buttons enable, and what Try,
 * Buy and Activate do. The trial's age comes from the last-modified time of a temporary jar, so
 * jar(0), jar(9) and jar(11) give 10 days left, 1 day left and an expired trial. One parent frame,
 * opened before all tests and disposed after them, owns every dialog. The expired case ends its
 * process, so it runs in a JVM of its own, and only the exit status is checked.
 */
package com.renvenia.jbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The trial dialog, opened by TrialDialog.trial as a program calls it; never with a valid key. */
class TrialDialogTest {

    /**
     * Title of the trial dialog window, which every test looks up.
     */
    private static final String TITLE = "Trial for JBrowser";
    /**
     * A relative path, so it is resolved against the working directory the tests run in.
     */
    private static final File KEY_FILE = new File("config/activate.key");

    static JFrame parent;

    @BeforeAll
    static void parent() {
        parent = new JFrame("trial parent");
        parent.setSize(400, 300);
        parent.setVisible(true);
    }

    @AfterAll
    static void close() {
        Gui.onEdt(parent::dispose);
    }

    @AfterEach
    void noKeyIsSaved() {
        // Empty, wrong or missing key input must never leave a key file written.
        assertFalse(KEY_FILE.exists());
    }

    /** A jar file last modified the given number of days ago. */
    static String jar(int daysAgo) throws Exception {
        File jar = Files.createTempFile("jbrowser", ".jar").toFile();
        jar.deleteOnExit();
        // 24L keeps the product a long: 25 days in int arithmetic would be 2,160,000,000 ms, past
        // Integer.MAX_VALUE. The extra minute puts the time clearly past the day boundary, so
        // jar(9) is more than nine whole days old.
        assertTrue(jar.setLastModified(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000 - 60000));
        return jar.getPath();
    }

    static Thread trial(String jar, boolean activateOnly, AtomicReference<TrialDialog> result) {
        // The dialog that trial returns ends up in result; the returned thread lets a test join
        // until trial has returned.
        return Gui.async(() -> result.set(TrialDialog.trial(parent, "JBrowser", jar, null, activateOnly)));
    }

    static void waitForButtons(Window dialog) {
        // ButtonsEnabledDelayThread enables Activate last
        Gui.waitFor("buttons enabled", () -> Gui.button(dialog, "Activate").isEnabled());
    }

    // days left, the clock, the button delay, Try
    @Test
    void tryAfterTheButtonDelay() throws Exception {
        AtomicReference<TrialDialog> result = new AtomicReference<>();
        // Taken before the dialog opens, so the 5000 ms check below measures from the start of
        // trial.
        long opened = System.currentTimeMillis();
        Thread thread = trial(jar(0), false, result);
        Window dialog = Gui.window(TITLE);
        // Right after the dialog appears, none of the four buttons may be enabled.
        for (String button : new String[] {"No Thanks", "Try", "Buy", "Activate"}) {
            assertFalse(Gui.button(dialog, button).isEnabled(), button);
        }
        assertNotNull(Gui.find(dialog, JDigitalClock.class));
        Gui.waitFor("days left", () -> Gui.text(dialog).contains("You have 10 days left."));
        waitForButtons(dialog);
        // The buttons come on no sooner than five seconds after trial was called.
        assertTrue(System.currentTimeMillis() - opened >= 5000);
        assertTrue(Gui.button(dialog, "No Thanks").isEnabled() && Gui.button(dialog, "Buy").isEnabled()
                && Gui.button(dialog, "Activate").isEnabled());

        Gui.click(dialog, "Try");
        // Try shows a message and trial returns; its result records Try, not No Thanks.
        assertTrue(Gui.answer("", "OK").contains("Thanks for choosing to try JBrowser"));
        thread.join(10000);
        assertTrue(result.get().isTry() && !result.get().isNoThanks());
        // isTrial and isActivated are static, so they report the state the last choice left for
        // the whole program.
        assertTrue(TrialDialog.isTrial() && !TrialDialog.isActivated());
    }

    // Buy shows the product page
    @Test
    void buyShowsTheProductPage() throws Exception {
        AtomicReference<TrialDialog> result = new AtomicReference<>();
        Thread thread = trial(jar(2), false, result);
        Window dialog = Gui.window(TITLE);
        waitForButtons(dialog);
        Gui.click(dialog, "Buy");
        assertTrue(Gui.answer("", "OK").contains("Thanks for being interested in buying JBrowser."));
        // Buy opens a separate window holding a JBrowser, found by that window's title.
        Window site = Gui.window("Contoso");
        JBrowser browser = Gui.find(site, JBrowser.class);
        // getPage may still be null while the page loads, hence String.valueOf; the address must
        // end at the product's anchor in the catalog.
        Gui.waitFor("product page", () -> String.valueOf(browser.getPage()).endsWith("product_catalog.html#jbrowser"));
        Gui.onEdt(site::dispose);
        thread.join(10000);
        assertTrue(result.get().isBuy());
    }

    // Activate wants a name, an email and a key, refuses a wrong key; Copy from clipboard fills the key
    @Test
    void activationChecksItsFieldsAndRefusesAWrongKey() throws Exception {
        String jar = jar(9);
        // closing the dialog unanswered is No Thanks, which trial() answers with System.exit: open it directly
        Gui.async(() -> new TrialDialog(parent, TITLE, "JBrowser", "notice", jar, null, true));
        Window dialog = Gui.window(TITLE);
        Gui.waitFor("days left", () -> Gui.text(dialog).contains("You have 1 day left."));
        // The fields are told apart by width: the first 30-column field is taken as the name, the
        // other 30-column one as the email, and the 50-column one holds the key.
        JTextField name = Gui.find(dialog, JTextField.class, field -> field.getColumns() == 30);
        JTextField email = Gui.find(dialog, JTextField.class, field -> field.getColumns() == 30 && field != name);
        JTextField key = Gui.find(dialog, JTextField.class, field -> field.getColumns() == 50);

        // Activate checks its fields in the order name, email, key, and stops at the first empty
        // one.
        Gui.click(dialog, "Activate");
        assertTrue(Gui.answer("", "OK").contains("Please enter a your name..."));
        Gui.onEdt(() -> name.setText("Ann Tester"));
        Gui.click(dialog, "Activate");
        assertTrue(Gui.answer("", "OK").contains("Please enter your email address..."));
        Gui.onEdt(() -> email.setText("ann@vendor.example"));
        Gui.click(dialog, "Activate");
        assertTrue(Gui.answer("", "OK").contains("Please enter your activation key"));

        assertTrue(ClipboardTools.setClipboardContents("WRONGKEY1234"));
        // The click runs on the event thread and copies the clipboard text into the key field.
        Gui.onEdt(Gui.button(dialog, "Copy from clipboard")::doClick);
        assertEquals("WRONGKEY1234", key.getText());
        Gui.click(dialog, "Activate");
        assertTrue(Gui.answer("", "OK").contains("Your activation key is incorrect."));
        // A wrong key keeps the dialog open and leaves the program unactivated, so the test
        // disposes of the dialog itself.
        assertTrue(dialog.isShowing());
        assertFalse(TrialDialog.isActivated());
        Gui.onEdt(dialog::dispose);
    }

    // an expired trial leaves only No Thanks and Activate, and No Thanks ends the program
    @Test
    void expiredTrialOffersNoThanksWhichEndsTheProgram() throws Exception {
        // Eleven days is past the ten-day trial. The child JVM must exit with status 255, which
        // ExpiredTrial's failure path, with status 1, cannot give.
        assertEquals(255, Gui.runJava(ExpiredTrial.class, jar(11)));
    }

    /** Opens the trial for the given jar file in a JVM of its own and answers No Thanks. */
    public static class ExpiredTrial {
        public static void main(String[] args) {
            try {
                // Reuses the test's setup to show the parent frame in this JVM.
                parent();
                trial(args[0], false, new AtomicReference<>());
                Window dialog = Gui.window(TITLE);
                JTextField key = Gui.find(dialog, JTextField.class, field -> field.getColumns() == 50);
                // the expiry sets the key field first and enables Activate last
                Gui.waitFor("expiry", () -> "TRIAL EXPIRED!".equals(key.getText())
                        && Gui.button(dialog, "Activate").isEnabled());
                // Once the trial has expired, Try and Buy stay disabled.
                assertFalse(Gui.button(dialog, "Try").isEnabled() || Gui.button(dialog, "Buy").isEnabled());
                assertTrue(Gui.button(dialog, "No Thanks").isEnabled() && Gui.button(dialog, "Activate").isEnabled());
                // No Thanks shows a closing message and then ends the process, so the passing case
                // never returns from main normally.
                Gui.click(dialog, "No Thanks");
                assertTrue(Gui.answer("", "OK").contains("Thanks for looking at JBrowser"));
            } catch (Throwable failure) {
                failure.printStackTrace();
                // Any failed check or exception exits with 1, so the parent test sees a status
                // other than 255.
                System.exit(1);
            }
        }
    }
}
