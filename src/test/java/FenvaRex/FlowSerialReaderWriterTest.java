/*
 * Runs a serial flow against a pair of linked pseudo-terminals made by socat: one is linked under
 * /dev with the port name, and the other is a file in the temporary folder that the test writes
 * to. Data written to the peer must come out of FlowRead. Then socat is killed, and the reader
 * must report the lost link with a negative read, close with 1 and refuse to reopen with 1.
 */
package FenvaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import NorviTor.FlowInfo;
import NorviTor.FlowInfo._FlowMedia;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A serial flow reads what a pseudo-terminal sends. socat links the pty directly under /dev, where
 * the serial port list finds it (needs socat and a writable /dev).
 */
public class FlowSerialReaderWriterTest
{
    /**
     * The link name under /dev and the port name given to the flow must match for the port to be
     * found.
     */
    static final String PORT_NAME = "ttyFenvaRexTest";
    /**
     * One 18-byte text line ending in CR LF; the read loop below stops once that many characters
     * have arrived.
     */
    static final byte[] DATA = "$HEHDT,12.3,T*00\r\n".getBytes();

    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    @Test
    public void SerialFlowReadsWhatThePseudoTerminalSendsThenSeesLossAndRetries() throws Exception
    {
        File Peer = new File(Folder.getRoot(), "peer");
        // raw and echo=0 pass bytes unchanged and send nothing back, so the reader sees only DATA;
        // link= makes socat create each symbolic link.
        Process Socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/" + PORT_NAME, "pty,raw,echo=0,link=" + Peer).start();
        try
        {
            // socat creates both links after it starts, so poll every 20 ms for up to 3 s until
            // both exist.
            long End = System.currentTimeMillis() + 3000;
            while (!(Peer.exists() && new File("/dev/" + PORT_NAME).exists()) && System.currentTimeMillis() < End)
                Thread.sleep(20);

            // The flow's media and port name must be set before the reader is built, and the
            // configuration must count as valid.
            FlowInfo Info = new FlowInfo(0, false);
            Info.SetFlowMedia(_FlowMedia.SERIAL);
            Info.SetSerialPortName(PORT_NAME);
            assertEquals(PORT_NAME, Info.GetSerialPortName());
            assertTrue(Info.IsConfigurationValid());

            FlowSerialReaderWriter Reader = new FlowSerialReaderWriter(Info);
            assertEquals(0, Reader.FlowOpen());
            // A busy port is not opened: tried again later
            assertEquals(1, new FlowSerialReaderWriter(Info).FlowOpen());
            byte[] Buffer = new byte[2048];
            try (FileOutputStream Out = new FileOutputStream(Peer))
            {
                // Nothing has been sent yet, so a read returns 0 bytes and not an error.
                assertEquals(0, Reader.FlowRead(Buffer));
                Out.write(DATA);
                String Got = "";
                End = System.currentTimeMillis() + 3000;
                // A line can arrive split over several reads, so the pieces are joined until all
                // 18 bytes are in or 3 s have passed.
                while (Got.length() < DATA.length && System.currentTimeMillis() < End)
                {
                    int Nb = Reader.FlowRead(Buffer);
                    // A negative count here would mean a lost link, which must not happen while
                    // socat runs.
                    assertTrue(Nb >= 0);
                    Got += new String(Buffer, 0, Nb);
                }
                assertEquals(new String(DATA), Got);
            }

            // The pseudo-terminal goes away: the link is lost
            Socat.destroy();
            // Waiting for socat to end makes sure the pseudo-terminals are gone before the reader
            // polls.
            Socat.waitFor();
            int Nb = 0;
            End = System.currentTimeMillis() + 3000;
            // The loss can take some reads to show, so poll until a non-zero result or 3 s.
            while (Nb == 0 && System.currentTimeMillis() < End)
                Nb = Reader.FlowRead(Buffer);
            assertTrue(Nb < 0);
            assertEquals(1, Reader.FlowClose());
            // Nor is a port that is gone
            assertEquals(1, Reader.FlowOpen());
        } finally
        {
            // Destroying again in finally stops socat even when an assertion fails first; on a
            // process that has already ended it does nothing.
            Socat.destroy();
        }
    }
}
