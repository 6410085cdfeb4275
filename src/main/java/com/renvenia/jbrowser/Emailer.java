package com.renvenia.jbrowser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/*
 *
 *   This class contains methods to send email using an SMTP server.  The mail server
 *   properties are loaded from the following properties file:
 *
 *      config/mail.cfg
 *
 */
public final class Emailer {


	// Tags for registration email.
	private static final String EMAIL_REGISTRATION   = "registration@vendor.example";
	/**
	 * These tags are replaced in the two templates below, each one in turn by
	 * Template.getFromTemplate.
	 */
	private static final String TAG_USERID           = "<userid>";
	private static final String TAG_EMAIL            = "<email>";
	private static final String TAG_PRODUCT          = "<product>";
	private static final String TAG_DATE             = "<date>";
	private static final String REGISTRATION_TITLE_TEMPLATE = "Registered <userid> for <product>";
	private static final String REGISTRATION_BODY_TEMPLATE = "<userid> (<email>) was successfull registered for <product> on <date>";
	
	private static final String FILE_DIR         = "config";                    // directory for cfg files
	public static final String FILE_CFG_EXTENSION   = ".cfg";
	/**
	 * Relative to the working directory, so the file read is ./config/mail.cfg (with the platform
	 * separator), not a path beside the jar.
	 */
	public static final String FILE_MAIL_DIR        = "." + File.separator +
	                                                  FILE_DIR + File.separator;
	private static final String FILE_MAIL        = FILE_MAIL_DIR +
	                                               "mail" +
	                                               FILE_CFG_EXTENSION;

	/*
	 *  Java mail server properties.
	 */
	private static Properties fMailServerConfig  = new Properties();

	/** Default from email address if none is specified in a method argument. */
	private static String defaultFromEmailAddress = null;

	static {
	    // Initialize the configuration of the server mail properties.
	    Emailer.fetchConfig();
	}


	/**
	 *  Set the default from email address.
	 */
	public static void setDefaultFromEmailAddress(String _defaultFromEmailAddress) {
	    // Set the default from email address.
	    defaultFromEmailAddress = _defaultFromEmailAddress;
	}
	
	
	/**
	 *  Sends an email.
	 */
	public static boolean sendEmail(String toEmailAddress, String subject, String body) {
	    // Send the email.
	    return (sendEmail(toEmailAddress, subject, body, false));
	}


	/**
	 *  Sends an html email.
	 */
	public static boolean sendHtmlEmail(String toEmailAddress, String subject, String body) {
	    // Send the html email.
	    return (sendEmail(toEmailAddress, subject, body, true));
	}


	/**
	 *  Sends an email regarding a registration.
	 */
	public static boolean sendRegistrationEmail(String userId, String emailAddress, String productTitle) {
		// Set the registration email title.
		String registrationTitle = Template.getFromTemplate(REGISTRATION_TITLE_TEMPLATE, TAG_USERID, userId);
		// With userId "bob" and productTitle "X", the title becomes "Registered bob for X".
		registrationTitle = Template.getFromTemplate(registrationTitle, TAG_PRODUCT, productTitle);
	    
		// Set the registration email body.
		String registrationBody = Template.getFromTemplate(REGISTRATION_BODY_TEMPLATE, TAG_USERID, userId);
		registrationBody = Template.getFromTemplate(registrationBody, TAG_EMAIL, emailAddress);
		registrationBody = Template.getFromTemplate(registrationBody, TAG_PRODUCT, productTitle);
		// Date.toString gives the local time zone of the sending machine.
		registrationBody = Template.getFromTemplate(registrationBody, TAG_DATE, (new java.util.Date()).toString());
	    
	    // The user's address is passed as the sender and the registration mailbox as the
	    // recipient, following sendEmailOnThread's parameter order.
	    return (sendEmailOnThread(emailAddress, EMAIL_REGISTRATION, registrationTitle, registrationBody, false));
	}


