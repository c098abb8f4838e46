/*
 * Edits the general settings of one CybeNexInfo object in a fixed-size window of four titled
 * panels. The constructor builds the controls and lays out each panel through LayoutPanel, then
 * fills the combos and sets the timeout field's filter. SetParameters keeps the given object as
 * LoggerInfos and copies its values into the controls. UpdateParameters later copies the controls
 * back into that same object, so OK writes into whatever object SetParameters was last given.
 * UpdateDisplay only switches the four panels between editable and locked, according to
 * GetChangesEnabled.
 */
package CybeNex;

import NorviTor.CybeNexInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import Tools.JTextFieldFilter;

/**
 * General configuration window: every general setting of CybeNexInfo. SetParameters loads them into
 * the controls, OK writes them back (only while changes are enabled) and Cancel leaves them as they
 * were.
 */
public class MainSettingsFrame extends ConfigFrame
{
    /**
     * Order matters here: initComponents creates the combos and the timeout field that
     * Init_Interface then fills and filters, and the icon, close behaviour and fixed size apply to
     * the window it has already packed.
     */
    public MainSettingsFrame()
    {
        // The title comes from a CybeNexFrame constant and is handed to ConfigFrame.
        super(CybeNexFrame.GENERALCONF_FRAME_TITLE);
        initComponents();
        Init_Interface();
        setIconImage(new ImageIcon(CybeNexFrame.CHEVRON_ICON_PATH).getImage());
        // This must follow initComponents, which sets EXIT_ON_CLOSE.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The window keeps the size that pack gave it at the end of initComponents.
        setResizable(false);
    }

    // Fill the combos in enum declaration order: the settings are written back by combo index.
    private void Init_Interface()
    {
        // The item at index i of each combo is the name of the enum constant with ordinal i, so
        // the first _DateFormat constant sits at index 0. SetParameters selects by id and
        // UpdateParameters stores the index, so both sides agree only while this fill order is
        // kept.
        for (CybeNexInfo._DateFormat Format : CybeNexInfo._DateFormat.values())
            jComboBox_DateFormat.addItem(Format.GetName());
        for (CybeNexInfo._HourFormat Format : CybeNexInfo._HourFormat.values())
            jComboBox_HourFormat.addItem(Format.GetName());
        for (CybeNexInfo._TimeOutAction Action : CybeNexInfo._TimeOutAction.values())
            jComboBox_TimeOutAction.addItem(Action.GetName());
        for (CybeNexInfo._ReportAction Action : CybeNexInfo._ReportAction.values())
            jComboBox_Report.addItem(Action.GetName());
        // Seconds, 0 for no timeout
        jTextField_TimeOut.setDocument(new JTextFieldFilter("0123456789", 5, 99999));
    }

    // Load the general settings into the controls
    public void SetParameters(CybeNexInfo Infos)
    {
        // Only the reference is kept: UpdateParameters later writes straight into this object, so
        // the caller sees the changes made by OK in the same instance it passed.
        LoggerInfos = Infos;

        Tools.SetjTextFieldContent(jTextField_LogFolder, Infos.GetLogFolder());
        Tools.SetjTextFieldContent(jTextField_SessionName, Infos.GetSessionName());
        jCheckBox_AutoLog.setSelected(Infos.GetAutoLogStartUp());
        // The stored id is used directly as the combo position, which works because Init_Interface
        // added the names in enum order.
        Tools.SetjComboSelectedIndex(jComboBox_DateFormat, Infos.GetDateFormatId());
        Tools.SetjComboSelectedIndex(jComboBox_HourFormat, Infos.GetHourFormatId());
        Tools.SetjTextFieldContent(jTextField_TimeOut, Infos.GetTimeOutValue());
        Tools.SetjComboSelectedIndex(jComboBox_TimeOutAction, Infos.GetTimeOutActionId());
        jCheckBox_AddTimeStamping.setSelected(Infos.GetAddTimeStamping());
        jCheckBox_UpdateTimeStamp.setSelected(Infos.GetUpdateTimeStamp());
        jCheckBox_ResetFileId.setSelected(Infos.GetResetFileIdNewDay());
        Tools.SetjComboSelectedIndex(jComboBox_Report, Infos.GetReportActionId());
        jCheckBox_LockFiles.setSelected(Infos.GetLockFiles());
        jCheckBox_DisplayGeneralSetUp.setSelected(Infos.GetDisplayGeneralSetUp());
        jCheckBox_DisplayConfiguration.setSelected(Infos.GetDisplayFlowConfiguration());
        jCheckBox_DisplayProtocol.setSelected(Infos.GetDisplayFlowProtocol());
        jCheckBox_DisplayFileName.setSelected(Infos.GetDisplayFlowFileName());
        jCheckBox_DisplaySize.setSelected(Infos.GetDisplayFlowSize());
        jCheckBox_DisplayFilesNb.setSelected(Infos.GetDisplayFlowFileCnt());
        jCheckBox_DisplayErrors.setSelected(Infos.GetDisplayFlowErrors());

        // When the frame is not yet shown, this call does nothing, so the panels get their enabled
        // state from the first UpdateDisplay after the frame becomes visible.
        UpdateDisplay();
    }

