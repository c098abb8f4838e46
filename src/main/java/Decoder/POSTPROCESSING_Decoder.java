package Decoder;

import CybeNex.FlowLogManager;

import NorviTor.FlowInfo;

import java.nio.ByteBuffer;

/**
 * POSTPROCESSING_Decoder.java
 *
 * ---------------
 * Checker of the postprocessing flow, made of fixed-length binary frames.
 *
 * Frame: FRAME_LENGTH = 23 bytes, numbers big endian (most significant byte first).
 *   bytes  0-1   start block 0xAA 0x55
 *   bytes  2-5   IMU counter, one more at each frame
 *   bytes  6-9   IMU time stamp (ms), PERIOD_MS more at each frame
 *   byte  10     status: 0 = alignment, 1 = navigation
 *   bytes 11-14  north speed (m/s), float
 *   bytes 15-18  east speed (m/s), float
 *   bytes 19-22  vertical speed (m/s), float
 *
 * ---------------
 * The alignment lasts ALIGNMENT_TIME_S from the time stamp of the first frame of the log. Within
 * it, navigation status and a speed above MAX_ALIGNMENT_SPEED are each reported once per log.
 */
public class POSTPROCESSING_Decoder extends Decoder {

    static final int FRAME_LENGTH = 23;
    static final int PERIOD_MS = 10;
    static final int ALIGNMENT_TIME_S = 300;
    static final double MAX_ALIGNMENT_SPEED = 0.5;

    // No frame checked yet since Reinit
    private boolean FirstFrame;
    private int StartTime;
    private int LastCounter;
    private int LastTime;
    private boolean AlignmentReported;
    private boolean SpeedReported;

    public POSTPROCESSING_Decoder(FlowLogManager _Mgr) {
        super(_Mgr);
        DecodeInit(2, FRAME_LENGTH, new byte[] { (byte) 0xAA, 0x55 }, 2);
        SetOperation(_OperationType.CHECK, true);
    }

    @Override
    public void Reinit(FlowInfo Infos) {
        super.Reinit(Infos);
        FirstFrame = true;
        AlignmentReported = false;
        SpeedReported = false;
    }

    @Override
    public int InterpretFrame(byte[] Frame, int Lenght) {
        ByteBuffer Buf = ByteBuffer.wrap(Frame, 0, Lenght);
        int Counter = Buf.getInt(2);
        int Time = Buf.getInt(6);
        boolean Navigation = (Buf.get(10) == 1);
        double Speed = Math.sqrt(Math.pow(Buf.getFloat(11), 2) + Math.pow(Buf.getFloat(15), 2) + Math.pow(Buf.getFloat(19), 2));
        int Ret = 0;

        if (FirstFrame) {
            StartTime = Time;
            FirstFrame = false;
        } else {
            if (Counter != LastCounter + 1) {
                Manager.SetLogError(FlowLogManager._LogErrorType.IMU_ID, new int[] { LastCounter + 1, Counter });
                Ret = -1;
            }
            if (Time - LastTime != PERIOD_MS) {
                Manager.SetLogError(FlowLogManager._LogErrorType.IMU_TIME, new int[] { PERIOD_MS, Time - LastTime });
                Ret = -1;
            }
        }
        LastCounter = Counter;
        LastTime = Time;

        //--- Alignment ---//
        int Elapsed_s = (Time - StartTime) / 1000;
        if (Elapsed_s < ALIGNMENT_TIME_S) {
            if (Navigation && !AlignmentReported) {
                Manager.SetLogError(FlowLogManager._LogErrorType.ALIGNMENT, new int[] { Elapsed_s, 0 });
                AlignmentReported = true;
                Ret = -1;
            }
            if ((Speed > MAX_ALIGNMENT_SPEED) && !SpeedReported) {
                Manager.SetLogError(FlowLogManager._LogErrorType.SPEED, new int[] { Elapsed_s, 0 });
                SpeedReported = true;
                Ret = -1;
            }
        }
        return Ret;
    }
}
