package Report;

import CybeNex.CybeNexFrame;

import NorviTor.CybeNexInfo;

import java.util.ArrayList;

/** SKELETON - to be written by the NorviTor/Report helper. */
public class LogEventsManager
{
    public LogEventsManager(CybeNexInfo _LoggerInfos){}
    public void AddEvent(LogEvent._Criticity Criticity, String Message){}
    public void AddEvent(int FlowNb, LogEvent._Criticity Criticity, String Message){}
    public void Initialize(){}
    public void Initialize(int FlowId){}
    public void InitializeFrom(int FlowId, int FlowIdFrom){}
    /** The flow's history, one formatted event a line, oldest first. */
    public ArrayList<String> GetFlowLog(int FlowId){return new ArrayList<String>();}
    public int GetFlowLogSize(int FlowId){return 0;}
    public void SetDateFormat(String Format){}
    public void OpenReport(){}
    public void CloseReport(CybeNexFrame._ForcedMode Forced){}
}
