package Tools;

import java.util.Calendar;

/**
 * Cuts a flow log into parts by size (Mo) or by time (hours), 0 meaning no limit, and counts the
 * files, bytes and seconds of the current part and of the whole log.
 */
public class FlowFileSegmenter
{
    private long SegmentSize_o = 0;
    private long SegmentTime_s = 0;
    private boolean Enabled = false;

    private int FileId = 1;             // Part number of the file to open next ("_partN")
    private int FileNb = 0;             // Files opened since InitialiseAll
    private long FileLogSize = 0;
    private long TotalLogSize = 0;
    private long FileStartTime_ms = 0;
    private long TotalStartTime_ms = 0;
    private long StopTime_ms = 0;       // Times stop moving while disabled

    public void SetSegmenterParameters(int SegmentSize_Mo, int SegmentTime_h)
    {
        SegmentSize_o = SegmentSize_Mo * 1024L * 1024L;
        SegmentTime_s = SegmentTime_h * 3600L;
    }

    public void SetEnabled(boolean Enabled)
    {
        if (this.Enabled && !Enabled)
            StopTime_ms = System.currentTimeMillis();
        this.Enabled = Enabled;
    }

    // New log: part 1, no file yet
    public void InitialiseAll()
    {
        InitFileId();
        FileNb = 0;
        FileLogSize = 0;
        TotalLogSize = 0;
    }

    // Called once the next part is opened
    public void InitialiseNewSegment()
    {
        FileStartTime_ms = System.currentTimeMillis();
        if (FileNb == 0)
            TotalStartTime_ms = FileStartTime_ms;
        FileNb++;
        FileLogSize = 0;
    }

    public void InitFileId()
    {
        FileId = 1;
    }

    public int GetFileId()
    {
        return FileId;
    }

    public void UpdateSegmentSize(int Bytes)
    {
        FileLogSize += Bytes;
        TotalLogSize += Bytes;
    }

    // True when the current part is full (or Force): the part number then moves on to the next file
    public boolean CreateNewFile(Calendar InitialTime, boolean Force)
    {
        if (!Enabled)
            return false;
        if (Force || ((SegmentSize_o != 0) && (FileLogSize >= SegmentSize_o))
                || ((SegmentTime_s != 0) && (GetFileLogTime_ins() >= SegmentTime_s)))
        {
            FileId++;
            return true;
        }
        return false;
    }

    public int GetFileNb()
    {
        return FileNb;
    }

    public long GetFileLogSize()
    {
        return FileLogSize;
    }

    public long GetTotalLogSize()
    {
        return TotalLogSize;
    }

    public int GetFileLogTime_ins()
    {
        return (FileNb == 0) ? 0 : (int) ((Now() - FileStartTime_ms) / 1000);
    }

    public int GetTotalLogTime_ins()
    {
        return (FileNb == 0) ? 0 : (int) ((Now() - TotalStartTime_ms) / 1000);
    }

    private long Now()
    {
        return Enabled ? System.currentTimeMillis() : StopTime_ms;
    }
}
