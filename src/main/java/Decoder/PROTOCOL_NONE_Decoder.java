package Decoder;

import CybeNex.FlowLogManager;

/**
 * Decoder of the flows without protocol: every read is logged raw as one frame, with no check
 * and no decoding.
 */
public class PROTOCOL_NONE_Decoder extends Decoder {
    public PROTOCOL_NONE_Decoder(FlowLogManager _Mgr) {
        super(_Mgr);
        DecodeInit(0, 0, new byte[0], 0);
    }
}
