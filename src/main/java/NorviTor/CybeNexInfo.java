/*
 * Keeps the logger's general settings and a fixed array of flow slots, backed by a preferences
 * node under the user root. The constructor opens that node, creates every slot, then LoadDefault
 * reads each key through its setter and falls back to a built-in default when the key is absent.
 * The setters are the only place with checks: the flows count is clamped, and date, hour and
 * timeout action ids are applied only when they match an enum constant. SaveAlls writes the fields
 * back and then saves each slot. Reset clears the node so the next LoadDefault finds no keys and
 * takes every default.
 */
package NorviTor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The logger's general settings, its revision and its flow slots. The settings are kept with
 * java.util.prefs: read when created, written by SaveAlls.
 */
public final class CybeNexInfo
{
    /**
     * Opened once in the constructor. Every read in LoadDefault and every write in SaveAlls goes
     * through this node, keyed by the REG_ constants at the end of the class.
     */
    Preferences prefs;

    /**
     * Shared by the settings enums: GetId gives the number that is stored or compared, and GetName
     * gives a pattern or a label.
     */
    public interface EnumInterface
    {
        public int GetId();
        public String GetName();
    }

    // Day formats; the name is the SimpleDateFormat pattern. No pattern may hold '/', since
    // formatted dates go into file names.
    public enum _DateFormat implements EnumInterface
    {
        YYYY_MM_DD("yyyy-MM-dd"),
        DD_MM_YYYY("dd-MM-yyyy"),
        YYYYMMDD("yyyyMMdd");

        private String name;

        private _DateFormat(String name)
            {this.name = name;}

