package CybeNex;

import NorviTor.CybeNexInfo;

/** SKELETON - to be written by the windows helper. */
public class FlowsViewPanel extends javax.swing.JPanel
{
    public enum _MessType {PORT, CONFIG, PROTOCOL, FILE, STATUS, SIZE, FILESNB, ERRORS}

    public FlowsViewPanel(CybeNexFrame _MainFrame, CybeNexInfo _LoggerInfos, int MaxFlowsNb){}
    public void SetFlowsNb(int FlowsNb){}
    public int GetFlowsNb(){return 0;}
    public void SetLogInProgress(boolean[] LogInProgress){}
    public void SetMessage(int FlowId, _MessType Type, String Message){}
    public void SetStatus(int FlowId, FlowLogManager._StatusType Status){}
    public void SetBlinking(int FlowId, boolean Blinking){}
    public void SetStateButtonImageIcon(int FlowId, String IconPath){}
    public void SetAckButtonEnabled(int FlowId, boolean Enabled){}
    public int GetMessageWidth(){return 0;}
    public int GetMessageHeight(){return 0;}
}
