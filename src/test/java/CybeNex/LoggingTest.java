/*
 * Runs a flow log manager for flow 0 with time stamping on, the ASCII protocol and size
 * segmentation of 1 Mo. Flow 0 acts as a TCP server on a free port. The calls come in this order:
 * SetEventsManager, start of the thread, Start, a wait for CONNECTION, the data sent, a wait for
 * the full total size, Stop, then a wait until the state leaves DISCONNECTION. The folder must
 * then hold two parts named S1_Gyro_<stamp>_partN.log. Joined together, they must equal the bytes
 * that were sent.
 */
package CybeNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static CybeNex.FrameTestTools.FreePort;
import static CybeNex.FrameTestTools.WaitFor;

import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;

import Report.LogEventsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A flow logged to files in the log folder, time stamped and cut by size into parts. */
public class LoggingTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    @Test
    public void LogIsTimeStampedAndCutIntoParts() throws Exception
    {
        CybeNexInfo Infos = new CybeNexInfo();
        Infos.SetLogFolder(Folder.getRoot().getPath());
        Infos.SetSessionName("S1");
        Infos.SetAddTimeStamping(true);
        FlowInfo Flow = Infos.FlowsInfos[0];
        String Port = FreePort();
        Flow.SetFlowMedia(FlowInfo._FlowMedia.ETHERNET);
        Flow.SetEthernetParam(FlowInfo._EthernetProto.TCP_SERVER, "127.0.0.1", Port);
        Flow.SetSegmentationParam(FlowInfo._SegmentationType.SIZE, 1);
        Flow.SetFlowFileName("Gyro.log");
        // Framed by lines, so that a part fills up in the middle of a read
        Flow.SetProtocolId(FlowInfo._Protocol.ASCII.GetId());

        FlowLogManager Manager = new FlowLogManager(Infos, Flow);
        Manager.SetEventsManager(new LogEventsManager(Infos));
        Manager.start();
        Manager.Start(CybeNexFrame._AutoMode.AUTO, Flow.GetProtocol());
        WaitFor(() -> Manager.GetState() == FlowLogManager._MgrState.CONNECTION);

        StringBuilder Lines = new StringBuilder();
        // Each line takes 9 bytes. The loop stops once 1536 ko (1572864 bytes) is reached: 174763
        // lines, or 1572867 bytes, with numbers up to 0174762.
        for (int i = 0; Lines.length() < 1536 * 1024; i++)
            Lines.append(String.format("%07d\r\n", i));
        byte[] Sent = Lines.toString().getBytes(StandardCharsets.US_ASCII);
        try (Socket Client = new Socket("127.0.0.1", Integer.parseInt(Port)))
        {
            OutputStream Out = Client.getOutputStream();
            // Sent in chunks of 1024 bytes; the last chunk holds the 3 bytes left over.
            for (int i = 0; i < Sent.length; i += 1024)
                Out.write(Sent, i, Math.min(1024, Sent.length - i));
            Out.flush();
            // The socket stays open until the manager has counted every byte, so closing it loses
            // nothing.
            WaitFor(() -> Manager.GetTotalSize() == Sent.length);
        }
        Manager.Stop(CybeNexFrame._AutoMode.AUTO);
        WaitFor(() -> Manager.GetState() != FlowLogManager._MgrState.DISCONNECTION);

        File[] Parts = Folder.getRoot().listFiles();
        // Sorting the paths puts part1 before part2, which the name check and the concatenation
        // rely on.
        Arrays.sort(Parts);
        assertEquals(2, Parts.length);
        ByteArrayOutputStream Logged = new ByteArrayOutputStream();
        for (int i = 0; i < Parts.length; i++)
        {
            assertTrue(Parts[i].getName(), Parts[i].getName().matches("S1_Gyro_[0-9_-]+_part" + (i + 1) + "\\.log"));
            Logged.write(Files.readAllBytes(Parts[i].toPath()));
        }
        // The cut falls on a line boundary near 1 Mo, so the first part may be up to 2048 bytes
        // away from 1048576.
        assertEquals(1024 * 1024, Parts[0].length(), 2048);
        // Time stamping shows only in the file names; the contents keep exactly the bytes sent,
        // with nothing lost or repeated at the cut.
        assertArrayEquals(Sent, Logged.toByteArray());
    }
}
