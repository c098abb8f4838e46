package Tools;

/**
 * Tells which frames of a flow go to the log file: at most N frames a second (frequency), or one
 * frame in N (ratio). Everything is kept when both are 0 or when disabled.
 */
public class FlowFileDecimer
{
    public enum _DecimationResult {KEEP, DROP}

    private int Frequency = 0;
    private int Ratio = 0;
    private boolean Enabled = false;

    private int RatioCptr = 0;      // Frames seen since the last one kept (ratio)
    private long NextKeepTime_ms = 0; // Time from which the next frame is kept (frequency)

    public void SetDecimerParameters(int Frequency, int Ratio)
    {
        this.Frequency = Frequency;
        this.Ratio = Ratio;
    }

    public void SetEnabled(boolean Enabled)
    {
        this.Enabled = Enabled;
    }

    public void InitialiseAll()
    {
        RatioCptr = 0;
        NextKeepTime_ms = 0;
    }

    public _DecimationResult Decimate()
    {
        if (!Enabled)
            return _DecimationResult.KEEP;

        if (Frequency != 0)
        {
            long Now = System.currentTimeMillis();
            if (Now < NextKeepTime_ms)
                return _DecimationResult.DROP;
            // Kept frames stay one period apart on average; after a gap the schedule restarts from now
            NextKeepTime_ms += 1000 / Frequency;
            if (NextKeepTime_ms <= Now)
                NextKeepTime_ms = Now + 1000 / Frequency;
            return _DecimationResult.KEEP;
        }

        if (Ratio != 0)
        {
            // The first frame is kept, then one in Ratio
            boolean Keep = (RatioCptr == 0);
            RatioCptr = (RatioCptr + 1) % Ratio;
            return Keep ? _DecimationResult.KEEP : _DecimationResult.DROP;
        }

        return _DecimationResult.KEEP;
    }
}
