package dalretia.awt;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that holds at most a given number of characters. Text inserted beyond that
 * is cut to the room left.
 */
public class MaxLengthDocument extends PlainDocument {

    private int fMaxLength;

    public MaxLengthDocument(int maxLength) {
        fMaxLength = maxLength;
    }

    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        int room = fMaxLength - getLength();
        if (str != null && str.length() > room) {
            str = str.substring(0, room);
        }
        super.insertString(offset, str, a);
    }
}
