package Configuration;

import CybeNex.CybeNexFrame;

import NorviTor.CybeNexInfo;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Base of the tool and system configuration file managers: it finds the file (the given name in
 * AUTO mode, a file chooser in MANUAL mode), refuses an empty name, a missing file or a format
 * the subclass does not recognize, and lets the subclass import or export the content.
 */
public abstract class ConfigFileManager
{
    //  CANCELLED: the file chooser was closed without a file
    public enum _CONFIG_IMPORT_STATUS {SUCCEEDED, EMPTY_FILE_NAME, FILE_DOES_NOT_EXIST, UNRECOGNIZED_FORMAT, IMPORT_ISSUE, CANCELLED}
    //  CANCELLED: no file chosen, or overwriting refused
    public enum _CONFIG_EXPORT_STATUS {SUCCEEDED, FAILED, CANCELLED}
    protected enum _CheckFormatStatus {SUCCEEDED, BAD_FORMAT}

    protected CybeNexInfo LoggerInfos;
    protected SystemConfigDescriptor SystemConfData;
    protected String MessageDialogLoadTitle = "";
    protected String MessageDialogSaveTitle = "";

    //  File imported or exported
    private String FileName = "";

    public ConfigFileManager(CybeNexInfo _Infos, SystemConfigDescriptor _SystemConfData)
    {
        LoggerInfos = _Infos;
        SystemConfData = _SystemConfData;
    }

    //  Content check of GetFileName(), before import
    protected abstract _CheckFormatStatus CheckFileFormat();
    protected abstract _CONFIG_IMPORT_STATUS ImportFromFile(CybeNexFrame._AutoMode Mode);

    //  A manager that can't export keeps this one
    protected _CONFIG_EXPORT_STATUS ExportToFile(CybeNexFrame._AutoMode Mode)
    {
        return _CONFIG_EXPORT_STATUS.FAILED;
    }

    //  AUTO: Text is the file name. MANUAL: Text is the extension offered by the file chooser (".xml")
    public _CONFIG_IMPORT_STATUS ImportConfiguration(CybeNexFrame._AutoMode Mode, String Text)
    {
        if (Mode == CybeNexFrame._AutoMode.AUTO)
            FileName = Text;
        else
        {
            JFileChooser Chooser = NewFileChooser(Text);
            if (Chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
                return _CONFIG_IMPORT_STATUS.CANCELLED;
            FileName = Chooser.getSelectedFile().getPath();
        }

        _CONFIG_IMPORT_STATUS Status;
        String Message;
        if (FileName.isEmpty())
        {
            Status  = _CONFIG_IMPORT_STATUS.EMPTY_FILE_NAME;
            Message = CybeNexFrame.LOADCONF_EMPTY_FILENAME_MESSAGE;
        }
        else if (!new File(FileName).isFile())
        {
            Status  = _CONFIG_IMPORT_STATUS.FILE_DOES_NOT_EXIST;
            Message = CybeNexFrame.LOADCONF_MISSING_FILE_MESSAGE;
        }
        else if (CheckFileFormat() != _CheckFormatStatus.SUCCEEDED)
        {
            Status  = _CONFIG_IMPORT_STATUS.UNRECOGNIZED_FORMAT;
            Message = CybeNexFrame.LOADCONF_BAD_FORMAT_MESSAGE;
        }
        else
            //  The subclass tells the user of its own content issues
            return ImportFromFile(Mode);

        if (Mode == CybeNexFrame._AutoMode.MANUAL)
            JOptionPane.showMessageDialog(null, Message, MessageDialogLoadTitle, JOptionPane.WARNING_MESSAGE);
        return Status;
    }

    //  AUTO: Text is the file name. MANUAL: Text is the extension, added to the chosen name if missing
    public _CONFIG_EXPORT_STATUS ExportConfiguration(CybeNexFrame._AutoMode Mode, String Text)
    {
        if (Mode == CybeNexFrame._AutoMode.AUTO)
            FileName = Text;
        else
        {
            JFileChooser Chooser = NewFileChooser(Text);
            if (Chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
                return _CONFIG_EXPORT_STATUS.CANCELLED;
            FileName = Chooser.getSelectedFile().getPath();
            if (!FileName.endsWith(Text))
                FileName += Text;

            //  Ask before overwriting
            if (new File(FileName).exists()
                && (JOptionPane.showConfirmDialog(null, CybeNexFrame.SAVECONF_FILE_EXISTS_MESSAGE.replace("%X%", FileName), MessageDialogSaveTitle, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION))
                return _CONFIG_EXPORT_STATUS.CANCELLED;
        }
        return ExportToFile(Mode);
    }

    public String GetFileName()
    {
        return FileName;
    }

    //  Chooser showing the files of one extension (".txt" -> "*.txt")
    private JFileChooser NewFileChooser(String Extension)
    {
        JFileChooser Chooser = new JFileChooser();
        Chooser.setFileFilter(new FileNameExtensionFilter("*" + Extension, Extension.substring(1)));
        return Chooser;
    }
}
