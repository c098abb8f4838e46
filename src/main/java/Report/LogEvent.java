package Report;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One event of the logger or of a flow: its time, flow number, criticity and message. */
public class LogEvent
{
    public enum _Criticity
    {
        NORMAL("Normal"),
        WARNING("Warning"),
        ERROR("Error");

        private String name;

        private _Criticity(String name)
            {this.name = name;}

        // Used as an index: ids run from 0 to values().length - 1.
        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}
    }

    // FlowNb counts flows from 1; 0 is the logger itself.
    public LogEvent(int FlowNb, _Criticity Criticity, String Message)
    {
        this.Time = new Date();
        this.FlowNb = FlowNb;
        this.Criticity = Criticity;
        this.Message = Message;
    }

    /**
     * One line: time, source (when asked), criticity and message. For example
     * "2023-03-01 10:12:00 - Flow 2 - Error - Checksum error".
     */
    public String GetFormatted(SimpleDateFormat DateFormat, boolean WithSource)
    {
        String Line = DateFormat.format(Time) + " - ";
        if (WithSource)
        {
            Line += (FlowNb == 0 ? "Logger" : "Flow " + FlowNb) + " - ";
        }
        return Line + Criticity.GetName() + " - " + Message;
    }

    private Date Time;
    private int FlowNb;
    private _Criticity Criticity;
    private String Message;
}
