/*
 * Shows the details of one flow, picked by index in a combo box. The main frame reads GetFlowId
 * and GetFlowIdChanged, then calls SetParameters, SetStatus and SetHistory with a flow index, and
 * each setter writes its labels only when that index equals FlowId. FlowId changes in three ways:
 * SetFlowsNb clamps it, SetFlowId sets it, and the combo box listener follows the user. Each of
 * these raises FlowIdChanged, which GetFlowIdChanged reads and clears. UpdatingChooser hides the
 * combo box events fired while SetFlowsNb rebuilds the items.
 */
package CybeNex;

import Tools.ToolBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Shows one flow in detail: its parameters, status, sizes, times, counts and event history. The
 * flow is chosen in the frame; the main frame pushes the chosen flow's values, and values given
 * for another flow are ignored.
 */
public class FlowStateFrame extends javax.swing.JFrame
{
    /**
     * The combo box is still empty here, so _FlowId is not shown as selected until SetFlowsNb
     * fills the chooser.
     */
    public FlowStateFrame(int _FlowId)
    {
        super(CybeNexFrame.FLOWSTATUS_FRAME_TITLE);
        FlowId = _FlowId;
        initComponents();
        setIconImage(new ImageIcon(CybeNexFrame.CHEVRON_ICON_PATH).getImage());
        // This must follow initComponents, which sets EXIT_ON_CLOSE.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }

    // Rebuild the flow chooser when the flows count changes. A chosen flow that no longer exists
    // gives way to the last one.
    public void SetFlowsNb(int _FlowsNb)
    {
        // Returning on an unchanged count keeps the chooser and the user's current selection from
        // being rebuilt on every call. For example, calling with 3 twice rebuilds the items only
        // once.
        if (_FlowsNb == FlowsNb)
            return;
        FlowsNb = _FlowsNb;
        // Adding the first item to the emptied box selects index 0 and fires an action event.
        // Without this flag the listener would take that event as a choice and set FlowId to 0.
        UpdatingChooser = true;
        jComboBox_Flow.removeAllItems();
        for (int Id = 0; Id < FlowsNb; Id++)
            jComboBox_Flow.addItem("Flow " + (Id + 1));
        // Example: FlowId 4 and the count drops to 3, so FlowId becomes 2 ("Flow 3") and the
        // change is flagged. With 0 flows FlowId is kept and nothing is selected.
        if (FlowId >= FlowsNb && FlowsNb > 0)
        {
            FlowId = FlowsNb - 1;
            FlowIdChanged = true;
        }
        // This keeps setSelectedIndex in range. It is false only when FlowsNb is 0 and the box has
        // no items.
        if (FlowId < FlowsNb)
            jComboBox_Flow.setSelectedIndex(FlowId);
        UpdatingChooser = false;
    }

    public int GetFlowsNb()
    {
        return FlowsNb;
    }

    public void SetFlowId(int _FlowId)
    {
        // The change flag rises only on a real change. Selecting the index below fires the
        // listener, which then sees Index equal to FlowId and does nothing.
        if (_FlowId != FlowId)
        {
            FlowId = _FlowId;
            FlowIdChanged = true;
        }
        // An index beyond the current items is still stored as FlowId, but nothing is selected in
        // the box.
        if (FlowId < jComboBox_Flow.getItemCount())
            jComboBox_Flow.setSelectedIndex(FlowId);
    }

    public int GetFlowId()
    {
        return FlowId;
    }

    // True once after another flow is chosen, so the main frame refreshes at once
    public boolean GetFlowIdChanged()
    {
        // This is a read-and-clear: a second call returns false until FlowId changes again.
        boolean Changed = FlowIdChanged;
        FlowIdChanged = false;
        return Changed;
    }

    public void SetParameters(int _FlowId, String Interface, String Segmentation, String Decimation, String Protocol, String Operation)
    {
        // Values pushed for any other flow are dropped, so the caller can push every flow and only
        // the chosen one is shown.
        if (_FlowId != FlowId)
            return;
        jLabel_Interface.setText(Interface);
        jLabel_Segmentation.setText(Segmentation);
        jLabel_Decimation.setText(Decimation);
        jLabel_Protocol.setText(Protocol);
        jLabel_Operation.setText(Operation);
    }

    // Sizes are in bytes and times in seconds
    public void SetStatus(int _FlowId, String State, String FileName, long TotalSize, long FileSize, long TotalTime, long FileTime,
                          String FilesNb, String FramesNb, String Errors, String Warnings)
    {
        if (_FlowId != FlowId)
            return;
        jLabel_State.setText(State);
        jLabel_FileName.setText(FileName);
        jLabel_TotalSize.setText(Tools.ConvertSizeToString(TotalSize));
        jLabel_FileSize.setText(Tools.ConvertSizeToString(FileSize));
        jLabel_TotalTime.setText(Tools.ConvertDurationToString(TotalTime));
        jLabel_FileTime.setText(Tools.ConvertDurationToString(FileTime));
        jLabel_FilesNb.setText(FilesNb);
        jLabel_FramesNb.setText(FramesNb);
        jLabel_Errors.setText(Errors);
        jLabel_Warnings.setText(Warnings);
    }

    // One event a line, oldest first: the view scrolls to the start of the newest
    public void SetHistory(int _FlowId, ArrayList<String> History)
    {
        if (_FlowId != FlowId)
            return;
        // An empty list gives an empty text and a caret at 0.
        String Text = String.join("\n", History);
        jTextArea_History.setText(Text);
        // Example: the text "a\nbb" has its last newline at 1, so the caret goes to 2, the start
        // of "bb", and the area scrolls there.
        jTextArea_History.setCaretPosition(Text.lastIndexOf('\n') + 1);
    }

    // A titled panel of "name: value" lines
    private JPanel NewValuesPanel(String Title, String[] Names, JLabel[] Values)
    {
        // Values needs at least Names.length labels, paired by index. Each value label also gets
        // the bold font here.
        JPanel Panel = new JPanel();
        Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0))); // NOI18N
        GroupLayout Layout = new GroupLayout(Panel);
        Panel.setLayout(Layout);
        Layout.setAutoCreateGaps(true);
        Layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup NamesColumn = Layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.ParallelGroup ValuesColumn = Layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup Lines = Layout.createSequentialGroup();
        for (int i = 0; i < Names.length; i++)
        {
            JLabel Name = new JLabel(Names[i]);
            Values[i].setFont(new Font("Tahoma", 1, 11));
            // Both panels give the name column the same fixed 110 px, so their value columns line
            // up one above the other.
            NamesColumn.addComponent(Name, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE);
            // Value labels may shrink to 0 and grow without limit, so long file names take the
            // remaining width.
            ValuesColumn.addComponent(Values[i], 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            Lines.addGroup(Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(Name).addComponent(Values[i]));
        }
        Layout.setHorizontalGroup(Layout.createSequentialGroup().addGroup(NamesColumn).addGroup(ValuesColumn));
        Layout.setVerticalGroup(Lines);
        return Panel;
    }

    private void initComponents()
    {
        jLabel_Flow = new JLabel("Flow:");
        jComboBox_Flow = new JComboBox<>();
        jLabel_Interface = new JLabel();
        jLabel_Segmentation = new JLabel();
        jLabel_Decimation = new JLabel();
        jLabel_Protocol = new JLabel();
        jLabel_Operation = new JLabel();
        jLabel_State = new JLabel();
        jLabel_FileName = new JLabel();
        jLabel_TotalSize = new JLabel();
        jLabel_FileSize = new JLabel();
        jLabel_TotalTime = new JLabel();
        jLabel_FileTime = new JLabel();
        jLabel_FilesNb = new JLabel();
        jLabel_FramesNb = new JLabel();
        jLabel_Errors = new JLabel();
        jLabel_Warnings = new JLabel();
        jTextArea_History = new JTextArea();
        jScrollPane_History = new JScrollPane(jTextArea_History);

        // The constructor replaces this close operation once initComponents returns.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        jComboBox_Flow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox_FlowActionPerformed(evt);
            }
        });

        jPanel_Parameters = NewValuesPanel("Flow Parameters",
            new String[] {"Interface:", "Segmentation:", "Decimation:", "Protocol:", "Operation:"},
            new JLabel[] {jLabel_Interface, jLabel_Segmentation, jLabel_Decimation, jLabel_Protocol, jLabel_Operation});
        // The order of the names must match the order of the labels, index by index, since
        // NewValuesPanel pairs them that way.
        jPanel_Status = NewValuesPanel("Flow Status",
            new String[] {"State:", "File name:", "Total size:", "File size:", "Total time:", "File time:",
                          "Files:", "Frames:", "Errors:", "Warnings:"},
            new JLabel[] {jLabel_State, jLabel_FileName, jLabel_TotalSize, jLabel_FileSize, jLabel_TotalTime, jLabel_FileTime,
                          jLabel_FilesNb, jLabel_FramesNb, jLabel_Errors, jLabel_Warnings});

        jTextArea_History.setEditable(false);
        jTextArea_History.setFont(new Font("Monospaced", 0, 11));
        // The value panels are kept at their preferred height, so any extra window height goes to
        // this history area.
        jScrollPane_History.setPreferredSize(new Dimension(560, 180));
        jScrollPane_History.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Events History", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0))); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel_Flow)
                .addComponent(jComboBox_Flow, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
            .addComponent(jPanel_Parameters, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel_Status, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane_History, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel_Flow)
                .addComponent(jComboBox_Flow, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addComponent(jPanel_Parameters, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jPanel_Status, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addComponent(jScrollPane_History, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Packing sizes the frame from the preferred sizes set above.
        pack();
    }

    // The user chose another flow
    private void jComboBox_FlowActionPerformed(ActionEvent evt)
    {
        // The index is -1 while the box is empty, for example just after removeAllItems, and the
        // Index >= 0 test excludes that case.
        int Index = jComboBox_Flow.getSelectedIndex();
        if (!UpdatingChooser && Index >= 0 && Index != FlowId)
        {
            FlowId = Index;
            FlowIdChanged = true;
        }
    }

    ToolBox Tools = new ToolBox();
    int FlowId = 0;
    /**
     * Starting at 0 makes the first SetFlowsNb call with a positive count build the chooser. A
     * first call with 0 returns early and leaves the box empty.
     */
    int FlowsNb = 0;
    boolean FlowIdChanged = false;
    // Set while the chooser is rebuilt, so its events are not taken for a user choice
    boolean UpdatingChooser = false;

    // Variables declaration
    public static JComboBox<String> jComboBox_Flow;
    public static JLabel jLabel_Decimation;
    public static JLabel jLabel_Errors;
    public static JLabel jLabel_FileName;
    public static JLabel jLabel_FileSize;
    public static JLabel jLabel_FilesNb;
    public static JLabel jLabel_FileTime;
    private JLabel jLabel_Flow;
    public static JLabel jLabel_FramesNb;
    public static JLabel jLabel_Interface;
    public static JLabel jLabel_Operation;
    public static JLabel jLabel_Protocol;
    public static JLabel jLabel_Segmentation;
    public static JLabel jLabel_State;
    public static JLabel jLabel_TotalSize;
    public static JLabel jLabel_TotalTime;
    public static JLabel jLabel_Warnings;
    public static JPanel jPanel_Parameters;
    public static JPanel jPanel_Status;
    public static JScrollPane jScrollPane_History;
    public static JTextArea jTextArea_History;
}
