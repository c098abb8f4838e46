package Decoder;

import CybeNex.FlowLogManager;

/** SKELETON - to be written by the Decoder helper. */
public class POSTPROCESSING_Decoder extends Decoder_2
{
    public POSTPROCESSING_Decoder(FlowLogManager _Mgr){super(_Mgr);}
}
