package CybeNex;

import NorviTor.CybeNexInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * The flows panel of the main window: one row per flow, with its state button, its messages in
 * columns aligned from row to row, its status colour (blinking on errors) and the buttons that
 * insert, remove, reset, configure, show or acknowledge that flow through the main frame.
 */
public class FlowsViewPanel extends javax.swing.JPanel
{
    public enum _MessType {PORT, CONFIG, PROTOCOL, FILE, STATUS, SIZE, FILESNB, ERRORS}

    // The blinking colour is shown for half of a 1 s period
    public static final int BLINK_PERIOD_MS = 1000;
    public static final Color WARNING_COLOR = new Color(255, 140, 0);
    public static final Color ERROR_COLOR = new Color(220, 0, 0);

    public FlowsViewPanel(CybeNexFrame _MainFrame, CybeNexInfo _LoggerInfos, int _MaxFlowsNb)
    {
        MainFrame = _MainFrame;
        MaxFlowsNb = _MaxFlowsNb;
        initComponents();

        BlinkTimer = new Timer(BLINK_PERIOD_MS / 2, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                BlinkOn = !BlinkOn;
                for (int FlowId = 0; FlowId < MaxFlowsNb; FlowId++)
                    UpdateStatusColor(FlowId);
            }
        });
        BlinkTimer.start();
    }

    // Show exactly FlowsNb rows. The height changes while the messages width may not, so the main
    // frame is repacked whatever the width.
    public void SetFlowsNb(int _FlowsNb)
    {
        FlowsNb = _FlowsNb;
        LayoutRows();
        revalidate();
        repaint();
        MainFrame.TryRedraw(CybeNexFrame._ForcedMode.FORCED);
    }

    public int GetFlowsNb()
    {
        return FlowsNb;
    }

    // A logging flow can't be inserted before/after, removed, reset or configured
    public void SetLogInProgress(boolean[] LogInProgress)
    {
        for (int FlowId = 0; FlowId < MaxFlowsNb; FlowId++)
        {
            boolean ChangesEnabled = !LogInProgress[FlowId];
            jButton_AddBefore[FlowId].setEnabled(ChangesEnabled);
            jButton_AddAfter[FlowId].setEnabled(ChangesEnabled);
            jButton_Remove[FlowId].setEnabled(ChangesEnabled);
            jButton_Reset[FlowId].setEnabled(ChangesEnabled);
            jButton_Configure[FlowId].setEnabled(ChangesEnabled);
        }
    }

    // The main frame is asked to repack only when a text changes (it then compares the widths)
    public void SetMessage(int FlowId, _MessType Type, String Message)
    {
        JLabel Label = jLabel_Messages[Type.ordinal()][FlowId];
        if (!Label.getText().equals(Message))
        {
            Label.setText(Message);
            MainFrame.TryRedraw(CybeNexFrame._ForcedMode.NOT_FORCED);
        }
    }

    public void SetStatus(int FlowId, FlowLogManager._StatusType Status)
    {
        switch (Status)
        {
            case WARNING:
                StatusColor[FlowId] = WARNING_COLOR;
                break;
            case ERROR:
                StatusColor[FlowId] = ERROR_COLOR;
                break;
            default:
                StatusColor[FlowId] = NormalColor;
                break;
        }
        UpdateStatusColor(FlowId);
    }

    public void SetBlinking(int FlowId, boolean _Blinking)
    {
        Blinking[FlowId] = _Blinking;
        UpdateStatusColor(FlowId);
    }

    // The row's messages show the status colour; a blinking status shows it and the normal colour in turn
    private void UpdateStatusColor(int FlowId)
    {
        for (JLabel[] Column : jLabel_Messages)
            Column[FlowId].setForeground((Blinking[FlowId] && !BlinkOn) ? NormalColor : StatusColor[FlowId]);
    }

    // An empty path removes the icon; the icon is loaded only when the path changes
    public void SetStateButtonImageIcon(int FlowId, String IconPath)
    {
        if (!IconPath.equals(StateIconPath[FlowId]))
        {
            StateIconPath[FlowId] = IconPath;
            jButton_State[FlowId].setIcon(IconPath.isEmpty() ? null : new ImageIcon(IconPath));
        }
    }

    public void SetAckButtonEnabled(int FlowId, boolean Enabled)
    {
        jButton_Ack[FlowId].setEnabled(Enabled);
    }

    // Width of the message columns of the shown rows: the main frame repacks when it changes
    public int GetMessageWidth()
    {
        int Width = 0;
        for (JLabel[] Column : jLabel_Messages)
        {
            int ColumnWidth = 0;
            for (int FlowId = 0; FlowId < FlowsNb; FlowId++)
                ColumnWidth = Math.max(ColumnWidth, Column[FlowId].getPreferredSize().width);
            Width += ColumnWidth;
        }
        return Width;
    }

    // Height of one message line (a text that wraps makes it higher)
    public int GetMessageHeight()
    {
        int Height = 0;
        for (JLabel[] Column : jLabel_Messages)
            for (int FlowId = 0; FlowId < FlowsNb; FlowId++)
                Height = Math.max(Height, Column[FlowId].getPreferredSize().height);
        return Height;
    }

    private JButton NewSmallButton(String IconPath, String ToolTip, ActionListener Action)
    {
        JButton Button = new JButton(new ImageIcon(IconPath));
        Button.setToolTipText(ToolTip);
        Button.setMargin(new Insets(1, 1, 1, 1));
        Button.setFocusable(false);
        Button.setPreferredSize(new Dimension(22, 22));
        Button.addActionListener(Action);
        return Button;
    }

    private void initComponents()
    {
        jButton_State = new JButton[MaxFlowsNb];
        jLabel_Messages = new JLabel[_MessType.values().length][MaxFlowsNb];
        jButton_AddBefore = new JButton[MaxFlowsNb];
        jButton_AddAfter = new JButton[MaxFlowsNb];
        jButton_Remove = new JButton[MaxFlowsNb];
        jButton_Reset = new JButton[MaxFlowsNb];
        jButton_Configure = new JButton[MaxFlowsNb];
        jButton_ViewState = new JButton[MaxFlowsNb];
        jButton_Ack = new JButton[MaxFlowsNb];
        StateIconPath = new String[MaxFlowsNb];
        StatusColor = new Color[MaxFlowsNb];
        Blinking = new boolean[MaxFlowsNb];

        for (int FlowId = 0; FlowId < MaxFlowsNb; FlowId++)
        {
            final int Id = FlowId;
            // The state button shows the flow number beside its state icon
            jButton_State[FlowId] = new JButton(Integer.toString(FlowId + 1));
            jButton_State[FlowId].setToolTipText(STATE_TOOLTIP_LABEL);
            jButton_State[FlowId].setFocusable(false);
            // A fixed size keeps the rows' height when the icon comes or changes
            jButton_State[FlowId].setMargin(new Insets(2, 4, 2, 4));
            jButton_State[FlowId].setPreferredSize(new Dimension(64, 40));
            jButton_State[FlowId].addActionListener(e -> MainFrame.OpenFlowSettingsOrStateFrame(Id));
            StateIconPath[FlowId] = "";

            for (_MessType Type : _MessType.values())
            {
                jLabel_Messages[Type.ordinal()][FlowId] = new JLabel("");
                jLabel_Messages[Type.ordinal()][FlowId].setFont(new Font("Tahoma", 0, 11));
            }
            jLabel_Messages[_MessType.PORT.ordinal()][FlowId].setFont(new Font("Tahoma", 1, 11));
            jLabel_Messages[_MessType.STATUS.ordinal()][FlowId].setFont(new Font("Tahoma", 1, 11));
            NormalColor = jLabel_Messages[_MessType.STATUS.ordinal()][FlowId].getForeground();
            StatusColor[FlowId] = NormalColor;

            jButton_AddBefore[FlowId] = NewSmallButton(CybeNexFrame.ADDFLOW_SMALL_ICON_PATH, ADDBEFORE_TOOLTIP_LABEL, e -> MainFrame.AddFlow(Id, CybeNexFrame.FlowAddType.BEFORE));
            jButton_AddAfter[FlowId] = NewSmallButton(CybeNexFrame.ADDFLOW_SMALL_ICON_PATH, ADDAFTER_TOOLTIP_LABEL, e -> MainFrame.AddFlow(Id, CybeNexFrame.FlowAddType.AFTER));
            jButton_Remove[FlowId] = NewSmallButton(CybeNexFrame.REMFLOW_SMALL_ICON_PATH, REMOVE_TOOLTIP_LABEL, e -> MainFrame.RemoveFlow(Id));
            jButton_Reset[FlowId] = NewSmallButton(CybeNexFrame.RESETFLOW_SMALL_ICON_PATH, RESET_TOOLTIP_LABEL, e -> MainFrame.ResetFlow(Id));
            jButton_Configure[FlowId] = NewSmallButton(CybeNexFrame.CONFIGFLOW_SMALL_ICON_PATH, CONFIGURE_TOOLTIP_LABEL, e -> MainFrame.OpenFlowSettingsFrame(Id));
            jButton_ViewState[FlowId] = NewSmallButton(CybeNexFrame.SEESTATE_SMALL_ICON_PATH, VIEWSTATE_TOOLTIP_LABEL, e -> MainFrame.OpenFlowStateFrame(Id));
            jButton_Ack[FlowId] = NewSmallButton(CybeNexFrame.ACKFLOW_SMALL_ICON_PATH, ACK_TOOLTIP_LABEL, e -> MainFrame.AcknowlegdeErrors(Id));
            jButton_Ack[FlowId].setEnabled(false);
        }
    }

    // Lay out the first FlowsNb rows, one column per component kind
    private void LayoutRows()
    {
        removeAll();
        GroupLayout Layout = new GroupLayout(this);
        setLayout(Layout);
        Layout.setAutoCreateGaps(true);

        ArrayList<JComponent[]> Columns = new ArrayList<JComponent[]>();
        Columns.add(jButton_State);
        Columns.addAll(Arrays.asList(jLabel_Messages));
        Columns.addAll(Arrays.asList(jButton_AddBefore, jButton_AddAfter, jButton_Remove, jButton_Reset, jButton_Configure, jButton_ViewState, jButton_Ack));

        GroupLayout.SequentialGroup Horizontal = Layout.createSequentialGroup();
        for (JComponent[] Column : Columns)
        {
            GroupLayout.ParallelGroup ColumnGroup = Layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            for (int FlowId = 0; FlowId < FlowsNb; FlowId++)
                ColumnGroup.addComponent(Column[FlowId]);
            Horizontal.addGroup(ColumnGroup);
        }
        GroupLayout.SequentialGroup Vertical = Layout.createSequentialGroup();
        for (int FlowId = 0; FlowId < FlowsNb; FlowId++)
        {
            GroupLayout.ParallelGroup Row = Layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            for (JComponent[] Column : Columns)
                Row.addComponent(Column[FlowId], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            Vertical.addGroup(Row);
        }
        Layout.setHorizontalGroup(Horizontal);
        Layout.setVerticalGroup(Vertical);
    }

    //Tool Tips labels
    public static final String STATE_TOOLTIP_LABEL = "Configure Flow (View State while logging)";
    public static final String ADDBEFORE_TOOLTIP_LABEL = "Insert Flow Before";
    public static final String ADDAFTER_TOOLTIP_LABEL = "Insert Flow After";
    public static final String REMOVE_TOOLTIP_LABEL = "Remove Flow";
    public static final String RESET_TOOLTIP_LABEL = "Reset Flow";
    public static final String CONFIGURE_TOOLTIP_LABEL = "Configure Flow";
    public static final String VIEWSTATE_TOOLTIP_LABEL = "View Flow State";
    public static final String ACK_TOOLTIP_LABEL = "Acknowledge or Reset Errors";

    CybeNexFrame MainFrame;
    int MaxFlowsNb;
    int FlowsNb = 0;

    //Blinking
    private Timer BlinkTimer;
    private boolean BlinkOn = true;
    private boolean[] Blinking;
    private Color NormalColor;
    private Color[] StatusColor;
    private String[] StateIconPath;

    //Components, per flow; messages per _MessType then per flow
    JButton[] jButton_State;
    JLabel[][] jLabel_Messages;
    JButton[] jButton_AddBefore;
    JButton[] jButton_AddAfter;
    JButton[] jButton_Remove;
    JButton[] jButton_Reset;
    JButton[] jButton_Configure;
    JButton[] jButton_ViewState;
    JButton[] jButton_Ack;
}
