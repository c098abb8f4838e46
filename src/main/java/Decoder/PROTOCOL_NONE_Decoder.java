package Decoder;

import CybeNex.FlowLogManager;

/** SKELETON - to be written by the Decoder helper. */
public class PROTOCOL_NONE_Decoder extends Decoder_2
{
    public PROTOCOL_NONE_Decoder(FlowLogManager _Mgr){super(_Mgr);}
}
