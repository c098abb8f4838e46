package CybeNex;

import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;

import Tools.ToolBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Base of the settings windows: the settings they edit, a ToolBox, the lock that keeps them from
 * being changed while logging, and a 50 ms Swing timer (20 ticks a second) calling TimerAction.
 */
public class ConfigFrame extends javax.swing.JFrame
{
    public static final int TIMER_PERIOD_MS = 50;

    protected CybeNexInfo LoggerInfos;
    protected FlowInfo FlowInfos;
    protected ToolBox Tools = new ToolBox();
    private boolean ChangesEnabled = true;
    private Timer FrameTimer;

    public ConfigFrame(String Title)
    {
        super(Title);
        FrameTimer = new Timer(TIMER_PERIOD_MS, new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                TimerAction();
            }
        });
    }

    // The timer starts once the subclass has built its components: pack() at the end of their
    // initComponents gets here. Later calls (the frame shown again) leave it running.
    @Override
    public void addNotify()
    {
        super.addNotify();
        FrameTimer.start();
    }

    public boolean GetChangesEnabled()
    {
        return ChangesEnabled;
    }

    // Called on every main timer tick while nothing logs, so UpdateDisplay must only lock or
    // unlock the inputs, never reload them.
    public void SetChangesEnabled(boolean Enabled)
    {
        ChangesEnabled = Enabled;
        UpdateDisplay();
    }

    protected void UpdateDisplay(){}

    protected void TimerAction(){}
}
