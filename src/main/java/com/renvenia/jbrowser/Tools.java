package com.renvenia.jbrowser;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import java.util.Base64;

/**
* A collection of static JBrowser tool methods.
*/
public class Tools {

   // the following templates are used to put together path and filenames of directories and applications
   public static final String TAG_DRIVE           = "<drive>";
   public static final String TAG_WINDIR          = "<windir>";
      
   public static final String DEFAULT_WINDIR      = "c:/windows/system32";
   public static final String DEFAULT_IEDIR       = "c:/Program Files/Internet Explorer";
   private static final String REGSVR32           = "regsvr32.exe";
   private static final String IE                 = "iexplore.exe";
   private static String TEMPLATE_FIND_WINDIR     = TAG_DRIVE + "/windows/system32/" + REGSVR32;
   private static String TEMPLATE_FIND_WINDIR2    = TAG_DRIVE + "/windows/system32/";
   private static String TEMPLATE_FIND_IEDIR      = TAG_DRIVE + "/Program Files/Internet Explorer/" + IE;
   private static String TEMPLATE_FIND_IEDIR2     = TAG_DRIVE + "/Program Files/Internet Explorer/";

   // in case we have moved windows to a different drive...
	private static final String[] drives = {"c:","d:","e:","f:"};

   /**
   * Encodes a string into a BASE64 string.
   * 
   * @param str         The string to encode.
   * @return            The BASE64 string
   */
   public static String b64Encode(String str) {
      String encodedStr = null;
      try {
         // getBytes uses the platform default charset. The MIME encoder inserts CRLF every 76
         // output characters, and a null input yields null.
         byte[] bytes = str.getBytes();
         encodedStr = Base64.getMimeEncoder().encodeToString(bytes);
      } catch (Exception ex) {
         ;
      }
      return encodedStr;
   }


   /**
   * Decodes a BASE64 string into a string.
   * 
   * @param b64Str      The string to decode.
   * @return            The decoded string
   */
   public static String b64Decode(String b64Str) {
      String decodedStr = null;
      try {
         // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks.
         // Input it rejects, or null, makes this return null.
         byte[] bytes = Base64.getMimeDecoder().decode(b64Str);
         decodedStr = new String(bytes);
      } catch (Exception ex) {
         ;
      }
      return decodedStr;
   }


   /**
   * Displays a dialog containing a message and a text entry field.
   * 
   * @param parent      The parent JFrame.
   * @param title       The question(s)
   * @return            The answer to the question(s).
   */
   public static String showInputDialog(JFrame parent, String title) {
      String inputValue = null;
      try {
         // Blank or whitespace-only answers re-prompt, while cancel returns null at once.
         while (true) {
            inputValue = JOptionPane.showInputDialog(title);
            if (inputValue == null) break;
            if (inputValue.trim().length() > 0) break;
            displayMessage(parent, "Please enter an email address", title);
         }
      } catch (Exception ex) {
         ;
      }
      return inputValue;
   }


   /**
   * Displays a confirmation dialog displaying a question and options of yes/no, and returns the answer.
   * 
   * @param parent      The parent JFrame.
   * @param message     The question(s)
   * @return            The answer to the question(s).
   */
   public static boolean showConfirmMessage(JFrame parent, String message, String title) {
      // Any reply other than YES, including closing the dialog, gives false.
      boolean result = false;
      try {
         int reply = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
         if (reply == JOptionPane.YES_OPTION) {
            result = true;
         }
      } catch (Exception ex) {
         ;
      }
      return result;
   }


   /**
   * Displays a confirmation dialog displaying a question and options of yes/no, and returns the answer.
   * 
   * @param parent      The parent JFrame.
   * @param message     The question(s)
   * @return            The answer to the question(s).
   */
   public static boolean showConfirmMessage2(JFrame parent, String message, String title) {
      boolean result = false;
      try {
         int reply = JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
         if (reply == JOptionPane.YES_OPTION) {
            result = true;
         }
      } catch (Exception ex) {
         ;
      }
      return result;
   }


