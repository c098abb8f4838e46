/*
 * Checks that a saved configuration with auto log at start-up makes the main window begin logging
 * flow 0 at once. Flow 0 is set up as a TCP server on a free loopback port and then saved. The
 * window is built without being handed a configuration object, so the test relies on the saved
 * settings reaching it.
 */
package CybeNex;

import static org.junit.Assert.assertTrue;
import static CybeNex.FrameTestTools.FreePort;

import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The auto log at start-up setting starts the configured flows when the main window opens. */
public class AutoLogTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    @Test
    public void AutoLogAtStartUpStartsTheConfiguredFlows() throws Exception
    {
        CybeNexInfo Saved = new CybeNexInfo();
        try
        {
            Saved.SetAutoLogStartUp(true);
            Saved.SetLogFolder(Folder.getRoot().getPath());
            Saved.FlowsInfos[0].SetFlowMedia(FlowInfo._FlowMedia.ETHERNET);
            Saved.FlowsInfos[0].SetEthernetParam(FlowInfo._EthernetProto.TCP_SERVER, "127.0.0.1", FreePort());
            Saved.SaveAlls();

            CybeNexFrame Frame = new CybeNexFrame("3.2.0", "March 2023", "");
            assertTrue(Frame.LogManager[0].IsLogInProgress());
            Frame.StopLogging(CybeNexFrame._AutoMode.AUTO);
        }
        finally
        {
            // Runs even when an assertion fails, so auto log is not left saved for later runs.
            Saved.Reset();
            Saved.FlowsInfos[0].Reset();
        }
    }
}
