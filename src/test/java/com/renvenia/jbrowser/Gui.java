package com.renvenia.jbrowser;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Test helper: finds windows and components the way a user sees them, and waits for them. */
final class Gui {

    private Gui() {
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 30 seconds, with the condition polled every 100 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Tools.sleep(100);
        }
    }

    /** The showing window whose title is the given one. */
    static Window window(String title) {
        // This is a one-element array because the lambda cannot assign a local variable.
        Window[] found = new Window[1];
        waitFor("window " + title, () -> {
            for (Window w : Window.getWindows()) {
                // Only dialogs and frames have titles, so other windows never match.
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        // A JMenu keeps its items in its popup, so getMenuComponents reaches items of a menu that
        // is not open. The search is depth-first and returns the first match.
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            T found = find(child, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends Component> T find(Component root, Class<T> type) {
        return find(root, type, c -> true);
    }

    static AbstractButton button(Component root, String text) {
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText()));
        // A missing button fails the test here instead of returning null.
        assertTrue(button != null, "no button " + text);
        return button;
    }

    /** Clicks later on the event thread, so that a modal dialog it opens does not block the test. */
    static void click(Component root, String text) {
        AbstractButton button = button(root, text);
        SwingUtilities.invokeLater(button::doClick);
    }

    /** All the text that labels and text fields show in a window. */
    static String text(Component root) {
        StringBuilder sb = new StringBuilder();
        if (root instanceof JLabel) {
            sb.append(((JLabel) root).getText()).append('\n');
        }
        if (root instanceof JTextComponent) {
            sb.append(((JTextComponent) root).getText()).append('\n');
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                sb.append(text(child));
            }
        }
        return sb.toString();
    }

    /** Waits for the dialog with the given title, returns its text and closes it with the given button. */
    static String answer(String title, String buttonText) {
        Window dialog = window(title);
        String text = text(dialog);
        click(dialog, buttonText);
        // Waiting for the close lets a following answer() with the same title find the next
        // dialog, not this one.
        waitFor(title + " to close", () -> !dialog.isShowing());
        return text;
    }

    static void onEdt(Runnable runnable) {
        try {
            // This blocks until the runnable has run. Its exceptions come wrapped and are rethrown
            // as AssertionError so the test fails.
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }

    static Thread async(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
        return thread;
    }

    /** Runs the main class in a JVM of its own (on the same display) and returns its exit code. */
    static int runJava(Class<?> main, String... args) throws Exception {
        java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of(
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(java.util.List.of(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        // A child still running after 90 seconds is killed and the test fails.
        if (!process.waitFor(90, java.util.concurrent.TimeUnit.SECONDS)) {
            process.destroyForcibly();
            fail(main.getSimpleName() + " did not end");
        }
        return process.exitValue();
    }

    /** A printer that the print dialogs offer while it is on: it writes the PostScript it is sent into printed. */
    static final class Printer extends PrintServiceLookup {
        static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        /**
         * This is the first PostScript stream factory that takes PAGEABLE documents; indexing [0]
         * throws if the runtime has none.
         */
        static final PrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(printed);
        /**
         * This is volatile because the print lookups may read it on another thread than the one
         * that sets it.
         */
        static volatile boolean on;

        static {
            // The provider is registered once, when the class is first initialized.
            PrintServiceLookup.registerServiceProvider(new Printer());
        }

        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            // While it is off no service is offered, and the dialogs report that no print service
            // was found.
            return on ? new PrintService[] {service} : new PrintService[0];
        }

        public PrintService[] getPrintServices() {
            return getPrintServices(null, null);
        }

        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            return new MultiDocPrintService[0];
        }

        public PrintService getDefaultPrintService() {
            return on ? service : null;
        }
    }

    /** Runs the action and returns what it printed on System.out, which still sees it too. */
    static String stdout(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This tees every byte to the buffer and to the original stream, with autoflush on.
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                out.write(b);
                original.write(b);
            }
        }, true));
        try {
            action.run();
        } finally {
            // System.out is restored even when the action throws.
            System.setOut(original);
        }
        return out.toString();
    }
}
