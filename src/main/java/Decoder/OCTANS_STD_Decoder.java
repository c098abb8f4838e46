package Decoder;

import CybeNex.FlowLogManager;

/**
 * Decoder of the OCTANS_STD protocol: the sentences, checks and decoding of PHINS_STD, with the
 * OCTANS product name given to the file heading.
 */
public class OCTANS_STD_Decoder extends PHINS_STD_Decoder {
    public OCTANS_STD_Decoder(FlowLogManager _Mgr) {
        super(_Mgr);
    }

    @Override
    public String GetFileHeading(String SerialNum, String ProductName) {
        return super.GetFileHeading(SerialNum, "OCTANS");
    }
}
