/*
 * Imports system configuration text files written to a temporary folder and checks the flows built
 * from them. Write stores a text in ISO-8859-1 in a new temporary file, and
 * SystemConfigCmdManagerTest uses it as well. Import sets the system IP before importing, asserts
 * SUCCEEDED and converts port infos to flow infos. The labels show that both INS and AHRS files
 * get a repeater flow first, then one flow for each port described.
 */
package Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CybeNex.CybeNexFrame._AutoMode;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** System configuration files (.txt) converted to flows. */
public class SystemConfigFileManagerTest
{
    // Port A: Phins_Standard over a TCP server; port B: PostProcessing (last of the INS list) on a serial port
    static final String INS = "Settings:Alpha\nType:CINT INS\n"
                            + "PortConfA[1,0,0,0,0,0,0,0,1,0,8,0]\nPortConfB[2,0,0,0,0,0,0,1,2,0,8,0]\n"
                            + "EthConfA[2,1,0.0.0.0,8111]\nEthConfB[1,0,0.0.0.0,0]\n";

    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    /**
     * Package-visible and static, so the command manager test can write its reference file with
     * it.
     */
    static File Write(TemporaryFolder Folder, String Content) throws Exception
    {
        File Conf = Folder.newFile();
        Files.write(Conf.toPath(), Content.getBytes("ISO-8859-1"));
        return Conf;
    }

    private SystemConfigDescriptor Import(String Content) throws Exception
    {
        SystemConfigDescriptor Desc = new SystemConfigDescriptor();
        // The IP has to be set before the import, because the labels of client and UDP flows carry
        // it.
        Desc.SetSystemIP("127.0.0.1");
        assertEquals(ConfigFileManager._CONFIG_IMPORT_STATUS.SUCCEEDED,
                     new SystemConfigFileManager(null, Desc).ImportConfiguration(_AutoMode.AUTO, Write(Folder, Content).getPath()));
        Desc.Convert_PortsInfos_To_FlowsInfos();
        return Desc;
    }

    @Test
    public void InsAndAhrsFilesConvertToFlows() throws Exception
    {
        SystemConfigDescriptor Ins = Import(INS);
        assertEquals(3, Ins.GetFlowsNb());
        // The repeater is a TCP client to the system IP on port 8110, and it takes the protocol of
        // port A.
        assertEquals("REPEATER - Ethernet [TCP Client - 127.0.0.1 - 8110] - Alpha_R_PHINS_STANDARD.log", Ins.GetFlowConfigurationLabel(0));
        assertEquals("PORT A - Ethernet [TCP Server - 8111] - Alpha_A_PHINS_STANDARD.log", Ins.GetFlowConfigurationLabel(1));
        String Serial = Ins.GetFlowConfigurationLabel(2);
        // The serial port name depends on the machine, so only the rest of the label is matched
        // exactly.
        assertTrue(Serial, Serial.matches("PORT B - Serial \\[.* - 115200-8-Even-2\\] - Alpha_B_POSTPROCESSING.log"));

        // A "CINT OCT" type gives an AHRS. Only port A is described here, so there are two flows:
        // the repeater and port A.
        SystemConfigDescriptor Ahrs = Import("Settings:Beta\nType:CINT OCT\nPortConfA[1,0,0,0,0,0,0,0,1,0,8,0]\nEthConfA[3,2,0.0.0.0,8112]\n");
        assertEquals(SystemConfigDescriptor._SystemType.AHRS, Ahrs.GetSystemType());
        assertEquals(2, Ahrs.GetFlowsNb());
        assertEquals("REPEATER - Ethernet [TCP Client - 127.0.0.1 - 8110] - Beta_R_OCTANS_STANDARD.log", Ahrs.GetFlowConfigurationLabel(0));
        assertEquals("PORT A - Ethernet [UDP - 127.0.0.1 - 8112] - Beta_A_OCTANS_STANDARD.log", Ahrs.GetFlowConfigurationLabel(1));
    }
}
