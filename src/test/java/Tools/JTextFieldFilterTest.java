package Tools;

import static org.junit.Assert.assertEquals;

import javax.swing.text.BadLocationException;

import org.junit.Test;

public class JTextFieldFilterTest
{
    private String Type(JTextFieldFilter Doc, String Text) throws BadLocationException
    {
        Doc.insertString(Doc.getLength(), Text, null);
        return Doc.getText(0, Doc.getLength());
    }

    @Test
    public void RefusesCharLengthAndValue() throws BadLocationException
    {
        // As the IP octet fields
        JTextFieldFilter Octet = new JTextFieldFilter("-+0123456789.", 3, 255);
        assertEquals("25", Type(Octet, "25"));
        assertEquals("25", Type(Octet, "a"));   // char outside the set
        assertEquals("25", Type(Octet, "6"));   // 256 above max value
        assertEquals("255", Type(Octet, "5"));
        assertEquals("255", Type(Octet, "0"));  // longer than 3

        // Not yet a number: accepted while typing
        assertEquals("-", Type(new JTextFieldFilter("-+0123456789.", 3, 255), "-"));

        // Max value 0: no value check, as the system name field
        JTextFieldFilter Name = new JTextFieldFilter("0123456789", 16, 0);
        assertEquals("99999", Type(Name, "99999"));
    }
}
