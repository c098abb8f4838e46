/*
 * Saves a tool configuration to XML and loads it back, then checks each status the import can
 * report. TwoFlows builds a two-flow configuration whose settings differ from the defaults. Save
 * exports it to tool.xml in the temporary folder and asserts success. Describe flattens one flow
 * into a single string, so that one assertEquals compares all of its fields. The first test
 * reloads the saved file into a fresh configuration. The second test damages the saved XML text in
 * several ways to reach every import status.
 */
package Configuration;

import static org.junit.Assert.assertEquals;

import Configuration.ConfigFileManager._CONFIG_IMPORT_STATUS;

import CybeNex.CybeNexFrame._AutoMode;

import Decoder.Decoder._OperationType;

import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;
import NorviTor.FlowInfo.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tool configuration saved to and loaded from an XML file. */
public class ToolConfigFileManagerTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    // A configuration of two flows whose settings differ from the defaults
    private CybeNexInfo TwoFlows()
    {
        CybeNexInfo Infos = new CybeNexInfo();
        // Two flows are used, so each flow is written and read in its own place, not just as flow
        // 0.
        Infos.SetFlowsNb(2);
        Infos.SetSessionName("Trial");
        Infos.SetTimeOutValue(30);
        Infos.SetDisplayFlowFileName(true);
        Infos.SetDisplayFlowErrors(false);

        // Flow 0 covers the Ethernet side: UDP, frequency decimation and no segmentation.
        FlowInfo F = Infos.FlowsInfos[0];
        F.SetFlowMedia(_FlowMedia.ETHERNET);
        F.SetFlowFileName("First.log");
        F.SetSegmentationParam(_SegmentationType.NONE, 0);
        F.SetDecimationParam(_DecimationType.FREQ, _DecimationFreq.FREQ_5HZ);
        F.SetProtocolId(_Protocol.PHINS_STD.GetId());
        F.SetDecoderOperation(_OperationType.DECOD);
        F.SetEthernetParam(_EthernetProto.UDP, "10.0.0.5", "8120");

        // Flow 1 covers the serial side: size segmentation of 20 and ratio decimation.
        F = Infos.FlowsInfos[1];
        F.SetFlowMedia(_FlowMedia.SERIAL);
        F.SetFlowFileName("Second.txt");
        F.SetSegmentationParam(_SegmentationType.SIZE, 20);
        F.SetDecimationParam(_DecimationType.RATIO, _DecimationRatio.RATIO_1_5);
        F.SetProtocolId(_Protocol.NMEA.GetId());
        F.SetSerialParam(_SerialBaudrate.BAUDRATE_115200, _SerialDataBits.DATABITS_8, _SerialParity.PARITY_ODD, _SerialStopBits.STOPBITS_1);
        return Infos;
    }

    /**
     * The parameters of both media are included, so the settings of the unused medium must
     * round-trip too.
     */
    private String Describe(FlowInfo F)
    {
        return F.GetFlowMedia() + " " + F.GetFlowFileName() + " " + F.GetSegmentType() + " " + F.GetSegmentParam() + " "
             + F.GetDecimType() + " " + F.GetDecimFreq() + " " + F.GetDecimRatio() + " " + F.GetProtocolId() + " "
             + F.GetDecoderOperation() + " " + F.GetEthernetProtocol() + " " + F.GetEthernetIPAddress() + " "
             + F.GetEthernetIPPort() + " " + F.GetSerialPortName() + " " + F.GetSerialBaudrate() + " "
             + F.GetSerialParity() + " " + F.GetSerialStopBits();
    }

    private String Save(CybeNexInfo Infos) throws Exception
    {
        String Name = new File(Folder.getRoot(), "tool.xml").getPath();
        // The name is always tool.xml, so each call overwrites the previous export.
        assertEquals(ConfigFileManager._CONFIG_EXPORT_STATUS.SUCCEEDED, new ToolConfigFileManager(Infos).ExportConfiguration(_AutoMode.AUTO, Name));
        return Name;
    }

    @Test
    public void TwoFlowsSavedThenLoadedComeBackEqual() throws Exception
    {
        CybeNexInfo Saved = TwoFlows();
        CybeNexInfo Loaded = new CybeNexInfo();
        // Loading into a new CybeNexInfo shows the values come from the file, not from the object
        // that was saved.
        assertEquals(_CONFIG_IMPORT_STATUS.SUCCEEDED, new ToolConfigFileManager(Loaded).ImportConfiguration(_AutoMode.AUTO, Save(Saved)));

        assertEquals(2, Loaded.GetFlowsNb());
        assertEquals("Trial", Loaded.GetSessionName());
        assertEquals(30, Loaded.GetTimeOutValue());
        assertEquals(false, Loaded.GetDisplayFlowErrors());
        for (int FlowId = 0; FlowId < 2; FlowId++)
            assertEquals(Describe(Saved.FlowsInfos[FlowId]), Describe(Loaded.FlowsInfos[FlowId]));
    }

    @Test
    public void ImportReportsEachStatus() throws Exception
    {
        ToolConfigFileManager Mgr = new ToolConfigFileManager(new CybeNexInfo());
        File Xml = new File(Save(TwoFlows()));
        // The saved text is kept, and each damaged variant below is built from it.
        String Content = new String(Files.readAllBytes(Xml.toPath()), "UTF-8");

        assertEquals(_CONFIG_IMPORT_STATUS.EMPTY_FILE_NAME, Mgr.ImportConfiguration(_AutoMode.AUTO, ""));
        assertEquals(_CONFIG_IMPORT_STATUS.FILE_DOES_NOT_EXIST, Mgr.ImportConfiguration(_AutoMode.AUTO, Folder.getRoot() + "/missing.xml"));
        // A new, empty file is not taken as a configuration.
        assertEquals(_CONFIG_IMPORT_STATUS.UNRECOGNIZED_FORMAT, Mgr.ImportConfiguration(_AutoMode.AUTO, Folder.newFile("plain.xml").getPath()));
        // Both markers are there, but the file is cut
        Files.write(Xml.toPath(), Content.substring(0, Content.length() / 2).getBytes("UTF-8"));
        assertEquals(_CONFIG_IMPORT_STATUS.UNRECOGNIZED_FORMAT, Mgr.ImportConfiguration(_AutoMode.AUTO, Xml.getPath()));

        // A serial port name is a "COM" or "tty" name, or None
        Files.write(Xml.toPath(), Content.replaceAll("<Serial_Port>[^<]*<", "<Serial_Port>/dev/port1<").getBytes("UTF-8"));
        // The regex replaces the text of each Serial_Port element up to the next "<". "/dev/port1"
        // is refused with IMPORT_ISSUE, while the file is still read as a configuration.
        assertEquals(_CONFIG_IMPORT_STATUS.IMPORT_ISSUE, Mgr.ImportConfiguration(_AutoMode.AUTO, Xml.getPath()));
        Files.write(Xml.toPath(), Content.replaceAll("<Serial_Port>[^<]*<", "<Serial_Port>ttyUSB0<").getBytes("UTF-8"));
        // With "ttyUSB0" the same file imports again.
        assertEquals(_CONFIG_IMPORT_STATUS.SUCCEEDED, Mgr.ImportConfiguration(_AutoMode.AUTO, Xml.getPath()));
        // After that successful import, the manager reports the path it read.
        assertEquals(Xml.getPath(), Mgr.GetFileName());
    }
}
