package com.valnevan.webasd;

import static com.valnevan.webasd.FlightJobsTest.button;
import static com.valnevan.webasd.FlightJobsTest.click;
import static com.valnevan.webasd.FlightJobsTest.components;
import static com.valnevan.webasd.FlightJobsTest.perform;
import static com.valnevan.webasd.FlightJobsTest.until;
import static com.valnevan.webasd.FlightJobsTest.window;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.Properties;

import javax.swing.text.JTextComponent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import replacementserver.ReplacementServer;

/** A restricted user sees the display groups and their criteria but changes none of them. */
public class RestrictedGroupsTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRestrictedUserMayOnlyLookAtTheGroups() throws Exception {
        Properties settings = FlightJobsTest.load("stubs/server.properties");
        settings.setProperty("accounts", "src/test/resources/com/valnevan/webasd/restricted-accounts.csv");
        ReplacementServer server = FlightJobsTest.start(settings, "limited", "Limited-pass-2024", folder.getRoot().getPath());
        try {
            until(() -> "restricted user".equals(DalreTiaBase.getApplicationServices().getCustomerType()), 60);
            assertFalse(FlightJobsTest.action("View", "Create Group ...").isEnabled());

            perform("View", "Manage Groups ...");
            Window groups = window("Manage Groups");
            assertFalse(button(groups, "New Group").isEnabled());
            assertFalse(button(groups, "Reorder/Remove").isEnabled());
            assertFalse(button(groups, "Apply").isEnabled());
            assertTrue(button(groups, "OK").isEnabled());
            // the agency group is the user's own: its criteria may be looked at
            assertTrue(button(groups, "AAL").isEnabled());
            click(groups, "AAL");
            Window editor = window("Edit Display Group");
            assertTrue(button(editor, "OK").isEnabled());
            assertFalse(button(editor, "Pick Airlines").isEnabled());
            for (Object field : components(editor, JTextComponent.class)) {
                assertFalse(((JTextComponent) field).isEnabled());
            }
        } finally {
            server.stop();
        }
    }
}
