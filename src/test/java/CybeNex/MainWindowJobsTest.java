package CybeNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static CybeNex.FrameTestTools.ClickAndAnswer;
import static CybeNex.FrameTestTools.FreePort;
import static CybeNex.FrameTestTools.OnEdt;
import static CybeNex.FrameTestTools.WaitFor;

import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;

import java.io.OutputStream;
import java.net.Socket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Flow configuration, timeout watchdog, flows state, reset and about, through the main window. */
public class MainWindowJobsTest
{
    static CybeNexFrame Frame;
    static CybeNexInfo Infos;

    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    @BeforeClass
    public static void SetUp()
    {
        Frame = new CybeNexFrame("3.2.0", "March 2023", "");
        Infos = Frame.GetLoggerInfos();
    }

    @After
    public void TearDown() throws Exception
    {
        OnEdt(() -> Frame.StopLogging(CybeNexFrame._AutoMode.AUTO));
        Infos.Reset();
        for (FlowInfo Flow : Infos.FlowsInfos)
            Flow.Reset();
        Infos.ResetFlowsNb();
    }

    @Test
    public void FlowConfigurationOkWritesTheFlow() throws Exception
    {
        OnEdt(() -> Frame.FlowsPanel.jButton_Configure[0].doClick());
        OnEdt(() -> {
            FlowSettingsFrame.jComboBox_Link.setSelectedItem(FlowInfo._FlowMedia.ETHERNET.GetName());
            FlowSettingsFrame.jTextField_FlowLogName.setText("Gyro");
            FlowSettingsFrame.jComboBox_Protocol.setSelectedIndex(FlowInfo._Protocol.NMEA.GetId());
            FlowSettingsFrame.jComboBox_Operation.setSelectedIndex(1);
            FlowSettingsFrame.jComboBox_EthernetProto.setSelectedItem(FlowInfo._EthernetProto.UDP.GetName());
            FlowSettingsFrame.jTextField_EthernetPort.setText("9000");
            FlowSettingsFrame.jButton_OK.doClick();
        });
        FlowInfo Flow = Infos.FlowsInfos[0];
        assertEquals(FlowInfo._FlowMedia.ETHERNET, Flow.GetFlowMedia());
        assertEquals("Gyro.log", Flow.GetFlowFileName());
        assertEquals(FlowInfo._Protocol.NMEA, Flow.GetProtocol());
        assertEquals(Decoder.Decoder_2._OperationType.CHECK, Flow.GetDecoderOperation());
        assertEquals(FlowInfo._EthernetProto.UDP, Flow.GetEthernetProtocol());
        assertEquals("9000", Flow.GetEthernetIPPort());
    }

    @Test
    public void TimeoutStopsTheFlowAndTheStateFrameShowsIt() throws Exception
    {
        String Port = FreePort();
        Infos.SetLogFolder(Folder.getRoot().getPath());
        Infos.SetTimeOutValue(1);
        Infos.SetTimeOutActionId(CybeNexInfo._TimeOutAction.STOP_SINGLE.GetId());
        Infos.FlowsInfos[0].SetFlowMedia(FlowInfo._FlowMedia.ETHERNET);
        Infos.FlowsInfos[0].SetEthernetParam(FlowInfo._EthernetProto.TCP_SERVER, "127.0.0.1", Port);
        OnEdt(() -> Frame.StartLogging(CybeNexFrame._AutoMode.AUTO));
        OnEdt(() -> Frame.FlowsPanel.jButton_State[0].doClick());
        assertTrue(Frame.FlowsStatesFrame.isVisible());

        WaitFor(() -> Frame.LogManager[0].GetState() == FlowLogManager._MgrState.CONNECTION);
        try (Socket Client = new Socket("127.0.0.1", Integer.parseInt(Port)))
        {
            OutputStream Out = Client.getOutputStream();
            Out.write("data\r\n".getBytes("US-ASCII"));
            Out.flush();
            // No more data: after 1 s the watchdog stops the flow
            WaitFor(() -> !Frame.LogManager[0].IsLogInProgress());
        }
        WaitFor(() -> FlowStateFrame.jTextArea_History.getText().contains("Timeout detected"));
        assertTrue(FlowStateFrame.jTextArea_History.getText().contains("Log automatically stopped"));
        assertEquals(Infos.FlowsInfos[0].GetFormattedInterfaceMessage(), FlowStateFrame.jLabel_Interface.getText());
    }

    @Test
    public void ResetFlowsConfigurationKeepsGeneralSettings() throws Exception
    {
        Infos.SetSessionName("Kept");
        Infos.SetFlowsNb(3);
        Infos.FlowsInfos[2].SetFlowFileName("Changed.log");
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
        assertTrue(ClickAndAnswer(CybeNexFrame.jButton_About).toString().contains("Rev: R3.2.0"));
    }
}