    // Write the controls back to the general settings
    private void UpdateParameters()
    {
        // Text is stored exactly as typed, with no trimming and no check that the folder exists.
        LoggerInfos.SetLogFolder(jTextField_LogFolder.getText());
        LoggerInfos.SetSessionName(jTextField_SessionName.getText());
        LoggerInfos.SetAutoLogStartUp(jCheckBox_AutoLog.isSelected());
        // The stored value is the combo position, which matches the enum id because of the fill
        // order in Init_Interface.
        LoggerInfos.SetDateFormatId(jComboBox_DateFormat.getSelectedIndex());
        LoggerInfos.SetHourFormatId(jComboBox_HourFormat.getSelectedIndex());
        // An emptied field means no timeout
        LoggerInfos.SetTimeOutValue(jTextField_TimeOut.getText().isEmpty() ? 0 : Integer.parseInt(jTextField_TimeOut.getText()));
        LoggerInfos.SetTimeOutActionId(jComboBox_TimeOutAction.getSelectedIndex());
        LoggerInfos.SetAddTimeStamping(jCheckBox_AddTimeStamping.isSelected());
        LoggerInfos.SetUpdateTimeStamp(jCheckBox_UpdateTimeStamp.isSelected());
        LoggerInfos.SetResetFileIdNewDay(jCheckBox_ResetFileId.isSelected());
        LoggerInfos.SetReportActionId(jComboBox_Report.getSelectedIndex());
        LoggerInfos.SetLockFiles(jCheckBox_LockFiles.isSelected());
        // The display flags are the seven checkboxes of the Display Settings panel, and each is
        // stored as its selected state.
        LoggerInfos.SetDisplayGeneralSetUp(jCheckBox_DisplayGeneralSetUp.isSelected());
        LoggerInfos.SetDisplayFlowConfiguration(jCheckBox_DisplayConfiguration.isSelected());
        LoggerInfos.SetDisplayFlowProtocol(jCheckBox_DisplayProtocol.isSelected());
        LoggerInfos.SetDisplayFlowFileName(jCheckBox_DisplayFileName.isSelected());
        LoggerInfos.SetDisplayFlowSize(jCheckBox_DisplaySize.isSelected());
        LoggerInfos.SetDisplayFlowFileCnt(jCheckBox_DisplayFilesNb.isSelected());
        LoggerInfos.SetDisplayFlowErrors(jCheckBox_DisplayErrors.isSelected());
    }

    // Only locks or unlocks the inputs: it runs on every main timer tick and must keep what is
    // being typed. A hidden frame is refreshed by SetParameters when opened.
    @Override
    protected void UpdateDisplay()
    {
        if (!isVisible())
            return;
        // One flag drives all four panels, and each title passed here is the same one LayoutPanel
        // gave that panel in initComponents.
        Tools.DisableEnableAllPanelComponents(jPanel_LogSettings, "Log Settings", GetChangesEnabled());
        Tools.DisableEnableAllPanelComponents(jPanel_FileSettings, "File Settings", GetChangesEnabled());
        Tools.DisableEnableAllPanelComponents(jPanel_TimeOutSettings, "Timeout Settings", GetChangesEnabled());
        Tools.DisableEnableAllPanelComponents(jPanel_DisplaySettings, "Display Settings", GetChangesEnabled());
    }

