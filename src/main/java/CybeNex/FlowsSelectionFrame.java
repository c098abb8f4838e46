/*
 * Presents up to MaxFlowsNb check boxes, all built once. SetFlowsNb shows the first FlowsNb of
 * them, unchecked. SetRequest sets the title and buttons for START, STOP or USE and clears the
 * result. The first button then either calls the main frame directly with GetSelected (START,
 * STOP) or records APPEND. Replace records REPLACE and Cancel records CANCEL in every mode, for
 * the caller to read through GetRequestResult. Each button disposes the window, so SetRequest and
 * SetFlowsNb must run before the window is shown.
 */
package CybeNex;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Lets the user choose flows, one check box per flow. With START or STOP its button starts or
 * stops the checked flows through the main frame; with USE (system configuration) it records
 * whether the checked flows are appended or replace the current ones, for the caller to poll.
 */
public class FlowsSelectionFrame extends javax.swing.JFrame
{
    public enum _RequestSelectType {START, STOP, USE}
    public enum _RequestSelectResult {NONE, APPEND, REPLACE, CANCEL}

    public FlowsSelectionFrame(CybeNexFrame _MainFrame, int _MaxFlowsNb)
    {
        super(CybeNexFrame.SELECT_FRAME_TITLE);
        MainFrame = _MainFrame;
        // This must be set before initComponents, which sizes the check box array from it.
        MaxFlowsNb = _MaxFlowsNb;
        initComponents();
        setIconImage(new ImageIcon(CybeNexFrame.CHEVRON_ICON_PATH).getImage());
        // This must follow initComponents, which sets EXIT_ON_CLOSE. Closed this way, the request
        // result stays NONE.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
    }

    // Show the first FlowsNb check boxes, all unchecked
    public void SetFlowsNb(int _FlowsNb)
    {
        // Example: with MaxFlowsNb 8 and _FlowsNb 10, only 8 boxes are shown. The loop runs over
        // every slot, so hidden boxes are unchecked too.
        FlowsNb = Math.min(_FlowsNb, MaxFlowsNb);
        for (int FlowId = 0; FlowId < MaxFlowsNb; FlowId++)
        {
            jCheckBox_Flows[FlowId].setSelected(false);
            jCheckBox_Flows[FlowId].setVisible(FlowId < FlowsNb);
        }
    }

    public void SetFlowLabel(int FlowId, String Label)
    {
        // Example: FlowId 0 with the label "X" reads "Flow 1: X". FlowId must be below MaxFlowsNb.
        jCheckBox_Flows[FlowId].setText("Flow " + (FlowId + 1) + ": " + Label);
    }

    // A flow that can't be chosen is unchecked
    public void SetSelectable(boolean[] Selectable)
    {
        // Selectable needs at least MaxFlowsNb entries. Unchecking a disabled box keeps it from
        // counting in GetSelected.
        for (int FlowId = 0; FlowId < MaxFlowsNb; FlowId++)
        {
            jCheckBox_Flows[FlowId].setEnabled(Selectable[FlowId]);
            if (!Selectable[FlowId])
                jCheckBox_Flows[FlowId].setSelected(false);
        }
    }

    public void SetAllSelectable()
    {
        // Boxes are only enabled again; those unchecked by SetSelectable stay unchecked.
        for (int FlowId = 0; FlowId < MaxFlowsNb; FlowId++)
            jCheckBox_Flows[FlowId].setEnabled(true);
    }

    // One entry per flow slot, true for the shown flows that are checked
    public boolean[] GetSelected()
    {
        // Slots from FlowsNb up keep Java's default false. Example: MaxFlowsNb 4, FlowsNb 2, both
        // checked gives {true, true, false, false}.
        boolean[] Selected = new boolean[MaxFlowsNb];
        for (int FlowId = 0; FlowId < FlowsNb; FlowId++)
            Selected[FlowId] = jCheckBox_Flows[FlowId].isSelected();
        return Selected;
    }

