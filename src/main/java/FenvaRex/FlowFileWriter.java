package FenvaRex;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;

/**
 * FlowFileWriter.java
 * 
 * ---------------
 * Writes a flow's log file. When asked, the file is locked against other writers while it is
 * open.
 */
public class FlowFileWriter
{
	private String FileName = "";
	private boolean FlowLock = false;
	private FileChannel _FileChannel = null;
	private FileLock _FileLock = null;

	public void SetFileName(String FileName)
	{
		this.FileName = FileName;
	}

	public void SetFlowLock(boolean Lock)
	{
		FlowLock = Lock;
	}

	/**
	 * Creates the file named, emptied.
	 * @return 0 opened, 1 the file cannot be opened, 2 it is locked by another writer, 3 the log
	 *         folder cannot be reached
	 */
	public int FlowOpen()
	{
		File Folder = new File(FileName).getAbsoluteFile().getParentFile();
		if ((Folder == null) || !Folder.isDirectory())
			return 3;

		try
		{
			// Not truncated on opening, so a file locked by another writer is left untouched
			_FileChannel = FileChannel.open(new File(FileName).toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		} catch (IOException e)
		{
			return 1;
		}

		if (FlowLock)
		{
			try
			{
				_FileLock = _FileChannel.tryLock();
			} catch (IOException | OverlappingFileLockException e)
			{
			}
			if (_FileLock == null)
			{
				FlowClose();
				return 2;
			}
		}

		try
		{
			_FileChannel.truncate(0);
		} catch (IOException e)
		{
			FlowClose();
			return 1;
		}
		return 0;
	}

	/**
	 * Writes the line followed by CR LF.
	 */
	public void FlowWrite(String Line)
	{
		byte[] Bytes = (Line + "\r\n").getBytes();
		FlowWrite(Bytes, Bytes.length);
	}

	/**
	 * Writes the first Length bytes as they are.
	 */
	public void FlowWrite(byte[] Buffer, int Length)
	{
		try
		{
			ByteBuffer Bytes = ByteBuffer.wrap(Buffer, 0, Length);
			while (Bytes.hasRemaining())
				_FileChannel.write(Bytes);
		} catch (IOException e)
		{
		}
	}

	/**
	 * Releases the lock and closes the file, safe when nothing is open.
	 * @return 1 once closed
	 */
	public int FlowClose()
	{
		try
		{
			if (_FileLock != null)
				_FileLock.release();
			if (_FileChannel != null)
				_FileChannel.close();
		} catch (IOException e)
		{
		}
		_FileLock = null;
		_FileChannel = null;
		return 1;
	}
}
