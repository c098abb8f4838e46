package FenvaRex;

import NorviTor.FlowInfo;

/** SKELETON - to be written by the FenvaRex helper. */
public class FlowEthernetReaderWriter extends FlowReaderWriter
{
    public FlowEthernetReaderWriter(FlowInfo _LogInfo){super.FlowReaderWriter(_LogInfo);}
    @Override public int TryConnect(){return 1;}
    @Override public int TryDisconnect(){return 1;}
}
