package FenvaRex;

/** SKELETON - to be written by the FenvaRex helper. */
public class FlowFileWriter
{
    public void SetFileName(String FileName){}
    public void SetFlowLock(boolean Lock){}
    public int FlowOpen(){return 1;}
    public void FlowWrite(String Line){}
    public void FlowWrite(byte[] Buffer, int Length){}
    public int FlowClose(){return 1;}
}
