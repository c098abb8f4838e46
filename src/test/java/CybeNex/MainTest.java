/*
 * Runs the program's command line in two ways: as a child JVM whose merged output is captured, and
 * in this JVM through Main.main so that Main.MainFrame can be inspected afterwards. Each child
 * process gets a preferences root in a new temporary folder, so settings stored by one run are not
 * read by the next. The logging tests write a configuration file naming one Ethernet flow on a
 * free local port and start the program on it. They then connect to that port with Send and write
 * text, checking either the log file produced or that the child process exits after the timeout.
 */
package CybeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command line, run as the README starts the program: through the bundled runtime's stand-in. */
public class MainTest
{
    /**
     * A fresh folder for each test, deleted after it; it supplies the preferences roots, log
     * folders and configuration files.
     */
    @Rule
    public TemporaryFolder Temp = new TemporaryFolder();

    // Starts the program as the README does, with settings of its own
    private Process Start(String... Args) throws Exception
    {
        // The child uses this JVM's java binary and class path, so it sees the same compiled
        // classes; a .java file given as the main argument is run by the launcher's single-file
        // source mode.
        List<String> Cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.util.prefs.userRoot=" + Temp.newFolder().getPath(),
                "stubs/BundledJava8.java"));
        // Arguments placed after the source file reach that program's main as its own arguments.
        Cmd.addAll(Arrays.asList(Args));
        // Standard error is merged into standard output, so one stream carries every message and
        // the child cannot stall on an unread error pipe.
        return new ProcessBuilder(Cmd).redirectErrorStream(true).start();
    }

    /**
     * Blocks until the child closes its output, requires exit status 0, and returns the output
     * decoded as UTF-8.
     */
    private String Run(String... Args) throws Exception
    {
        Process P = Start(Args);
        ByteArrayOutputStream Out = new ByteArrayOutputStream();
        InputStream In = P.getInputStream();
        byte[] Buffer = new byte[4096];
        // Reads until read returns -1 at end of stream; reading everything before waitFor keeps
        // the child from blocking on a full pipe.
        for (int n; (n = In.read(Buffer)) > 0;)
            Out.write(Buffer, 0, n);
        // Every case here, including the ones with bad options, is expected to exit with status 0.
        assertEquals(0, P.waitFor());
        return new String(Out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void HelpUnknownAndBadOptionsPrintTheirMessages() throws Exception
    {
        assertTrue(Run("-h").contains("-f flows_list       select flow(s) to log"));
        assertTrue(Run("-q").contains("Unrecognized line command. Use -h for help."));

        // All four bad options are in one run and each message is expected in the same output, so
        // an error in one option does not stop the others. "-s" is followed directly by "-f",
        // which gives an empty session name, and "1Z" is not a valid flows list.
        String Out = Run("-c", "missing.xml", "-d", "/missing/folder", "-s", "-f", "1Z");
        assertTrue(Out, Out.contains("Cannot load configuration file: File missing.xml does not exist."));
        assertTrue(Out, Out.contains("Cannot set log folder: Folder /missing/folder does not exist."));
        assertTrue(Out, Out.contains("Cannot set session name: Empty session name."));
        assertTrue(Out, Out.contains("Cannot set selected flow(s): Bad flows list format."));
    }

    @Test
    public void OptionsImportConfigurationSetFolderAndSessionAndStartTheSelectedFlow() throws Exception
    {
        // From here on the program runs inside this JVM, so the frame it creates can be read
        // through Main.MainFrame.
        System.setProperty("java.version", "1.8.0_251");
        File Folder = Temp.newFolder("logs");
        int Port = Integer.parseInt(FrameTestTools.FreePort());
        // After these options the frame is expected to stay hidden and LogManager[0] to be
        // logging; index 0 is the zero-based slot of flow 1.
        Main.main(new String[] {"-c", Configuration(Port, 0).getPath(), "-d", Folder.getPath(), "-s", "Trial", "-f", "1", "-a"});
        CybeNexFrame Frame = Main.MainFrame;
        try
        {
            assertFalse(Frame.isVisible());
            assertEquals(Folder.getPath(), Frame.GetLoggerInfos().GetLogFolder());
            assertEquals("Trial", Frame.GetLoggerInfos().GetSessionName());
            assertTrue(Frame.LogManager[0].IsLogInProgress());

            // The TCP server flow accepts a client and logs what it sends
            Socket Client = Send(Port, "hello\r\n");
            String Logged = "";
            // Polls up to 50 times at 100 ms, about 5 s, for exactly one file whose name starts
            // with the session name "Trial" followed by the configured name Gyro and ends in .log.
            for (int i = 0; i < 50 && !Logged.contains("hello"); i++)
            {
                Thread.sleep(100);
                File[] Files_ = Folder.listFiles((D, N) -> N.startsWith("Trial_Gyro") && N.endsWith(".log"));
                if (Files_ != null && Files_.length == 1)
                    Logged = new String(Files.readAllBytes(Files_[0].toPath()), StandardCharsets.US_ASCII);
            }
            // The log must hold exactly the bytes that were sent, CR LF included.
            assertEquals("hello\r\n", Logged);
            Client.close();
        }
        finally
        {
            // Main.MainFrame lives on in this JVM, so logging is stopped and flow 0 is reset even
            // when an assertion fails.
            Frame.StopLogging(CybeNexFrame._AutoMode.AUTO);
            Frame.GetLoggerInfos().FlowsInfos[0].Reset();
        }
    }

    @Test
    public void CloseOnTimeoutEndsTheProgram() throws Exception
    {
        int Port = Integer.parseInt(FrameTestTools.FreePort());
        // Run as a child process so that its end can be awaited with waitFor; the configuration
        // sets a timeout value of 1.
        Process P = Start("-c", Configuration(Port, 1).getPath(), "-d", Temp.newFolder().getPath(), "-a", "-x");
        try (Socket Client = Send(Port, "data\r\n"))
        {
            // One second without data: the timeout closes the program
            assertTrue(P.waitFor(15, java.util.concurrent.TimeUnit.SECONDS));
        }
        finally
        {
            P.destroy();
        }
    }

    // A tool configuration whose flow 1 is a TCP server on the port, with the timeout given
    private File Configuration(int Port, int TimeOut) throws Exception
    {
        // The XML text is fixed except for the timeout value and the port, which are inserted as
        // given.
        File Conf = Temp.newFile();
        Files.write(Conf.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<iXBlue_CybeNex>\n"
                + "<TimeOut>\n<TimeOut_Value>" + TimeOut + "</TimeOut_Value>\n<TimeOut_Action>0</TimeOut_Action>\n</TimeOut>\n"
                + "<Flows_Configuration>\n<Flow>\n"
                + "<General>\n<Flow_Id>1</Flow_Id>\n<Flow_Type>2</Flow_Type>\n<File_Name>Gyro.log</File_Name>\n</General>\n"
                + "<Ethernet>\n<Ethernet_Protocol>1</Ethernet_Protocol>\n<Ethernet_IP_Port>" + Port + "</Ethernet_IP_Port>\n</Ethernet>\n"
                + "</Flow>\n</Flows_Configuration>\n</iXBlue_CybeNex>\n").getBytes(StandardCharsets.UTF_8));
        return Conf;
    }

    // Connects to the flow's TCP server once it listens, and sends the text
    private static Socket Send(int Port, String Text) throws Exception
    {
        Socket Client = null;
        // Retries up to 100 times at 100 ms, about 10 s, because the flow's server socket may not
        // be listening yet and each refused connection throws IOException.
        for (int i = 0; i < 100 && Client == null; i++)
        {
            try { Client = new Socket("127.0.0.1", Port); } catch (java.io.IOException e) { Thread.sleep(100); }
        }
        OutputStream Out = Client.getOutputStream();
        // The text is sent as US-ASCII and flushed before returning; the socket stays open and the
        // caller closes it.
        Out.write(Text.getBytes(StandardCharsets.US_ASCII));
        Out.flush();
        return Client;
    }

    @Test
    public void NoOptionOpensTheMainWindow() throws Exception
    {
        System.setProperty("java.version", "1.8.0_251");
        // With no arguments the main window is expected to become visible.
        Main.main(new String[0]);
        assertTrue(Main.MainFrame.isVisible());
    }
}
