package Report;

/** SKELETON - to be written by the NorviTor/Report helper. */
public class LogEvent
{
    public enum _Criticity
    {
        NORMAL, WARNING, ERROR;
        public int GetId(){return ordinal();}
    }
}