   /**
   * Displays an option dialog and returns the answer as an int.
   * 
   * @param parent      The parent JFrame.
   * @param options     The array of option strings.
   * @param message     The question(s)
   * @return            The answer to the question(s).
*/
   public static int showOptionMessage(JFrame parent, String[] options, String message, String title) {
      // Returns the index of the chosen option, or -1 when the dialog is closed or when options is
      // null or empty.
      int result = -1;
      try {
         result = JOptionPane.showOptionDialog(parent,
                                    message,                     // quest
                                    title,                       // title
                                    JOptionPane.DEFAULT_OPTION,  // optionType
                                    JOptionPane.INFORMATION_MESSAGE,// messageType
                                    null,
                                    options,                     // options
                                    options[0]                   // initialValue
                                    );
      } catch (Exception ex) {
         ;
      }
      return result;
   }


   /**
   * Displays a warning option dialog and returns the answer as an int.
   * 
   * @param parent      The parent JFrame.
   * @param options     The array of option strings.
   * @param message     The question(s)
   * @return            The answer to the question(s).
*/
   public static int showOptionMessage2(JFrame parent, String[] options, String message, String title) {
      int result = -1;
      try {
         result = JOptionPane.showOptionDialog(parent,
                                    message,                     // quest
                                    title,                       // title
                                    JOptionPane.DEFAULT_OPTION,  // optionType
                                    JOptionPane.WARNING_MESSAGE, // messageType
                                    null,
                                    options,                     // options
                                    options[0]                   // initialValue
                                    );
      } catch (Exception ex) {
         ;
      }
      return result;
   }


   /**
   * Displays a message in a notification dialog.
   * 
   * @param parent      The parent JFrame.
   * @param message     The message.
   */
   public static void displayMessage(JFrame parent, String message) {
      displayMessage(parent, message, "");
   }


   /**
   * Displays a message in a notification dialog.
   * 
   * @param parent      The parent JFrame.
   * @param message     The message.
   */
   public static void displayMessage(JFrame parent, String message, String title) {
      try {
         JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
      } catch (Exception ex) {
         ;
      }
   }


   /**
   * Displays a message in an error alert dialog.
   * 
   * @param parent      The parent JFrame.
   * @param message     The message.
   */
   public static void displayErrorMessage(JFrame parent, String message) {
      displayErrorMessage(parent, message, "");
   }


   /**
   * Displays a message in an error alert dialog.
   * 
   * @param parent      The parent JFrame.
   * @param message     The message.
   */
   public static void displayErrorMessage(JFrame parent, String message, String title) {
      try {
         JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
      } catch (Exception ex) {
         ;
      }
   }


   /**
   * Centers a JDialog relative to its parent JFrame.
   * 
   * @param parent      The parent JFrame.
   * @param dialog      The dialog to be centered.
   */
   public static void centerDialog(JFrame parent, JDialog dialog)
   {
      Dimension dialogSize   = dialog.getSize();
      Dimension parentSize   = parent.getSize();
      Point parentLocation   = parent.getLocation();
      int x = 0, y = 0;

      // Example: parent at (100,50) sized 800x600 with a 400x300 dialog gives (300,200). The clamp
      // keeps a dialog larger than its parent from starting above or left of the screen origin.
      x = (int)(parentLocation.getX() + ((parentSize.getWidth() - dialogSize.getWidth()) / 2));
      if (x < 0) { x = 0; }

      y = (int)(parentLocation.getY() + ((parentSize.getHeight() - dialogSize.getHeight()) / 2));
      if (y < 0) { y = 0; }

      dialog.setLocation(x, y);
   }


   /**
   * Centers a JFrame relative to its parent JFrame.
   * 
   * @param parent   The parent JFrame.
   * @param frame    The JFrame to be centered.
   */
   public static void centerFrame(JFrame parent, JFrame frame)
   {
      Dimension frameSize    = frame.getSize();
      Dimension parentSize   = parent.getSize();
      Point parentLocation   = parent.getLocation();
      int x = 0, y = 0;

      x = (int)(parentLocation.getX() + ((parentSize.getWidth() - frameSize.getWidth()) / 2));
      if (x < 0) { x = 0; }

      y = (int)(parentLocation.getY() + ((parentSize.getHeight() - frameSize.getHeight()) / 2));
      if (y < 0) { y = 0; }

      frame.setLocation(x, y);
   }


   /**
   * Centers a JDialog on the screen.
   * 
   * @param dialog The dialog to be centered.
   */
   public static void centerDialogOnScreen(JDialog dialog)
   {
      Dimension dialogSize   = dialog.getSize();
      Dimension parentSize   = getScreenSize();
      Point parentLocation   = new Point(0,0);
      int x = 0, y = 0;

      // Unlike centerDialog, this is not clamped. A dialog larger than the screen gets a negative
      // origin.
      x = (int)(parentLocation.getX() + ((parentSize.getWidth() - dialogSize.getWidth()) / 2));
      y = (int)(parentLocation.getY() + ((parentSize.getHeight() - dialogSize.getHeight()) / 2));
      dialog.setLocation(x, y);
   }


