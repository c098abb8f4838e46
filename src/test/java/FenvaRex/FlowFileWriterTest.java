/*
 * Checks the log file writer through its public calls: a file name and lock choice are set before
 * FlowOpen, text and byte writes go between open and close, and the tests read the file back to
 * check exact content. FlowOpen returns 0 on success, 3 when the folder is missing, and another
 * non-zero code when a locked file is already held. FlowClose returns 1 whether or not a file was
 * open.
 */
package FenvaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Log file writing, its open codes and its lock. */
public class FlowFileWriterTest
{
    @Rule
    public TemporaryFolder Folder = new TemporaryFolder();

    /**
     * Reads the whole file back as text, so the checks compare exact content, including each CR LF
     * pair.
     */
    static String Content(File LogFile) throws Exception
    {
        return new String(Files.readAllBytes(LogFile.toPath()));
    }

    @Test
    public void WritesLinesWithCrLfAndBytesRaw() throws Exception
    {
        File LogFile = new File(Folder.getRoot(), "S1_Flow1.log");
        FlowFileWriter Writer = new FlowFileWriter();
        // FlowClose also returns 1 after closing an open file, so the code alone does not show
        // whether anything was open.
        assertEquals(1, Writer.FlowClose()); // Nothing open yet
        Writer.SetFileName(LogFile.getPath());
        Writer.SetFlowLock(false);
        assertEquals(0, Writer.FlowOpen());
        Writer.FlowWrite("Heading");
        // Only the first 3 bytes of "abcdef" are written, with no line end, so the file ends "abc"
        // right after "Heading\r\n".
        Writer.FlowWrite("abcdef".getBytes(), 3);
        assertEquals(1, Writer.FlowClose());
        assertEquals("Heading\r\nabc", Content(LogFile));
    }

    @Test
    public void MissingFolderGivesCode3() throws Exception
    {
        FlowFileWriter Writer = new FlowFileWriter();
        // The "gone" folder is never created, so the open fails on the missing parent rather than
        // on the file.
        Writer.SetFileName(new File(Folder.getRoot(), "gone" + File.separator + "Flow1.log").getPath());
        assertEquals(3, Writer.FlowOpen());
    }

    @Test
    public void LockRefusesASecondWriterAndLeavesTheFileUntouched() throws Exception
    {
        File LogFile = new File(Folder.getRoot(), "Flow1.log");
        FlowFileWriter First = new FlowFileWriter();
        First.SetFileName(LogFile.getPath());
        // Both writers ask for the lock, so the second open must be refused while the first still
        // holds the file.
        First.SetFlowLock(true);
        assertEquals(0, First.FlowOpen());
        First.FlowWrite("kept");

        FlowFileWriter Second = new FlowFileWriter();
        Second.SetFileName(LogFile.getPath());
        Second.SetFlowLock(true);
        int Refused = Second.FlowOpen();
        assertTrue(Refused != 0 && Refused != 3); // Cannot be opened
        // The content is unchanged after the refused open, so a failed open does not truncate the
        // file.
        assertEquals("kept\r\n", Content(LogFile));

        First.FlowClose();
        // Once the first writer has closed, the lock is released and the same file opens for the
        // second writer.
        assertEquals(0, Second.FlowOpen());
        Second.FlowClose();
    }
}
