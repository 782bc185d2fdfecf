/*
 * Writes a two-point line element with labels, then reads it back through two joined streams split
 * inside the first label. The read must therefore put together a label whose bytes come from
 * separate streams.
 */
package com.valnevan.webasd;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.SequenceInputStream;

import org.junit.Test;

public class GraphicalElementTest {

    @Test
    public void aLabelThatArrivesInTwoPartsIsReadWhole() throws Exception {
        GraphicalElement written = new GraphicalElement(GraphicalElement.LINE_TYPE);
        written.addPointAndLabel(40f, -75f, "ABCD");
        written.addPointAndLabel(41f, -76f, "EF");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        written.write(new DataOutputStream(bytes));
        byte[] b = bytes.toByteArray();
        // type, count, first point and label length, then two of the label's four bytes
        int cut = 1 + 2 + 8 + 1 + 2;
        GraphicalElement read = new GraphicalElement();
        // A single read on a SequenceInputStream returns no more than the current stream holds.
        // The label comes back whole only if read keeps reading into the second stream.
        read.read(new DataInputStream(new SequenceInputStream(
            new ByteArrayInputStream(b, 0, cut), new ByteArrayInputStream(b, cut, b.length - cut))));
        assertEquals(2, read.getNumPoints());
        assertEquals("ABCD", read.getPoint(0).getLabel());
        assertEquals(41f, read.getPoint(1).getLatitude(), 0f);
        assertEquals("EF", read.getPoint(1).getLabel());
    }
}
