package Report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import CybeNex.CybeNexFrame;

import NorviTor.CybeNexInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Flows history and the session report. */
public class LogEventsManagerTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    CybeNexInfo Infos = new CybeNexInfo();
    LogEventsManager Events = new LogEventsManager(Infos);

    @After
    public void TearDown()
    {
        Infos.Reset();
    }

    // A session as CybeNexFrame runs it: OpenReport when logging starts, CloseReport when it ends.
    private void RunSession()
    {
        Events.OpenReport();
        Events.AddEvent(LogEvent._Criticity.NORMAL, "New session started");
        Events.AddEvent(2, LogEvent._Criticity.ERROR, "Checksum error");
        Events.CloseReport(CybeNexFrame._ForcedMode.NOT_FORCED);
    }

    @Test
    public void SessionEventsLandInReportFile() throws Exception
    {
        Infos.SetLogFolder(Folder.getRoot().getPath());
        Infos.SetSessionName("Trial");
        Infos.SetReportActionId(CybeNexInfo._ReportAction.REPORT_FILE.GetId());
        // Set after the manager was made, as -c does
        Infos.SetDateFormatId(CybeNexInfo._DateFormat.DD_MM_YYYY.GetId());
        Events.AddEvent(LogEvent._Criticity.NORMAL, "Before the session");

        RunSession();
        // Closing again, as every idle timer tick does, changes nothing.
        Events.CloseReport(CybeNexFrame._ForcedMode.NOT_FORCED);
        Events.AddEvent(1, LogEvent._Criticity.NORMAL, "After the session");

        List<String> Lines = Files.readAllLines(new File(Folder.getRoot(), "Trial_Report.txt").toPath());
        assertEquals(2, Lines.size());
        assertTrue(Lines.get(0), Lines.get(0).endsWith(" - Logger - Normal - New session started"));
        assertTrue(Lines.get(1), Lines.get(1).endsWith(" - Flow 2 - Error - Checksum error"));
        for (String Line : Lines)
            assertTrue(Line, Line.matches("\\d\\d-\\d\\d-\\d{4} .*"));

        // The next session keeps the first report and writes a new one.
        RunSession();
        assertEquals(2, Files.readAllLines(new File(Folder.getRoot(), "Trial_Report(1).txt").toPath()).size());
        assertEquals(2, Files.readAllLines(new File(Folder.getRoot(), "Trial_Report.txt").toPath()).size());
    }

    @Test
    public void NoReportFileWhenSettingIsOff()
    {
        Infos.SetLogFolder(Folder.getRoot().getPath());
        Infos.SetReportActionId(CybeNexInfo._ReportAction.NO_REPORT.GetId());
        RunSession();
        assertEquals(0, Folder.getRoot().list().length);
        // The flow's history is kept all the same.
        assertEquals(1, Events.GetFlowLogSize(1));
    }

    @Test
    public void RemovingFlowMovesNextHistoryUp()
    {
        Events.AddEvent(1, LogEvent._Criticity.NORMAL, "first");
        Events.AddEvent(2, LogEvent._Criticity.WARNING, "second");
        Events.AddEvent(2, LogEvent._Criticity.NORMAL, "third");

        // CybeNexFrame.RemoveFlow(0) with two flows: slot 0 takes slot 1, slot 1 is cleared.
        Events.InitializeFrom(0, 1);
        Events.Initialize(1);

        List<String> Log = Events.GetFlowLog(0);
        assertEquals(2, Log.size());
        assertTrue(Log.get(0), Log.get(0).endsWith(" - Warning - second"));
        assertTrue(Log.get(1), Log.get(1).endsWith(" - Normal - third"));
        assertEquals(0, Events.GetFlowLogSize(1));
    }
}
