/*
 * Holds the settings of one output flow (port label, serial or Ethernet link, decoding protocol
 * and operation, file segmentation, decimation, log file name and separator) and mirrors them to a
 * per-flow java.util.prefs node. The constructor picks the node from the flow id and refreshes the
 * serial port list. When registry use is on, it loads every field through LoadDefault, and
 * SaveAlls writes them back under the REG_ keys. Most settings are nested enums: string setters
 * find a constant by display name, int setters by ordinal, and a miss either falls back to a
 * default or leaves the field unchanged. The serial port is kept only as an index into the
 * refreshed port list, and the Formatted methods and ReducedFileName turn the state into short
 * display strings.
 */
package NorviTor;

import Decoder.ASCII_Decoder;
import Decoder.Decoder;
import Decoder.NMEA_Decoder;
import Decoder.OCTANS_STD_Decoder;
import Decoder.PHINS_STD_Decoder;
import Decoder.POSTPROCESSING_Decoder;
import Decoder.PROTOCOL_NONE_Decoder;

import CybeNex.FlowLogManager;

import Tools.ToolBox;

import java.util.ArrayList;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public final class FlowInfo {

    /**
     * Per-flow Preferences node; every read in LoadDefault and every write in SaveAlls goes
     * through it, and Reset clears it.
     */
    Preferences prefs;



    // Constructor : Create the Register if not already exist.
    public FlowInfo(int _FlowId, boolean _UseReg)
    {
        FlowId      = _FlowId;
        UseRegister = _UseReg;

        // The node path ends with the flow id, so each flow id gets its own node and flows never
        // share stored values.
        prefs = Preferences.userRoot().node("ixblue/cybenex/output_flow_"+Integer.toString(FlowId));
        // The list is filled before any read, so GetSerialPortName and SetSerialPortName have a
        // list even when registry loading is skipped.
        RefreshPortsList();
        // Without registry use nothing is loaded, so fields keep their declared initial values,
        // and those declared without one (file name, segmentation and decimation types, decoder
        // operation) stay null until a setter or SetFlow assigns them.
        if(_UseReg){LoadDefault();}
    }

    public void Reset()
    {
        // Stored keys are cleared only when registry use is on, and a BackingStoreException is
        // ignored. After a successful clear every get in LoadDefault falls back to its default;
        // with registry use off, whatever is still stored is reloaded.
        try {if(UseRegister){prefs.clear();}} catch (BackingStoreException e) {}
        LoadDefault();
    }

    /**
     * Each setting is read with a built-in default and passed through the same setters callers
     * use, so an unknown stored name gets that setter's own fallback. Those fallbacks can differ
     * from the defaults here: a missing parity key gives Even, while an unmatched parity string
     * gives PARITY_NONE.
     */
    private void LoadDefault()
    {
        // Build the Flow Informations based on the Registry.
        SetPortLabel(prefs.get(REG_PORT_LABEL,"None"));
        // An unmatched stored media name leaves FlowMedia at its current value, which is NONE on a
        // fresh object.
        SetFlowMedia(prefs.get(REG_FLOW_TYPE,_FlowMedia.NONE.GetName()));
        SetProtocolId(prefs.getInt(REG_PROTO_ID,0));
        // The name is restored alongside the id, but GetProtocolName only returns it when the id
        // is 0.
        SetProtocolName(prefs.get(REG_PROTO_NAME,"None"));
        // The operation is stored as an ordinal, so reordering Decoder._OperationType would remap
        // saved values; an unknown ordinal becomes NONE.
        SetDecoderOperation(prefs.getInt(REG_OPERATION,Decoder._OperationType.NONE.ordinal()));
        // The default TCP port is 8115 plus the flow id, e.g. flow 2 gets "8117"; the port is kept
        // as text.
        SetEthernetParam(prefs.get(REG_ETHPROTOCOL,_EthernetProto.TCP_SERVER.GetName()),
                prefs.get(REG_ETHIPADDRESS,"192.168.36.100"),
                prefs.get(REG_ETHIPPORT,new Integer(8115+FlowId).toString()));
        // The serial port is stored as a list index, not a name, so the same index can point at
        // another device if the detected list changes between runs.
        SetSerialParam(prefs.getInt(REG_SERIAL_PORT,0),
                prefs.get(REG_SERIAL_BAUDRATE,_SerialBaudrate.BAUDRATE_9600.GetName()),
                prefs.get(REG_SERIAL_DATABITS,_SerialDataBits.DATABITS_8.GetName()),
                prefs.get(REG_SERIAL_PARITY,_SerialParity.PARITY_EVEN.GetName()),
                prefs.get(REG_SERIAL_STOPBITS,_SerialStopBits.STOPBITS_2.GetName()));
        SetSegmentationParam(prefs.get(REG_SEGMENT_TYPE,_SegmentationType.NONE.GetName()),
                prefs.getInt(REG_SEGMENT_PARAM,0));
        SetDecimationParam(prefs.get(REG_DECIM_TYPE,_DecimationType.NONE.GetName()),
                prefs.get(REG_DECIM_FREQ,_DecimationFreq.NONE.GetName()),
                prefs.get(REG_DECIM_RATIO,_DecimationRatio.NONE.GetName()));
        // Default file names count flows from 1: flow 0 gets "Flow1.log" and flow 3 gets
        // "Flow4.log".
        SetFlowFileName(prefs.get(REG_FLOW_FILE_NAME,"Flow".concat(new Integer(FlowId+1).toString()).concat(".log")));
        SetSeparator(prefs.get(REG_SEPARATOR,","));
    }

    /**
     * Writes every field under its REG_ key whether or not UseRegister is set. Preferences.put
     * throws NullPointerException for a null value, and the enum getters are dereferenced, so
     * every field must be assigned first by LoadDefault, SetFlow or the setters.
     */
    public void SaveAlls(){

        prefs.put(REG_PORT_LABEL, PortLabel);
        prefs.put(REG_FLOW_TYPE, FlowMedia.GetName());
        // Both the protocol id and the free-text name are stored; GetProtocolName decides which
        // one is shown.
        prefs.putInt(REG_PROTO_ID, Protocol_Id);

        prefs.put(REG_PROTO_NAME, Protocol_Name);

        // Most enums are stored by display name, but the decoder operation is stored by ordinal,
        // matching how LoadDefault reads it back.
        prefs.putInt(REG_OPERATION, DecoderOperation.ordinal());
        prefs.put(REG_ETHPROTOCOL, EthConnType.GetName());
        prefs.put(REG_ETHIPADDRESS, IPAddress);
        prefs.put(REG_ETHIPPORT, IPPort);
        prefs.putInt(REG_SERIAL_PORT,RSPortId);
        prefs.put(REG_SERIAL_BAUDRATE,Baudrate.GetName());
        prefs.put(REG_SERIAL_DATABITS,Databits.GetName());
        prefs.put(REG_SERIAL_PARITY,Parity.GetName());
        prefs.put(REG_SERIAL_STOPBITS,Stopbits.GetName());
        prefs.put(REG_SEGMENT_TYPE, SegmentType.GetName());
        prefs.putInt(REG_SEGMENT_PARAM, SegmentParam);
        prefs.put(REG_DECIM_TYPE, DecimType.GetName());
        prefs.put(REG_DECIM_FREQ, DecimFreq.GetName());
        prefs.put(REG_DECIM_RATIO, DecimRatio.GetName());
        prefs.put(REG_FLOW_FILE_NAME, FlowFileName);
        prefs.put(REG_SEPARATOR,separator);
    }

    /**
     * Only the media and, for serial, the port choice are checked. NONE is invalid. Serial is
     * invalid when the port index lies outside the current list, because GetSerialPortName then
     * gives "None". Ethernet is accepted without checking address or port.
     */
    public boolean IsConfigurationValid(){
        boolean ConfValid = true;
        if(this.GetFlowMedia() == _FlowMedia.NONE){
            ConfValid = false;
        }else if(this.GetFlowMedia() == _FlowMedia.SERIAL){
            // The comparison ignores case, so a detected port literally named "none" is rejected
            // as well.
            if(this.GetSerialPortName().equalsIgnoreCase("None")){ConfValid = false;}
        }else if(this.GetFlowMedia() == _FlowMedia.ETHERNET){
        }
        return ConfValid;
    }

    /**
     * Copies another flow's settings through the enum-typed setters, so no name lookups run.
     * FlowId, UseRegister, the prefs node and Protocol_Name are not copied, and nothing is stored
     * until SaveAlls is called.
     */
    public void SetFlow(FlowInfo _Flow)
    {
        SetPortLabel(_Flow.GetPortLabel());
        SetFlowMedia(_Flow.GetFlowMedia());
        SetProtocolId(_Flow.GetProtocolId());
        SetDecoderOperation(_Flow.GetDecoderOperation());
        SetEthernetParam(_Flow.GetEthernetProtocol(),_Flow.GetEthernetIPAddress(),_Flow.GetEthernetIPPort());
        // Resolves to the private five-argument enum overload, which keeps the port index as given
        // and does not refresh PortsList.
        SetSerialParam(_Flow.GetSerialPortId(),_Flow.GetSerialBaudrate(),_Flow.GetDataBits(),_Flow.GetSerialParity(),_Flow.GetSerialStopBits());
        // GetSegmentParam reports 0 when the source type is NONE, so the copied parameter is 0 in
        // that case.
        SetSegmentationParam(_Flow.GetSegmentType(),_Flow.GetSegmentParam());
        SetDecimationParam(_Flow.GetDecimType(),_Flow.GetDecimFreq(),_Flow.GetDecimRatio());
        SetFlowFileName(_Flow.GetFlowFileName());
        SetSeparator(_Flow.GetSeparator());
    }

    public int GetFlowId()
        {return FlowId;}

    //##################################################################################################################
    //PortLabel-Media. "R", "A",..."E".
    public enum _PortLabel{
        /**
         * Constant order matters because SetPortLabel(int) picks by index: 0 is the repeater and 1
         * to 5 are ports A to E.
         */
        PORT_R("REPEATER","R"),
        PORT_A("PORT A","A"),
        PORT_B("PORT B","B"),
        PORT_C("PORT C","C"),
        PORT_D("PORT D","D"),
        PORT_E("PORT E","E");

        private final String Label;
        private final String ReducedLabel;

        _PortLabel(String label, String reducedlabel) {
            this.Label = label;
            this.ReducedLabel = reducedlabel;
        }

        public String GetLabel(){return this.Label;}
        public String GetReducedLabel(){return this.ReducedLabel;}
    }

    public void SetPortLabel(int PortId)
    {
        // Stores the long label, e.g. 2 gives "PORT B"; an index outside 0..5 throws
        // ArrayIndexOutOfBoundsException.
        SetPortLabel(_PortLabel.values()[PortId].GetLabel());
    }

    /**
     * Code outside this class can only set a label by index; LoadDefault and SetFlow restore the
     * stored text directly, and that text may be "None".
     */
    private void SetPortLabel(String Label)
        {PortLabel = Label;}

    public String GetPortLabel()
        {return PortLabel;}

    //##################################################################################################################
    //Flow Physical Media
    public enum _FlowMedia implements CybeNexInfo.EnumInterface{
        /**
         * Display names are the values LoadDefault and SaveAlls store, so renaming one stops saved
         * flows from matching it.
         */
        NONE("None"),
        SERIAL("Serial"),
        ETHERNET("Ethernet");

        private String name = "";

        private _FlowMedia(String name)
            {this.name = name;}

        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}
    }

    public void SetFlowMedia(int FlowMedia)
    {
        // An id with no matching ordinal leaves the media unchanged.
        for (_FlowMedia Fl : _FlowMedia.values()) {if(Fl.GetId() == FlowMedia){SetFlowMedia(Fl);}}
    }

    public void SetFlowMedia(String FlowMedia)
    {
        // Matching is exact and case-sensitive; an unknown name leaves the media unchanged.
        for (_FlowMedia Flow : _FlowMedia.values()) {if(Flow.GetName().equals(FlowMedia)){ SetFlowMedia(Flow);}}
    }

    public void SetFlowMedia(_FlowMedia FlowMedia)
        {this.FlowMedia = FlowMedia;}

    public _FlowMedia GetFlowMedia()
        {return FlowMedia;}

    public boolean GetFlowEnabled()
    {
        // Any media other than NONE counts as enabled; the formatted messages use this to choose
        // between placeholder text and details.
        if(FlowMedia == _FlowMedia.NONE){return false;}
        return true;
    }

    //##################################################################################################################

    //##################################################################################################################
    // Hardware Protocol and parameters
    public enum _Protocol implements CybeNexInfo.EnumInterface{
        /**
         * Each constant holds one decoder built with a null manager, created when the enum is
         * first used and shared by every FlowInfo. In this class it only answers capability
         * queries, while GetNewDecoder builds working decoders with a manager. Ordinals serve as
         * the stored protocol ids, so the order must stay fixed.
         */
        NONE("None", new PROTOCOL_NONE_Decoder(null)),
        OCTANS_STD("OCTANS_STANDARD",new OCTANS_STD_Decoder(null)),
        PHINS_STD("PHINS_STANDARD",new PHINS_STD_Decoder(null)),
        POSTPRO("POSTPROCESSING",new POSTPROCESSING_Decoder(null)),
        NMEA("NMEA",new NMEA_Decoder(null)),
        ASCII("ASCII",new ASCII_Decoder(null));

        private String name = "";
        private Decoder decoder;

        private _Protocol(String _Name, Decoder _Decoder)
        {
            name    = _Name;
            decoder = _Decoder;
        }

        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}

        /**
         * The answer depends only on the protocol constant, not on any flow's settings.
         */
        public boolean GetOperationEnabled(Decoder._OperationType Type)
            {return decoder.IsOperationEnabled(Type);}

        public Decoder GetDecoder()
        {
            return decoder;
        }
    }

    /**
     * Matches the stored id against the ordinals and falls back to NONE when nothing matches, e.g.
     * id 9 gives NONE.
     */
    public _Protocol GetProtocol(){
        _Protocol Proto = _Protocol.NONE;
        for (_Protocol Pro : _Protocol.values()) {if(Pro.GetId() == GetProtocolId()){Proto = Pro;}}
        return Proto;
    }

    public void SetProtocolId(int Protocol_Id)
        {this.Protocol_Id=Protocol_Id;}

    public int GetProtocolId()
        {return Protocol_Id;}

    public void SetProtocolName(String Protocol_Name){

        // Trailing underscores are then removed one at a time, e.g. "PHINS__" becomes "PHINS" and
        // "__" becomes an empty string; a null name would throw on isEmpty.
        this.Protocol_Name = Protocol_Name;
        // Strip trailing underscores
        while (!this.Protocol_Name.isEmpty() && this.Protocol_Name.charAt(this.Protocol_Name.length()-1)=='_'){this.Protocol_Name=this.Protocol_Name.substring(0,this.Protocol_Name.length()-1);}
    }

    public String GetProtocolName()
    {
        String Name = "";
        // A non-zero id wins and is read by index, e.g. 5 gives "ASCII"; only id 0 shows the
        // free-text name. Unlike GetProtocol, an id outside 0..5 throws
        // ArrayIndexOutOfBoundsException here.
        if (Protocol_Id!=0){Name = _Protocol.values()[Protocol_Id].GetName();}
        else{Name = Protocol_Name;};
        return Name;
    }

    /**
     * Builds a fresh decoder bound to the given manager for the chosen protocol, independent of
     * this flow's fields. NONE, and any constant without a case here, gets the PROTOCOL_NONE
     * decoder.
     */
    public Decoder GetNewDecoder(FlowLogManager _Mgr, _Protocol Proto)
    {
        switch (Proto)
        {
            case OCTANS_STD: return new OCTANS_STD_Decoder(_Mgr);
            case PHINS_STD:return new PHINS_STD_Decoder(_Mgr);
            case POSTPRO:return new POSTPROCESSING_Decoder(_Mgr);
            case NMEA:return new NMEA_Decoder(_Mgr);
            case ASCII:return new ASCII_Decoder(_Mgr);
            default:return new PROTOCOL_NONE_Decoder(_Mgr);
        }
    }

    public void SetDecoderOperation(int OperationInd)
    {
        Decoder._OperationType Operation = Decoder._OperationType.NONE;
        // An unknown ordinal falls back to NONE rather than leaving the field unchanged.
        for(Decoder._OperationType OP:Decoder._OperationType.values()){if(OP.ordinal()==OperationInd){Operation=OP;}}
        SetDecoderOperation(Operation);
    }

    public void SetDecoderOperation(Decoder._OperationType Operation)
        {DecoderOperation = Operation;}

    public Decoder._OperationType GetDecoderOperation()
        {return DecoderOperation;}

    /**
     * Answers from the current protocol's shared decoder, regardless of which operation is stored
     * in this flow.
     */
    public boolean IsOperationEnabled(Decoder._OperationType Type)
        {return GetProtocol().GetDecoder().IsOperationEnabled(Type);}



    //##################################################################################################################
    //Hardware.
    public enum _EthernetProto implements CybeNexInfo.EnumInterface{
        /**
         * Display names are what gets stored; SetEthernetProtocol(int) matches by ordinal instead.
         */
        TCP_CLIENT("TCP Client"),
        TCP_SERVER("TCP Server"),
        UDP("UDP"),
        UDP_MULTICAST("UDP Multicast");

        private String name = "";

        private _EthernetProto(String name){this.name = name;}

        public int GetId(){return ordinal();}

        public String GetName(){return name;}
    }

    public void SetEthernetParam(String EthConnType, String IPAddress, String IPPort)
    {
        // Unlike the media and serial int setters, an unknown name here resets the type to
        // TCP_CLIENT instead of leaving it as is; the address and port are taken without checks.
        _EthernetProto EthConnTypeTmp = _EthernetProto.TCP_CLIENT;
        for (_EthernetProto Proto : _EthernetProto.values()) {if(Proto.GetName().equals(EthConnType)){EthConnTypeTmp=Proto;}}
        SetEthernetParam(EthConnTypeTmp,IPAddress,IPPort);
    }

    public void SetEthernetParam(_EthernetProto EthConnType, String IPAddress, String IPPort)
    {
        SetEthernetProtocol(EthConnType);
        SetEthernetIPAddress(IPAddress);
        SetEthernetIPPort(IPPort);
    }

    /**
     * An id with no matching ordinal leaves the connection type unchanged.
     */
    public void SetEthernetProtocol(int EthConnType){for (_EthernetProto Eth : _EthernetProto.values()) {if(Eth.GetId() == EthConnType){SetEthernetProtocol(Eth);}}}

    public void SetEthernetProtocol(_EthernetProto EthConnType)
        {this.EthConnType=EthConnType;}

    public void SetEthernetIPAddress(String _IPAddress)
        {IPAddress=_IPAddress;}

    public void SetEthernetIPPort(String IPPort)
        {this.IPPort=IPPort;}

    public _EthernetProto GetEthernetProtocol()
        {return EthConnType;}

    public String GetEthernetIPAddress()
        {return IPAddress;}

    public String GetEthernetIPPort()
        {return IPPort;}


    //#################################################################
    //Hardware. Serial Parameters
    public enum _SerialBaudrate implements CybeNexInfo.EnumInterface{
        /**
         * The display name is what gets stored, and GetValue gives the numeric rate, e.g.
         * BAUDRATE_19200 gives 19200.
         */
        BAUDRATE_600("600 bauds",600),
        BAUDRATE_1200("1200 bauds",1200),
        BAUDRATE_2400("2400 bauds",2400),
        BAUDRATE_4800("4800 bauds",4800),
        BAUDRATE_9600("9600 bauds",9600),
        BAUDRATE_19200("19200 bauds",19200),
        BAUDRATE_38400("38400 bauds",38400),
        BAUDRATE_57600("57600 bauds",57600),
        BAUDRATE_115200("115200 bauds",115200),
        BAUDRATE_230400("230400 bauds",230400),
        BAUDRATE_460800("460800 bauds",460800);

        private String name  = "";
        private int    value = 0;

        private _SerialBaudrate(String name, int value)
            {this.name = name; this.value = value;}

        public String GetName()
            {return name;}

        /**
         * Drops the unit for the compact serial summary, e.g. "9600 bauds" gives "9600".
         */
        public String GetReducedName()
            {return name.replace(" bauds","");}

        public int GetId()
            {return ordinal();}

        public int GetValue()
            {return value;}
    }

    public enum _SerialDataBits implements CybeNexInfo.EnumInterface{
        DATABITS_7("7"),
        DATABITS_8("8");

        private String name = "";

        private _SerialDataBits(String name)
            {this.name = name;}

        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}

        public String GetReducedName()
            {return name;}
    }

    public enum _SerialStopBits implements CybeNexInfo.EnumInterface{
        STOPBITS_NONE("None"),
        STOPBITS_05("0.5 Stopbit"),
        STOPBITS_1("1 Stopbit"),
        STOPBITS_2("2 Stopbits");

        private String name = "";

        private _SerialStopBits(String name)
            {this.name = name;}

        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}

        /**
         * The order of replacements matters: " Stopbits" is removed before " Stopbit", so "2
         * Stopbits" gives "2" rather than "2s". "None" gives "0" and "0.5 Stopbit" gives "0.5".
         */
        public String GetReducedName()
            {return name.replace("None","0").replace(" Stopbits","").replace(" Stopbit","");}
    }

    public enum _SerialParity implements CybeNexInfo.EnumInterface{
        PARITY_NONE("None"),
        PARITY_EVEN("Even"),
        PARITY_ODD("Odd");

        private String name = "";

        private _SerialParity(String name) {this.name = name;}

        public int GetId()
            {return ordinal();}

        public String GetName()
            {return name;}

        public String GetReducedName()
            {return name;}
    }

    public void RefreshPortsList()
    {
        // Replaces the list with a fresh result from the ToolBox helper. RSPortId indexes this
        // list, so after a refresh the same id can name a different port or fall past the end.
        PortsList = new ToolBox().GetSerialPortList();
    }

    public void SetSerialParam(int RSPortId, String sBaudrate, String sDataBits, String sParity, String sStopBits)
    {
        //Serialport by index. Refresh the list to be sure :
        RefreshPortsList();

        // A name with no match falls to 9600 bauds, 8 data bits, no parity and STOPBITS_NONE; the
        // last two differ from the Even and two-stop-bit defaults LoadDefault passes in when a key
        // is missing.
        _SerialBaudrate BaudrateTmp = _SerialBaudrate.BAUDRATE_9600;
        _SerialDataBits DataBitsTmp = _SerialDataBits.DATABITS_8;
        _SerialParity ParityTmp     = _SerialParity.PARITY_NONE;
        _SerialStopBits StopBitsTmp = _SerialStopBits.STOPBITS_NONE;

        for(_SerialBaudrate Tmp:_SerialBaudrate.values()){if(Tmp.GetName().equals(sBaudrate)){BaudrateTmp = Tmp;}}
        for(_SerialDataBits Tmp:_SerialDataBits.values()){if(Tmp.GetName().equals(sDataBits)){DataBitsTmp = Tmp;}}
        for(_SerialParity Tmp:_SerialParity.values()){if(Tmp.GetName().equals(sParity)){ParityTmp = Tmp;}}
        for(_SerialStopBits Tmp:_SerialStopBits.values()){if(Tmp.GetName().equals(sStopBits)){StopBitsTmp = Tmp;}}

        SetSerialParam(RSPortId,BaudrateTmp,DataBitsTmp,ParityTmp,StopBitsTmp);
    }

    public void SetSerialParam(_SerialBaudrate Baudrate, _SerialDataBits DataBits, _SerialParity Parity, _SerialStopBits StopBits)
    {
        //Serialport by index. Refresh the list acordingly :
        RefreshPortsList();
        // RSPortId here is the field, since this overload has no port parameter, so only the line
        // settings change.
        SetSerialParam(RSPortId,Baudrate,DataBits,Parity,StopBits);
    }

    /**
     * Applies all five values in one place; unlike the public overloads, it does not refresh the
     * port list.
     */
    private void SetSerialParam(int RSPortId, _SerialBaudrate Baudrate, _SerialDataBits DataBits, _SerialParity Parity, _SerialStopBits StopBits)
    {
        SetSerialPortId(RSPortId);
        SetSerialBaudrate(Baudrate);
        SetSerialDataBits(DataBits);
        SetSerialParity(Parity);
        SetSerialStopBits(StopBits);
    }

    public void SetSerialPortId(int RSPortId)
        {this.RSPortId = RSPortId;}

    public void SetSerialPortName(String RSPortName)
    {
        // The name is looked up in the current list without refreshing it. An unknown name selects
        // index 0, the first listed port rather than "None", and with duplicate names indexOf
        // returns the first position.
        int _RSPortId = 0;
        for(String s:PortsList){if(s.equals(RSPortName)){_RSPortId = PortsList.indexOf(s);}}
        SetSerialPortId(_RSPortId);
    }

    public void SetSerialBaudrate(_SerialBaudrate Baudrate)
        {this.Baudrate = Baudrate;}

    /**
     * Selects by ordinal, e.g. 4 gives BAUDRATE_9600; an unmatched id leaves the rate unchanged.
     */
    public void SetSerialBaudrate(int Baudrate)
        {for (_SerialBaudrate BaudRate : _SerialBaudrate.values()) {if(BaudRate.GetId()==Baudrate){SetSerialBaudrate(BaudRate);}}}

    public void SetSerialDataBits(_SerialDataBits DataBits)
        {this.Databits=DataBits;}

    public void SetSerialParity(_SerialParity Parity)
        {this.Parity=Parity;}

    /**
     * Uses the same ordinal lookup (0 none, 1 even, 2 odd); no match leaves the parity unchanged.
     */
    public void SetSerialParity(int Parity)
        {for (_SerialParity P : _SerialParity.values()) {if(P.GetId()==Parity){SetSerialParity(P);}}}


    public void SetSerialStopBits(_SerialStopBits StopBits)
        {this.Stopbits=StopBits;}

    /**
     * Ordinal 0 is STOPBITS_NONE and 3 is two stop bits; no match leaves the value unchanged.
     */
    public void SetSerialStopBits(int StopBits)
        {for (_SerialStopBits S : _SerialStopBits.values()) {if(S.GetId()==StopBits){SetSerialStopBits(S);}}}

    public int GetSerialPortId()
        {return this.RSPortId;}

    public String GetSerialPortName()
    {
        // An index at or past the end yields "None", e.g. with two detected ports index 2 gives
        // "None".
        if(PortsList.size()<(RSPortId+1)){return "None";}
        return PortsList.get(RSPortId);
    }

    public _SerialBaudrate GetSerialBaudrate()
        {return this.Baudrate;}

    public _SerialDataBits GetDataBits()
        {return this.Databits;}

    public _SerialParity GetSerialParity()
        {return this.Parity;}

    public _SerialStopBits GetSerialStopBits()
        {return this.Stopbits;}

    //##################################################################################################################

    //##################################################################################################################
    //SubMenu : Input Control Log
    public boolean IsInputLogEnable()
    {
        // Input logging follows the same rule as GetFlowEnabled: it is on for any media except
        // NONE.
        if(FlowMedia == _FlowMedia.NONE){return false;}
        else{return true;}
    }
    //##################################################################################################################

    //##################################################################################################################
    //SubMenu: Stream Operation
    public enum _SegmentationType implements CybeNexInfo.EnumInterface{

        NONE("None"),
        /**
         * The names carry the unit shown for SegmentParam, which the formatted message prints as
         * "Mo" for SIZE and "h" for TIME.
         */
        SIZE("Size(Mo)"),
        TIME("Time(h)");

        private String name="";

        private _SegmentationType(String name){this.name=name;}

        public int GetId(){return ordinal();}

        public String GetName(){return name;}
    }

    public void SetSegmentationType(int SegmentationType)
    {
        _SegmentationType Segmentation = _SegmentationType.NONE;
        // An unknown ordinal selects NONE.
        for (_SegmentationType Seg : _SegmentationType.values()) {if(Seg.ordinal()==SegmentationType){Segmentation = Seg;}}
        SetSegmentationType(Segmentation);
    }

    public void SetSegmentationParam(String SegmentType,int SegmentParam)
    {
        _SegmentationType SegmentTypeTmp = _SegmentationType.NONE;
        // An unknown name selects NONE, and the parameter is stored anyway.
        for (_SegmentationType Seg : _SegmentationType.values()) {if(Seg.GetName().equals(SegmentType)){SegmentTypeTmp = Seg;}}
        SetSegmentationType(SegmentTypeTmp);
        SetSegmentationParam(SegmentParam);
    }

    public void SetSegmentationParam(_SegmentationType SegmentType, int SegmentParam)
        {SetSegmentationType(SegmentType); SetSegmentationParam(SegmentParam);}

    public void SetSegmentationType(_SegmentationType SegmentType)
        {this.SegmentType = SegmentType;}

    public void SetSegmentationParam(int SegmentParam)
        {this.SegmentParam = SegmentParam;}

    public _SegmentationType GetSegmentType()
        {return SegmentType;}

    public int GetSegmentParam()
    {
        // Callers see 0 while segmentation is NONE, though SaveAlls still stores the raw field.
        if(SegmentType==_SegmentationType.NONE){return 0;}
        else {return SegmentParam;}
    }

    public int GetSegmentSize()
    {
        // Returns the parameter only for size segmentation, e.g. SIZE with 50 gives 50 and TIME
        // with 50 gives 0; GetSegmentTime mirrors this for TIME.
        if(GetSegmentType()==_SegmentationType.SIZE){return GetSegmentParam();}
        else{return 0;}
    }

    public int GetSegmentTime()
    {
        if(GetSegmentType()==_SegmentationType.TIME){return GetSegmentParam();}
        else{return 0;}
    }

    //##################################################################################################################
    public enum _DecimationType implements CybeNexInfo.EnumInterface{

        NONE("None"),
        FREQ("Frequency"),
        RATIO("Sampling");

        private String name="";

        private _DecimationType(String name){this.name=name;}

        public int GetId(){return ordinal();}

        public String GetName(){return name;}
    }

    public enum _DecimationRatio implements CybeNexInfo.EnumInterface{

        /**
         * GetValue is the denominator of the ratio, e.g. "1/5" gives 5; NONE is 0.
         */
        NONE("None",0),
        RATIO_1_2("1/2",2),
        RATIO_1_3("1/3",3),
        RATIO_1_5("1/5",5),
        RATIO_1_10("1/10",10),
        RATIO_1_20("1/20",20),
        RATIO_1_50("1/50",50),
        RATIO_1_100("1/100",100);

        private String name="";
        private int value=0;

        private _DecimationRatio(String name, int value){this.name=name; this.value=value;}

        public int GetId(){return ordinal();}

        public String GetName(){return name;}

        public int GetValue(){return value;}
    }

    public enum _DecimationFreq implements CybeNexInfo.EnumInterface{

        /**
         * GetValue is the rate in hertz, e.g. "20 Hz" gives 20; NONE is 0.
         */
        NONE("None",0),
        FREQ_1HZ("1 Hz",1),
        FREQ_2HZ("2 Hz",2),
        FREQ_5HZ("5 Hz",5),
        FREQ_10HZ("10 Hz",10),
        FREQ_20HZ("20 Hz",20),
        FREQ_50HZ("50 Hz",50),
        FREQ_100HZ("100 Hz",100);

        private String name="";
        private int value=0;

        private _DecimationFreq(String name, int value){this.name=name; this.value=value;}

        public int GetId(){return ordinal();}

        public String GetName(){return name;}

        public int GetValue(){return value;}
    }

    public void SetDecimationType(int DecimationType)
    {
        _DecimationType Decimation = _DecimationType.NONE;
        // An unknown ordinal selects NONE, and going through SetDecimationType also clears the
        // frequency and the ratio.
        for (_DecimationType Dec : _DecimationType.values()) {if(Dec.ordinal()==DecimationType){Decimation = Dec;}}
        SetDecimationType(Decimation);
    }

    /**
     * Sets only the frequency and leaves the type and ratio alone; no match leaves it unchanged.
     */
    public void SetDecimationFreq(int DecimationFreq)
        {for (_DecimationFreq Freq : _DecimationFreq.values()) {if(Freq.GetId()==DecimationFreq){SetDecimFreq(Freq);}}}

    /**
     * Sets only the ratio by ordinal, e.g. 3 gives RATIO_1_5; no match leaves it unchanged.
     */
    public void SetDecimationRatio(int DecimationRatio)
        {for (_DecimationRatio Ratio : _DecimationRatio.values()) {if(Ratio.GetId()==DecimationRatio){SetDecimRatio(Ratio);}}}

    /**
     * Setting the type clears the frequency and ratio to NONE, so call it before SetDecimFreq or
     * SetDecimRatio, or the chosen value is reset.
     */
    public void SetDecimationType(_DecimationType DecimType){SetDecimationParam(DecimType,_DecimationFreq.NONE,_DecimationRatio.NONE);}

    /**
     * The two-argument forms clear the value that does not apply, so a FREQ setting carries ratio
     * NONE and a RATIO setting carries frequency NONE.
     */
    public void SetDecimationParam(_DecimationType DecimType, _DecimationFreq DecimFreq){SetDecimationParam(DecimType,DecimFreq,_DecimationRatio.NONE);}

    public void SetDecimationParam(_DecimationType DecimType, _DecimationRatio DecimRatio){SetDecimationParam(DecimType,_DecimationFreq.NONE,DecimRatio);}

    public void SetDecimationParam(String DecimType, String DecimFreq, String DecimRatio)
    {
        // Each name falls back to NONE on its own when unmatched, independent of the other two.
        _DecimationType DecimTypeTmp = _DecimationType.NONE;
        for (_DecimationType Dec : _DecimationType.values()) {if(Dec.GetName().equals(DecimType)){DecimTypeTmp = Dec;}}

        _DecimationFreq DecimFreqTmp = _DecimationFreq.NONE;
        for (_DecimationFreq Freq : _DecimationFreq.values()) {if(Freq.GetName().equals(DecimFreq)){DecimFreqTmp = Freq;}}

        _DecimationRatio DecimRatioTmp = _DecimationRatio.NONE;
        for (_DecimationRatio Ratio : _DecimationRatio.values()) {if(Ratio.GetName().equals(DecimRatio)){DecimRatioTmp = Ratio;}}

        SetDecimationParam(DecimTypeTmp, DecimFreqTmp, DecimRatioTmp);
    }

    /**
     * Stores the three values as given without checking that they agree; only
     * GetFormattedDecimationMessage ignores the value the type does not use.
     */
    public void SetDecimationParam(_DecimationType DecimType, _DecimationFreq DecimFreq, _DecimationRatio DecimRatio)
    {
        SetDecimType(DecimType);
        SetDecimFreq(DecimFreq);
        SetDecimRatio(DecimRatio);
    }

    public void SetDecimType(_DecimationType DecimType)
        {this.DecimType = DecimType;}

    public void SetDecimFreq(_DecimationFreq DecimFreq)
        {this.DecimFreq = DecimFreq;}

    public void SetDecimRatio(_DecimationRatio DecimRatio)
        {this.DecimRatio = DecimRatio;}

    public _DecimationType GetDecimType()
        {return DecimType;}

    public _DecimationFreq GetDecimFreq()
        {return DecimFreq;}

    public _DecimationRatio GetDecimRatio()
        {return DecimRatio;}

    //##################################################################################################################

    //##################################################################################################################
    //Flow Filename
    public void SetFlowFileName(String FileName)
        {FlowFileName = FileName;}

    public String GetFlowFileName()
        {return FlowFileName;}

    /**
     * Shortens the stored file name for display, in the format ReducedFileName builds.
     */
    public String GetReducedFileName(int MaxLenght)
        {return ReducedFileName(FlowFileName, MaxLenght);}

    /**
     * The separator text is stored and restored as given, with "," as the LoadDefault fallback.
     */
    public void SetSeparator(String _separator)
        {separator = _separator;}

    public String GetSeparator(){return separator;}

    //##################################################################################################################
