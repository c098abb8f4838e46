package Decoder;

import CybeNex.FlowLogManager;

/** SKELETON - to be written by the Decoder helper. */
public class OCTANS_STD_Decoder extends PHINS_STD_Decoder
{
    public OCTANS_STD_Decoder(FlowLogManager _Mgr){super(_Mgr);}
}
