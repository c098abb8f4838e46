package Configuration;

import CybeNex.CybeNexFrame;

import NorviTor.CybeNexInfo;

/** SKELETON - to be written by the Configuration helper. */
public abstract class ConfigFileManager
{
    public enum _CONFIG_IMPORT_STATUS {SUCCEEDED, EMPTY_FILE_NAME, FILE_DOES_NOT_EXIST, UNRECOGNIZED_FORMAT, IMPORT_ISSUE, CANCELLED}
    public enum _CONFIG_EXPORT_STATUS {SUCCEEDED, FAILED, CANCELLED}
    protected enum _CheckFormatStatus {SUCCEEDED, BAD_FORMAT}

    protected CybeNexInfo LoggerInfos;
    protected SystemConfigDescriptor SystemConfData;
    protected String MessageDialogLoadTitle = "";
    protected String MessageDialogSaveTitle = "";

    public ConfigFileManager(CybeNexInfo _Infos, SystemConfigDescriptor _SystemConfData)
    {
        LoggerInfos = _Infos;
        SystemConfData = _SystemConfData;
    }

    protected abstract _CheckFormatStatus CheckFileFormat();
    protected abstract _CONFIG_IMPORT_STATUS ImportFromFile(CybeNexFrame._AutoMode Mode);
    protected _CONFIG_EXPORT_STATUS ExportToFile(CybeNexFrame._AutoMode Mode){return _CONFIG_EXPORT_STATUS.FAILED;}

    public _CONFIG_IMPORT_STATUS ImportConfiguration(CybeNexFrame._AutoMode Mode, String Text){return _CONFIG_IMPORT_STATUS.IMPORT_ISSUE;}
    public _CONFIG_EXPORT_STATUS ExportConfiguration(CybeNexFrame._AutoMode Mode, String Extension){return _CONFIG_EXPORT_STATUS.FAILED;}
    public String GetFileName(){return "";}
}
