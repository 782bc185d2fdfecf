/*
 * Starts the program as a limited account of the aal agency and checks the display-group dialogs.
 * Creating, reordering and applying groups are disabled, and only OK is enabled. The user's own
 * agency group can still be opened, and its editor has every text field and the airline picker
 * disabled.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.text.JTextComponent;

import org.junit.Test;

/** A restricted user sees the display groups and their criteria but changes none of them. */
public class RestrictedGroupsTest extends ProgramStart {

    @Test
    public void aRestrictedUserMayOnlyLookAtTheGroups() throws Exception {
        // This test starts the program itself rather than once for the class, passing an accounts
        // file that defines the limited user and its password.
        start(new String[] {"accounts", "src/test/resources/com/valnevan/webasd/restricted-accounts.csv"}, new String[] {"OpCenterAgency", "aal"},
            "limited", "Limited-pass-2024", "webasd");
        // The customer type is known only some time after sign-on, so the menu state is checked
        // once it reads restricted user, with a limit of 60.
        until(() -> "restricted user".equals(DalreTiaBase.getApplicationServices().getCustomerType()), 60);
        assertFalse(FlightJobsTest.action("View", "Create Group ...").isEnabled());

        FlightJobsTest.perform("View", "Manage Groups ...");
        Window groups = window("Manage Groups");
        assertFalse(waitForButton(groups, "New Group").isEnabled());
        assertFalse(waitForButton(groups, "Reorder/Remove").isEnabled());
        assertFalse(waitForButton(groups, "Apply").isEnabled());
        assertTrue(waitForButton(groups, "OK").isEnabled());
        // the agency group is the user's own: its criteria may be looked at
        assertTrue(waitForButton(groups, "AAL").isEnabled());
        // Clicking the group button must open the editor, which window then finds by its title.
        FlightJobsTest.click(groups, "AAL");
        Window editor = window("Edit Display Group");
        assertTrue(waitForButton(editor, "OK").isEnabled());
        assertFalse(waitForButton(editor, "Pick Airlines").isEnabled());
        // Every text component in the editor is checked, so any field added to the dialog must be
        // disabled for this user as well.
        for (Object field : components(editor, JTextComponent.class)) {
            assertFalse(((JTextComponent) field).isEnabled());
        }
    }
}