        /**
         * Ids are ordinals, so the stored number is the constant's position. Reordering or
         * inserting constants would change which format an id already saved in preferences
         * selects.
         */
        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}
    }

    // Hour formats; the name is the SimpleDateFormat pattern (':' is removed in file names).
    public enum _HourFormat implements EnumInterface
    {
        HH_MM_SS("HH:mm:ss"),
        HHMMSS("HHmmss"),
        HH_MM_SS_SSS("HH:mm:ss.SSS");

        private String name;

        private _HourFormat(String name)
            {this.name = name;}

        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}
    }

    public enum _TimeOutAction implements EnumInterface
    {
        DO_NOTHING("Do nothing"),
        RESTART_SINGLE("Restart flow"),
        RESTART_ALL("Restart all flows"),
        STOP_SINGLE("Stop flow"),
        STOP_ALL("Stop all flows");

        private String name;

        private _TimeOutAction(String name)
            {this.name = name;}

        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}
    }

    public enum _ReportAction implements EnumInterface
    {
        NO_REPORT("No report"),
        REPORT_FILE("Report file");

        private String name;

        private _ReportAction(String name)
            {this.name = name;}

        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}
    }

    // Booleans in configuration files: No = 0, Yes = 1.
    public enum _YesNo implements EnumInterface
    {
        NO("No"),
        YES("Yes");

        private String name;

        private _YesNo(String name)
            {this.name = name;}

        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}
    }

    //Flows slots: Main's -f names them 1-9 and A
    public static final int MAX_FLOWS_NB = 10;
    /**
     * Always holds all MAX_FLOWS_NB slots, filled in the constructor. FlowsNb never resizes the
     * array; it only holds a count between 1 and the array length.
     */
    public FlowInfo[] FlowsInfos = new FlowInfo[MAX_FLOWS_NB];

    public CybeNexInfo()
    {
        // The path is fixed and lies under the user root, so each operating system user has their
        // own stored settings.
        prefs = Preferences.userRoot().node("ixblue/cybenex/general");
        for (int i = 0; i < MAX_FLOWS_NB; i++)
        {
            // Each slot is created with its own index, 0 to 9, before LoadDefault runs.
            FlowsInfos[i] = new FlowInfo(i, true);
        }
        // Called last, after the slots exist, so every general field is set from storage or from a
        // default before the constructor returns.
        LoadDefault();
    }

    /**
     * Brings back the default general settings; the flows keep theirs. A storage failure is
     * ignored and the reload still happens.
     */
    public void Reset()
    {
        try {prefs.clear();} catch (BackingStoreException e) {}
        LoadDefault();
    }

    private void LoadDefault()
    {
        // Each value passes through its setter, so bad stored data is corrected here. For example,
        // a stored Flows_Nb of 15 becomes 10, and a stored Date_Format of 7 leaves the field's
        // initializer in place.
        SetFlowsNb(prefs.getInt(REG_FLOWS_NB, 1));
        SetLogFolder(prefs.get(REG_LOG_FOLDER, System.getProperty("user.home")));
        SetSessionName(prefs.get(REG_SESSION_NAME, "Session"));
        SetSystemIP(prefs.get(REG_SYSTEM_IP, "192.168.36.100"));
        SetSerialNumber(prefs.get(REG_SERIAL_NUMBER, ""));
        SetAutoLogStartUp(prefs.getBoolean(REG_AUTOLOG, false));
        // Defaults are given as ids of the same constants the fields are initialized with, so a
        // missing key and an unknown id end in the same format.
        SetDateFormatId(prefs.getInt(REG_DATE_FORMAT, _DateFormat.YYYY_MM_DD.GetId()));
        SetHourFormatId(prefs.getInt(REG_HOUR_FORMAT, _HourFormat.HH_MM_SS.GetId()));
        SetTimeOutValue(prefs.getInt(REG_TIMEOUT_VALUE, 0));
        SetTimeOutActionId(prefs.getInt(REG_TIMEOUT_ACTION, _TimeOutAction.DO_NOTHING.GetId()));
        SetAddTimeStamping(prefs.getBoolean(REG_ADD_TIMESTAMP, true));
        SetUpdateTimeStamp(prefs.getBoolean(REG_UPDATE_TIMESTAMP, false));
        SetResetFileIdNewDay(prefs.getBoolean(REG_RESET_FILEID, false));
        // Read as a plain int and kept as it is. Nothing here checks it against the _ReportAction
        // constants.
        SetReportActionId(prefs.getInt(REG_REPORT, _ReportAction.NO_REPORT.GetId()));
        SetLockFiles(prefs.getBoolean(REG_LOCK_FILES, false));
        SetDisplayGeneralSetUp(prefs.getBoolean(REG_DISPLAY_GENERAL, true));
        SetDisplayFlowConfiguration(prefs.getBoolean(REG_DISPLAY_CONFIG, true));
        SetDisplayFlowProtocol(prefs.getBoolean(REG_DISPLAY_PROTOCOL, true));
        SetDisplayFlowFileName(prefs.getBoolean(REG_DISPLAY_FILE_NAME, true));
        SetDisplayFlowSize(prefs.getBoolean(REG_DISPLAY_SIZE, true));
        SetDisplayFlowFileCnt(prefs.getBoolean(REG_DISPLAY_FILE_CNT, true));
        SetDisplayFlowErrors(prefs.getBoolean(REG_DISPLAY_ERRORS, true));
    }

    /**
     * Writes the general settings, the flows count and every flow slot. The revision and the auto
     * close on error are set per run and not saved.
     */
    public void SaveAlls()
    {
        // Writes the fields directly, not through the getters. Enum settings are stored by their
        // ordinal id.
        prefs.putInt(REG_FLOWS_NB, FlowsNb);
        prefs.put(REG_LOG_FOLDER, LogFolder);
        prefs.put(REG_SESSION_NAME, SessionName);
        prefs.put(REG_SYSTEM_IP, SystemIP);
        prefs.put(REG_SERIAL_NUMBER, SerialNumber);
        prefs.putBoolean(REG_AUTOLOG, AutoLogStartUp);
        prefs.putInt(REG_DATE_FORMAT, DateFormat.GetId());
        prefs.putInt(REG_HOUR_FORMAT, HourFormat.GetId());
        prefs.putInt(REG_TIMEOUT_VALUE, TimeOutValue);
        prefs.putInt(REG_TIMEOUT_ACTION, TimeOutAction.GetId());
        prefs.putBoolean(REG_ADD_TIMESTAMP, AddTimeStamping);
        prefs.putBoolean(REG_UPDATE_TIMESTAMP, UpdateTimeStamp);
        prefs.putBoolean(REG_RESET_FILEID, ResetFileIdNewDay);
        prefs.putInt(REG_REPORT, ReportActionId);
        prefs.putBoolean(REG_LOCK_FILES, LockFiles);
        prefs.putBoolean(REG_DISPLAY_GENERAL, DisplayGeneralSetUp);
        prefs.putBoolean(REG_DISPLAY_CONFIG, DisplayFlowConfiguration);
        prefs.putBoolean(REG_DISPLAY_PROTOCOL, DisplayFlowProtocol);
        prefs.putBoolean(REG_DISPLAY_FILE_NAME, DisplayFlowFileName);
        prefs.putBoolean(REG_DISPLAY_SIZE, DisplayFlowSize);
        prefs.putBoolean(REG_DISPLAY_FILE_CNT, DisplayFlowFileCnt);
        prefs.putBoolean(REG_DISPLAY_ERRORS, DisplayFlowErrors);

        // Saves all ten slots, whatever FlowsNb is. Slots past the current count keep their stored
        // settings.
        for (int i = 0; i < MAX_FLOWS_NB; i++)
        {
            FlowsInfos[i].SaveAlls();
        }
    }

    //##################################################################################################################
    //Flows count: always between 1 and the number of slots
    public int GetMaxFlowsNb()
        {return MAX_FLOWS_NB;}

    public int GetFlowsNb()
        {return FlowsNb;}

    /**
     * The min caps the value at MAX_FLOWS_NB, then the max raises it to 1. For example, 0 gives 1,
     * 11 gives 10, and 4 stays 4.
     */
    public void SetFlowsNb(int Nb)
        {FlowsNb = Math.max(1, Math.min(MAX_FLOWS_NB, Nb));}

    /**
     * Goes through the clamp, so at the upper bound nothing changes: 10 plus 1 is clamped back to
     * 10.
     */
    public void IncrFlowsNb()
        {SetFlowsNb(FlowsNb + 1);}

    /**
     * At 1 the result is clamped back to 1, so the count can never reach 0.
     */
    public void DecrFlowsNb()
        {SetFlowsNb(FlowsNb - 1);}

    public void ResetFlowsNb()
        {SetFlowsNb(1);}

    //##################################################################################################################
    //Revision, given without the 'R'
    public void SetRevision(String Revision, String Date, String Message)
    {
        // Stored exactly as given. GetRevision adds the 'R', so passing "R3.2.0" would display as
        // "RR3.2.0".
        this.Revision = Revision;
        this.RevisionDate = Date;
        this.RevisionMessage = Message;
    }

    public String GetRevision()
        {return "R" + Revision;}

    public String GetRevisionDate()
        {return RevisionDate;}

    // For example "R3.2.0 - March 2023", followed by " - " and the message when there is one.
    public String GetRevisionFull()
        {return GetRevision() + " - " + RevisionDate + (RevisionMessage.isEmpty() ? "" : " - " + RevisionMessage);}

    //##################################################################################################################
    //Date and hour formats. An id that matches no constant leaves the format unchanged.
    public int GetDateFormatId()
        {return DateFormat.GetId();}

    /**
     * Scans every constant instead of indexing values(), so an id out of range, such as -1 or 3,
     * assigns nothing instead of throwing.
     */
    public void SetDateFormatId(int Id)
        {for (_DateFormat F : _DateFormat.values()) {if(F.GetId() == Id){DateFormat = F;}}}

    public int GetHourFormatId()
        {return HourFormat.GetId();}

    /**
     * Same scan as the date setter: an unknown id keeps the current hour format.
     */
    public void SetHourFormatId(int Id)
        {for (_HourFormat F : _HourFormat.values()) {if(F.GetId() == Id){HourFormat = F;}}}

    // For example "yyyy-MM-dd_HH:mm:ss".
    public String GetFullDateFormat()
        {return DateFormat.GetName() + "_" + HourFormat.GetName();}

    // Keeps the "_" between date and hour, since the result goes into file names.
    public String GetFullDateFormatted(Date D)
        {return new SimpleDateFormat(GetFullDateFormat()).format(D);}

    /**
     * A new formatter is built on each call from the current constant, so a change of format
     * applies at once.
     */
    public String GetDateFormatted(Date D)
        {return new SimpleDateFormat(DateFormat.GetName()).format(D);}

    /**
     * The HH_MM_SS_SSS pattern adds milliseconds, for example "10:12:00.250".
     */
    public String GetHourFormatted(Date D)
        {return new SimpleDateFormat(HourFormat.GetName()).format(D);}

    //##################################################################################################################
    //General settings
    public String GetLogFolder()
        {return LogFolder;}

    public void SetLogFolder(String Folder)
        {LogFolder = Folder;}

    public String GetSessionName()
        {return SessionName;}

    public void SetSessionName(String Name)
        {SessionName = Name;}

    public String GetSystemIP()
        {return SystemIP;}

    public void SetSystemIP(String IP)
        {SystemIP = IP;}

    public String GetSerialNumber()
        {return SerialNumber;}

    public void SetSerialNumber(String Serial)
        {SerialNumber = Serial;}

    public boolean GetAutoLogStartUp()
        {return AutoLogStartUp;}

    public void SetAutoLogStartUp(boolean b)
        {AutoLogStartUp = b;}

    // In seconds; 0 turns the watchdog off.
    public int GetTimeOutValue()
        {return TimeOutValue;}

    /**
     * No range check is done here; a negative value is kept as given.
     */
    public void SetTimeOutValue(int Value)
        {TimeOutValue = Value;}

    public _TimeOutAction GetTimeOutAction()
        {return TimeOutAction;}

    public int GetTimeOutActionId()
        {return TimeOutAction.GetId();}

    /**
     * An unknown id keeps the current action, which starts as DO_NOTHING.
     */
    public void SetTimeOutActionId(int Id)
        {for (_TimeOutAction A : _TimeOutAction.values()) {if(A.GetId() == Id){TimeOutAction = A;}}}

    public boolean GetAddTimeStamping()
        {return AddTimeStamping;}

    public void SetAddTimeStamping(boolean b)
        {AddTimeStamping = b;}

    public boolean GetUpdateTimeStamp()
        {return UpdateTimeStamp;}

    public void SetUpdateTimeStamp(boolean b)
        {UpdateTimeStamp = b;}

    public boolean GetResetFileIdNewDay()
        {return ResetFileIdNewDay;}

    public void SetResetFileIdNewDay(boolean b)
        {ResetFileIdNewDay = b;}

    // A _ReportAction id.
    public int GetReportActionId()
        {return ReportActionId;}

    /**
     * Any int is accepted, so an id with no matching _ReportAction constant can be stored and
     * saved.
     */
    public void SetReportActionId(int Id)
        {ReportActionId = Id;}

    public boolean GetLockFiles()
        {return LockFiles;}

    public void SetLockFiles(boolean b)
        {LockFiles = b;}

    //Display options
    public boolean GetDisplayGeneralSetUp()
        {return DisplayGeneralSetUp;}

    public void SetDisplayGeneralSetUp(boolean b)
        {DisplayGeneralSetUp = b;}

    public boolean GetDisplayFlowConfiguration()
        {return DisplayFlowConfiguration;}

    public void SetDisplayFlowConfiguration(boolean b)
        {DisplayFlowConfiguration = b;}

    public boolean GetDisplayFlowProtocol()
        {return DisplayFlowProtocol;}

    public void SetDisplayFlowProtocol(boolean b)
        {DisplayFlowProtocol = b;}

    public boolean GetDisplayFlowFileName()
        {return DisplayFlowFileName;}

    public void SetDisplayFlowFileName(boolean b)
        {DisplayFlowFileName = b;}

    public boolean GetDisplayFlowSize()
        {return DisplayFlowSize;}

    public void SetDisplayFlowSize(boolean b)
        {DisplayFlowSize = b;}

    public boolean GetDisplayFlowFileCnt()
        {return DisplayFlowFileCnt;}

    public void SetDisplayFlowFileCnt(boolean b)
        {DisplayFlowFileCnt = b;}

    public boolean GetDisplayFlowErrors()
        {return DisplayFlowErrors;}

    public void SetDisplayFlowErrors(boolean b)
        {DisplayFlowErrors = b;}

    // Set per run by Main (-x), not saved.
    public boolean GetAutoCloseOnError()
        {return AutoCloseOnError;}

    public void SetAutoCloseOnError(boolean b)
        {AutoCloseOnError = b;}

    //##################################################################################################################
    private int FlowsNb;

    /**
     * Stays empty until SetRevision is called. Before that, GetRevisionFull gives "R - ", since
     * both the revision and the date are empty.
     */
    private String Revision = "";
    private String RevisionDate = "";
    private String RevisionMessage = "";

    private String LogFolder;
    private String SessionName;
    private String SystemIP;
    private String SerialNumber;
    private boolean AutoLogStartUp;
    /**
     * These initializers matter: they stay in effect whenever the stored id matches no constant,
     * because the setters then assign nothing.
     */
    private _DateFormat DateFormat = _DateFormat.YYYY_MM_DD;
    private _HourFormat HourFormat = _HourFormat.HH_MM_SS;
    /**
     * The default loaded is 0, which turns the watchdog off.
     */
    private int TimeOutValue;
    private _TimeOutAction TimeOutAction = _TimeOutAction.DO_NOTHING;
    private boolean AddTimeStamping;
    private boolean UpdateTimeStamp;
    private boolean ResetFileIdNewDay;
    private int ReportActionId;
    private boolean LockFiles;
    private boolean DisplayGeneralSetUp;
    private boolean DisplayFlowConfiguration;
    private boolean DisplayFlowProtocol;
    private boolean DisplayFlowFileName;
    private boolean DisplayFlowSize;
    private boolean DisplayFlowFileCnt;
    private boolean DisplayFlowErrors;
    /**
     * This is the only setting with no storage key. LoadDefault and SaveAlls both skip it, so it
     * starts false on every run unless it is set.
     */
    private boolean AutoCloseOnError = false;

    /**
     * These are the key names inside the preferences node. Renaming one leaves the old saved value
     * unread, so its default is loaded instead.
     */
    private static final String REG_FLOWS_NB          = "Flows_Nb";
    private static final String REG_LOG_FOLDER        = "Log_Folder";
    private static final String REG_SESSION_NAME      = "Session_Name";
    private static final String REG_SYSTEM_IP         = "System_IP";
    private static final String REG_SERIAL_NUMBER     = "Serial_Number";
    private static final String REG_AUTOLOG           = "AutoLog_At_StartUp";
    private static final String REG_DATE_FORMAT       = "Date_Format";
    private static final String REG_HOUR_FORMAT       = "Hour_Format";
    private static final String REG_TIMEOUT_VALUE     = "TimeOut_Value";
    private static final String REG_TIMEOUT_ACTION    = "TimeOut_Action";
    private static final String REG_ADD_TIMESTAMP     = "Add_TimeStamp";
    private static final String REG_UPDATE_TIMESTAMP  = "Update_TimeStamp";
    /**
     * Read into ResetFileIdNewDay, which defaults to false when the key is absent.
     */
    private static final String REG_RESET_FILEID      = "Reset_FileId_When_NewDay";
    private static final String REG_REPORT            = "Generate_Report";
    private static final String REG_LOCK_FILES        = "Files_Locking";
    private static final String REG_DISPLAY_GENERAL   = "Display_General_SetUp";
    private static final String REG_DISPLAY_CONFIG    = "Display_Flow_Configuration";
    private static final String REG_DISPLAY_PROTOCOL  = "Display_Flow_Protocol";
    private static final String REG_DISPLAY_FILE_NAME = "Display_Flow_File_Name";
    private static final String REG_DISPLAY_SIZE      = "Display_Flow_Log_Size";
    private static final String REG_DISPLAY_FILE_CNT  = "Display_Flow_Log_Files_Count";
    private static final String REG_DISPLAY_ERRORS    = "Display_Flow_Log_Errors";
}
