package NorviTor;

import java.util.Date;

/** SKELETON - to be written by the NorviTor/Report helper. */
public final class CybeNexInfo
{
    public interface EnumInterface
    {
        public int GetId();
        public String GetName();
    }

    public enum _DateFormat implements EnumInterface
    {
        YYYY_MM_DD("yyyy-MM-dd");
        private String name; private _DateFormat(String n){name=n;}
        public int GetId(){return ordinal();} public String GetName(){return name;}
    }
    public enum _HourFormat implements EnumInterface
    {
        HH_MM_SS("HH:mm:ss");
        private String name; private _HourFormat(String n){name=n;}
        public int GetId(){return ordinal();} public String GetName(){return name;}
    }
    public enum _TimeOutAction implements EnumInterface
    {
        DO_NOTHING("Do nothing"), RESTART_SINGLE("Restart flow"), RESTART_ALL("Restart all flows"), STOP_SINGLE("Stop flow"), STOP_ALL("Stop all flows");
        private String name; private _TimeOutAction(String n){name=n;}
        public int GetId(){return ordinal();} public String GetName(){return name;}
    }
    public enum _ReportAction implements EnumInterface
    {
        NO_REPORT("No report"), REPORT_FILE("Report file");
        private String name; private _ReportAction(String n){name=n;}
        public int GetId(){return ordinal();} public String GetName(){return name;}
    }
    public enum _YesNo implements EnumInterface
    {
        NO("No"), YES("Yes");
        private String name; private _YesNo(String n){name=n;}
        public int GetId(){return ordinal();} public String GetName(){return name;}
    }

    public FlowInfo[] FlowsInfos = new FlowInfo[0];

    public CybeNexInfo(){}
    public void SaveAlls(){}
    public void Reset(){}

    public int GetMaxFlowsNb(){return 10;}
    public int GetFlowsNb(){return 1;}
    public void SetFlowsNb(int Nb){}
    public void IncrFlowsNb(){}
    public void DecrFlowsNb(){}
    public void ResetFlowsNb(){}

    public void SetRevision(String Revision, String Date, String Message){}
    public String GetRevision(){return "";}
    public String GetRevisionDate(){return "";}
    public String GetRevisionFull(){return "";}

    public int GetDateFormatId(){return 0;}
    public void SetDateFormatId(int Id){}
    public int GetHourFormatId(){return 0;}
    public void SetHourFormatId(int Id){}
    public String GetFullDateFormat(){return "";}
    public String GetFullDateFormatted(Date D){return "";}
    public String GetDateFormatted(Date D){return "";}
    public String GetHourFormatted(Date D){return "";}

    public String GetLogFolder(){return "";}
    public void SetLogFolder(String Folder){}
    public String GetSessionName(){return "";}
    public void SetSessionName(String Name){}
    public String GetSystemIP(){return "";}
    public void SetSystemIP(String IP){}
    public String GetSerialNumber(){return "";}
    public void SetSerialNumber(String Serial){}
    public boolean GetAutoLogStartUp(){return false;}
    public void SetAutoLogStartUp(boolean b){}
    public int GetTimeOutValue(){return 0;}
    public void SetTimeOutValue(int Value){}
    public _TimeOutAction GetTimeOutAction(){return _TimeOutAction.DO_NOTHING;}
    public int GetTimeOutActionId(){return 0;}
    public void SetTimeOutActionId(int Id){}
    public boolean GetAddTimeStamping(){return false;}
    public void SetAddTimeStamping(boolean b){}
    public boolean GetUpdateTimeStamp(){return false;}
    public void SetUpdateTimeStamp(boolean b){}
    public boolean GetResetFileIdNewDay(){return false;}
    public void SetResetFileIdNewDay(boolean b){}
    public int GetReportActionId(){return 0;}
    public void SetReportActionId(int Id){}
    public boolean GetLockFiles(){return false;}
    public void SetLockFiles(boolean b){}
    public boolean GetDisplayGeneralSetUp(){return true;}
    public void SetDisplayGeneralSetUp(boolean b){}
    public boolean GetDisplayFlowConfiguration(){return true;}
    public void SetDisplayFlowConfiguration(boolean b){}
    public boolean GetDisplayFlowProtocol(){return true;}
    public void SetDisplayFlowProtocol(boolean b){}
    public boolean GetDisplayFlowFileName(){return true;}
    public void SetDisplayFlowFileName(boolean b){}
    public boolean GetDisplayFlowSize(){return true;}
    public void SetDisplayFlowSize(boolean b){}
    public boolean GetDisplayFlowFileCnt(){return true;}
    public void SetDisplayFlowFileCnt(boolean b){}
    public boolean GetDisplayFlowErrors(){return true;}
    public void SetDisplayFlowErrors(boolean b){}
    public boolean GetAutoCloseOnError(){return false;}
    public void SetAutoCloseOnError(boolean b){}
}
