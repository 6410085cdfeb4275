/*
 * Drives the debug output path end to end. A visible parent frame turns debugging on, two
 * HTML-marked lines go through DebugTools.debugOut, and the non-modal "Debug:" dialog that
 * showDebugPanel opens is then checked for its list, save, clipboard copy, enable/disable toggle,
 * clear, scaled printing and print-service messages. Each step relies on the state the earlier
 * ones left: the list count, the debug flag and the dialog size carry forward. Debugging is
 * switched off with a null parent at the end.
 */
package com.renvenia.jbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DebugTools and the "Debug:" dialog it shows. */
class DebugToolsTest {

    @Test
    void debugLinesShownSavedCopiedClearedAndPrinted(@TempDir Path dir) throws Exception {
        JFrame parent = new JFrame("debug parent");
        parent.setSize(300, 200);
        parent.setVisible(true);
        // Debugging has to be on before debugOut is called, or the two lines below would not reach
        // the list that the dialog shows.
        DebugTools.setDebug(parent, true);
        DebugTools.debugOut("<html><b>Loaded</b><br><font color=\"yellow\">page</font>&nbsp;one</html>");
        DebugTools.debugOut("<i>second</i> <font color=\"red\">line</font>");
        Gui.onEdt(() -> DebugTools.showDebugPanel(parent, true));
        JDialog dialog = (JDialog) Gui.window("Debug:");
        assertFalse(dialog.isModal());
        JList<?> list = Gui.find(dialog, JList.class);
        assertEquals(2, list.getModel().getSize());
        // Each list entry starts with a bracketed tag naming the fully qualified method that
        // called debugOut and its line, so this prefix embeds this test's own class and method
        // name.
        String where = "[com.renvenia.jbrowser.DebugToolsTest.debugLinesShownSavedCopiedClearedAndPrinted() line ";
        assertTrue(list.getModel().getElementAt(0).toString().startsWith(where));

        DebugDialog debugDialog = (DebugDialog) dialog;
        Path saved = dir.resolve("debug.txt");
        assertTrue(debugDialog.save(saved.toString()));
        List<String> lines = Files.readAllLines(saved);
        assertEquals("Debug:", lines.get(0));
        // The saved file has the title as its first line, then one line per entry with the markup
        // stripped. The br and the nbsp each became one space, so the first entry ends in "Loaded
        // page one".
        assertTrue(lines.get(1).startsWith(where) && lines.get(1).endsWith("] Loaded page one"), lines.get(1));
        assertTrue(lines.get(2).endsWith("] second line"), lines.get(2));
        assertTrue(debugDialog.copy("Debug:"));
        // The clipboard holds the same text as the file, its lines joined with newlines and ending
        // in one.
        assertEquals(String.join("\n", lines) + "\n", ClipboardTools.getClipboardContents());

        // The count is kept so the next lines can show that output sent while debugging is off is
        // not added to the list.
        int shown = list.getModel().getSize();
        assertFalse(Gui.button(dialog, "Enable Debug").isVisible());
        // The click goes through Gui.onEdt, so the button's handler has finished on the event
        // thread before the flag is read.
        Gui.onEdt(Gui.button(dialog, "Disable Debug")::doClick);
        assertFalse(DebugTools.getDebug());
        assertTrue(Gui.button(dialog, "Enable Debug").isVisible());
        DebugTools.debugOut("not shown");
        assertEquals(shown, list.getModel().getSize());
        Gui.onEdt(Gui.button(dialog, "Enable Debug")::doClick);
        assertTrue(DebugTools.getDebug());

        Gui.onEdt(Gui.button(dialog, "Clear")::doClick);
        assertEquals(0, list.getModel().getSize());

        // a dialog wider than the page is printed whole, scaled to the page's width
        Paper paper = new Paper();
        // The imageable area starts at 50,50 and is 600 by 800, while the dialog is set to 1200 by
        // 900 below, so the scale that fits its width is 600/1200 = 0.5.
        paper.setSize(700, 1000);
        paper.setImageableArea(50, 50, 600, 800);
        PageFormat page = new PageFormat();
        page.setPaper(paper);
        // The sheet is filled magenta so every pixel the print call draws can be told from the
        // background.
        BufferedImage sheet = new BufferedImage(700, 1000, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = sheet.createGraphics();
        graphics.setColor(java.awt.Color.magenta);
        graphics.fillRect(0, 0, 700, 1000);
        Gui.onEdt(() -> {
            dialog.setSize(1200, 900);
            dialog.validate();
        });
        assertEquals(java.awt.print.Printable.PAGE_EXISTS, debugDialog.print(graphics, page, 0));
        int right = 0, bottom = 0;
        for (int y = 0; y < 1000; y++) {
            for (int x = 0; x < 700; x++) {
                if (sheet.getRGB(x, y) != java.awt.Color.magenta.getRGB()) {
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // The scaled width 1200 × 0.5 = 600 ends at 50 + 600 - 1 = 649, and the height 900 × 0.5 =
        // 450 ends at 50 + 450 - 1 = 499, inside the 800-high area, so the whole dialog lands on
        // one page.
        assertEquals(50 + 600 - 1, right);
        assertEquals(50 + 900 / 2 - 1, bottom);
        Gui.onEdt(Gui.button(dialog, "Clear")::doClick);

        // no printer here: both the page setup and the print dialog say so
        Gui.click(dialog, "Print");
        assertTrue(Gui.answer("Message", "OK").contains("No print service found."));
        assertTrue(Gui.answer("Message", "OK").contains("No print service found."));
        Gui.onEdt(Gui.button(dialog, "Close")::doClick);
        assertFalse(dialog.isShowing());
        // A null parent with false turns the static debug flag off, so it does not stay on after
        // this test.
        DebugTools.setDebug(null, false);
        Gui.onEdt(parent::dispose);
    }
}
