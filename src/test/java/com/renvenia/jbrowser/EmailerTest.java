/*
 * Sends mail through Emailer to a GreenMail SMTP server that each test starts fresh and stops
 * afterwards, then reduces each received message to one summary line. One test covers the plain,
 * HTML, registration, threaded and built-in test sends and compares their summaries by subject.
 * The other stops the server first and checks that a failed send returns false and prints the
 * recipient.
 */
package com.renvenia.jbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Emailer, through the SMTP server that config/mail.cfg names (localhost:3025), here GreenMail's. */
class EmailerTest {

    /**
     * Started before and stopped after every test, so received messages never carry over from one
     * test to the next.
     */
    GreenMail server;

    @BeforeEach
    void start() {
        server = new GreenMail(ServerSetupTest.SMTP);
        server.start();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Builds "from > first recipient | subject | MIME type | body". The content type is cut at its
     * first semicolon so parameters such as charset do not enter the comparison.
     */
    static String summary(MimeMessage message) throws Exception {
        return message.getFrom()[0] + " > " + message.getAllRecipients()[0] + " | " + message.getSubject()
                + " | " + message.getContentType().replaceAll(";.*", "") + " | " + GreenMailUtil.getBody(message);
    }

    @Test
    void sendsPlainHtmlRegistrationThreadedAndTestMail() throws Exception {
        Emailer.setDefaultFromEmailAddress("shop@vendor.example");
        assertTrue(Emailer.sendEmail("ann@vendor.example", "Plain", "plain body"));
        assertTrue(Emailer.sendHtmlEmail("ann@vendor.example", "Html", "<b>html body</b>"));
        assertTrue(Emailer.sendRegistrationEmail("Ann", "ann@vendor.example", "JBrowser"));
        // The three direct sends are awaited before the threaded one, so the counts 3 and then 4
        // show that each stage arrived.
        assertTrue(server.waitForIncomingEmail(10000, 3));
        assertTrue(Emailer.sendEmailOnThread("bob@vendor.example", "ann@vendor.example", "Threaded", "<i>hi</i>", true));
        assertTrue(server.waitForIncomingEmail(10000, 4));
        // main sends one more message, the fifth counted below; the map is keyed by subject, so
        // two messages sharing a subject would fill only one entry.
        Emailer.main(new String[0]);

        java.util.Map<String, String> received = new java.util.HashMap<>();
        for (MimeMessage message : server.getReceivedMessages()) {
            received.put(message.getSubject(), summary(message));
        }
        assertEquals(5, received.size());
        assertEquals("shop@vendor.example > ann@vendor.example | Plain | text/plain | plain body", received.get("Plain"));
        assertEquals("shop@vendor.example > ann@vendor.example | Html | text/html | <b>html body</b>", received.get("Html"));
        String registration = received.get("Registered Ann for JBrowser");
        // The registration body ends with a date that changes from run to run, so only its start
        // is compared, and the next line checks that the date placeholder was filled in.
        assertTrue(registration.startsWith("ann@vendor.example > registration@vendor.example | Registered Ann for JBrowser"
                + " | text/plain | Ann (ann@vendor.example) was successfull registered for JBrowser on "), registration);
        assertFalse(registration.contains("<date>"));
        assertEquals("bob@vendor.example > ann@vendor.example | Threaded | text/html | <i>hi</i>", received.get("Threaded"));
        assertEquals("sender@vendor.example > tester@vendor.example | Testing 1-2-3 | text/plain"
                + " | big test from Speed Bid for eBay", received.get("Testing 1-2-3"));
    }

    // the server is down
    @Test
    void serverDownIsReported() {
        // Stopping here leaves nothing listening on the port, so the send must fail. The
        // @AfterEach stop then runs again on the already stopped server.
        server.stop();
        String out = Gui.stdout(() -> assertFalse(
                Emailer.sendEmail("sender@vendor.example", "tester@vendor.example", "Down", "no server")));
        assertTrue(out.contains("Could not send email to: tester@vendor.example"));
    }
}
