package com.talvarex.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that turns typed and pasted text into upper case.
 */
public class UpperCaseField extends JTextField {

    public UpperCaseField(String text) {
        super(text);
    }

    /** Called from the JTextField constructor, so it must not use fields of this class. */
    protected Document createDefaultModel() {
        return new PlainDocument() {
            public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
                super.insertString(offset, str.toUpperCase(), a);
            }
        };
    }
}
