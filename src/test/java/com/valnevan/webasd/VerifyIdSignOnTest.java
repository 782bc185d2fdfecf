/*
 * Starts the program once with a VerifyID and a direct message address, then checks three things.
 * The id signs on without a password as the direct user with the webasd product. Send Direct
 * Message opens a page whose address carries the VerifyID, the user and the tail number of each
 * selected flight. Three other sign-ons made directly through the authentication classes are
 * refused with a SecurityException.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

import com.valnevan.webasd.authentication.CustomAuthentication;
import com.valnevan.webasd.authentication.OpCenterAuthorization;
import com.valnevan.webasd.authentication.ValnevanDirectAuthentication;

/**
 * The program started from a page that passes a VerifyID for the demo account: direct sign-on,
 * direct messages, and the sign-on ids the server refuses.
 */
public class VerifyIdSignOnTest extends ProgramStart {

    /**
     * This is the address the program gets as DirectMessageURL; the page it opens must start with
     * it.
     */
    private static final String MESSAGES = "http://127.0.0.1/direct/message";

    @BeforeClass
    public static void startProgram() throws Exception {
        start(new String[0], new String[] {"VerifyID", "V-7Q2K-DEMO", "DirectMessageURL", MESSAGES}, null, null);
    }

    @Test
    public void verifyIdSignsOnWithoutPasswordWithTheAccountsProducts() {
        assertTrue(services().getSessionID() > 0);
        assertEquals("VALNEVAN Direct User", services().getUserName());
        assertEquals("V-7Q2K-DEMO", services().getVerifyID());
        assertArrayEquals(new String[] {"webasd"}, services().getProducts());
    }

    @Test
    public void directMessageOpensThePageForTheSelectedFlightsTails() throws Exception {
        waitForFlights();
        perform("Select All");
        // Builds the expected tail parameters from the selected flights, one &tailNumber= entry
        // per flight with the id trimmed; flights AAL100 and UAL233 would give
        // &tailNumber=AAL100&tailNumber=UAL233.
        StringBuffer tails = new StringBuffer();
        for (Iterator i = flightView().getSelectedFlights().values().iterator(); i.hasNext();) {
            tails.append("&tailNumber=").append(((ViewFlight) i.next()).Flight().getFlightIDText().trim());
        }
        perform("Send Direct Message");
        // pages holds the addresses the program opened, and the assertion message lists them on
        // failure. The sessionid parameter carries the VerifyID, not the numeric session.
        assertTrue(pages.toString(), pages.contains(MESSAGES + "?runningAT=1&ATWebCustomerID=1&sessionid=V-7Q2K-DEMO&ATWebUser=VALNEVAN Direct User" + tails));
    }

    @Test
    public void unknownIdsOtherCustomersAndFullSeatsAreRefused() throws Exception {
        CustomAuthentication[] refused = {
            new ValnevanDirectAuthentication(false, codeBase, "servlet/", null, true, "V-UNKNOWN", null),
            // the OpCenter id of the admin account belongs to customer EXA
            new OpCenterAuthorization(false, codeBase, "servlet/", null, true, "OC-51F3-ADMIN", null, "OTHER"),
            // the demo account's one seat is held by the running program
            new ValnevanDirectAuthentication(false, codeBase, "servlet/", null, true, "V-7Q2K-DEMO", null)};
        // Each entry must throw SecurityException from getSession. fail names the index so the
        // message shows which one signed on, and any other exception ends the test with an error.
        for (int i = 0; i < refused.length; i++) {
            try {
                refused[i].getSession();
                fail("signed on: " + i);
            } catch (SecurityException expected) {
            }
        }
    }
}
