package Decoder;

import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Base of the decoders that repeat the last received value of every field on each decoded line:
 * the value tables, the heading and line texts, and the date and hour formats they use.
 */
public abstract class RepeaterDecoder {
    // Last text received for each field, and 1 when it was received since the last line
    protected String[] tab_sVal;
    protected int[] tab_iValid;
    protected String Decoded_Frame = "";
    protected String Header_Frame = "";
    protected String sProductName = "";
    protected SimpleDateFormat Formatjour = new SimpleDateFormat("dd-MM-yyyy");
    protected SimpleDateFormat Formatheure = new SimpleDateFormat("HH:mm:ss.SSS");
    // Heading kept from the last heading frame, logged on the next line
    protected String a_headingNewValue = "";
    protected boolean HETHS_Detected = false;
    protected int RepeaterBlockCount = 0;

    /**
     * Sizes the tables to FieldsNb fields, all empty and not received.
     */
    protected void Init(int FieldsNb) {
        tab_sVal = new String[FieldsNb];
        Arrays.fill(tab_sVal, "");
        tab_iValid = new int[FieldsNb];
    }

    /**
     * Takes one frame without its line end; returns 0 when a new line is ready in Decoded_Frame.
     */
    public abstract int Decode(String s);

    public String GetHeaderFrame() {
        return Header_Frame;
    }

    public String GetDecodedFrame() {
        return Decoded_Frame;
    }
}
