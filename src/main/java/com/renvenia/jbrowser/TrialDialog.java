/*
 * Shows a modal trial-licence dialog at startup and decides whether the program may keep running.
 * The `trial` system property starts as "true" and is switched to "false" only by
 * `activateProduct`, once a key is accepted; `isTrial` reads it back. The constructor first tries
 * a key saved under the config folder and closes at once if that key is accepted. Otherwise it
 * shows the notice, blocks until the user chooses, and lets a countdown thread enable the choice
 * buttons. `trial` then ends the process when the outcome is still "no thanks".
 */
package com.renvenia.jbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Listens to its own buttons, so every choice passes through `actionPerformed`, which records the
 * outcome in the `is*` flags before disposing.
 */
public class TrialDialog extends JDialog implements ActionListener {

  // the program starts in trial mode until a valid activation key is found
  static {
    // Runs once when the class loads, before any dialog exists, so `isTrial` answers true until a
    // key is accepted.
    System.setProperty("trial", "true");
  }

  private final static String WARNING = "<html>Warning: this computer program is protected by copyright law and international<br>treaties.  Unauthorized reproduction of it may result in severe civil and criminal<br>penalties, and will be prosecuted to the maximum extent possible under the law.</html>";
  private final static String BUY_URL = "http://www.software-vendor.example/html/product_catalog.html#jbrowser";
  /**
   * Built once, when the class initialises, so the day count from `TrialClock.getDays()` is fixed
   * at that moment.
   */
  private final static String MESSAGE_TRIAL =
      "We appreciate your trust in downloading our product and hope you enjoy your " + TrialClock.getDays() + "-day trial version of our\nsoftware application.  Please view the program help and visit us online for our product catalog.\n" +
          "\nAfter a " + TrialClock.getDays() + "-day trial period you must buy it or remove it from your computer.\n" +
          "\nIf you have paid for the product and received an activation number from SOFTWARE-VENDOR.EXAMPLE, please\n" +
          "enter your name and activation number here EXACTLY as they appear in the instructions.";

  private final static String FILE_DIR = "config";
  public final static String FILE_ACTIVATE_EXTENSION = ".key";
  public final static String FILE_ACTIVATE_DIR = "." + File.separator + FILE_DIR + File.separator;
  /**
   * Relative to the working directory, so the key file is looked up in "config" under whatever
   * directory the program was started from.
   */
  private final static String FILE_KEY = FILE_ACTIVATE_DIR + "activate" + FILE_ACTIVATE_EXTENSION;
  /**
   * Static and only assigned on success, so if resolving the canonical path fails it keeps any
   * earlier value, or null on the first dialog.
   */
  private static String filename = null;
  /**
   * Number of one-second ticks the countdown thread waits before the choice buttons become usable.
   */
  private static int buttonDelay = 6; // seconds
  /**
   * Static so the static getters can report activation details after the dialog is gone;
   * `loadKeyFromDisk` also fills the user ID and key from the saved file.
   */
  private static String activateUserID = null;
  private static String activateEmail = null;
  private static String activateKey = null;
  private static boolean isActivate = false;

  private JFrame parent = null;
  private JButton noThanksButton = null;
  private JButton tryButton = null;
  private JButton buyButton = null;
  private JButton activateButton = null;
  private JButton copyFromClipboardButton = null;
  private JButton tickButton = null;
  private JTextField activateUserIDTextField = null;
  private JTextField activateEmailTextField = null;
  private JTextField activateKeyTextField = null;
  private String applicationTitle = null;
  private TrialClock trialClock = null;
  /**
   * Starts true, so closing the window without pressing any button counts as declining and makes
   * `trial` exit.
   */
  private boolean isNoThanks = true;
  private boolean isTry = false;
  private boolean isBuy = false;
  /**
   * When true, the No Thanks, Try, Buy and tick buttons are never created and the Activate button
   * is enabled at once, without the countdown.
   */
  private boolean activateOnly = false;
  /**
   * Set through `trialExpired`; the countdown thread polls it to stop early and switch the dialog
   * into its expired state.
   */
  private boolean trialExpired = false;

  public TrialDialog() {
  }

