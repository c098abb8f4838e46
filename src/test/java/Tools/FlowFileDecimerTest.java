/*
 * Checks frame decimation by ratio and by frequency: a decimer is given its parameters, its
 * counters are restarted, and it is enabled, then each Decimate call says whether the next frame
 * is kept or dropped.
 */
package Tools;

import static org.junit.Assert.assertEquals;

import Tools.FlowFileDecimer._DecimationResult;

import org.junit.Test;

public class FlowFileDecimerTest
{
    /**
     * One-letter aliases keep the expected sequences short.
     */
    private static final _DecimationResult K = _DecimationResult.KEEP;
    private static final _DecimationResult D = _DecimationResult.DROP;

    /**
     * The call order is parameters, then InitialiseAll, then SetEnabled(true).
     */
    private FlowFileDecimer Start(int Frequency, int Ratio)
    {
        FlowFileDecimer Decimer = new FlowFileDecimer();
        Decimer.SetDecimerParameters(Frequency, Ratio);
        Decimer.InitialiseAll();
        Decimer.SetEnabled(true);
        return Decimer;
    }

    @Test
    public void RatioKeepsOneFrameInN()
    {
        FlowFileDecimer Decimer = Start(0, 3);
        // Ratio 3 keeps the first frame and every third after it: frames 1, 4 and 7 of 7.
        _DecimationResult[] Expected = {K, D, D, K, D, D, K};
        for (_DecimationResult Result : Expected)
            assertEquals(Result, Decimer.Decimate());
        // Restarting the counters keeps the next frame
        Decimer.InitialiseAll();
        // InitialiseAll restarts the count, so the next frame is kept as a first frame.
        assertEquals(K, Decimer.Decimate());
        assertEquals(D, Decimer.Decimate());
    }

    @Test
    public void FrequencyKeepsAtMostNFramesASecond() throws InterruptedException
    {
        // 10 frames a second leaves 100 ms per frame, so a second frame at once is dropped, and
        // after the 120 ms sleep one is kept.
        FlowFileDecimer Decimer = Start(10, 0);
        assertEquals(K, Decimer.Decimate());
        assertEquals(D, Decimer.Decimate());
        Thread.sleep(120);
        assertEquals(K, Decimer.Decimate());
        assertEquals(D, Decimer.Decimate());
    }

    @Test
    public void AllKeptWhenOffOrDisabled()
    {
        // Both a decimer with zero frequency and ratio and a disabled ratio-2 decimer keep all 5
        // frames.
        FlowFileDecimer Off = Start(0, 0);
        FlowFileDecimer Disabled = Start(0, 2);
        Disabled.SetEnabled(false);
        for (int i = 0; i < 5; i++)
        {
            assertEquals(K, Off.Decimate());
            assertEquals(K, Disabled.Decimate());
        }
    }
}
