package Tools;

/** SKELETON - to be written by the Tools helper. */
public class FlowFileDecimer
{
    public enum _DecimationResult {KEEP, DROP}

    public void SetDecimerParameters(int Frequency, int Ratio){}
    public void SetEnabled(boolean Enabled){}
    public void InitialiseAll(){}
    public _DecimationResult Decimate(){return _DecimationResult.KEEP;}
}
