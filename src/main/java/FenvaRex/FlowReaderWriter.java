package FenvaRex;

import NorviTor.FlowInfo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/** SKELETON - to be written by the FenvaRex helper. */
public abstract class FlowReaderWriter
{
    protected FlowInfo Info;
    protected InputStream _InputStream;
    protected BufferedInputStream _BufferedInputStream;
    protected DataInputStream _DataInputStream;
    protected int FlowLowLevelErrorNb = 0;

    public void FlowReaderWriter(FlowInfo _Info){Info = _Info;}
    public abstract int TryConnect();
    public abstract int TryDisconnect();
    public int FlowOpen(){return TryConnect();}
    public int FlowRead(byte[] Buffer){return 0;}
    public int FlowClose(){return TryDisconnect();}
    public int FlowGetErrors(){return FlowLowLevelErrorNb;}
    public void FlowResetErrors(){FlowLowLevelErrorNb = 0;}
}
