/*
 * Exercises the helpers against real Swing windows, the system clipboard and real processes, and
 * checks each result by assertion. Calls that block on a modal dialog go through later, and the
 * test then answers the dialog with Gui.answer or Gui.click and polls with Gui.waitFor until the
 * reference holds a value. Input files are made in the per-test temporary directory.
 * Gui.Printer.on and Gui.Printer.printed are static state, so the print test turns the flag back
 * off before it asserts. The command test runs touch, ls, true, false and cat, so those programs
 * must be on the path.
 */
package com.renvenia.jbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tools, ClipboardTools, Thumbnail with ImagePanel, and the small panels. */
class ToolsTest {

    /**
     * JUnit injects a new temporary directory for each test method and removes it afterwards, so
     * image and command files never carry over between tests.
     */
    @TempDir
    Path dir;

    /**
     * Returns at once with an empty reference that the call fills from the thread Gui.async
     * returns. Null means the call has not returned yet, so callers poll for a non-null value, and
     * a call whose own result is null would look as if it never finished.
     */
    static <T> AtomicReference<T> later(java.util.function.Supplier<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        Gui.async(() -> result.set(call.get()));
        return result;
    }

    @Test
    void thumbnailOfAnImageShownAndPrintedOnAPanel() throws Exception {
        File picture = dir.resolve("picture.png").toFile();
        // A real 200 by 100 PNG on disk, so getThumbnail has to load it from a file: URI rather
        // than from an icon in memory.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picture);
        Thumbnail thumbnail = Thumbnail.getThumbnail("picture", picture.toURI().toString());
        // The 200-pixel-wide source is expected to shrink to a 40-pixel-wide thumbnail, while
        // getOriginal keeps the full-size icon.
        assertEquals(40, thumbnail.getThumbnail().getIconWidth());
        assertEquals(200, thumbnail.getOriginal().getIconWidth());
        // The 2:1 picture fills a 60 by 30 box exactly, so the expected height of 30 holds whether
        // the resize keeps the aspect ratio or stretches.
        Thumbnail resized = Thumbnail.resizeThumbnail(thumbnail, 60, 30);
        assertEquals(30, resized.getThumbnail().getIconHeight());
        // With false as the last argument no full-size original is kept, so getOriginal must be
        // null.
        Thumbnail small = Thumbnail.getThumbnail("small", new ImageIcon(picture.getPath()), 10, 5, false);
        assertNull(small.getOriginal());
        // An address that points at no file gives null rather than an exception.
        assertNull(Thumbnail.getThumbnail("missing", dir.resolve("missing.png").toUri().toString()));

        ImagePanel panel = new ImagePanel(thumbnail);
        // The panel's button shows the very same original icon object, and the panel is already
        // 300 pixels wide before any frame lays it out.
        assertSame(thumbnail.getOriginal(), Gui.find(panel, JButton.class).getIcon());
        assertEquals(300, panel.getWidth());
        JFrame frame = new JFrame("image");
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        // print blocks on a dialog, so it runs through later. With Gui.Printer.on still false, the
        // expected dialog is the "Message" one reporting that no print service exists, and OK must
        // end the call.
        AtomicReference<Boolean> printed = later(() -> panel.print("picture"));
        assertTrue(Gui.answer("Message", "OK").contains("No print service found."));
        Gui.waitFor("print to end", () -> printed.get() != null);

        // with a printer: Cancel in the print dialog prints nothing
        Gui.Printer.on = true;
        AtomicReference<Boolean> cancelled = later(() -> panel.print("picture"));
        Gui.answer("Print", "Cancel");
        Gui.waitFor("print to end", () -> cancelled.get() != null);
        // Switched off before the assertions, so a failing check cannot leave the printer on for
        // tests that run after this one.
        Gui.Printer.on = false;
        // Cancel makes print return false and sends nothing to Gui.Printer.printed.
        assertFalse(cancelled.get());
        assertEquals(0, Gui.Printer.printed.size());
        // The frame was shown, so it is disposed on the event thread like the other Swing changes
        // here.
        Gui.onEdt(frame::dispose);
    }

