package Decoder;

import CybeNex.FlowLogManager;

/** SKELETON - to be written by the Decoder helper. */
public class NMEA_Decoder extends Decoder_2
{
    public NMEA_Decoder(FlowLogManager _Mgr){super(_Mgr);}
}
