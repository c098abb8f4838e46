/*
 * Drives one shared CybeNexFrame through its buttons and dialogs and checks the effect on the
 * CybeNexInfo it holds (the general and per-flow settings) and on each flow's FlowLogManager. The
 * frame and its info are built once per class, so every test works on the same objects. TearDown
 * therefore stops logging, closes the selection and general settings dialogs, and resets the
 * general settings, every flow's settings and the flows count. Swing components are touched inside
 * OnEdt, changing conditions are awaited with WaitFor, and buttons that raise a question go
 * through ClickAndAnswer, whose optional second argument picks the answer. Network tests use a
 * free local port and a loopback socket as the peer.
 */
package CybeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static CybeNex.FrameTestTools.ClickAndAnswer;
import static CybeNex.FrameTestTools.FreePort;
import static CybeNex.FrameTestTools.OnEdt;
import static CybeNex.FrameTestTools.WaitFor;

import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;

import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The flows panel, the flows selection, the general and flow configurations, the timeout watchdog,
 * the flows state, reset and about, through the main window.
 */
public class WindowsTest
{
    /**
     * Static so all tests share one frame, built once in SetUp.
     */
    static CybeNexFrame Frame;
    /**
     * The same object the frame returns from GetLoggerInfos, so values set here are the ones the
     * frame reads.
     */
    static CybeNexInfo Infos;

    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    @BeforeClass
    public static void SetUp()
    {
        // The first argument is the version that the About test expects to find as "Rev: R3.2.0".
        Frame = new CybeNexFrame("3.2.0", "March 2023", "");
        Infos = Frame.GetLoggerInfos();
    }

    @After
    public void TearDown() throws Exception
    {
        // Swing calls stay on the event thread, and logging stops before the settings below are
        // reset, so no flow is still running when its settings change.
        OnEdt(() -> {
            Frame.StopLogging(CybeNexFrame._AutoMode.AUTO);
            Frame.SelectionFrame.dispose();
            Frame.MainSettingsFrame.dispose();
        });
        // Reset clears the flows' stored settings, which the shifts may have touched
        Infos.Reset();
        for (FlowInfo Flow : Infos.FlowsInfos)
            Flow.Reset();
        // The flows count is restored last, after every flow has been reset; the reset test
        // expects a count of 1 after a flows reset.
        Infos.ResetFlowsNb();
    }

    @Test
    public void InsertingAndRemovingAFlowShiftsTheFlows() throws Exception
    {
        // Three flows get the names F0 to F2, so shifted flows can be told apart from inserted
        // ones, which get a default name of the form Flow<n>.log.
        Infos.SetFlowsNb(3);
        for (int i = 0; i < 3; i++)
            Infos.FlowsInfos[i].SetFlowFileName("F" + i + ".log");

        // Inserting before index 1 puts a new flow at index 1 named Flow2.log, from its 1-based
        // number 2, while F1 and F2 move up to indices 2 and 3.
        ClickAndAnswer(Frame.FlowsPanel.jButton_AddBefore[1]);
        assertEquals(Arrays.asList("F0.log", "Flow2.log", "F1.log", "F2.log"), FileNames());
        // After the last flow: nothing moves
        ClickAndAnswer(Frame.FlowsPanel.jButton_AddAfter[3]);
        assertEquals(Arrays.asList("F0.log", "Flow2.log", "F1.log", "F2.log", "Flow5.log"), FileNames());
        // Removing index 0 moves every other flow down by one index.
        ClickAndAnswer(Frame.FlowsPanel.jButton_Remove[0]);
        assertEquals(Arrays.asList("Flow2.log", "F1.log", "F2.log", "Flow5.log"), FileNames());

        // The panel shows exactly the flows' rows
        assertEquals(4, Frame.FlowsPanel.GetFlowsNb());
        // Row 3's button is still in the panel, while row 4's has no parent, so components exist
        // for more rows than are shown.
        assertSame(Frame.FlowsPanel, Frame.FlowsPanel.jButton_Remove[3].getParent());
        assertNull(Frame.FlowsPanel.jButton_Remove[4].getParent());
    }

