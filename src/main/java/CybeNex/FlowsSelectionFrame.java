package CybeNex;

/** SKELETON - to be written by the windows helper. */
public class FlowsSelectionFrame extends javax.swing.JFrame
{
    public enum _RequestSelectType {START, STOP, USE}
    public enum _RequestSelectResult {NONE, APPEND, REPLACE, CANCEL}

    public FlowsSelectionFrame(CybeNexFrame _MainFrame, int MaxFlowsNb){}
    public void SetFlowsNb(int FlowsNb){}
    public void SetFlowLabel(int FlowId, String Label){}
    public void SetSelectable(boolean[] Selectable){}
    public void SetAllSelectable(){}
    public boolean[] GetSelected(){return new boolean[0];}
    public void SetRequest(_RequestSelectType Request){}
    public _RequestSelectResult GetRequestResult(){return _RequestSelectResult.NONE;}
}