// FORMATED DISPLAY FUNCTIONS:
    public String GetFormattedPortMessage()
    {
        String Info = "";
        // A disabled flow shows "None" whatever label is stored.
        if(!GetFlowEnabled()){Info = Info+"None";}
        else{Info = Info + GetPortLabel();}
        return Info;
    }

    /**
     * Builds a one-line link summary, e.g. "Ethernet [TCP Server - 8115]" or "Serial [P -
     * 9600-8-Even-2]", where P is the port name.
     */
    public String GetFormattedInterfaceMessage()
    {
        String Info = "";
        if(!GetFlowEnabled()){Info = Info+"Not configured";}
        else{
            switch(FlowMedia)
            {
                case NONE:
                    Info = Info+"None";
                    break;
                case ETHERNET:
                    Info = Info+"Ethernet [";
                    Info = Info + EthConnType.GetName();
                    // For a TCP server the address is left out of the summary; every other
                    // Ethernet type shows the address and then the port.
                    if (EthConnType!=_EthernetProto.TCP_SERVER){
                        Info = Info + " - "; Info = Info + IPAddress;}
                    Info = Info + " - "; Info = Info + IPPort + "]";
                    break;
                case SERIAL:
                    Info = Info+"Serial [";
                    // The port name comes from the index, so it reads "None" when the index lies
                    // outside the current list.
                    Info = Info+GetSerialPortName(); Info = Info+" - "+Baudrate.GetReducedName();
                    Info = Info+"-"+Databits.GetReducedName();
                    Info = Info+"-"+Parity.GetReducedName();
                    Info = Info+"-"+Stopbits.GetReducedName();
                    Info = Info+"]";
                    break;
                default:
                    break;
            }
        }
        return Info;
    }

    /**
     * SIZE with 100 gives "Size(Mo) - 100Mo" when full and "100Mo" otherwise. A type whose
     * parameter is 0 falls to the last branch, giving "None" when full and an empty string
     * otherwise.
     */
    public String GetFormattedSegmentationMessage(boolean full)
    {
        String Info = "";
        if(GetSegmentSize()!=0){
            if(full){Info = Info + GetSegmentType().GetName()+" - ";}
            Info = Info + GetSegmentSize()+"Mo";
        }else if(GetSegmentTime()!=0){
            if(full){Info = Info + GetSegmentType().GetName()+" - ";}
            Info = Info + GetSegmentTime()+"h";
        }else{
            if(full){Info = Info+"None";}
        }
        return Info;
    }

    public String GetFormattedDecimationMessage(boolean full)
    {
        String Info = "";
        // FREQ at 10 Hz gives "Frequency - 10 Hz" when full, and RATIO 1/5 gives "Sampling - 1/5".
        // NONE gives "None" or an empty string. Only the value matching the type is shown.
        if(GetDecimType()==_DecimationType.FREQ){
            if(full){Info = Info + GetDecimType().GetName()+" - ";}
            Info = Info + GetDecimFreq().GetName();
        }else if(GetDecimType()==_DecimationType.RATIO){
            if(full){Info = Info + GetDecimType().GetName()+" - ";}
            Info = Info + GetDecimRatio().GetName();
        }else{
            if(full){Info = Info+"None";}
        }
        return Info;
    }

    /**
     * Keeps only the first path segment and the file name, cuts the base name to MaxLenght
     * characters and marks the cut with "_.._" before the extension. For example,
     * "C:\logs\Flow1.log" with 3 becomes "C:\...\Flo_.._.log", while "Flow1.log" with 10 stays as
     * it is.
     */
    private String ReducedFileName(String FileName, int MaxLenght)
    {
        String _FullFileName = FileName;
        String _FileName = "";
        String _Extension = "";

        // An empty name returns at once; a null name would throw on compareTo.
        if (_FullFileName.compareTo("")==0){return "";}
        // Both separator styles are accepted, because backslashes become slashes before the split.
        String[] slash_tab = _FullFileName.replace("\\","/").split("/");
        _FileName  = slash_tab[slash_tab.length-1];

        // A name without a dot has no extension
        int DotIndex = _FileName.lastIndexOf(".");
        // lastIndexOf keeps earlier dots in the base name, e.g. "a.b.log" splits into "a.b" and
        // ".log".
        if (DotIndex >= 0) {
            _Extension = _FileName.substring(DotIndex,_FileName.length());
            _FileName  = _FileName.substring(0,DotIndex);
        }

        // Only the base name counts toward MaxLenght, and the extension is appended in full in
        // both branches.
        if(_FileName.length() > MaxLenght){_FileName = _FileName.substring(0,MaxLenght)+"_.._"+_Extension;}
        else{_FileName = _FileName +_Extension;}

        // A name without a folder has nothing to shorten before it
        return (slash_tab.length > 1) ? slash_tab[0]+"\\...\\"+_FileName : _FileName;
    }

    //##################################################################################################################


    private boolean         UseRegister = true;
    /**
     * The flow id selects the Preferences node, the default port and the default file name;
     * UseRegister above decides whether the constructor loads from that node.
     */
    private int             FlowId      = 0;
    /**
     * Holds the long label text such as "PORT A", or "None" when unset.
     */
    private String          PortLabel   = "None";
    _FlowMedia              FlowMedia   = _FlowMedia.NONE;
    /**
     * Index into _Protocol; 0 means GetProtocolName reports the free-text Protocol_Name instead.
     */
    int                     Protocol_Id = 0;
    String                  Protocol_Name = "None";
    /**
     * Has no initial value, so it is null until LoadDefault, SetFlow or a setter assigns it, and
     * SaveAlls needs it non-null.
     */
    Decoder._OperationType DecoderOperation;

    //Setup page
    _EthernetProto          EthConnType = _EthernetProto.TCP_CLIENT;
    /**
     * The address and port are kept as text exactly as given.
     */
    String                  IPAddress   = "";
    String                  IPPort      = "";
    /**
     * Detected serial port names, replaced on each RefreshPortsList; RSPortId indexes this list.
     */
    ArrayList<String>       PortsList;
    int                     RSPortId    = 0;
    _SerialBaudrate         Baudrate    = _SerialBaudrate.BAUDRATE_9600;
    _SerialDataBits         Databits    = _SerialDataBits.DATABITS_8;
    _SerialParity           Parity      = _SerialParity.PARITY_NONE;
    _SerialStopBits         Stopbits    = _SerialStopBits.STOPBITS_NONE;

    //Output Page
    private String  FlowFileName;
    /**
     * These output settings have no initial value, and the enum fields stay null until they are
     * loaded or set.
     */
    _SegmentationType SegmentType;
    int SegmentParam;
    _DecimationType DecimType;
    _DecimationRatio DecimRatio;
    _DecimationFreq DecimFreq;



    /**
     * Separator text, restored to "," by LoadDefault when no value is stored.
     */
    private String  separator = "";

    /**
     * Preferences keys; changing a string here makes values saved under the old key unreachable,
     * and LoadDefault then falls back to its defaults.
     */
    public static final String REG_SYSTEM_NAME          = "System_Name";
    public static final String REG_PORT_LABEL           = "Port_Label";
    public static final String REG_FLOW_ID              = "Flow_Id";
    public static final String REG_FLOW_TYPE            = "Flow_Type";
    public static final String REG_PROTO_ID             = "Protocol_Id";
    public static final String REG_PROTO_NAME           = "Protocol_Name";
    public static final String REG_OPERATION            = "Decoding_Operation";
    public static final String REG_ETHPROTOCOL          = "Ethernet_Protocol";
    public static final String REG_ETHIPADDRESS         = "Ethernet_IP_Address";
    public static final String REG_ETHIPPORT            = "Ethernet_IP_Port";
    public static final String REG_SERIAL_PORT          = "Serial_Port";
    public static final String REG_SERIAL_BAUDRATE      = "Serial_Baudrate";
    public static final String REG_SERIAL_DATABITS      = "Serial_Databits";
    public static final String REG_SERIAL_PARITY        = "Serial_Parity";
    public static final String REG_SERIAL_STOPBITS      = "Serial_Stopbits";
    public static final String REG_SEPARATOR            = "Separator";
    public static final String REG_FREQUENCY            = "Frequency";
    public static final String REG_FLOW_FILE_NAME       = "File_Name";


    //Operation
    public static final String REG_SEGMENT_TYPE        = "Segmentation_Type";
    /**
     * The segmentation parameter is stored as an int, unlike the name-based enum keys beside it.
     */
    public static final String REG_SEGMENT_PARAM       = "Segmentation_Param";
    public static final String REG_DECIM_TYPE          = "Decimation_Type";
    public static final String REG_DECIM_FREQ          = "Decimation_Freq";
    public static final String REG_DECIM_RATIO         = "Decimation_Ratio";

}