    @Test
    public void SelectionStartsAndStopsOnlyTheCheckedFlows() throws Exception
    {
        // Two TCP client flows point at free ports where no server listens; the test checks only
        // which flows are marked as logging, not that they connect.
        Infos.SetLogFolder(Folder.getRoot().getPath());
        Infos.SetFlowsNb(2);
        for (int i = 0; i < 2; i++)
        {
            Infos.FlowsInfos[i].SetFlowMedia(FlowInfo._FlowMedia.ETHERNET);
            Infos.FlowsInfos[i].SetEthernetParam(FlowInfo._EthernetProto.TCP_CLIENT, "127.0.0.1", FreePort());
        }

        // The main timer enables Start once a flow is configured
        WaitFor(CybeNexFrame.jButton_StartLogProcess::isEnabled);
        // Start opens the flows selection dialog rather than starting the flows directly.
        OnEdt(() -> CybeNexFrame.jButton_StartLogProcess.doClick());
        assertTrue(Frame.SelectionFrame.isVisible());
        // Flow 0's box is enabled but left unchecked; only flow 1 is checked.
        assertTrue(FlowsSelectionFrame.jCheckBox_Flows[0].isEnabled());
        OnEdt(() -> FlowsSelectionFrame.jCheckBox_Flows[1].setSelected(true));
        // Confirming through jButton_One starts only the checked flow, so LogManager[1] logs and
        // LogManager[0] does not.
        ClickAndAnswer(FlowsSelectionFrame.jButton_One);
        assertFalse(Frame.SelectionFrame.isVisible());
        assertFalse(Frame.LogManager[0].IsLogInProgress());
        assertTrue(Frame.LogManager[1].IsLogInProgress());

        // Stop offers only the logging flow
        WaitFor(CybeNexFrame.jButton_StopLogProcess::isEnabled);
        OnEdt(() -> CybeNexFrame.jButton_StopLogProcess.doClick());
        // In the stop selection, flow 0, which is not logging, has its box disabled.
        assertFalse(FlowsSelectionFrame.jCheckBox_Flows[0].isEnabled());
        OnEdt(() -> FlowsSelectionFrame.jCheckBox_Flows[1].setSelected(true));
        ClickAndAnswer(FlowsSelectionFrame.jButton_One);
        assertFalse(Frame.LogManager[1].IsLogInProgress());
    }

    @Test
    public void GeneralSettingsOkWritesThemCancelDoesNot() throws Exception
    {
        // The current lock setting is read so the test flips it, whatever the default is.
        boolean Lock = Infos.GetLockFiles();
        OnEdt(() -> CybeNexFrame.jButton_Configure.doClick());
        OnEdt(() -> {
            MainSettingsFrame.jTextField_SessionName.setText("Typed");
            MainSettingsFrame.jCheckBox_LockFiles.setSelected(!Lock);
            MainSettingsFrame.jTextField_TimeOut.setText("12");
            // The combo index is taken from the enum's id, so these ids are expected to match
            // combo positions.
            MainSettingsFrame.jComboBox_TimeOutAction.setSelectedIndex(CybeNexInfo._TimeOutAction.STOP_ALL.GetId());
        });
        // The main timer unlocks the frame on every tick while nothing logs: what is typed stays
        Thread.sleep(300);
        // OK copies the fields into Infos and hides the dialog; the timeout text "12" is read back
        // as the int 12.
        OnEdt(() -> MainSettingsFrame.jButton_OK.doClick());
        assertFalse(Frame.MainSettingsFrame.isVisible());
        assertEquals("Typed", Infos.GetSessionName());
        assertEquals(!Lock, Infos.GetLockFiles());
        assertEquals(12, Infos.GetTimeOutValue());
        assertEquals(CybeNexInfo._TimeOutAction.STOP_ALL, Infos.GetTimeOutAction());

        // Reopening the dialog fills its fields from Infos, so the saved "Typed" shows again.
        OnEdt(() -> CybeNexFrame.jButton_Configure.doClick());
        assertEquals("Typed", MainSettingsFrame.jTextField_SessionName.getText());
        OnEdt(() -> {
            MainSettingsFrame.jTextField_SessionName.setText("Other");
            // Cancel closes the dialog without copying, so the session name stays "Typed".
            MainSettingsFrame.jButton_Cancel.doClick();
        });
        assertFalse(Frame.MainSettingsFrame.isVisible());
        assertEquals("Typed", Infos.GetSessionName());
    }