    // Title and buttons follow the request; the result waits for the user's answer again
    public void SetRequest(_RequestSelectType _Request)
    {
        Request = _Request;
        // Clearing the result keeps an answer to an earlier request from being read again.
        RequestResult = _RequestSelectResult.NONE;
        switch (Request)
        {
            case START:
                setTitle(CybeNexFrame.START_FRAME_TITLE);
                jButton_One.setText("Start");
                break;
            case STOP:
                setTitle(CybeNexFrame.STOP_FRAME_TITLE);
                jButton_One.setText("Stop");
                break;
            // This branch serves USE, where the first button means Append.
            default:
                setTitle(CybeNexFrame.SELECT_FRAME_TITLE);
                jButton_One.setText("Append");
                break;
        }
        // Replace is offered only with USE.
        jButton_Two.setVisible(Request == _RequestSelectType.USE);
        // Repacking fits the window to the new title, button text and button visibility.
        pack();
    }

    public _RequestSelectResult GetRequestResult()
    {
        return RequestResult;
    }

    private void initComponents()
    {
        jPanel_Flows = new JPanel();
        jCheckBox_Flows = new JCheckBox[MaxFlowsNb];
        jButton_One = new JButton("Start");
        jButton_Two = new JButton("Replace");
        jButton_Cancel = new JButton("Cancel");

        // The constructor replaces this close operation once initComponents returns.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        jPanel_Flows.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Flows Selection", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0))); // NOI18N
        GroupLayout jPanel_FlowsLayout = new GroupLayout(jPanel_Flows);
        jPanel_Flows.setLayout(jPanel_FlowsLayout);
        jPanel_FlowsLayout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup Horizontal = jPanel_FlowsLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup Vertical = jPanel_FlowsLayout.createSequentialGroup();
        // Every slot is laid out once. GroupLayout honours visibility by default, so boxes hidden
        // by SetFlowsNb take no space.
        for (int FlowId = 0; FlowId < MaxFlowsNb; FlowId++)
        {
            jCheckBox_Flows[FlowId] = new JCheckBox("Flow " + (FlowId + 1));
            Horizontal.addComponent(jCheckBox_Flows[FlowId]);
            Vertical.addComponent(jCheckBox_Flows[FlowId]);
        }
        jPanel_FlowsLayout.setHorizontalGroup(Horizontal);
        jPanel_FlowsLayout.setVerticalGroup(Vertical);

        jButton_One.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_OneActionPerformed(evt);
            }
        });
        jButton_Two.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_TwoActionPerformed(evt);
            }
        });
        jButton_Cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_CancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.CENTER)
            .addComponent(jPanel_Flows, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jButton_One)
                .addComponent(jButton_Two)
                .addComponent(jButton_Cancel))
        );
        // The three buttons share one width whatever their texts.
        layout.linkSize(SwingConstants.HORIZONTAL, jButton_One, jButton_Two, jButton_Cancel);
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(jPanel_Flows, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton_One)
                .addComponent(jButton_Two)
                .addComponent(jButton_Cancel))
        );

        pack();
    }

    // Start, Stop or Append
    private void jButton_OneActionPerformed(ActionEvent evt)
    {
        switch (Request)
        {
            case START:
                // With START and STOP the result stays NONE, because the main frame acts directly
                // on the checked flows.
                MainFrame.StartLogging(CybeNexFrame._AutoMode.MANUAL, GetSelected());
                break;
            case STOP:
                MainFrame.StopLogging(CybeNexFrame._AutoMode.MANUAL, GetSelected());
                break;
            default:
                RequestResult = _RequestSelectResult.APPEND;
                break;
        }
        // The window closes whichever request was served.
        dispose();
    }

    // Replace (USE only)
    private void jButton_TwoActionPerformed(ActionEvent evt)
    {
        RequestResult = _RequestSelectResult.REPLACE;
        dispose();
    }

    private void jButton_CancelActionPerformed(ActionEvent evt)
    {
        RequestResult = _RequestSelectResult.CANCEL;
        dispose();
    }

    CybeNexFrame MainFrame;
    int MaxFlowsNb;
    int FlowsNb = 0;
    /**
     * START matches the "Start" text the first button gets in initComponents.
     */
    _RequestSelectType Request = _RequestSelectType.START;
    _RequestSelectResult RequestResult = _RequestSelectResult.NONE;

    // Variables declaration
    public static JButton jButton_Cancel;
    public static JButton jButton_One;
    public static JButton jButton_Two;
    public static JCheckBox[] jCheckBox_Flows;
    public static JPanel jPanel_Flows;
}
