package Tools;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Text field document accepting only the given characters, up to a length and, when not 0, a highest value. */
public class JTextFieldFilter extends PlainDocument
{
    private String AcceptedChars;
    private int MaxLength;
    private int MaxValue;

    public JTextFieldFilter(String AcceptedChars, int MaxLength, int MaxValue)
    {
        this.AcceptedChars = AcceptedChars;
        this.MaxLength = MaxLength;
        this.MaxValue = MaxValue;
    }

    @Override
    public void insertString(int Offset, String Str, AttributeSet Attr) throws BadLocationException
    {
        if (Str == null)
            return;
        for (char c : Str.toCharArray())
            if (AcceptedChars.indexOf(c) == -1)
                return;

        String Text = getText(0, getLength());
        Text = Text.substring(0, Offset) + Str + Text.substring(Offset);
        if (Text.length() > MaxLength)
            return;

        // A text that is not yet a number (e.g. "-" alone) is let through while typing
        if (MaxValue != 0)
        {
            try
            {
                if (Double.parseDouble(Text) > MaxValue)
                    return;
            } catch (NumberFormatException e)
            {
            }
        }
        super.insertString(Offset, Str, Attr);
    }
}
