/*
 * Checks log cutting by size: the segmenter is started, each new segment is opened with
 * InitialiseNewSegment, written bytes are added with UpdateSegmentSize, and CreateNewFile says
 * when the limit is reached. Each cut raises the file id, each new segment raises the file count,
 * the file size restarts per segment, and the total size keeps growing. InitFileId and
 * InitialiseAll restart the numbering.
 */
package Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class FlowFileSegmenterTest
{
    /**
     * One megabyte in bytes, the unit of Size_Mo.
     */
    private static final int MO = 1024 * 1024;

    // Driven as FlowLogManager does: INITIALISATION, OPENLOGFILE, LOGGING frames, back to OPENLOGFILE
    private FlowFileSegmenter StartLog(int Size_Mo, int Time_h)
    {
        FlowFileSegmenter Segmenter = new FlowFileSegmenter();
        // A time limit of 0 hours leaves only the size limit to cut the log.
        Segmenter.SetSegmenterParameters(Size_Mo, Time_h);
        Segmenter.InitialiseAll();
        Segmenter.SetEnabled(true);
        return Segmenter;
    }

    @Test
    public void LogCutBySizeIntoParts()
    {
        Calendar InitialTime = Calendar.getInstance();
        FlowFileSegmenter Segmenter = StartLog(1, 0);
        assertEquals(1, Segmenter.GetFileId());
        Segmenter.InitialiseNewSegment();

        // Half a megabyte is under the 1 Mo limit; the second half brings the total to exactly 1
        // Mo, which is enough for a cut, and the id goes from 1 to 2.
        Segmenter.UpdateSegmentSize(MO / 2);
        assertFalse(Segmenter.CreateNewFile(InitialTime, false));
        Segmenter.UpdateSegmentSize(MO / 2);
        assertTrue(Segmenter.CreateNewFile(InitialTime, false));
        assertEquals(2, Segmenter.GetFileId());

        // The new segment makes 2 files; its size restarts at 100 bytes while the total becomes MO
        // + 100.
        Segmenter.InitialiseNewSegment();
        assertEquals(2, Segmenter.GetFileNb());
        Segmenter.UpdateSegmentSize(100);
        assertFalse(Segmenter.CreateNewFile(InitialTime, false));
        assertEquals(100, Segmenter.GetFileLogSize());
        assertEquals(MO + 100, Segmenter.GetTotalLogSize());

        // New day: numbering restarts; a new log starts again at part 1 with no file
        Segmenter.InitFileId();
        assertEquals(1, Segmenter.GetFileId());
        Segmenter.UpdateSegmentSize(MO);
        assertTrue(Segmenter.CreateNewFile(InitialTime, false));
        Segmenter.InitialiseAll();
        assertEquals(1, Segmenter.GetFileId());
        assertEquals(0, Segmenter.GetFileNb());
        assertEquals(0, Segmenter.GetTotalLogSize());
    }

    @Test
    public void NoCutWhenOffOrDisabled()
    {
        Calendar InitialTime = Calendar.getInstance();
        FlowFileSegmenter Segmenter = StartLog(0, 0);
        Segmenter.InitialiseNewSegment();
        // With a size of 0 Mo even Integer.MAX_VALUE bytes do not cause a cut, so the id and count
        // stay at 1.
        Segmenter.UpdateSegmentSize(Integer.MAX_VALUE);
        assertFalse(Segmenter.CreateNewFile(InitialTime, false));
        assertEquals(1, Segmenter.GetFileId());
        assertEquals(1, Segmenter.GetFileNb());

        Segmenter = StartLog(1, 0);
        Segmenter.InitialiseNewSegment();
        // Disabling after the segment has started stops the cut even at twice the limit.
        Segmenter.SetEnabled(false);
        Segmenter.UpdateSegmentSize(2 * MO);
        assertFalse(Segmenter.CreateNewFile(InitialTime, false));
    }
}
