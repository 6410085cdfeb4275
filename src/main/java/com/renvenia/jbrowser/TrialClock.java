/*
 * Shows a trial countdown in a yellow-on-black label and tells the trial dialog when the period
 * has run out. The constructor takes the start time from the given file's last-modified time, sets
 * the end ten days later, then starts a thread that refreshes the label once a second. The
 * calendars are static, so all instances share them and each new instance resets them.
 */
package com.renvenia.jbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TrialClock extends JPanel {

   private static Calendar nowCalendar    = null;
   private static Calendar startCalendar  = null;
   private static Calendar endCalendar    = null;

   private static final int days = 10;  // number of days the trial lasts

   private JFrame parent = null;
   private TrialDialog trialDialog = null;
   private JLabel daysLeftLabel = null;

   public TrialClock() { }

   public TrialClock(JFrame parent, TrialDialog trialDialog, String filename) {
      this.parent    = parent;
      this.trialDialog = trialDialog;
      setLayout(new BorderLayout());
      setBackground(Color.black);
      setForeground(Color.yellow);
      daysLeftLabel = new JLabel("");
      daysLeftLabel.setBackground(Color.black);
      daysLeftLabel.setForeground(Color.yellow);
      add(daysLeftLabel, BorderLayout.CENTER);

      File file = new File(filename);
      // A missing file gives 0 here, so the trial counts from 1970 and the thread reports expiry
      // on its first pass.
      long lastModified = file.lastModified();
      Date sync = new Date(lastModified);
      
      startCalendar = Calendar.getInstance();
      startCalendar.setTime(sync);
      nowCalendar = Calendar.getInstance();
      nowCalendar.setTime(new Date());
      endCalendar = Calendar.getInstance();
      endCalendar.setTime(sync);
      endCalendar.add(Calendar.DAY_OF_MONTH, days);  // so valid for x days;
      new DaysLeftThread(this).start();
   }


   public static int getDays() {
      return days;
   }


   /**
    * Counts whole calendar days by day-of-year, ignoring the time of day; when the end falls in
    * the next year, the current year's length is added, e.g. now day 364 of 365, end day 3: 3 +
    * 365 - 364 = 4.
    */
   public int getDaysLeft() {
      int nowDayOfYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
      int endDayOfYear = endCalendar.get(Calendar.DAY_OF_YEAR);
      // the trial may end in the following year
      if (endCalendar.get(Calendar.YEAR) > nowCalendar.get(Calendar.YEAR)) {
         endDayOfYear += nowCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
      }
      return endDayOfYear - nowDayOfYear;
   }


   static class DaysLeftThread extends Thread {
      
      private final TrialClock clock;

      public DaysLeftThread(TrialClock clock) {
         this.clock = clock;
      }

      public void run() {
         StringBuffer sb = new StringBuffer();
         int daysLeft = 0;
         while (true) {
            try {
               // The shared now calendar must be refreshed each tick, or the expiry check and
               // days-left count would stay frozen at construction time.
               nowCalendar.setTime(new Date());  // need to update this!
               if (nowCalendar.after(endCalendar)) {
                  // time to expire
                  clock.trialDialog.trialExpired(clock.trialDialog);
                  break;
               }
               daysLeft = clock.getDaysLeft();
               sb.setLength(0);
               sb.append("<html>");
               sb.append("&nbsp;&nbsp;<b>TRIAL COPY&nbsp;&nbsp;");
               sb.append("You have ");
               sb.append(daysLeft);
               sb.append(" day");
               // Only counts above one take the plural, so both 1 and 0 read "day".
               if (daysLeft > 1) sb.append("s");
               sb.append(" left.</b></html>");
               clock.daysLeftLabel.setText(sb.toString());
               Thread.sleep(1000);
            } catch (InterruptedException iex) { ; }
         }
      }
   }
}
