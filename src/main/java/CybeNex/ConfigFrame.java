package CybeNex;

import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;

import Tools.ToolBox;

/** SKELETON - to be written by the windows helper. */
public class ConfigFrame extends javax.swing.JFrame
{
    protected CybeNexInfo LoggerInfos;
    protected FlowInfo FlowInfos;
    protected ToolBox Tools = new ToolBox();
    private boolean ChangesEnabled = true;

    public ConfigFrame(String Title){super(Title);}
    public boolean GetChangesEnabled(){return ChangesEnabled;}
    public void SetChangesEnabled(boolean Enabled){ChangesEnabled = Enabled; UpdateDisplay();}
    protected void UpdateDisplay(){}
    protected void TimerAction(){}
}