    // Lays out a titled settings panel, one line per row: {input} spans the panel, {label, input}
    // and {label, text, button} use two columns.
    private void LayoutPanel(JPanel Panel, String Title, JComponent[][] Rows)
    {
        // Font style 1 is Font.BOLD, so each panel title is black bold Tahoma 11 over an etched
        // border.
        Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0))); // NOI18N
        GroupLayout Layout = new GroupLayout(Panel);
        Panel.setLayout(Layout);
        Layout.setAutoCreateGaps(true);
        Layout.setAutoCreateContainerGaps(true);
        // Horizontal takes rows of one component across the full width. Labels and Inputs form the
        // two side-by-side columns for longer rows, and they are joined into Horizontal at the
        // end.
        GroupLayout.ParallelGroup Horizontal = Layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup Labels = Layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup Inputs = Layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        // Rows stack from top to bottom in array order.
        GroupLayout.SequentialGroup Vertical = Layout.createSequentialGroup();
        for (JComponent[] Row : Rows)
        {
            GroupLayout.ParallelGroup Line = Layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            // Setting the minimum and maximum to the preferred size keeps each component at its
            // natural height, so rows do not stretch when the panel grows.
            for (JComponent Component : Row)
                Line.addComponent(Component, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            Vertical.addGroup(Line);
            // Example from the log panel: {label, field, button} puts the label in Labels and the
            // field followed by the button in Inputs, while {jCheckBox_AutoLog} goes to
            // Horizontal. In the display panel, rows of two checkboxes fill both columns, so the
            // checkboxes line up in two columns.
            if (Row.length == 1)
                Horizontal.addComponent(Row[0]);
            else
            {
                Labels.addComponent(Row[0]);
                if (Row.length == 2)
                    Inputs.addComponent(Row[1]);
                else
                    Inputs.addGroup(Layout.createSequentialGroup().addComponent(Row[1]).addComponent(Row[2]));
            }
        }
        // Labels and Inputs are placed in sequence inside the parallel Horizontal group. All
        // multi-component rows therefore share one label width, and full-width rows line up with
        // their left edge.
        Layout.setHorizontalGroup(Horizontal.addGroup(Layout.createSequentialGroup().addGroup(Labels).addGroup(Inputs)));
        Layout.setVerticalGroup(Vertical);
    }

    private void initComponents()
    {
        // The column counts (26 here, 6 for the timeout) set the preferred widths of the text
        // fields, which pack uses when sizing the window.
        jPanel_LogSettings = new JPanel();
        jTextField_LogFolder = new JTextField(26);
        jButton_LogFolder = new JButton("...");
        jTextField_SessionName = new JTextField(26);
        jCheckBox_AutoLog = new JCheckBox("Start logging at start-up");
        jPanel_FileSettings = new JPanel();
        jComboBox_DateFormat = new JComboBox<>();
        jComboBox_HourFormat = new JComboBox<>();
        jCheckBox_AddTimeStamping = new JCheckBox("Add time stamping to file names");
        jCheckBox_UpdateTimeStamp = new JCheckBox("Update time stamp on each new file");
        jCheckBox_ResetFileId = new JCheckBox("Reset file part number on new day");
        jCheckBox_LockFiles = new JCheckBox("Lock files while logging");
        jComboBox_Report = new JComboBox<>();
        jPanel_TimeOutSettings = new JPanel();
        jTextField_TimeOut = new JTextField(6);
        jComboBox_TimeOutAction = new JComboBox<>();
        jPanel_DisplaySettings = new JPanel();
        jCheckBox_DisplayGeneralSetUp = new JCheckBox("General set-up");
        jCheckBox_DisplayConfiguration = new JCheckBox("Flow configuration");
        jCheckBox_DisplayProtocol = new JCheckBox("Flow protocol");
        jCheckBox_DisplayFileName = new JCheckBox("File name");
        jCheckBox_DisplaySize = new JCheckBox("Logged size");
        jCheckBox_DisplayFilesNb = new JCheckBox("Files count");
        jCheckBox_DisplayErrors = new JCheckBox("Errors and warnings");
        jButton_OK = new JButton("OK");
        jButton_Cancel = new JButton("Cancel/Quit");

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // Each listener only forwards to the private handler below, so the button behaviour lives
        // in those methods.
        jButton_LogFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_LogFolderActionPerformed(evt);
            }
        });
        jButton_OK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_OKActionPerformed(evt);
            }
        });
        jButton_Cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_CancelActionPerformed(evt);
            }
        });

        // Each inner array is one row in the format LayoutPanel expects, and these titles must
        // match those used in UpdateDisplay.
        LayoutPanel(jPanel_LogSettings, "Log Settings", new JComponent[][] {
            {new JLabel("Log folder:"), jTextField_LogFolder, jButton_LogFolder},
            {new JLabel("Session name:"), jTextField_SessionName},
            {jCheckBox_AutoLog}});
        LayoutPanel(jPanel_FileSettings, "File Settings", new JComponent[][] {
            {new JLabel("Date format:"), jComboBox_DateFormat},
            {new JLabel("Hour format:"), jComboBox_HourFormat},
            {jCheckBox_AddTimeStamping},
            {jCheckBox_UpdateTimeStamp},
            {jCheckBox_ResetFileId},
            {jCheckBox_LockFiles},
            {new JLabel("Report:"), jComboBox_Report}});
        LayoutPanel(jPanel_TimeOutSettings, "Timeout Settings", new JComponent[][] {
            {new JLabel("Timeout (s, 0 = none):"), jTextField_TimeOut},
            {new JLabel("Timeout action:"), jComboBox_TimeOutAction}});
        LayoutPanel(jPanel_DisplaySettings, "Display Settings", new JComponent[][] {
            {jCheckBox_DisplayGeneralSetUp, jCheckBox_DisplayConfiguration},
            {jCheckBox_DisplayProtocol, jCheckBox_DisplayFileName},
            {jCheckBox_DisplaySize, jCheckBox_DisplayFilesNb},
            {jCheckBox_DisplayErrors}});

        // The content pane stacks the four panels and then the button row, all centred. OK is
        // fixed at 85 pixels wide and placed 18 pixels before Cancel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(jPanel_LogSettings)
            .addComponent(jPanel_FileSettings)
            .addComponent(jPanel_TimeOutSettings)
            .addComponent(jPanel_DisplaySettings)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton_OK, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jButton_Cancel))
        );
        // Panels keep their preferred heights, and the two buttons share a baseline.
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(jPanel_LogSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel_FileSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel_TimeOutSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel_DisplaySettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton_OK)
                .addComponent(jButton_Cancel))
        );

        // pack sizes the window to these preferred sizes before the constructor makes it
        // non-resizable.
        pack();
    }

    // Pick the log folder, starting from the one typed
    private void jButton_LogFolderActionPerformed(ActionEvent evt)
    {
        // The chooser opens on the folder currently typed in the field.
        JFileChooser Chooser = new JFileChooser(new File(jTextField_LogFolder.getText()));
        // Only folders can be picked, so the selected file is a directory.
        Chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Only an approved choice changes the field, and even then the settings stay untouched
        // until OK.
        if (Chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            jTextField_LogFolder.setText(Chooser.getSelectedFile().getAbsolutePath());
    }

    private void jButton_OKActionPerformed(ActionEvent evt)
    {
        // While logging the settings are locked: the window closes without writing anything back.
        if (GetChangesEnabled())
            UpdateParameters();
        // The window is disposed whether or not anything was written back.
        dispose();
    }

    private void jButton_CancelActionPerformed(ActionEvent evt)
    {
        // Nothing is written: edits stay only in the controls, and the next SetParameters call
        // reloads them from the settings.
        dispose();
    }

    // Variables declaration
    public static JButton jButton_Cancel;
    /**
     * The control fields are static, so there is one set for the whole class, and each new frame's
     * initComponents replaces them with its own controls.
     */
    public static JButton jButton_LogFolder;
    public static JButton jButton_OK;
    public static JCheckBox jCheckBox_AddTimeStamping;
    public static JCheckBox jCheckBox_AutoLog;
    public static JCheckBox jCheckBox_DisplayConfiguration;
    public static JCheckBox jCheckBox_DisplayErrors;
    public static JCheckBox jCheckBox_DisplayFileName;
    public static JCheckBox jCheckBox_DisplayFilesNb;
    public static JCheckBox jCheckBox_DisplayGeneralSetUp;
    public static JCheckBox jCheckBox_DisplayProtocol;
    public static JCheckBox jCheckBox_DisplaySize;
    public static JCheckBox jCheckBox_LockFiles;
    public static JCheckBox jCheckBox_ResetFileId;
    public static JCheckBox jCheckBox_UpdateTimeStamp;
    /**
     * The combos hold the enum display names, and only the selected index is stored.
     */
    public static JComboBox<String> jComboBox_DateFormat;
    public static JComboBox<String> jComboBox_HourFormat;
    public static JComboBox<String> jComboBox_Report;
    public static JComboBox<String> jComboBox_TimeOutAction;
    public static JPanel jPanel_DisplaySettings;
    public static JPanel jPanel_FileSettings;
    public static JPanel jPanel_LogSettings;
    public static JPanel jPanel_TimeOutSettings;
    public static JTextField jTextField_LogFolder;
    public static JTextField jTextField_SessionName;
    public static JTextField jTextField_TimeOut;
}
