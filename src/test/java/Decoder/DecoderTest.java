/*
 * Tests the protocol decoders by feeding them byte reads and comparing the raw frames or decoded
 * lines that come out. NewDecoder sets a FlowInfo's protocol and operation and wraps it in a
 * FlowLogManager whose events manager records messages in Events. It then takes the decoder from
 * the FlowInfo and reinitialises it. Feed repeats the split, interpret and collect cycle for each
 * read, returning raw frames in CHECK mode and decoded lines in DECOD mode. The tests cover NMEA
 * splitting across reads, PHINS decoding into tab-separated lines matched to the file heading's
 * column names, checksum and format error counts, and the checks run on binary postprocessing
 * frames.
 */
package Decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CybeNex.FlowLogManager;
import Decoder.Decoder._OperationType;
import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;
import NorviTor.FlowInfo._Protocol;
import Report.LogEvent._Criticity;
import Report.LogEventsManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DecoderTest {

    /**
     * JUnit creates a new test object for each test, so each test starts with a fresh FlowInfo
     * that NewDecoder reconfigures.
     */
    private FlowInfo Infos = new FlowInfo(0, false);
    private FlowLogManager Mgr;
    // Messages of the events the manager reports
    private ArrayList<String> Events = new ArrayList<String>();

    private Decoder NewDecoder(_Protocol Proto, _OperationType Operation) {
        Infos.SetProtocolId(Proto.GetId());
        Infos.SetDecoderOperation(Operation);
        CybeNexInfo Info = new CybeNexInfo();
        Mgr = new FlowLogManager(Info, Infos);
        // Only the message is kept; the flow number and criticity are dropped, and error counts
        // are read from Mgr instead.
        Mgr.SetEventsManager(new LogEventsManager(Info) {
            @Override
            public void AddEvent(int FlowNb, _Criticity Criticity, String Message) {
                Events.add(Message);
            }
        });
        Decoder Decod = Infos.GetNewDecoder(Mgr, Proto);
        // The decoder is reinitialised from the same FlowInfo before its first use.
        Decod.Reinit(Infos);
        return Decod;
    }

    // Drives the decoder as the LOGGING state of FlowLogManager does; returns what it writes
    private ArrayList<String> Feed(Decoder Decod, byte[]... Reads) {
        ArrayList<String> Out = new ArrayList<String>();
        byte[] Buffer = new byte[2048];
        for (byte[] Read : Reads) {
            // Each read is copied to the start of the buffer, so a frame cut between two reads
            // must be held by the decoder itself until the next read completes it.
            System.arraycopy(Read, 0, Buffer, 0, Read.length);
            int Nb = Read.length;
            int Used;
            // SplitFrame returns the number of bytes it consumed, or 0 when it can take no more;
            // the consumed bytes are then shifted out of the buffer.
            while ((Used = Decod.SplitFrame(Buffer, Nb)) != 0) {
                Decod.InterpretFrameTry(Decod.GetSplittedFrame(), Decod.GetSplittedFrameLenght());
                // In CHECK or any mode other than DECOD the raw frame is recorded; in DECOD the
                // decoded lines are recorded instead.
                if (Infos.GetDecoderOperation() != _OperationType.DECOD)
                    Out.add(new String(Decod.GetSplittedFrame(), 0, Decod.GetSplittedFrameLenght()));
                for (int i = 0; (Infos.GetDecoderOperation() == _OperationType.DECOD) && (i < Decod.GetInterpretedFrameNb()); i++)
                    Out.add(Decod.GetInterpretedFrame(i));
                // Clearing the list keeps decoded lines from being returned again with the next
                // frame.
                Decod.InterpretedFrame_ResetList();
                Nb -= Used;
                System.arraycopy(Buffer, Used, Buffer, 0, Nb);
            }
        }
        return Out;
    }

    /**
     * Builds an NMEA sentence whose checksum is the XOR of every body character, written as two
     * uppercase hex digits; for example, a body of "A" (0x41) gives "$A*41\r\n".
     */
    private static String Sentence(String Body) {
        int Chk = 0;
        for (char c : Body.toCharArray())
            Chk ^= c;
        return "$" + Body + "*" + String.format("%02X", Chk) + "\r\n";
    }

    @Test
    public void testFrameCutAcrossReads() {
        Decoder Decod = NewDecoder(_Protocol.NMEA, _OperationType.CHECK);
        String S1 = Sentence("GPZDA,1,2,3");
        String S2 = Sentence("GPGGA,4,5,6");

        // One run of unused bytes over two reads, then S2 cut by the end of the read
        ArrayList<String> Out = Feed(Decod, "x".getBytes(), ("y" + S1 + S2.substring(0, 5)).getBytes(),
                S2.substring(5).getBytes());

        assertEquals(Arrays.asList(S1, S2), Out);
        // That single run of unused characters counts as exactly one error.
        assertEquals(1, Mgr.GetLogErrorsNb(_Criticity.ERROR));
        assertEquals(Arrays.asList("Unused characters"), Events);
    }

    @Test
    public void testPhinsSentencesDecoded() {
        Decoder Decod = NewDecoder(_Protocol.PHINS_STD, _OperationType.DECOD);
        // Serial number "1234"; the heading's last line holds the tab-separated column names.
        String Heading = Decod.GetFileHeading("1234", "");

        // Lines start at the third heading frame and carry the previous heading; the last block brings no TIME__
        ArrayList<String> Out = Feed(Decod, (Sentence("PIXSE,SPEED_,0.3,0.4,0.0") + Sentence("PIXSE,TIME__,123403.500")
                + Sentence("HEHDT,10.0") + Sentence("HEHDT,20.0") + Sentence("PIXSE,ATITUD,1.5,2.5") + Sentence("PIXSE,DDRECK,1.0,0.5,2.0")
                + Sentence("PIXSE,LOGIN_,0.1,0.2,0.3,123404.000") + Sentence("PIXSE,ODOIN_,42,123405.000") + Sentence("HEHDT,30.0")
                + Sentence("PIXSE,ODRECK,3.0,0.25,4.0") + Sentence("HEHDT,40.0")).getBytes());

        assertTrue(Heading.startsWith("Serial number :\t1234\r\n"));
        assertEquals(2, Out.size());
        // The names are the text after the last CR LF, split with limit -1 so that empty fields
        // are kept and indexes line up with the values.
        ArrayList<String> Names = new ArrayList<String>(Arrays.asList(Heading.substring(Heading.lastIndexOf("\r\n") + 2).split("\t", -1)));
        String[] Values = Out.get(0).split("\t", -1);
        assertEquals(Names.size(), Values.length);
        assertEquals("20.0", Values[Names.indexOf("Heading (deg)")]);
        assertEquals("1.5", Values[Names.indexOf("Roll (deg)")]);
        assertEquals("2.5", Values[Names.indexOf("Pitch (deg)")]);
        // The speed norm comes from the SPEED_ components 0.3, 0.4 and 0.0: sqrt(0.09 + 0.16 + 0)
        // = 0.5.
        assertEquals("0.5", Values[Names.indexOf("Speed norm (m/s)")]);
        // Calibration (scale factor in %), DVL bottom speed and odometer frames, each with its own fields
        assertEquals("1.0 50.0 2.0 0.3 12:34:04.000 42 12:34:05.000", Values[Names.indexOf("Calibration - Heading (deg)")] + " "
                + Values[Names.indexOf("Calibration - Scale factor (%)")] + " " + Values[Names.indexOf("Calibration - Pitch (deg)")] + " "
                + Values[Names.indexOf("DVL - Bottom speedZ (m/s)")] + " " + Values[Names.indexOf("DVL - Time")] + " "
                + Values[Names.indexOf("DMI - (Pulses/s)")] + " " + Values[Names.indexOf("DMI - Time")]);
        assertEquals("3.0 25.0", Out.get(1).split("\t", -1)[Names.indexOf("Calibration - Heading (deg)")] + " "
                + Out.get(1).split("\t", -1)[Names.indexOf("Calibration - Scale factor (%)")]);
        for (String Line : Out)
            assertEquals("12:34:03.500", Line.split("\t", -1)[Names.indexOf("System - HH:MM:SS.SSS")]);
        assertEquals(0, Mgr.GetLogErrorsNb(_Criticity.ERROR));
    }

    @Test
    public void testPhinsErrors() {
        Decoder Decod = NewDecoder(_Protocol.PHINS_STD, _OperationType.DECOD);

        // Inserting "1" before the "*" changes the body without changing its checksum field, so
        // the sentence fails its check.
        Feed(Decod, Sentence("HEHDT,10.0").replace("*", "1*").getBytes());
        assertEquals(1, Mgr.GetLogErrorsNb(_Criticity.ERROR));
        assertEquals("Checksum error", Events.get(0));

        // No speed received yet: decoding the third heading frame throws, counted as a format error
        ArrayList<String> Out = Feed(Decod, (Sentence("HEHDT,10.0") + Sentence("HEHDT,20.0") + Sentence("HEHDT,30.0")).getBytes());
        assertEquals(0, Out.size());
        assertEquals(2, Mgr.GetLogErrorsNb(_Criticity.ERROR));
        assertEquals("Frame format error", Events.get(1));
    }

    private static byte[] PostFrame(int Counter, int Time, int Status, float Speed) {
        // Big-endian layout, the ByteBuffer default: two fixed leading bytes, an int counter, an
        // int time, a status byte and three floats, with the rest of FRAME_LENGTH left at zero.
        return ByteBuffer.allocate(POSTPROCESSING_Decoder.FRAME_LENGTH).put((byte) 0xAA).put((byte) 0x55).putInt(Counter)
                .putInt(Time).put((byte) Status).putFloat(Speed).putFloat(0).putFloat(0).array();
    }

    @Test
    public void testPostprocessingChecks() {
        Decoder Decod = NewDecoder(_Protocol.POSTPRO, _OperationType.CHECK);
        int Period = POSTPROCESSING_Decoder.PERIOD_MS;
        // The number of frames sent during the alignment: ALIGNMENT_TIME_S seconds divided by
        // PERIOD_MS per frame.
        int AlignmentFrames = POSTPROCESSING_Decoder.ALIGNMENT_TIME_S * 1000 / Period;

        // Good: still during the alignment, then navigating and moving, sent in reads that cut frames
        ByteArrayOutputStream Stream = new ByteArrayOutputStream();
        for (int i = 0; i < AlignmentFrames + 100; i++)
            Stream.write(PostFrame(i, i * Period, (i < AlignmentFrames) ? 0 : 1, (i < AlignmentFrames) ? 0.4f : 3f), 0,
                    POSTPROCESSING_Decoder.FRAME_LENGTH);
        byte[] Bytes = Stream.toByteArray();
        ArrayList<byte[]> Reads = new ArrayList<byte[]>();
        // Reads of 2000 bytes, which cut frames at every boundary that does not fall on a multiple
        // of FRAME_LENGTH.
        for (int i = 0; i < Bytes.length; i += 2000)
            Reads.add(Arrays.copyOfRange(Bytes, i, Math.min(i + 2000, Bytes.length)));
        assertEquals(AlignmentFrames + 100, Feed(Decod, Reads.toArray(new byte[0][])).size());
        assertEquals(0, Mgr.GetLogErrorsNb());

        // Each check fires on the frame that breaks it, 20 s into a new alignment
        Decod.Reinit(Infos);
        for (int i = 0; i < 2000; i++)
            Feed(Decod, PostFrame(i, i * Period, 0, 0));
        // Counter 2001 arrives where 2000 is next, which raises the ID error, while the time keeps
        // its regular step.
        Feed(Decod, PostFrame(2001, 2000 * Period, 0, 0));
        assertEquals("Postprocessing IMU ID error (2001 instead of 2000)", Events.get(0));
        // Counter 2002 follows 2001 correctly, but the time jumps two periods, which is reported
        // as 20ms instead of 10ms.
        Feed(Decod, PostFrame(2002, 2002 * Period, 0, 0));
        assertEquals("Postprocessing IMU TimeStamp error (20ms instead of 10ms)", Events.get(1));
        assertEquals(2, Mgr.GetLogErrorsNb(_Criticity.ERROR));
        // A speed of 0.6 is above the 0.5 m/s limit during the alignment, so a warning is raised.
        Feed(Decod, PostFrame(2003, 2003 * Period, 0, 0.6f));
        assertEquals("PostProcessing: Speed>0.5m/s detected during alignment (After 20s)", Events.get(2));
        // Status 1 during the alignment means navigation was detected too early; two warnings are
        // counted, while the errors stay at 2.
        Feed(Decod, PostFrame(2004, 2004 * Period, 1, 0));
        assertEquals("PostProcessing: Alignment step issue (Navigation detected after 20s)", Events.get(3));
        assertEquals(2, Mgr.GetLogErrorsNb(_Criticity.WARNING));
    }
}