	/**
	 * Sends an email on a separate thread.
	 */
	public static boolean sendEmailOnThread(String fromEmailAddress, String toEmailAddress, String subject, String body, boolean html) {
		// The result only says the thread started. A later delivery failure is never reported back
		// to the caller.
		boolean result = false;	    
		try {
			// Create a thread to send email.
			new	SendEmailThread(fromEmailAddress, toEmailAddress, subject, body, html).start();
		    result = true;
		} catch (Exception ex) {
		}
		return result;
	}

	

	
	/**
	 * Class to send email on a background/separate thread.
	 */
	static class SendEmailThread extends Thread {


		private String fromEmailAddress = null;
		private String toEmailAddress = null;
		private String subject = null;
		private String body = null;
		private boolean html = false;

		/**
		 * Stays false until run finishes a successful send. There is no signal for "not finished
		 * yet".
		 */
		private boolean result = false;

		/**
		 * Constructor
		 */		
		public SendEmailThread(String fromEmailAddress, String toEmailAddress, String subject, String body, boolean html) {
			this.fromEmailAddress = fromEmailAddress;
			this.toEmailAddress = toEmailAddress;
			this.subject = subject;
			this.body = body;
			this.html = html;
		}

		/**
		 * Get the result of the email.
		 */
		public boolean getResult() {
			return (result);
		}
		
		/**
		 * Start the process.
		 */
		public void run() {
			try {
				result = sendEmail(this.fromEmailAddress, this.toEmailAddress, this.subject, this.body, this.html);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Send an email from the default from email address.
	 */
	public static boolean sendEmail(String toEmailAddress, String subject, String body, boolean html) {
		// Until setDefaultFromEmailAddress is called, null is passed on as the sender.
		return (sendEmail(defaultFromEmailAddress, toEmailAddress, subject, body, html));
	}

	public static boolean	sendEmail(String fromEmailAddress, String toEmailAddress, String subject, String body) {
		return (sendEmail(fromEmailAddress, toEmailAddress,	subject, body, false));
	}
	
	/**
	 * Send an email.
	 */
	public static boolean sendEmail(String fromEmailAddress, String toEmailAddress, String subject, String body, boolean html) {
		boolean result = false;
		try {
			// Get the session for this message.
			Session session = Session.getDefaultInstance(fMailServerConfig, null);
		
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromEmailAddress));
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(toEmailAddress));
			message.setSubject(subject);

			// HTML bodies get an explicit text/html type. Plain bodies go through setText as
			// text/plain.
			if (html) {
				message.setContent(body, "text/html");
			} else {
				message.setText(body);
			}

			Transport.send(message);
		
			DebugTools.debugOut("Sent email to: " + toEmailAddress);
			result = true;
		} catch (Exception ex) {
			// Failures go to stdout as well as the debug log. Success goes only to the debug log.
			System.out.println("Could not send email to: " + toEmailAddress);
			DebugTools.debugOut("Couldn't send email to: " + toEmailAddress + " Exception: " + ex.getMessage());
			
		}
		return (result);
	}
	
	

	/**
	 * Refresh or reload the application configuration properties file.
	 */
	public static void refreshConfig() {
		// Clear the configuration properties.
		fMailServerConfig.clear();
		
		// Fetch the refreshed/updated configuration parameters.
		fetchConfig();
	}


	/**
	 * Retrieve and set local copies of the program configuration parameters from the properties file.
	 */
	private static void fetchConfig() {
        InputStream input = null;		
        try {
        	// Open the path to the properties file.
        	input = new FileInputStream(FILE_MAIL);
		
			// Load the properties file.		
			fMailServerConfig.load(input);

		} catch (IOException ex) {

			DebugTools.debugOut("Cannot open and load mail server properties file: " + FILE_MAIL);

		} finally {
			try { 
				if (null != input) {
					input.close();
				}
			} catch (IOException ex) {
				DebugTools.debugOut("Cannot close mail server properties file:" + FILE_MAIL);
			}
		}
	}


	/**
	 *	Main application starts here.
	 */
	public static void main(String[] arguments) {
		Emailer.sendEmail("sender@vendor.example", "tester@vendor.example", "Testing 1-2-3", "big test from Speed Bid for eBay");
	}
}
