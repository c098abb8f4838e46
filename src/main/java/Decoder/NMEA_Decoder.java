package Decoder;

import CybeNex.FlowLogManager;

/**
 * Decoder of NMEA flows: one frame per '$' sentence up to its line end, checked on its format and
 * its '*hh' checksum.
 */
public class NMEA_Decoder extends Decoder {
    public NMEA_Decoder(FlowLogManager _Mgr) {
        super(_Mgr);
        DecodeInit(1, 0, new byte[] { '$' }, 1);
        SetOperation(_OperationType.CHECK, true);
    }

    @Override
    public int InterpretFrame(byte[] Frame, int Lenght) {
        return CheckSentence(Frame, Lenght);
    }
}
