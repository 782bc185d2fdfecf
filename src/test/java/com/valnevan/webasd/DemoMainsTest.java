/*
 * Runs three demo main methods in the test JVM and checks what they log. Before each test a
 * WriterAppender on the root log4j logger captures output into a StringWriter, and it is removed
 * after the test. Airport.main reads from System.in, so that test swaps standard input for a byte
 * stream of written airports and restores it in a finally block.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The demo mains of Tokenizer, Airport and Deserializer, run as java -cp ... <class> runs them. */
public class DemoMainsTest {

    private StringWriter fLog = new StringWriter();
    /**
     * SimpleLayout writes each event as the level, " - " and the message, which is the form of the
     * expected strings below.
     */
    private WriterAppender fAppender = new WriterAppender(new SimpleLayout(), fLog);

    @Before
    public void captureLog() {
        // the shipped configuration logs to the console
        assertTrue(Logger.getRootLogger().getAllAppenders().nextElement() instanceof ConsoleAppender);
        Logger.getRootLogger().addAppender(fAppender);
    }

    @After
    public void releaseLog() {
        // Without this, every earlier test's appender would stay on the root logger and keep
        // receiving events.
        Logger.getRootLogger().removeAppender(fAppender);
    }

    @Test
    public void tokenizerMainLogsTheTokensOfItsString() throws Exception {
        Tokenizer.main(new String[0]);

        // The first two tokens give the expected prefix, and the odd word is checked anywhere in
        // the output.
        assertTrue(fLog.toString().startsWith("INFO - token 258 word 'flight'\nINFO - token 40 word 'null'\n"));
        assertTrue(fLog.toString().contains("word 'bri%^   '"));
    }

    @Test
    public void airportMainLogsTheValidRecordsOfStandardInput() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Three records go into the stream; the expected log keeps the first and the third, in
        // that order.
        new Airport("KJFK", 40.64f, -73.78f).write(out);
        // a US airport in London: a bad position
        new Airport("KSFO", 51.5f, -0.1f).write(out);
        new Airport("EGLL", 51.47f, -0.45f).write(out);
        InputStream in = System.in;
        // Airport.main reads its records from standard input, so the written bytes replace it for
        // the call only.
        System.setIn(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            Airport.main(new String[0]);
        } finally {
            System.setIn(in);
        }

        // Exact equality also proves that nothing else was logged, including for the dropped
        // record.
        assertEquals("INFO - KJFK 40.64 -73.78\nINFO - EGLL 51.47 -0.45\n", fLog.toString());
    }

    @Test
    public void deserializerMainParsesItsEmptyString() throws Exception {
        Deserializer.main(new String[0]);

        // An empty log: parsing its empty string logs nothing at all.
        assertEquals("", fLog.toString());
    }
}