  /**
   * Because the dialog is modal, `show()` at the end blocks, and the constructor returns only
   * after the user has closed the dialog. Callers read the outcome flags after construction
   * returns.
   */
  public TrialDialog(JFrame parent, String title, String applicationTitle, String notice, String jarFilename, ImageIcon image, boolean activateOnly) {
    super(parent, true);

    this.activateOnly = activateOnly;

    setTitle(title);

    this.parent = parent;
    this.applicationTitle = applicationTitle;

    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

    // resolve the full path of the jar file
    try {
      File theFile = new File(jarFilename);
      // The canonical form of the jar path is handed to the `TrialClock` created below.
      filename = theFile.getCanonicalPath();
    } catch (IOException ioex) {
    }

    // main panel
    JPanel dialogPanel = new JPanel(new BorderLayout());
    dialogPanel.setBorder(Borders.emptyBigPaddedBorder);
    getContentPane().add(dialogPanel);

    // panel for notice thats held in scroll pane for text information
    JPanel noticePanel = new JPanel(new BorderLayout());
    JTextArea textArea = new JTextArea(notice, 8, 60);
    textArea.setFont(new Font("Helvetica", Font.PLAIN, 12));
    textArea.setBackground(getBackground());
    textArea.setEditable(false);
    textArea.setLineWrap(true);
    JScrollPane scrollPane = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(Borders.emptyBorder);
    noticePanel.add(scrollPane, BorderLayout.CENTER);

    // panel that contains the digital clock, days left, and the warnings
    JPanel daysLeftPanel = new JPanel(new BorderLayout());

    // inner panel for quick entry of name, email and activation number
    JPanel activatePanel = new JPanel(new GridLayout(2, 1));
    JPanel namePanel = new JPanel(new FlowLayout());
    namePanel.add(new JLabel("*Name:"));
    activateUserIDTextField = new JTextField("", 30);
    namePanel.add(activateUserIDTextField);
    JLabel emailLabel = new JLabel("*Email:");
    emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    namePanel.add(emailLabel);
    activateEmailTextField = new JTextField("", 30);
    namePanel.add(activateEmailTextField);
    activatePanel.add(namePanel);

    JPanel activateNumberPanel = new JPanel(new FlowLayout());
    activateNumberPanel.add(new JLabel("*Activation #"));
    activateKeyTextField = new JTextField("", 50);
    activateNumberPanel.add(activateKeyTextField);
    copyFromClipboardButton = new JButton("Copy from clipboard");
    copyFromClipboardButton.addActionListener(this);
    activateNumberPanel.add(copyFromClipboardButton);
    activatePanel.add(activateNumberPanel);
    daysLeftPanel.add(activatePanel, BorderLayout.NORTH);

    // set colors
    daysLeftPanel.setBackground(Color.black);
    daysLeftPanel.setForeground(Color.yellow);
    trialClock = new TrialClock(parent, this, filename);
    daysLeftPanel.add(trialClock, BorderLayout.WEST);

    // add digitial clock
    daysLeftPanel.add(new JDigitalClock(), BorderLayout.CENTER);


    JLabel warningLabel = new JLabel(WARNING);
    warningLabel.setBackground(Color.black);
    warningLabel.setForeground(Color.white);
    warningLabel.setHorizontalAlignment(SwingConstants.CENTER);
    daysLeftPanel.add(warningLabel, BorderLayout.SOUTH);

    // add the days-left panel below the textarea in noticePanel
    noticePanel.add(daysLeftPanel, BorderLayout.SOUTH);

    // add the scroll-pane to the notice panel to the main pane
    dialogPanel.add(noticePanel, BorderLayout.SOUTH);

    // add the image panel to the main pane
    ImagePanel imagePanel = new ImagePanel(image);
    imagePanel.setBorder(Borders.emptyBorder);
    dialogPanel.add(imagePanel, BorderLayout.CENTER);

    // create and add a panel of buttons for each action we can take
    JPanel sidePanel = new JPanel(new GridLayout(10, 1));
    // The three choice buttons start disabled; `ButtonsEnabledDelayThread` enables them after the
    // countdown.
    if (!activateOnly) {
      ButtonPanel buttonPanel = new ButtonPanel();
      noThanksButton = buttonPanel.add("No Thanks", 'N', "Click to say no thanks.", this);
      noThanksButton.setEnabled(false);
      sidePanel.add(buttonPanel);
      buttonPanel = new ButtonPanel();
      tryButton = buttonPanel.add("Try", 'T', "Click to try this product.", this);
      tryButton.setEnabled(false);
      sidePanel.add(buttonPanel);
      buttonPanel = new ButtonPanel();
      buyButton = buttonPanel.add("Buy", 'B', "Click to buy this product.", this);
      buyButton.setEnabled(false);
      sidePanel.add(buttonPanel);
    }

    ButtonPanel buttonPanel = new ButtonPanel();
    activateButton = buttonPanel.add("Activate", 'A', "Click to activate this product.", this);
    activateButton.setEnabled(false);
    sidePanel.add(buttonPanel);
    // The tick button shows the remaining countdown seconds as its text; `actionPerformed` has no
    // branch for it.
    if (!activateOnly) {
      buttonPanel = new ButtonPanel();
      // tick button is used as an indicator only and never responds to input
      tickButton = buttonPanel.add("", 'T', "", this);
      tickButton.setBorder(Borders.emptyBorder);
      sidePanel.add(buttonPanel);
    }
    dialogPanel.add(sidePanel, BorderLayout.EAST);

    // get saved activation key
    activateKey = loadKeyFromDisk();
    // if key was saved then check whether it is activated
    if (activateKey != null) {
      // No email is passed here, so re-checking a saved key never sends a registration message. On
      // success it rewrites the key file, using the user ID that `loadKeyFromDisk` just set.
      isActivate = activateProduct(applicationTitle, null, null, activateKey);
      if (isActivate)
        isNoThanks = false;
    }

    // if this a trial then continue otherwise exit
    if (!isTrial()) {
      // An accepted saved key has set `trial` to "false", so the dialog is released without ever
      // being shown.
      dispose();
    } else {
      // set dialog look and feel
      pack();
      Dimension newSize = getSize();
      newSize.width *= 1;
      setSize(newSize);
      // center dialog
      Tools.centerDialog(parent, this);
      if (!activateOnly) {
        // The thread gets this dialog so it can update the tick button and enable the buttons when
        // the countdown ends.
        new ButtonsEnabledDelayThread(this, buttonDelay).start();
      } else {
        activateButton.setEnabled(true);
      }
      activateUserIDTextField.requestFocus();
      // Blocks here until one of the disposing actions in `actionPerformed` runs or the window is
      // closed.
      show();
    }
  }

