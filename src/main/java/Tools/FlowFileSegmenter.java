package Tools;

import java.util.Calendar;

/** SKELETON - to be written by the Tools helper. */
public class FlowFileSegmenter
{
    public void SetSegmenterParameters(int SegmentSize_Mo, int SegmentTime_h){}
    public void SetEnabled(boolean Enabled){}
    public void InitialiseAll(){}
    public void InitialiseNewSegment(){}
    public void InitFileId(){}
    public int GetFileId(){return 0;}
    public void UpdateSegmentSize(int Bytes){}
    public boolean CreateNewFile(Calendar InitialTime, boolean Force){return false;}
    public int GetFileNb(){return 0;}
    public long GetFileLogSize(){return 0;}
    public long GetTotalLogSize(){return 0;}
    public int GetFileLogTime_ins(){return 0;}
    public int GetTotalLogTime_ins(){return 0;}
}
