package Decoder;

import CybeNex.FlowLogManager;

import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Decoder.java
 *
 * ---------------
 * Base of the protocol decoders: cuts the received bytes into frames, runs the check and decoding
 * of each frame (InterpretFrame, written by each protocol) and keeps the decoded lines.
 *
 * ---------------
 * Split modes given to DecodeInit:
 *  0: raw, every read is one frame (default).
 *  1: text, from the start block up to and including the line end LF; without start block, every
 *     line is a frame.
 *  2: binary, FrameLength bytes counted from the first byte of the start block.
 * Bytes before a frame start are dropped and reported once per run as UNUSED.
 */
public class Decoder {

    public enum _OperationType implements CybeNexInfo.EnumInterface {
        NONE("None"), CHECK("Check"), DECOD("Decode");

        private String name;

        private _OperationType(String n) {
            name = n;
        }

        public int GetId() {
            return ordinal();
        }

        public String GetName() {
            return name;
        }
    }

    /**
     * Null in the capability-only instances built by FlowInfo._Protocol.
     */
    protected FlowLogManager Manager;
    protected String InterpretedFrame = "";

    private boolean[] Operations = new boolean[_OperationType.values().length];
    private FlowInfo Infos;

    private int Mode = 0;
    private int FrameLength = 0;
    private byte[] StartBlock = new byte[0];

    // Bytes of the previous reads holding no whole frame, joined to the next read
    private byte[] Tail = new byte[0];
    // True while bytes are being dropped, so a run is reported once
    private boolean Skipping = false;
    private byte[] SplittedFrame = new byte[0];
    private ArrayList<String> InterpretedFrames = new ArrayList<String>();

    public Decoder(FlowLogManager _Mgr) {
        Manager = _Mgr;
    }

    public void SetOperation(_OperationType Type, boolean Enabled) {
        Operations[Type.ordinal()] = Enabled;
    }

    public boolean IsOperationEnabled(_OperationType Type) {
        return Operations[Type.ordinal()];
    }

    protected void DecodeInit(int Mode, int FrameLength, byte[] StartBlock, int StartBlockLength) {
        this.Mode = Mode;
        this.FrameLength = FrameLength;
        this.StartBlock = Arrays.copyOf(StartBlock, StartBlockLength);
    }

    /**
     * Called before each start: keeps the flow settings and forgets the bytes and lines left.
     */
    public void Reinit(FlowInfo Infos) {
        this.Infos = Infos;
        Tail = new byte[0];
        Skipping = false;
        InterpretedFrame_ResetList();
    }

    /**
     * Takes one frame from the kept tail followed by the Length first bytes of Buffer. Returns the
     * number of bytes of Buffer it took, or 0 when no whole frame is left: the bytes left are then
     * kept for the next read.
     */
    public int SplitFrame(byte[] Buffer, int Length) {
        byte[] Data = Arrays.copyOf(Tail, Tail.length + Length);
        System.arraycopy(Buffer, 0, Data, Tail.length, Length);

        // First start block, or the start of a start block cut by the end of the data
        int Start = 0;
        while (Start < Data.length && !StartBlockAt(Data, Start))
            Start++;

        int End = Start; // no whole frame
        if (Mode == 0) {
            End = Data.length;
        } else if (Mode == 1) {
            for (int i = Start + StartBlock.length; (i < Data.length) && (End == Start); i++)
                if (Data[i] == '\n')
                    End = i + 1;
        } else if (Start + FrameLength <= Data.length) {
            End = Start + FrameLength;
        }

        if (Start > 0) {
            if (!Skipping)
                Manager.SetLogError(FlowLogManager._LogErrorType.UNUSED);
            Skipping = true;
        }
        if (End == Start) {
            Tail = Arrays.copyOfRange(Data, Start, Data.length);
            return 0;
        }
        Skipping = false;
        SplittedFrame = Arrays.copyOfRange(Data, Start, End);
        // The tail holds no whole frame, so the frame always ends in Buffer
        int Used = End - Tail.length;
        Tail = new byte[0];
        return Used;
    }

    // True when the start block, or its part before the end of Data, begins at Index
    private boolean StartBlockAt(byte[] Data, int Index) {
        for (int k = 0; (k < StartBlock.length) && (Index + k < Data.length); k++)
            if (Data[Index + k] != StartBlock[k])
                return false;
        return true;
    }

    public byte[] GetSplittedFrame() {
        return SplittedFrame;
    }

    public int GetSplittedFrameLenght() {
        return SplittedFrame.length;
    }

    /**
     * Runs InterpretFrame unless the flow's operation is NONE. An exception thrown while decoding
     * counts as a FORMAT error.
     */
    public int InterpretFrameTry(byte[] Frame, int Lenght) {
        if (Infos.GetDecoderOperation() == _OperationType.NONE)
            return 0;
        try {
            return InterpretFrame(Frame, Lenght);
        } catch (Exception e) {
            Manager.SetLogError(FlowLogManager._LogErrorType.FORMAT);
            return -1;
        }
    }

    /**
     * Checks and decodes one frame; returns 0 when it is valid, -1 otherwise. None here.
     */
    public int InterpretFrame(byte[] Frame, int Lenght) {
        return 0;
    }

    /**
     * Format and '*hh' checksum check of a '$' sentence ending with CR LF: 0 when both pass, -1
     * after reporting the error.
     */
    protected int CheckSentence(byte[] Decoded_Frame, int Lenght) {
        String SFrame = new String(Decoded_Frame, 0, Lenght - 2);

        //--- Format check ---//
        if (SFrame.length() < 10) {
            Manager.SetLogError(FlowLogManager._LogErrorType.FORMAT);
            return -1;
        }
        if (SFrame.charAt(0) != '$' ) {
            Manager.SetLogError(FlowLogManager._LogErrorType.FORMAT);
            return -1;
        }
        // The third character from the end must be '*', so exactly two checksum characters follow
        // it.
        if (SFrame.charAt(SFrame.length()-3) != '*') {
            Manager.SetLogError(FlowLogManager._LogErrorType.FORMAT);
            return -1;
        }

        //--- Checksum ---//

        byte Chk = 0;
        for (int i = 1; i < SFrame.length() - 3; i++) { //RS232 Redundancy Check: XOR sum the string between $ to * (excluded)
            // Bytes are read from the raw array using string indices, which assumes one byte per
            // character.
            Chk ^= Decoded_Frame[i];
        }
        String ChkStr = Integer.toHexString(Chk);
        // A one-digit result is padded, so 0x05 gives "5" and then "05". This matches the two
        // received characters, ignoring case.
        if (ChkStr.length() == 1) {
            ChkStr = ("0").concat(ChkStr);
        }
        if (!ChkStr.equalsIgnoreCase(SFrame.substring(SFrame.length() - 2))) {
            //--- Trame invalide car checksum invalide
            Manager.SetLogError(FlowLogManager._LogErrorType.CHECKSUM);
            return -1;
        }
        return 0;
    }

    public void InterpretedFrame_AddToList(String Frame) {
        InterpretedFrames.add(Frame);
    }

    public int GetInterpretedFrameNb() {
        return InterpretedFrames.size();
    }

    public String GetInterpretedFrame(int Index) {
        return InterpretedFrames.get(Index);
    }

    public void InterpretedFrame_ResetList() {
        InterpretedFrames.clear();
    }

    /**
     * Heading written at the top of a decoded log file; none here.
     */
    public String GetFileHeading(String SerialNum, String ProductName) {
        return "";
    }
}
