package Decoder;

import CybeNex.FlowLogManager;

/** SKELETON - to be written by the Decoder helper. */
public class ASCII_Decoder extends Decoder_2
{
    public ASCII_Decoder(FlowLogManager _Mgr){super(_Mgr);}
}
