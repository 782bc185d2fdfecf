/*
 * Writes a long string with degree signs through Util.writeLongString, followed by an int. It
 * reads both back through a stream that returns at most 16 bytes per read, checking that the text
 * and the int come back intact.
 */
package dalretia.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.junit.Test;

/** Strings of the data stream, written and read back. */
public class UtilTest {

    @Test
    public void longStringReadsBackWhatWasWrittenFromAStreamThatDeliversItInParts() throws Exception {
        String message = "WIND 270\u00B0 45KT TEMP -52\u00B0C, MODERATE CHOP FL350 TO FL370";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Util.writeLongString(out, message);
        // The int after the string shows that readLongString consumes exactly the string's bytes
        // and no more.
        out.writeInt(7);
        // like a socket, the stream hands over at most 16 bytes a read
        DataInputStream in = new DataInputStream(new FilterInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
            public int read(byte[] b, int off, int len) throws IOException {
                // Caps each read at 16 bytes, so a reader that expects one read to fill its buffer
                // would get only part of the string.
                return super.read(b, off, Math.min(len, 16));
            }
        });
        assertEquals(message, Util.readLongString(in));
        assertEquals(7, in.readInt());
    }
}
