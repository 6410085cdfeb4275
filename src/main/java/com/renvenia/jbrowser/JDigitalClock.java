/*
 * Displays the current date and time as two stacked bold labels on a black panel, refreshed once a
 * second by a Swing Timer that the constructor starts. updateClock reads the time through a
 * Calendar and formatters held in static fields, so every instance shares them. start and stop
 * only resume or halt that timer.
 */
package com.renvenia.jbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * This panel shows the current date and time, updated every second.
 *
 */

public final class JDigitalClock extends JPanel {
		
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, MMM-dd, yyyy");
	private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm:ss a");
	private static final Font clockFont = new Font("Courier", Font.PLAIN, 8);
	/**
	 * One Calendar shared by all instances; each update resets it to now before reading it.
	 */
	private static Calendar clock = Calendar.getInstance(); 

    private JLabel currentDateField = null;
    private JLabel currentTimeField = null;

    private String currentDate = "";
    private String currentTime = "";
    private Timer t;
    		
	public JDigitalClock() {
		this(Color.yellow);
	}
	/**
	 * Constructor.
	 */
	public JDigitalClock(Color dateColor) {
		super();
		setLayout(new BorderLayout(0, 0));
		setFont(clockFont);
		
		setBorder(Borders.emptyBorder);
		setBackground(Color.black);
		setForeground(Color.yellow);
		clock.setTime(new Date());
		GridPanel gridPanel = new GridPanel(2,1);
		gridPanel.setBorder(Borders.emptyBorder);
		gridPanel.setBackground(Color.black);
		gridPanel.setForeground(Color.white);
		// The placeholder texts are overwritten by the updateClock call at the end of the
		// constructor.
		currentDateField = gridPanel.addLabel("Jan 12, 2004");
		currentDateField.setBorder(Borders.emptyBorder);
		currentDateField.setBackground(Color.black);
		// dateColor is applied to both labels, not only the date.
		currentDateField.setForeground(dateColor);
		currentTimeField = gridPanel.addLabel("12:23:23");
		currentTimeField.setBorder(Borders.emptyBorder);
		currentTimeField.setBackground(Color.black);
		currentTimeField.setForeground(dateColor);
		add(gridPanel, BorderLayout.CENTER);
		updateClock();
		// A Swing Timer fires on the event-dispatch thread, so the label updates run where Swing
		// expects them.
		t = new Timer(1000, 
				new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						updateClock();						
					}
				});
		start();
	}
	public void start() {
		t.start();		
	}
	public void stop() {
		t.stop();
	}

    public void updateClock() {
     	// Any exception is swallowed, leaving the previous texts on screen until the next tick.
     	try {
	        clock.setTime(new Date());
	        Date currentTime = clock.getTime();
	        String text = dateFormatter.format(currentTime);
	        currentDateField.setText("<html><b>"+text+"</b></html");

	        // hh gives a 12-hour clock with an AM/PM marker, e.g. 03:07:09 PM.
	        text = timeFormatter.format(currentTime);
	        currentTimeField.setText("<html><b>" + text + "</b></html");
	        } catch (Exception ex) {}
    }

}
