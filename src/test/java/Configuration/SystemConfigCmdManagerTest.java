/*
 * Checks that reading a configuration from a live system gives the same flows as importing it from
 * a file. Serve starts a loopback server that answers each "GET <key>" line with the matching
 * lines of a configuration text, followed by "END". The test first imports the INS text into one
 * descriptor through the file manager. It then drives the command manager into a second descriptor
 * against that server: Initialize, then ProcessInitiate, then ProcessSendCommand repeated until it
 * stops succeeding, with ProcessReceiveAnswer polled after each send, then ProcessTerminate.
 * Finally both descriptors are converted and their three flow labels compared.
 */
package Configuration;

import static org.junit.Assert.assertEquals;

import Configuration.SystemConfigCmdManager._ReceiveAnswerStatus;
import Configuration.SystemConfigCmdManager._RepChannelOpenStatus;
import Configuration.SystemConfigCmdManager._SendCommdStatus;

import CybeNex.CybeNexFrame._AutoMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** "Get from System" against a loopback server answering from a system configuration. */
public class SystemConfigCmdManagerTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    // Answers each "GET <key>" with the lines containing the key, then END
    private ServerSocket Serve(final String Content) throws Exception
    {
        final ServerSocket Server = new ServerSocket(SystemConfigCmdManager.SYSTEM_CONF_PORT, 1, InetAddress.getByName("127.0.0.1"));
        // The thread serves a single client. It answers until that client closes its side, when
        // readLine gives null. Any exception, including accept failing once the server socket is
        // closed, ends the thread silently.
        new Thread(new Runnable() { public void run()
        {
            try (Socket Client = Server.accept())
            {
                BufferedReader In = new BufferedReader(new InputStreamReader(Client.getInputStream(), "ISO-8859-1"));
                for (String Command = In.readLine(); Command != null; Command = In.readLine())
                {
                    String Answer = "";
                    // substring(4) drops the "GET " prefix. For "GET Settings", the answer is
                    // "Settings:Alpha\r\nEND\r\n"; a key found in no line gives "END\r\n" alone.
                    for (String Line : Content.split("\n"))
                        Answer += Line.contains(Command.substring(4)) ? Line + "\r\n" : "";
                    // Written in ISO-8859-1, the same charset the commands are read with.
                    Client.getOutputStream().write((Answer + "END\r\n").getBytes("ISO-8859-1"));
                }
            }
            catch (Exception e) {}
        }}).start();
        return Server;
    }

    @Test
    public void GetFromSystemFillsTheFlowsOfTheFile() throws Exception
    {
        SystemConfigDescriptor FromFile = new SystemConfigDescriptor();
        File Conf = SystemConfigFileManagerTest.Write(Folder, SystemConfigFileManagerTest.INS);
        // This reference descriptor is filled from a file holding the same text the server answers
        // from.
        new SystemConfigFileManager(null, FromFile).ImportConfiguration(_AutoMode.AUTO, Conf.getPath());

        SystemConfigDescriptor FromSyst = new SystemConfigDescriptor();
        SystemConfigCmdManager Mgr = new SystemConfigCmdManager(FromSyst);
        // Try-with-resources closes the server socket here, which lets the final assertion find
        // nobody listening.
        try (ServerSocket Server = Serve(SystemConfigFileManagerTest.INS))
        {
            Mgr.Initialize("127.0.0.1");
            assertEquals(_RepChannelOpenStatus.OPENED, Mgr.ProcessInitiate());
            _SendCommdStatus Sent;
            // Each command that is sent must have its answer fully received before the next send.
            while ((Sent = Mgr.ProcessSendCommand()) == _SendCommdStatus.SUCCEEDED)
            {
                _ReceiveAnswerStatus Received;
                // ProcessReceiveAnswer is polled every 5 ms for as long as it reports WAITING.
                while ((Received = Mgr.ProcessReceiveAnswer()) == _ReceiveAnswerStatus.WAITING)
                    Thread.sleep(5);
                assertEquals(_ReceiveAnswerStatus.SUCCEEDED, Received);
            }
            // The loop ends on EMPTY once every command has gone out; any other status fails here.
            assertEquals(_SendCommdStatus.EMPTY, Sent);
            // The expected number of commands depends on the system type, which was itself read
            // from the system.
            assertEquals(Mgr.GetCommandsNb(FromSyst.GetSystemType()), Mgr.GetProcessedCommandsNb());
            Mgr.ProcessTerminate();
        }

        assertEquals("Alpha", FromSyst.GetSystemName());
        assertEquals(SystemConfigDescriptor._SystemType.INS, FromSyst.GetSystemType());
        FromFile.Convert_PortsInfos_To_FlowsInfos();
        FromSyst.Convert_PortsInfos_To_FlowsInfos();
        assertEquals(3, FromSyst.GetFlowsNb());
        for (int FlowId = 0; FlowId < 3; FlowId++)
            assertEquals(FromFile.GetFlowConfigurationLabel(FlowId), FromSyst.GetFlowConfigurationLabel(FlowId));

        // Nobody listens any more on that port
        assertEquals(_RepChannelOpenStatus.FAILED, Mgr.ProcessInitiate());
    }
}