    @Test
    public void FlowConfigurationOkWritesTheFlow() throws Exception
    {
        // Configure on row 0 opens the flow settings dialog for flow 0.
        OnEdt(() -> Frame.FlowsPanel.jButton_Configure[0].doClick());
        OnEdt(() -> {
            // The link is chosen by display name; after OK the flow's media is ETHERNET.
            FlowSettingsFrame.jComboBox_Link.setSelectedItem(FlowInfo._FlowMedia.ETHERNET.GetName());
            FlowSettingsFrame.jTextField_FlowLogName.setText("Gyro");
            // An emptied segment size reads as no segmentation
            FlowSettingsFrame.jComboBox_SegmentationType.setSelectedItem(FlowInfo._SegmentationType.SIZE.GetName());
            FlowSettingsFrame.jTextField_SegmentParam.setText("");
            FlowSettingsFrame.jComboBox_Protocol.setSelectedIndex(FlowInfo._Protocol.NMEA.GetId());
            // Operation index 1 is expected to give CHECK.
            FlowSettingsFrame.jComboBox_Operation.setSelectedIndex(1);
            FlowSettingsFrame.jComboBox_EthernetProto.setSelectedItem(FlowInfo._EthernetProto.UDP.GetName());
            // The port stays text: GetEthernetIPPort returns "9000" as a string.
            FlowSettingsFrame.jTextField_EthernetPort.setText("9000");
            FlowSettingsFrame.jButton_OK.doClick();
        });
        FlowInfo Flow = Infos.FlowsInfos[0];
        assertEquals(FlowInfo._FlowMedia.ETHERNET, Flow.GetFlowMedia());
        assertFalse(Frame.FlowsSettingsFrame.isVisible());
        // The typed name "Gyro" is stored with ".log" appended.
        assertEquals("Gyro.log", Flow.GetFlowFileName());
        assertEquals(FlowInfo._SegmentationType.NONE, Flow.GetSegmentType());
        assertEquals(FlowInfo._Protocol.NMEA, Flow.GetProtocol());
        assertEquals(Decoder.Decoder._OperationType.CHECK, Flow.GetDecoderOperation());
        assertEquals(FlowInfo._EthernetProto.UDP, Flow.GetEthernetProtocol());
        assertEquals("9000", Flow.GetEthernetIPPort());
    }

    @Test
    public void TimeoutStopsTheFlowAndTheStateFrameShowsIt() throws Exception
    {
        // FreePort gives a String here, which is passed as it is to SetEthernetParam and parsed
        // for the client socket.
        String Port = FreePort();
        Infos.SetLogFolder(Folder.getRoot().getPath());
        // A 1 s timeout with STOP_SINGLE: the silent flow is the one expected to stop.
        Infos.SetTimeOutValue(1);
        Infos.SetTimeOutActionId(CybeNexInfo._TimeOutAction.STOP_SINGLE.GetId());
        Infos.FlowsInfos[0].SetFlowMedia(FlowInfo._FlowMedia.ETHERNET);
        Infos.FlowsInfos[0].SetEthernetParam(FlowInfo._EthernetProto.TCP_SERVER, "127.0.0.1", Port);
        // Logging is started through StartLogging rather than through the Start button and its
        // selection dialog.
        OnEdt(() -> Frame.StartLogging(CybeNexFrame._AutoMode.AUTO));
        OnEdt(() -> Frame.FlowsPanel.jButton_State[0].doClick());
        assertTrue(Frame.FlowsStatesFrame.isVisible());

        // Connecting only once the manager is in CONNECTION means the flow's server socket is
        // ready to accept.
        WaitFor(() -> Frame.LogManager[0].GetState() == FlowLogManager._MgrState.CONNECTION);
        try (Socket Client = new Socket("127.0.0.1", Integer.parseInt(Port)))
        {
            OutputStream Out = Client.getOutputStream();
            Out.write("data\r\n".getBytes("US-ASCII"));
            Out.flush();
            // No more data: after 1 s the watchdog stops the flow
            WaitFor(() -> !Frame.LogManager[0].IsLogInProgress());
        }
        // The history must contain both texts in this order; (?s) lets the dot match across line
        // breaks.
        WaitFor(() -> FlowStateFrame.jTextArea_History.getText().matches("(?s).*Timeout detected.*Log automatically stopped.*"));
        // The interface label is expected to show exactly the flow's formatted interface message.
        assertEquals(Infos.FlowsInfos[0].GetFormattedInterfaceMessage(), FlowStateFrame.jLabel_Interface.getText());
    }

