/*
 * Checks that settings written through the setters and stored with SaveAlls are read back by a new
 * instance, that Reset restores and stores the defaults, and that the flows count is clamped. It
 * also checks that every pair of date and hour formats, with ':' removed, gives text usable in
 * file names. A new CybeNexInfo loads what was saved, so tests share stored state, and the
 * teardown resets it.
 */
package NorviTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Settings kept with java.util.prefs and the flows count's bounds. */
public class CybeNexInfoTest
{
    /**
     * A new instance loads the settings stored by earlier runs, so values can carry over from test
     * to test without the teardown.
     */
    CybeNexInfo Infos = new CybeNexInfo();

    @After
    public void TearDown()
    {
        // SaveAlls wrote every flow slot.
        Infos.Reset();
        // Resetting every flow slot, not just those under the flows count, puts slot 3's file and
        // protocol names back too.
        for (FlowInfo Flow : Infos.FlowsInfos)
        {
            Flow.Reset();
        }
    }

    @Test
    public void SavedSettingsComeBackAndResetBringsDefaults()
    {
        // Four flows put index 3 inside the flows count, so slot 3's settings below are in use.
        Infos.SetFlowsNb(4);
        Infos.SetLogFolder("/tmp/logs");
        Infos.SetSessionName("Trial");
        Infos.SetSystemIP("127.0.0.1");
        Infos.SetSerialNumber("SN42");
        Infos.SetAutoLogStartUp(true);
        Infos.SetDateFormatId(CybeNexInfo._DateFormat.YYYYMMDD.GetId());
        Infos.SetHourFormatId(CybeNexInfo._HourFormat.HHMMSS.GetId());
        Infos.SetTimeOutValue(7);
        Infos.SetTimeOutActionId(CybeNexInfo._TimeOutAction.STOP_ALL.GetId());
        Infos.SetAddTimeStamping(false);
        Infos.SetUpdateTimeStamp(true);
        Infos.SetResetFileIdNewDay(true);
        Infos.SetReportActionId(CybeNexInfo._ReportAction.REPORT_FILE.GetId());
        Infos.SetLockFiles(true);
        Infos.SetDisplayGeneralSetUp(false);
        Infos.SetDisplayFlowConfiguration(false);
        Infos.SetDisplayFlowProtocol(false);
        Infos.SetDisplayFlowFileName(false);
        Infos.SetDisplayFlowSize(false);
        Infos.SetDisplayFlowFileCnt(false);
        Infos.SetDisplayFlowErrors(false);
        Infos.FlowsInfos[3].SetFlowFileName("Gyro.log");
        Infos.FlowsInfos[3].SetProtocolName("Custom");
        // SaveAlls comes after every setter, because Read is a separate instance that only sees
        // what was stored.
        Infos.SaveAlls();

        CybeNexInfo Read = new CybeNexInfo();
        assertEquals(4, Read.GetFlowsNb());
        assertEquals("/tmp/logs", Read.GetLogFolder());
        assertEquals("Trial", Read.GetSessionName());
        assertEquals("127.0.0.1", Read.GetSystemIP());
        assertEquals("SN42", Read.GetSerialNumber());
        assertTrue(Read.GetAutoLogStartUp());
        // The YYYYMMDD and HHMMSS ids combine into one pattern: the date part, "_", then the hour
        // part.
        assertEquals("yyyyMMdd_HHmmss", Read.GetFullDateFormat());
        assertEquals(7, Read.GetTimeOutValue());
        assertEquals(CybeNexInfo._TimeOutAction.STOP_ALL, Read.GetTimeOutAction());
        assertFalse(Read.GetAddTimeStamping());
        assertTrue(Read.GetUpdateTimeStamp());
        assertTrue(Read.GetResetFileIdNewDay());
        assertEquals(CybeNexInfo._ReportAction.REPORT_FILE.GetId(), Read.GetReportActionId());
        assertTrue(Read.GetLockFiles());
        assertFalse(Read.GetDisplayGeneralSetUp() || Read.GetDisplayFlowConfiguration() || Read.GetDisplayFlowProtocol()
                    || Read.GetDisplayFlowFileName() || Read.GetDisplayFlowSize() || Read.GetDisplayFlowFileCnt()
                    || Read.GetDisplayFlowErrors());
        assertEquals("Gyro.log", Read.FlowsInfos[3].GetFlowFileName());
        assertEquals("Custom", Read.FlowsInfos[3].GetProtocolName());

        // Reset brings the defaults back in memory.
        Read.Reset();
        assertEquals(1, Read.GetFlowsNb());
        assertEquals(System.getProperty("user.home"), Read.GetLogFolder());
        assertEquals("Session", Read.GetSessionName());
        assertEquals("192.168.36.100", Read.GetSystemIP());
        assertEquals("yyyy-MM-dd_HH:mm:ss", Read.GetFullDateFormat());
        assertEquals(CybeNexInfo._TimeOutAction.DO_NOTHING, Read.GetTimeOutAction());
        assertEquals(CybeNexInfo._ReportAction.NO_REPORT.GetId(), Read.GetReportActionId());
        assertTrue(Read.GetDisplayGeneralSetUp() && Read.GetDisplayFlowErrors());
        // A fresh instance also reads "Session", so Reset stores the defaults and does not only
        // change fields in memory.
        assertEquals("Session", new CybeNexInfo().GetSessionName());
    }

    @Test
    public void FlowsCountStaysBetweenOneAndMax()
    {
        // 0 is raised to 1, and a decrement at 1 stays at 1.
        Infos.SetFlowsNb(0);
        assertEquals(1, Infos.GetFlowsNb());
        Infos.DecrFlowsNb();
        assertEquals(1, Infos.GetFlowsNb());
        // One above the maximum is lowered to the maximum, which the check shows is 10; an
        // increment at 10 stays at 10.
        Infos.SetFlowsNb(Infos.GetMaxFlowsNb() + 1);
        assertEquals(10, Infos.GetFlowsNb());
        Infos.IncrFlowsNb();
        assertEquals(10, Infos.GetFlowsNb());
        Infos.DecrFlowsNb();
        assertEquals(9, Infos.GetFlowsNb());
        // ResetFlowsNb brings the count back to 1 from any value.
        Infos.ResetFlowsNb();
        assertEquals(1, Infos.GetFlowsNb());
    }

    @Test
    public void FormattedDatesFitInFileNames()
    {
        // FlowLogManager puts GetFullDateFormatted, without ':', into file names.
        for (CybeNexInfo._DateFormat D : CybeNexInfo._DateFormat.values())
        {
            for (CybeNexInfo._HourFormat H : CybeNexInfo._HourFormat.values())
            {
                Infos.SetDateFormatId(D.GetId());
                Infos.SetHourFormatId(H.GetId());
                // For example, the default "yyyy-MM-dd_HH:mm:ss" becomes digits and dashes, "_",
                // then digits once ':' is removed, which matches the expected form.
                String Formatted = Infos.GetFullDateFormatted(new java.util.Date()).replace(":", "");
                assertTrue(Formatted, Formatted.matches("[0-9.-]+_[0-9.]+"));
            }
        }
    }
}
