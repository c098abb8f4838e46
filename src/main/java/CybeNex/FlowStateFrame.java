package CybeNex;

import java.util.ArrayList;

/** SKELETON - to be written by the windows helper. */
public class FlowStateFrame extends javax.swing.JFrame
{
    public FlowStateFrame(int FlowId){}
    public void SetFlowsNb(int FlowsNb){}
    public int GetFlowsNb(){return 0;}
    public void SetFlowId(int FlowId){}
    public int GetFlowId(){return 0;}
    public boolean GetFlowIdChanged(){return false;}
    public void SetParameters(int FlowId, String Interface, String Segmentation, String Decimation, String Protocol, String Operation){}
    public void SetStatus(int FlowId, String State, String FileName, long TotalSize, long FileSize, long TotalTime, long FileTime,
                          String FilesNb, String FramesNb, String Errors, String Warnings){}
    public void SetHistory(int FlowId, ArrayList<String> History){}
}