  /**
   * Any exception during construction is swallowed, so the result can be null. When the user
   * declines, the process exits with status -1 and this method never returns.
   */
  public static TrialDialog trial(JFrame parent, String title, String jarFilename, ImageIcon image, boolean activateOnly) {
    TrialDialog trialDialog = null;
    try {
      trialDialog = new TrialDialog(parent,
          "Trial for " + title,
          title,
          MESSAGE_TRIAL,
          jarFilename,
          image,
          activateOnly);
      // Checked only after the modal dialog has closed, so this reflects the user's final choice.
      if (trialDialog.isNoThanks())
        System.exit(-1);
    } catch (Exception ex) {
    }
    return trialDialog;
  }

  /**
   * The argument is not used; any call simply marks the trial as over for this dialog.
   */
  public void trialExpired(TrialDialog trialDialog) {
    trialExpired = true;
  }

  public TrialClock getTrialClock() {
    return trialClock;
  }

  public boolean isNoThanks() {
    return isNoThanks;
  }

  public boolean isTry() {
    return isTry;
  }

  public boolean isBuy() {
    return isBuy;
  }

  public static boolean isActivated() {
    return isActivate;
  }

  public static String getActivateUserID() {
    return activateUserID;
  }

  public static String getActivateKey() {
    return activateKey;
  }

  public void noThanksProduct(String applicationTitle) {
    Tools.displayMessage(parent, "Thanks for looking at " + applicationTitle);
  }

  public void buyProduct(String applicationTitle) {
    Tools.displayMessage(parent, "Thanks for being interested in buying " + applicationTitle + ".  Sending you to our web site...");
    // show our web site for purchase
    WebSiteDialog.showWebSite(parent, BUY_URL, true);
  }

  public void tryProduct(String applicationTitle) {
    Tools.displayMessage(parent, "Thanks for choosing to try " + applicationTitle);
  }