   /**
   * Returns the user's screen size.
   */
   public static Dimension getScreenSize() {
      return Toolkit.getDefaultToolkit().getScreenSize();
   }


   /**
   * Minimizes the specified frame.
   * 
   * @param frame The frame to be minimized.
   */
   public static void iconify(JFrame frame) {
      frame.setState(Frame.ICONIFIED);
   }


   /**
   * Restores the specified frame from an iconified state.
   * 
   * @param frame The frame to be deiconified.
   */
   public static void deiconify(JFrame frame) {
      int state = frame.getExtendedState();
      // Clears only the ICONIFIED bit, so a frame that was maximized comes back maximized.
      state &= ~Frame.ICONIFIED;  // deiconify the frame
      frame.setExtendedState(state);
   }

   
   /**
   * Determines if the specified frame in an iconified state.
   * 
   * @return boolean   true if iconified; false otherwise
   */
   public static boolean isMinimized(JFrame frame) {
      boolean result = false;
      if (frame.getState() == Frame.ICONIFIED) result = true;
      return result;
   }

   
   /**
   * Determines if the specified frame in a maximized state.
   * 
   * @return boolean   true if maximized; false otherwise
   */
   public static boolean isMaximized(JFrame frame) {
      boolean result = false;
      // Exact equality, so this is true only when both directions are maximized and no other state
      // bit is set.
      if (frame.getExtendedState() == Frame.MAXIMIZED_BOTH) result = true;
      return result;
   }

   
   /**
   * Minimizes the specified frame.
   */
   public static void minimize(JFrame frame) {
      iconify(frame);
   }


   /**
   * Maximizes the specified frame to the screen size.
   */
   public static void maximize(JFrame frame) {
      frame.setExtendedState(Frame.MAXIMIZED_BOTH);
   }


   /**
   * Restores the specified frame from iconified or maximized state.
   */
   public static void restore(JFrame frame) {
      // NORMAL clears both the iconified and the maximized bits.
      frame.setExtendedState(Frame.NORMAL);
   }

   
   /**
   * URL-encode a string.
   */
   public static String encodeURL(String url) {
      // Uses the platform default charset, and spaces become '+'.
      return URLEncoder.encode(url);
   }


   /**
   * Decode a URL-encoded string.
   */
   public static String decodeURL(String url) {
      return URLDecoder.decode(url);
   }


   /**
   * Beep once.
   */
   public static void beep() {
      beep(1, 100);
   }

   
   /**
   * Beep the specified number of times.
   */
   public static void beep(int count) {
      beep(count, 100);
   }

   
   /**
   * Beep the specified number of times with a delay between beeps.
   */
   public static void beep(int count, int delay) {
      // The delay follows every beep, the last one included, so beep(3, 100) takes about 300 ms. A
      // count of zero or less does nothing.
      for (int i=0;i < count; i++) {
         Toolkit.getDefaultToolkit().beep();
         try { Thread.sleep(delay); } catch (InterruptedException iex) { ; }
      }
   }

   
   /**
   * Sleep for the specified number of milliseconds.
   */
   public static void sleep(long ms) {
      // An interrupt ends the sleep early and is not passed on.
      try { Thread.sleep(ms); } catch (InterruptedException ex) { ; }
   }


   /**
   *  Launches iexplore.exe
   */
   public static boolean launchIE(String arguments) {
      boolean result = false;
      try {
         String locStr = findIEDir();
         // Fallback when no listed drive has iexplore.exe; the default path is tried without
         // checking that it exists.
         if (locStr == null) locStr = DEFAULT_IEDIR + "/" + IE;
         String commandLine = locStr + " " + arguments;
         System.out.println("executing: " + commandLine);
         // Waits for IE up to 200 s and returns true only on exit value 0. The arguments string is
         // passed as one single argument.
         CommandThread commandThread = new CommandThread(new String[] {locStr, arguments});
         commandThread.start();
         commandThread.join(200000);
         result = commandThread.getExitValue() == 0;
      } catch (Exception ex) {
         ;
      }
      return result;
   }