    // message, confirm, option and input dialogs
    @Test
    void dialogsAnswerWhatWasChosen() {
        // Owner for every dialog below; it is never shown.
        JFrame parent = new JFrame("tools");
        // displayMessage blocks until its dialog closes, so it runs on another thread while
        // Gui.answer presses OK, and the text that answer returns is checked for the message.
        Gui.async(() -> Tools.displayMessage(parent, "Hello", "Note"));
        assertTrue(Gui.answer("Note", "OK").contains("Hello"));
        Gui.async(() -> Tools.displayErrorMessage(parent, "Broken"));
        // displayErrorMessage takes no title, so its dialog is looked up by the empty title.
        assertTrue(Gui.answer("", "OK").contains("Broken"));

        // Each dialog is started and answered before the next one opens; the four results are
        // checked together once every reference is filled.
        AtomicReference<Boolean> yes = later(() -> Tools.showConfirmMessage(parent, "Sure?", "Confirm"));
        Gui.answer("Confirm", "Yes");
        AtomicReference<Boolean> no = later(() -> Tools.showConfirmMessage2(parent, "Sure?", "Confirm2"));
        Gui.answer("Confirm2", "No");
        AtomicReference<Integer> option = later(() -> Tools.showOptionMessage(parent, new String[] {"One", "Two"}, "Pick", "Options"));
        Gui.answer("Options", "Two");
        AtomicReference<Integer> warning = later(() -> Tools.showOptionMessage2(parent, new String[] {"Ok", "Cancel"}, "Careful", "Warn"));
        Gui.answer("Warn", "Ok");
        Gui.waitFor("answers", () -> yes.get() != null && no.get() != null && option.get() != null && warning.get() != null);
        assertTrue(yes.get());
        assertFalse(no.get());
        // showOptionMessage answers with the index of the chosen label: "Two" is entry 1 of
        // {"One", "Two"}.
        assertEquals(1, option.get());
        // "Ok" is entry 0 of {"Ok", "Cancel"}, so showOptionMessage2 returns 0 for it.
        assertEquals(0, warning.get());

        AtomicReference<String> input = later(() -> Tools.showInputDialog(parent, "Your email?"));
        JDialog dialog = (JDialog) Gui.window("Input");
        // OK with the field still empty is refused: a dialog titled with the question itself must
        // ask for an address, and the "Input" dialog is then shown again.
        Gui.click(dialog, "OK");
        assertTrue(Gui.answer("Your email?", "OK").contains("Please enter an email address"));
        JDialog again = (JDialog) Gui.window("Input");
        // Text goes into the field on the event thread; with a non-empty value OK ends the dialog,
        // and showInputDialog returns exactly what was typed.
        Gui.onEdt(() -> Gui.find(again, JTextField.class).setText("ann@vendor.example"));
        Gui.click(again, "OK");
        Gui.waitFor("input", () -> input.get() != null);
        assertEquals("ann@vendor.example", input.get());
    }

    // centring, minimising, maximising and restoring windows; the parent frame; cursors
    @Test
    void windowsAreCentredMinimisedMaximisedAndRestored() {
        JFrame parent = new JFrame("parent");
        // The parent is at (100, 100) and is 400 by 300, so its centre is (300, 250).
        parent.setBounds(100, 100, 400, 300);
        JDialog dialog = new JDialog(parent);
        dialog.setSize(200, 100);
        Tools.centerDialog(parent, dialog);
        // A 200 by 100 dialog centred on it starts at 300 − 100 = 200 and 250 − 50 = 200.
        assertEquals(new Point(200, 200), dialog.getLocation());
        JFrame child = new JFrame("child");
        child.setSize(600, 500);
        Tools.centerFrame(parent, child);
        // The 600 by 500 child is bigger than its parent, and the same centring puts it at 300 −
        // 300 = 0 and 250 − 250 = 0.
        assertEquals(new Point(0, 0), child.getLocation());
        Tools.centerDialogOnScreen(dialog);
        // Only x is checked: the dialog is 200 wide, so it must start at (screen width − 200) / 2,
        // with integer division.
        assertEquals((Tools.getScreenSize().width - 200) / 2, dialog.getX());

        // Minimising and deiconifying must toggle what isMinimized reports, even though the frame
        // is never shown.
        Tools.minimize(parent);
        assertTrue(Tools.isMinimized(parent));
        Tools.deiconify(parent);
        assertFalse(Tools.isMinimized(parent));
        Tools.maximize(parent);
        // maximising needs a window manager that offers it
        assertEquals(java.awt.Toolkit.getDefaultToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH), Tools.isMaximized(parent));
        // From a minimised state, restore must clear both the iconified and the maximised state,
        // whichever of them maximize set.
        Tools.minimize(parent);
        Tools.restore(parent);
        assertFalse(Tools.isMinimized(parent) || Tools.isMaximized(parent));

