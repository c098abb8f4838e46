package Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Gets the configuration of a system over TCP, one step per call so the Swing timer never waits.
 * Line protocol on SYSTEM_CONF_PORT: each command "GET <key>" is answered by the lines of the
 * system configuration that contain the key, then a line ANSWER_END. Each answered line fills the
 * descriptor by the rules of a system configuration file (SystemConfigFileManager.ImportLine).
 */
public class SystemConfigCmdManager
{
    public enum _RepChannelOpenStatus {OPENED, FAILED}
    public enum _SendCommdStatus {SUCCEEDED, EMPTY, ERROR}
    public enum _ReceiveAnswerStatus {SUCCEEDED, WAITING, TIMEOUT, ERROR}

    static final int      SYSTEM_CONF_PORT   = 8113;
    static final String   ANSWER_END         = "END";
    static final String[] COMMANDS           = {"GET Settings", "GET CINT", "GET PortConf", "GET EthConf"};
    static final int      CONNECT_TIMEOUT_MS = 1000;
    static final int      ANSWER_TIMEOUT_MS  = 3000;

    SystemConfigDescriptor SystemConfData;
    String          SystemIP   = "";
    Socket          Channel;
    int             SentCommandsNb;
    long            SentTime;
    StringBuilder   AnswerLine = new StringBuilder();

    public SystemConfigCmdManager(SystemConfigDescriptor _SystemConfData)
    {
        SystemConfData = _SystemConfData;
    }

    public void Initialize(String _SystemIP)
    {
        SystemIP       = _SystemIP;
        SentCommandsNb = 0;
        AnswerLine.setLength(0);
    }

    //  Opens the connection to the system (short timeout: runs on the Swing thread)
    public _RepChannelOpenStatus ProcessInitiate()
    {
        try
        {
            Channel = new Socket();
            Channel.connect(new InetSocketAddress(SystemIP, SYSTEM_CONF_PORT), CONNECT_TIMEOUT_MS);
            return _RepChannelOpenStatus.OPENED;
        }
        catch (IOException e)
        {
            return _RepChannelOpenStatus.FAILED;
        }
    }

    //  Sends the next command; EMPTY once all have been answered, the protocols list then filled
    public _SendCommdStatus ProcessSendCommand()
    {
        if (SentCommandsNb >= COMMANDS.length)
        {
            SystemConfigFileManager.FillProtocolsList(SystemConfData);
            return _SendCommdStatus.EMPTY;
        }
        try
        {
            OutputStream Out = Channel.getOutputStream();
            Out.write((COMMANDS[SentCommandsNb] + "\r\n").getBytes("ISO-8859-1"));
            Out.flush();
        }
        catch (IOException e)
        {
            return _SendCommdStatus.ERROR;
        }
        SentCommandsNb++;
        SentTime = System.currentTimeMillis();
        return _SendCommdStatus.SUCCEEDED;
    }

    //  Reads what has arrived, without waiting: SUCCEEDED once the end line is read
    public _ReceiveAnswerStatus ProcessReceiveAnswer()
    {
        try
        {
            InputStream In = Channel.getInputStream();
            while (In.available() > 0)
            {
                int c = In.read();
                if (c != '\n')
                {
                    AnswerLine.append((char) c);
                    continue;
                }
                String Line = AnswerLine.toString().replace("\r", "");
                AnswerLine.setLength(0);
                if (Line.equals(ANSWER_END))
                    return _ReceiveAnswerStatus.SUCCEEDED;
                if (SystemConfigFileManager.ImportLine(SystemConfData, Line) != SystemConfigFileManager._SystemConf_ImportStatus.SUCCEEDED)
                    return _ReceiveAnswerStatus.ERROR;
            }
        }
        catch (IOException e)
        {
            return _ReceiveAnswerStatus.ERROR;
        }
        if (System.currentTimeMillis() - SentTime > ANSWER_TIMEOUT_MS)
            return _ReceiveAnswerStatus.TIMEOUT;
        return _ReceiveAnswerStatus.WAITING;
    }

    //  Same command list whatever the system type
    public int GetCommandsNb(SystemConfigDescriptor._SystemType Type)
    {
        return COMMANDS.length;
    }

    //  Commands sent so far
    public int GetProcessedCommandsNb()
    {
        return SentCommandsNb;
    }

    public void ProcessTerminate()
    {
        try
        {
            if (Channel != null)
                Channel.close();
        }
        catch (IOException e) {}
        Channel = null;
    }
}