    @Test
    public void ChecksumErrorColoursTheFlowRowUntilAcknowledged() throws Exception
    {
        String Port = FreePort();
        Infos.SetLogFolder(Folder.getRoot().getPath());
        Infos.FlowsInfos[0].SetFlowMedia(FlowInfo._FlowMedia.ETHERNET);
        Infos.FlowsInfos[0].SetEthernetParam(FlowInfo._EthernetProto.TCP_SERVER, "127.0.0.1", Port);
        // NMEA with CHECK makes the flow verify checksums; the sentence sent below ends in *00,
        // which the test expects to fail that check.
        Infos.FlowsInfos[0].SetProtocolId(FlowInfo._Protocol.NMEA.GetId());
        Infos.FlowsInfos[0].SetDecoderOperation(Decoder.Decoder._OperationType.CHECK);
        OnEdt(() -> Frame.StartLogging(CybeNexFrame._AutoMode.AUTO));
        // The FILE message label of row 0, the one showing the flow's file name.
        JLabel FileName = Frame.FlowsPanel.jLabel_Messages[FlowsViewPanel._MessType.FILE.ordinal()][0];

        WaitFor(() -> Frame.LogManager[0].GetState() == FlowLogManager._MgrState.CONNECTION);
        try (Socket Client = new Socket("127.0.0.1", Integer.parseInt(Port)))
        {
            OutputStream Out = Client.getOutputStream();
            Out.write("$HEHDT,12.3,T*00\r\n".getBytes("US-ASCII"));
            Out.flush();
            // The row shown with its file name blinks in the error colour
            WaitFor(() -> FileName.getForeground().equals(FlowsViewPanel.ERROR_COLOR));
            WaitFor(() -> !FileName.getForeground().equals(FlowsViewPanel.ERROR_COLOR));

            // Answering 0 acknowledges the error; two full blink periods later the colour must
            // still be off.
            ClickAndAnswer(Frame.FlowsPanel.jButton_Ack[0], 0);
            Thread.sleep(2 * FlowsViewPanel.BLINK_PERIOD_MS);
            assertFalse(FileName.getForeground().equals(FlowsViewPanel.ERROR_COLOR));
        }
    }

    @Test
    public void ResetFlowsConfigurationKeepsGeneralSettings() throws Exception
    {
        // The session name shows which of the two resets keeps the general settings.
        Infos.SetSessionName("Kept");
        Infos.SetFlowsNb(3);
        Infos.FlowsInfos[2].SetFlowFileName("Changed.log");
        // Answer 0 resets only the flows: the count returns to 1, flow 3's name returns to the
        // default Flow3.log, and the session name is kept.
        ClickAndAnswer(CybeNexFrame.jButton_ResetToolConf, 0);
        assertEquals(1, Infos.GetFlowsNb());
        assertEquals("Flow3.log", Infos.FlowsInfos[2].GetFlowFileName());
        assertEquals("Kept", Infos.GetSessionName());

        // The whole configuration
        ClickAndAnswer(CybeNexFrame.jButton_ResetToolConf, 1);
        assertFalse("Kept".equals(Infos.GetSessionName()));
    }

    @Test
    public void AboutShowsTheRevision() throws Exception
    {
        // The text of the value ClickAndAnswer returns must contain the revision built from the
        // version given to the constructor.
        assertTrue(ClickAndAnswer(CybeNexFrame.jButton_About).toString().contains("Rev: R3.2.0"));
    }

    /**
     * Returns the current flows' file names in order, and also checks that the panel shows as many
     * rows as there are flows.
     */
    private static ArrayList<String> FileNames()
    {
        ArrayList<String> Names = new ArrayList<String>();
        for (int i = 0; i < Infos.GetFlowsNb(); i++)
            Names.add(Infos.FlowsInfos[i].GetFlowFileName());
        assertEquals(Infos.GetFlowsNb(), Frame.FlowsPanel.GetFlowsNb());
        return Names;
    }
}
