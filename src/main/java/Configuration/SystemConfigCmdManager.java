package Configuration;

/** SKELETON - to be written by the Configuration helper. */
public class SystemConfigCmdManager
{
    public enum _RepChannelOpenStatus {OPENED, FAILED}
    public enum _SendCommdStatus {SUCCEEDED, EMPTY, ERROR}
    public enum _ReceiveAnswerStatus {SUCCEEDED, WAITING, TIMEOUT, ERROR}

    public SystemConfigCmdManager(SystemConfigDescriptor _SystemConfData){}
    public void Initialize(String SystemIP){}
    public _RepChannelOpenStatus ProcessInitiate(){return _RepChannelOpenStatus.FAILED;}
    public _SendCommdStatus ProcessSendCommand(){return _SendCommdStatus.ERROR;}
    public _ReceiveAnswerStatus ProcessReceiveAnswer(){return _ReceiveAnswerStatus.ERROR;}
    public int GetCommandsNb(SystemConfigDescriptor._SystemType Type){return 1;}
    public int GetProcessedCommandsNb(){return 0;}
    public void ProcessTerminate(){}
}
