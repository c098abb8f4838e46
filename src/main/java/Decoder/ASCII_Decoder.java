package Decoder;

import CybeNex.FlowLogManager;

/**
 * Decoder of text flows: one frame per line, up to and including its line end, with no check and
 * no decoding.
 */
public class ASCII_Decoder extends Decoder {
    public ASCII_Decoder(FlowLogManager _Mgr) {
        super(_Mgr);
        DecodeInit(1, 0, new byte[0], 0);
    }
}
