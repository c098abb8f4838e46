package Tools;

import javax.swing.text.PlainDocument;

/** SKELETON - to be written by the Tools helper. */
public class JTextFieldFilter extends PlainDocument
{
    public JTextFieldFilter(String AcceptedChars, int MaxLength, int MaxValue){}
}