  /**
   * Returns true only when the key decodes to the title; a key that cannot be decoded also yields
   * false because the exception is caught here. For a title "Demo", the key "RGVtbw==" decodes to
   * "Demo" and is accepted, and "demo" would match too since case is ignored.
   */
  public boolean activateProduct(String applicationTitle, String activateUserID, String activateEmail, String activateKey) {
    boolean result = false;
    try {
      // the key is valid when it decodes (base64) to the application title
      String decodedStr = Tools.b64Decode(activateKey);
      if (decodedStr.equalsIgnoreCase(applicationTitle)) {
        // Clears trial mode for the whole process, so later `isTrial` calls return false.
        System.setProperty("trial", "false");
        saveKeyToDisk(activateKey);

        // send registration details only when an email was entered
        if (activateEmail != null)
          Emailer.sendRegistrationEmail(activateUserID, activateEmail, applicationTitle);
        result = true;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Only a property value equal to "true", ignoring case, counts as trial mode; a missing or any
   * other value means the product is treated as activated.
   */
  public static boolean isTrial() {
    boolean isTrial = false;
    String trialStr = System.getProperty("trial");
    if (trialStr != null && "TRUE".equalsIgnoreCase(trialStr))
      isTrial = true;
    return isTrial;
  }

  /**
   * Compares the event source by identity with each button; in activate-only mode the missing
   * buttons stay null and simply never match.
   */
  public void actionPerformed(ActionEvent event) {
    Object object = event.getSource();
    if (object == noThanksButton) {
      isNoThanks = true;
      noThanksProduct(applicationTitle);
      dispose();
    } else if (object == tryButton) {
      isNoThanks = false;
      isTry = true;
      tryProduct(applicationTitle);
      dispose();
    } else if (object == buyButton) {
      isNoThanks = false;
      isBuy = true;
      buyProduct(applicationTitle);
      dispose();
      activateButton.setEnabled(true);
    } else if (object == activateButton) {
      // activate id
      activateUserID = activateUserIDTextField.getText();
      // The three input checks run in order and stop at the first blank field, moving focus to
      // that field so the user can correct it.
      if (activateUserID.trim().length() == 0) {
        Tools.displayErrorMessage(parent, "Please enter a your name...");
        activateUserIDTextField.requestFocus();
        return;
      }
      // activate email
      activateEmail = activateEmailTextField.getText();
      if (activateEmail.trim().length() == 0) {
        Tools.displayErrorMessage(parent, "Please enter your email address...");
        activateEmailTextField.requestFocus();
        return;
      }
      // activate key
      activateKey = activateKeyTextField.getText();
      if (activateKey.trim().length() == 0) {
        Tools.displayErrorMessage(parent, "Please enter your activation key or paste it from the clipboard...");
        activateKeyTextField.requestFocus();
        return;
      }
      // Here the email is non-null, so a successful activation also sends the registration message
      // and saves the key before the dialog closes.
      if (activateProduct(applicationTitle, activateUserID, activateEmail, activateKey)) {
        Tools.displayMessage(parent, "Thanks for buying and activating " + applicationTitle);
        isNoThanks = false;
        isActivate = true;
        dispose();
      } else {
        Tools.displayErrorMessage(parent, "Your activation key is incorrect.  Please reenter...");
        activateKeyTextField.requestFocus();
      }
    } else if (object == copyFromClipboardButton) {
      // Replaces whatever key was typed with the clipboard text; it is not validated until
      // Activate is pressed.
      String key = ClipboardTools.getClipboardContents();
      activateKeyTextField.setText(key);
    }
  }

  /**
   * Writes two newline-terminated lines, the user ID and then the key, which is the layout
   * `loadKeyFromDisk` expects. Any failure, such as a missing config folder, returns false without
   * a message.
   */
  public boolean saveKeyToDisk(String activateKey) {
    boolean result = false;
    // save token information
    try {
      DebugTools.debugOut("saving activate key to disk...");
      DebugTools.debugOut("[saveKeyToDisk] key filename: " + FILE_KEY);
      FileOutputStream os = new FileOutputStream(new File(FILE_KEY));
      os.write(activateUserID.getBytes());
      os.write("\n".getBytes());
      os.write(activateKey.getBytes());
      os.write("\n".getBytes());
      os.close();
      DebugTools.debugOut("Saved activate key.");
      result = true;
    } catch (Exception ex) {
    }
    return result;
  }

  /**
   * Any failure yields null, such as a missing file or fewer than two non-blank lines, which makes
   * the constructor skip the saved-key check.
   */
  public static String loadKeyFromDisk() {
    String activateKey = null;
    // read token information from disk
    try {
      DebugTools.debugOut("loading token from disk...");
      FileInputStream is = new FileInputStream(new File(FILE_KEY));
      // A single read into a fixed 30000-byte buffer; unused bytes stay zero and become trailing
      // NUL characters in the string.
      byte[] bytes = new byte[30000];
      is.read(bytes);
      is.close();
      // For a file "Ann\nRGVtbw==\n", the tokens are "Ann", "RGVtbw==" and a run of NULs; `trim`
      // removes the NULs, so that last token is empty and dropped, leaving two entries.
      String[] keyInformation = getStringList(new String(bytes), "\n");
      activateUserID = keyInformation[0];
      activateKey = keyInformation[1];
      DebugTools.debugOut("Loaded activate key.");
    } catch (Exception ex) {
      activateKey = null;
    }
    return activateKey;
  }

  /**
   * Splits on any character of the delimiter string, trims each piece and drops empty ones; for
   * example "a\n\n b \n" gives ["a", "b"]. It returns null only if an exception occurs.
   */
  public static String[] getStringList(String data, String delimitter) {
    String[] entries = null;
    ArrayList list = new ArrayList();
    try {
      StringTokenizer st = new StringTokenizer(data, delimitter);
      String str = null;
      while (st.hasMoreTokens()) {
        str = st.nextToken().trim();
        if (str.length() == 0)
          continue;
        list.add(str);
      }
      entries = (String[]) list.toArray(new String[0]);
    } catch (Exception ex) {
    }
    return entries;
  }

  /**
   * Re-checks the static user ID, email and key with `activateProduct`, then enables the key field
   * only when they are accepted.
   */
  private boolean validateKey() {
    boolean result = false;
    try {
      // check the stored key against the application title
      activateKeyTextField.getText();
      result = activateProduct(applicationTitle, activateUserID, activateEmail, activateKey);
    } catch (Exception ex) {
    }

    // disable or enable the key jtextarea based on whether key is valid
    activateKeyTextField.setEnabled(result);

    // pass back proper result
    return result;
  }

  /**
   * Counts down on the tick button once per second, then enables the buttons that fit the trial
   * state; it touches the owner's private fields directly.
   */
  static class ButtonsEnabledDelayThread extends Thread {
    private int seconds = 0;
    private final TrialDialog owner;

    public ButtonsEnabledDelayThread(TrialDialog owner, int seconds) {
      this.owner = owner;
      this.seconds = seconds;
    }

    public void run() {
      // display counter
      StringBuffer sb = new StringBuffer();
      // Post-decrement makes the loop run exactly `seconds` times. With 6, the tick text reads "(5
      // seconds)" down to "(1 second)" and then becomes empty, after about six seconds in all. It
      // stops early once `trialExpired` is set.
      while (!owner.trialExpired && seconds-- > 0) {
        try {
          Thread.sleep(1000);
          sb.setLength(0);
          // The text is cleared on the last tick, so the button is blank once the buttons are
          // enabled.
          if (seconds > 0) {
            sb.append("(");
            sb.append(seconds);
            sb.append(" second");
            if (seconds > 1)
              sb.append("s");
            sb.append(")");
          }
          owner.tickButton.setText(sb.toString());
        } catch (InterruptedException iex) {
        }
      }
      // An expired trial forces the declining outcome and leaves Try and Buy disabled, so the user
      // can only decline or activate.
      if (owner.trialExpired) {
        // trial is over; only allow no thanks and activation
        owner.isNoThanks = true;
        owner.activateKeyTextField.setText("TRIAL EXPIRED!");
        if (!owner.activateOnly) {
          owner.noThanksButton.setEnabled(true);
          owner.buyButton.setEnabled(false);
          owner.tryButton.setEnabled(false);
        }
      } else {
        if (!owner.activateOnly) {
          owner.noThanksButton.setEnabled(true);
          owner.buyButton.setEnabled(true);
          owner.tryButton.setEnabled(true);
        }
      }
      // Activation is allowed in both branches, including after expiry.
      owner.activateButton.setEnabled(true);
    }

  } // ButtonsEnabledDelayThread

}
