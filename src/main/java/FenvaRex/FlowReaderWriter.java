package FenvaRex;

import NorviTor.FlowInfo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * FlowReaderWriter.java
 * 
 * ---------------
 * Base of the flow readers: a subclass opens its link in TryConnect and sets the input streams,
 * the flow is then read through _DataInputStream.
 */
public abstract class FlowReaderWriter
{
	// Pause after an empty read that did not wait (the serial port does not block)
	private static final int IDLE_PAUSE_MS = 10;

	protected FlowInfo Info;
	protected InputStream _InputStream;
	protected BufferedInputStream _BufferedInputStream;
	protected DataInputStream _DataInputStream;
	// Low-level errors (framing, parity) counted by the subclass
	protected int FlowLowLevelErrorNb = 0;

	/**
	 * Called by the subclass constructors to hand over the flow settings.
	 */
	public void FlowReaderWriter(FlowInfo _Info)
	{
		Info = _Info;
	}

	/**
	 * Opens the link without holding the caller long.
	 * @return 0 when open, anything else to try again later
	 */
	public abstract int TryConnect();

	/**
	 * Closes the link, safe when nothing is open.
	 * @return 1 once closed
	 */
	public abstract int TryDisconnect();

	public int FlowOpen()
	{
		return TryConnect();
	}

	/**
	 * Reads what has come, waiting at most a short while.
	 * @return the number of bytes read, 0 when nothing came, negative when the link is lost
	 */
	public int FlowRead(byte[] Buffer)
	{
		long Start = System.currentTimeMillis();
		try
		{
			return _DataInputStream.read(Buffer);
		} catch (InterruptedIOException e) // Read timed out: nothing came
		{
			if (System.currentTimeMillis() - Start < IDLE_PAUSE_MS)
			{
				try
				{
					Thread.sleep(IDLE_PAUSE_MS);
				} catch (InterruptedException e1)
				{
				}
			}
			return 0;
		} catch (IOException e)
		{
			return -1;
		}
	}

	public int FlowClose()
	{
		return TryDisconnect();
	}

	public int FlowGetErrors()
	{
		return FlowLowLevelErrorNb;
	}

	public void FlowResetErrors()
	{
		FlowLowLevelErrorNb = 0;
	}
}
