package Report;

import CybeNex.CybeNexFrame;

import NorviTor.CybeNexInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Keeps the events history of every flow slot and, while a report is open, writes the events of
 * the logger and of all flows to the session's report file. Flow threads and the main window both
 * add events, so every method is synchronized.
 */
public class LogEventsManager
{
    @SuppressWarnings("unchecked")
    public LogEventsManager(CybeNexInfo _LoggerInfos)
    {
        LoggerInfos = _LoggerInfos;
        FlowsLog = new ArrayList[LoggerInfos.GetMaxFlowsNb()];
        SetDateFormat(LoggerInfos.GetFullDateFormat().replace("_", " "));
        Initialize();
    }

    // Event of the logger itself: it only goes to the report.
    public synchronized void AddEvent(LogEvent._Criticity Criticity, String Message)
    {
        WriteReport(new LogEvent(0, Criticity, Message));
    }

    // Event of a flow, numbered from 1: FlowNb 1 is kept in slot 0.
    public synchronized void AddEvent(int FlowNb, LogEvent._Criticity Criticity, String Message)
    {
        LogEvent Event = new LogEvent(FlowNb, Criticity, Message);
        FlowsLog[FlowNb - 1].add(Event.GetFormatted(DateFormat, false));
        WriteReport(Event);
    }

    public synchronized void Initialize()
    {
        for (int FlowId = 0; FlowId < FlowsLog.length; FlowId++)
        {
            Initialize(FlowId);
        }
    }

    public synchronized void Initialize(int FlowId)
    {
        FlowsLog[FlowId] = new ArrayList<String>();
    }

    // The history moves with its flow when flows are shifted.
    public synchronized void InitializeFrom(int FlowId, int FlowIdFrom)
    {
        FlowsLog[FlowId] = new ArrayList<String>(FlowsLog[FlowIdFrom]);
    }

    /** The flow's history, one formatted event a line, oldest first. */
    public synchronized ArrayList<String> GetFlowLog(int FlowId)
    {
        return new ArrayList<String>(FlowsLog[FlowId]);
    }

    public synchronized int GetFlowLogSize(int FlowId)
    {
        return FlowsLog[FlowId].size();
    }

    // A SimpleDateFormat pattern, for example "yyyy-MM-dd HH:mm:ss".
    public synchronized void SetDateFormat(String Format)
    {
        DateFormat = new SimpleDateFormat(Format);
    }

    /**
     * Takes the configured date format for the session's events. When the report setting asks
     * for it, opens "<session>_Report.txt" in the log folder, or "<session>_Report(1).txt" and so
     * on when that name is taken. A file that cannot be opened leaves no report.
     */
    public synchronized void OpenReport()
    {
        SetDateFormat(LoggerInfos.GetFullDateFormat().replace("_", " "));
        if (Report != null || LoggerInfos.GetReportActionId() != CybeNexInfo._ReportAction.REPORT_FILE.GetId())
        {
            return;
        }
        String Root = LoggerInfos.GetLogFolder() + File.separator + LoggerInfos.GetSessionName() + "_Report";
        File ReportFile = new File(Root + ".txt");
        for (int NumDup = 1; ReportFile.exists(); NumDup++)
        {
            ReportFile = new File(Root + "(" + NumDup + ").txt");
        }
        try
        {
            Report = new FileWriter(ReportFile);
        }
        catch (IOException e)
        {
            Report = null;
        }
    }

    /**
     * Closes the report if one is open. FORCED comes from quit, while flows may still log; both
     * modes close it.
     */
    public synchronized void CloseReport(CybeNexFrame._ForcedMode Forced)
    {
        if (Report == null)
        {
            return;
        }
        try {Report.close();} catch (IOException e) {}
        Report = null;
    }

    // Each line is flushed, so the report is complete up to the last event if the tool stops.
    private void WriteReport(LogEvent Event)
    {
        if (Report == null)
        {
            return;
        }
        try
        {
            Report.write(Event.GetFormatted(DateFormat, true) + "\r\n");
            Report.flush();
        }
        catch (IOException e) {}
    }

    private CybeNexInfo LoggerInfos;
    private ArrayList<String>[] FlowsLog;
    private SimpleDateFormat DateFormat;
    private FileWriter Report = null;
}