   /**
	* Executes the command line stored in the specified command file.
	* 
	*/
   public static synchronized boolean executeCommand(String filename) {
      return executeCommand(filename, false, false);
   }


   /**
	* Executes the command line stored in the specified command file,
	* waits for it and deletes the file afterward.
	* 
	*/
   public static synchronized boolean executeCommandOneTime(String filename) {
      return executeCommand(filename, true, false, true);
   }


   /**
	* Executes the command line stored in the specified command file.
	* 
	*/
   public static synchronized boolean executeCommand(String filename, boolean deleteFile, boolean showStdout) {
      return executeCommand(filename, deleteFile, showStdout, false);
   }


   /**
    ** Executes the command line stored in the specified command file.
	*/
   public static synchronized boolean executeCommand(String filename, boolean deleteFile, boolean showStdout, boolean wait) {
      boolean result = false;
      try {
         if (doesFileExist(filename)) {
            File theFile = new File(filename);
            FileInputStream inputStream = new FileInputStream(theFile);
            String commandLine = null;
            // Only the first read is used, up to 30000 bytes. The unused tail stays zero, and
            // trim() strips those NUL characters along with whitespace.
            byte[] bytes = new byte[30000];
            inputStream.read(bytes);
            inputStream.close();
            commandLine = new String(bytes).trim();
            System.out.println("commandLine: " + commandLine);

            // resolve relative command paths
            if (commandLine.startsWith(".")) {
               File cFile = new File(commandLine);
               commandLine = cFile.getCanonicalPath();
            }
            System.out.println("commandLine2: " + commandLine);

            CommandThread commandThread = new CommandThread(commandLine);
            commandThread.start();
            // When wait is false this stays 0. The call then counts as success as soon as the
            // thread starts, and with deleteFile the command file is removed without waiting for
            // the process.
            int exitValue = 0;
            if (wait) {
               System.out.println("waiting for commandThread...");
               // Waits at most 200000 ms (200 s). If the process is still running then,
               // getExitValue is still -1 and the result is false.
               commandThread.join(200000);
               exitValue = commandThread.getExitValue();
               System.out.println("-back from wait for commandThread. exitValue: " + exitValue);
            }
            if (exitValue == 0) {
               if (showStdout) System.out.println(commandThread.getStdout());
               if (deleteFile) deleteFile(theFile);
               result = true;
            } else {
               System.out.println("Error executing the command: " + commandLine);
            }
         } else {
            System.out.println("Command file: " + filename + " does not exist!");
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return result;
   }

   
   /**
    ** Executes the command in its own thread.
	*/
   public static synchronized boolean executeCommandStr(String commandLine) {
    return executeCommandStr(commandLine, true);
   }
   
   
   /**
    ** Executes the command in its own thread.
	*/
   public static synchronized boolean executeCommandStr(String commandLine, boolean wait) {
      boolean result = false;
      try {
         System.out.println("commandLine: " + commandLine);
         CommandThread commandThread = new CommandThread(commandLine);
         commandThread.start();
         int exitValue = 0;
         if (wait) {
            System.out.println("waiting for commandThread...");
            commandThread.join(200000);
            exitValue = commandThread.getExitValue();
            System.out.println("-back from wait for commandThread. exitValue: " + exitValue);
         }
         if (exitValue == 0) {
            result = true;
         } else {
            System.out.println("Error executing the command: " + commandLine);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return result;
   }

   
   /**
	* Find out where the windows dir is.
	*/
   public static String findWindowsDir() {
      String locStr = null;
      try {
         File theFile = null;
         String location = null;
         int driveCount = drives.length;
         for (int i = 0; i < driveCount; i++) {
            // Drives are tried in order c:, d:, e:, f:, and the first whose system32 holds
            // regsvr32.exe wins. The directory is returned with a trailing slash, or null if none
            // matched.
            location = Template.getFromTemplate(TEMPLATE_FIND_WINDIR, TAG_DRIVE, drives[i]);
            theFile = new File(location);
            if (theFile.exists()) {
               // something like c:/windows/system32/
               locStr = Template.getFromTemplate(TEMPLATE_FIND_WINDIR2, TAG_DRIVE, drives[i]);
               break;
            }
         }
      } catch (Exception ex) {
         ;
      }
      return locStr;
   }


   /**
	* Find out where Internet Explorer is.
	*/
   public static String findIEDir() {
      String locStr = null;
      try {
         File theFile = null;
         String location = null;
         int driveCount = drives.length;
         for (int i = 0; i < driveCount; i++) {
            location = Template.getFromTemplate(TEMPLATE_FIND_IEDIR, TAG_DRIVE, drives[i]);
            theFile = new File(location);
            if (theFile.exists()) {
               // something like c:/Program Files/Internet Explorer/iexplore.exe
               locStr = location;
               System.out.println("found IE at: " + location);
               break;
            }
         }
      } catch (Exception ex) {
         ;
      }
      return locStr;
   }


   /**
	* Determine if the file exists.
	*/
   public static boolean doesFileExist(String filename) {
      boolean result = false;
      try {
         File theFile = new File(filename);
         result = theFile.exists();
      } catch (Exception ex) {
         ;
      }
      return result;
   }
	

   /**
	* Delete a file.
	*/
   public static boolean deleteFile(String filename) {
      boolean result = false;
      try {
         File theFile = new File(filename);
         result = deleteFile(theFile);
      } catch (Exception ex) {
         ;
      }
      return result;
   }
	

   /**
	* Delete a file.
	*/
   public static boolean deleteFile(File theFile) {
      boolean result = false;
      try {
         // Returns false for a missing or undeletable file rather than throwing.
         result = theFile.delete();
      } catch (Exception ex) {
         ;
      }
      return result;
   }
	

   /**
	* Set cursor to a hourglass.
	*/
   public static void showWaitCursor(JFrame parent) {
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   }


   /**
	* Restore normal cursor.
	*/
   public static void showNormalCursor(JFrame parent) {
      // A null cursor makes the frame fall back to its default cursor.
      parent.setCursor(null);
   }


   /**
	* Find the top-level JFrame containing the component.
	*/
   public static JFrame getParentFrame(Component component) {
      JFrame parentFrame = null;
      try {
         Component parent = component;
         // Walks up to the root container. If that root is not a JFrame, such as a JDialog, the
         // result is null; a null component also gives null.
         while (parent.getParent() != null) {
            parent = parent.getParent();
         }
         if (parent instanceof JFrame) {
            parentFrame = (JFrame)parent;
         }
         System.out.println("parent frame is " + parentFrame);
         if (parentFrame != null) System.out.println("parent frame title is " + parentFrame.getTitle());
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return parentFrame;
   }

	
   static class CommandThread extends Thread {
      private String commandLine = null;
      private String[] command = null;
      /**
       * Both fields are volatile so a caller reading them after join sees the values written by
       * run().
       */
      private volatile String stdoutStr = null;
      /**
       * Starts at -1 so a caller sees failure when exec throws or when join times out before the
       * process exits.
       */
      private volatile int exitValue = -1;
      
      public CommandThread(String commandLine) {
         this.commandLine = commandLine;
      }

      public CommandThread(String[] command) {
         this.command = command;
      }

      public int getExitValue() {
         return exitValue;
      }
      
      public String getStdout() {
         return stdoutStr;
      }

      public void run() {
         try {
            StringBuffer sb = new StringBuffer();
            byte[] bytes = new byte[30000];
            // The array form passes each element as one argument without splitting on spaces, so
            // an IE path under "Program Files" stays whole. The string form is split on whitespace
            // by Runtime.exec.
            Process process = command != null ? Runtime.getRuntime().exec(command) : Runtime.getRuntime().exec(commandLine);
            int byteCount = -1;
            if (process != null) {
               InputStream pis = process.getInputStream();

               // Stdout is drained to end of stream before waitFor. A process that fills its
               // output pipe would otherwise block, and this thread would never return from
               // waitFor.
               while (true) {
                  byteCount = pis.read(bytes);
                  // read returns -1 at end of stream. It could return 0 only for an empty buffer,
                  // so <= 0 means all output has been consumed.
                  if (byteCount <= 0) {
                     System.out.println("-read all the data.");
                     pis.close();
                     break;
                  }
                  sb.append(new String(bytes, 0, byteCount));
                  // Prints the whole output collected so far after each read, not just the new
                  // chunk.
                  System.out.println(sb.toString());
               }

               // this thread blocks until process is complete.
               System.out.println("waiting...");
               process.waitFor();
               exitValue = process.exitValue();
               System.out.println("-back from wait.");
            }
            // This is set whatever the exit value was, and stays null only if exec or reading
            // threw.
            stdoutStr = sb.toString();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }
   }
}
