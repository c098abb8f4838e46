package Decoder;

import java.text.SimpleDateFormat;

/** SKELETON - to be written by the Decoder helper. */
public abstract class RepeaterDecoder
{
    protected String[] tab_sVal;
    protected int[] tab_iValid;
    protected String Decoded_Frame = "";
    protected String Header_Frame = "";
    protected String sProductName = "";
    protected SimpleDateFormat Formatjour = new SimpleDateFormat("dd/MM/yyyy");
    protected SimpleDateFormat Formatheure = new SimpleDateFormat("HH:mm:ss.SSS");
    protected String a_headingNewValue = "";
    protected boolean HETHS_Detected = false;
    protected int RepeaterBlockCount = 0;

    protected void Init(int FieldsNb){tab_sVal = new String[FieldsNb]; tab_iValid = new int[FieldsNb];}
    public abstract int Decode(String s);
    public String GetHeaderFrame(){return Header_Frame;}
    public String GetDecodedFrame(){return Decoded_Frame;}
}