        JLabel label = new JLabel("inside");
        parent.add(label);
        // getParentFrame finds the frame a component was added to, and gives null for a component
        // with no frame above it.
        assertSame(parent, Tools.getParentFrame(label));
        assertNull(Tools.getParentFrame(new JLabel("alone")));
        Tools.showWaitCursor(parent);
        // The wait cursor is set on the frame itself, and showNormalCursor puts back the default
        // one.
        assertEquals(java.awt.Cursor.WAIT_CURSOR, parent.getCursor().getType());
        Tools.showNormalCursor(parent);
        assertEquals(java.awt.Cursor.DEFAULT_CURSOR, parent.getCursor().getType());
    }

    // encodings, beep and sleep
    @Test
    void encodesAndDecodes() {
        // "JBrowser " is 9 characters, so 20 copies make 180 bytes and 240 Base64 characters, long
        // enough that the encoder is expected to break its output into lines.
        String text = "JBrowser ".repeat(20);
        String encoded = Tools.b64Encode(text);
        assertTrue(encoded.contains("\n"));
        assertEquals(text, Tools.b64Decode(encoded));
        // Decoding has to skip the space and the line break inside the input.
        assertEquals("JBrowser", Tools.b64Decode("SkJy b3dz\nZXI="));
        assertNull(Tools.b64Encode(null));
        // The form encoding turns a space into "+" and escapes "&", "=" and "/" as %26, %3D and
        // %2F; decodeURL reverses it exactly.
        assertEquals("a+b%26c%3Dd%2Fe", Tools.encodeURL("a b&c=d/e"));
        assertEquals("a b&c=d/e", Tools.decodeURL("a+b%26c%3Dd%2Fe"));
        // The lower bound is 2 × 50 + 200 = 300 ms: if sleep takes exactly 200 ms, beep(2, 50)
        // must take at least 100 ms for the check to pass.
        long start = System.currentTimeMillis();
        Tools.beep(2, 50);
        Tools.sleep(200);
        assertTrue(System.currentTimeMillis() - start >= 300);
    }

    // commands read from a file, run once, or given as a string; file helpers
    @Test
    void commandsRunFromFileOnceOrString() throws Exception {
        File made = dir.resolve("made.txt").toFile();
        // The command file holds one command line. executeCommand may return before the command
        // ends, hence the wait for the file it makes, and it leaves the command file in place.
        Path command = Files.writeString(dir.resolve("cmd.txt"), "touch " + made);
        assertTrue(Tools.executeCommand(command.toString()));
        Gui.waitFor("the command's file", made::exists);
        assertTrue(Tools.doesFileExist(command.toString()));

        File once = dir.resolve("once.txt").toFile();
        Files.writeString(command, "touch " + once);
        // once.txt is checked straight away, so executeCommandOneTime has finished the command
        // when it returns. On success it deletes the command file, and executeCommand then returns
        // false for the missing file.
        assertTrue(Tools.executeCommandOneTime(command.toString()));
        assertTrue(once.exists());
        assertFalse(Tools.doesFileExist(command.toString()));
        assertFalse(Tools.executeCommand(command.toString()));

        // ls on a missing path exits with a non-zero status, so the one-time run reports false and
        // the command file is kept.
        Files.writeString(command, "ls " + dir.resolve("nothing-here"));
        assertFalse(Tools.executeCommandOneTime(command.toString()));
        assertTrue(Tools.doesFileExist(command.toString()));

        File fromString = dir.resolve("string.txt").toFile();
        // With false as the second argument the call does not wait for the command, so the file is
        // polled for; deleteFile then removes it and reports true.
        assertTrue(Tools.executeCommandStr("touch " + fromString, false));
        Gui.waitFor("the string command's file", fromString::exists);
        assertTrue(Tools.deleteFile(fromString.getPath()));
        assertFalse(fromString.exists());
        // The one-argument form goes by the exit status: true exits with 0 and false with
        // non-zero, and a program that does not exist also gives false.
        assertTrue(Tools.executeCommandStr("true"));
        assertFalse(Tools.executeCommandStr("no-such-program"));
        assertFalse(Tools.executeCommandStr("false"));

        // more output than a pipe holds
        Path big = Files.writeString(dir.resolve("big.txt"), "x".repeat(70000));
        // cat writes 70000 bytes. A caller that waited for the process to exit without reading its
        // output would hang with cat blocked on the full pipe, and the preemptive 30-second
        // timeout turns such a hang into a failure.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertTrue(Tools.executeCommandStr("cat " + big)));
    }

    @Test
    void clipboardHoldsText() {
        // A round trip through the system clipboard, so this test needs a display with a
        // clipboard.
        assertTrue(ClipboardTools.setClipboardContents("copied text"));
        assertEquals("copied text", ClipboardTools.getClipboardContents());
    }

    @Test
    void panelsBuildButtonsLabelsFieldsAndTheClock() throws Exception {
        AtomicReference<String> clicked = new AtomicReference<>();
        ButtonPanel buttons = new ButtonPanel();
        // The button's action command is its label; the mnemonic and the tooltip come from the
        // other arguments.
        JButton ok = buttons.add("OK", 'O', "Click OK", event -> clicked.set(event.getActionCommand()));
        ok.doClick();
        assertEquals("OK", clicked.get());
        assertEquals('O', ok.getMnemonic());
        assertEquals("Click OK", ok.getToolTipText());
        // The panel uses the shared Borders.emptyBorder instance itself.
        assertSame(Borders.emptyBorder, buttons.getBorder());

        GridPanel grid = new GridPanel(2, 2);
        // The colours are set before any label is added. Each addLabel or addTextField with a name
        // adds the name component and then its value, so two rows make four components, with the
        // name at index 0.
        grid.setNameColor(Color.red);
        grid.setValueColor(Color.blue);
        JLabel value = grid.addLabel("Name:", "Ann");
        assertEquals(Color.red, grid.getComponent(0).getForeground());
        assertEquals(Color.blue, value.getForeground());
        JTextField field = grid.addTextField("Email:", "ann@vendor.example");
        assertEquals(4, grid.getComponentCount());
        assertEquals(SwingConstants.LEFT, value.getHorizontalAlignment());
        assertEquals("ann@vendor.example", field.getText());
        GridPanel column = new GridPanel(3, 1);
        // With a single text the label is centred, while a name-value row left-aligns its value.
        assertEquals(SwingConstants.CENTER, column.addLabel("centred").getHorizontalAlignment());
        // A null first argument is accepted, and the button still fires its listener.
        JButton go = column.addButton(null, "Go", 'G', "Go there", event -> clicked.set("go"));
        go.doClick();
        assertEquals("go", clicked.get());
        column.addSpacer();
        // The three additions leave four components in the column.
        assertEquals(4, column.getComponentCount());

        JDigitalClock clock = new JDigitalClock();
        // The time label is the second child of the clock's first component.
        JLabel time = (JLabel) ((java.awt.Container) clock.getComponent(0)).getComponent(1);
        String first = time.getText();
        assertTrue(first.matches("<html><b>\\d\\d:\\d\\d:\\d\\d [AP]M</b></html"), first);
        // The clock updates its label on its own; the test waits for the first change and then
        // stops it.
        Gui.waitFor("the clock to tick", () -> !first.equals(time.getText()));
        clock.stop();
        assertNotEquals(first, time.getText());

        // The placeholder is replaced literally: "[sum]" would be a character class and "$5" a
        // group reference if either were read as a regular expression.
        assertEquals("Registered Ann", Template.getFromTemplate("Registered <userid>", "<userid>", "Ann"));
        assertEquals("Total: $5", Template.getFromTemplate("Total: [sum]", "[sum]", "$5"));
    }
}
