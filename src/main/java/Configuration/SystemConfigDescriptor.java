/*
 * Holds one inertial system's configuration as read port by port and turns it into flow
 * descriptions for a logger. SystemConfigFileManager fills it: it sets the name, type and per-port
 * parameters line by line, then fills the protocol list. Convert_PortsInfos_To_FlowsInfos then
 * builds a compact array of FlowInfo objects. Its flow 0 is always a default Ethernet flow,
 * followed by one flow for each configured port. The caller marks which of those flows to keep
 * with SetFlowsSelected. Export_SystConf_To_LoggerInfos then copies the kept flows into a
 * CybeNexInfo, either replacing its flows or filling its free slots.
 */
package Configuration;

import Decoder.Decoder._OperationType;

import NorviTor.FlowInfo;
import NorviTor.FlowInfo._DecimationType;
import NorviTor.FlowInfo._EthernetProto;
import NorviTor.FlowInfo._FlowMedia;
import NorviTor.FlowInfo._Protocol;
import NorviTor.FlowInfo._SegmentationType;
import NorviTor.FlowInfo._SerialBaudrate;
import NorviTor.FlowInfo._SerialDataBits;
import NorviTor.FlowInfo._SerialParity;
import NorviTor.FlowInfo._SerialStopBits;
import NorviTor.CybeNexInfo;

import java.util.ArrayList;

/**
 * Every per-port and per-flow array has SYST_PORTS_NB+1 entries. Entry 0 is the default system
 * connection, and entries 1 to SYST_PORTS_NB are the ports the importer reads as letters A, B, and
 * so on.
 */
public class SystemConfigDescriptor {

	
	// ***************************************************************************
    // PUBLIC ENUMERATION
    // ***************************************************************************	
	
	
    public enum _SystemType {NONE, INS, AHRS, BOTH};
        
    
    /**
     * Export_SystConf_To_LoggerInfos returns ANALYSED when every selected flow was stored, and
     * MAXEXCEDEED when the logger ran out of slots.
     */
    public enum _SystConf_ExportStatus {ANALYSED, MAXEXCEDEED, SKIPPED, FAILED};
            
    
    /**
     * Any value other than REPLACE, including a RetrieveType that was never set, makes the export
     * append into the logger's first disabled slot.
     */
    public enum _SystConf_RetrieveType {REPLACE, APPEND};
    
    
	
	
	// ***************************************************************************
    // PUBLIC CONSTANT
    // ***************************************************************************	
	
	
    public static final int SYST_PORTS_NB = 5;
	

    
	// ***************************************************************************
    // DATA
    // ***************************************************************************	
	
    String 				SystemName = "None";
    
    /**
     * Used as the remote address of the default flow and of every port whose Ethernet mode is 0 to
     * 3.
     */
    String 				SystemIP = "";
    
    /**
     * Chooses the default flow's protocol: INS gives the Phins standard protocol, and every other
     * value gives the Octans one.
     */
    _SystemType		    SystemType = _SystemType.NONE;
    
    /**
     * Looked up by the Proto index of each port, so the order in which names are added matters.
     */
    ArrayList<String>     ProtosList = new ArrayList<String>();
    
    /**
     * Raw numeric codes per port, as imported. Convert_PortsInfos_To_FlowsInfos maps them to
     * FlowInfo enum values.
     */
    CINPortParam[]        PortsParams;
    
    /**
     * Stays null until SetRetrieveType is called.
     */
    _SystConf_RetrieveType RetrieveType;
    
	/**
	 * Filled without gaps by Convert_PortsInfos_To_FlowsInfos, so an entry's index is a flow
	 * index, not a port id. For example, if only ports 0 and 3 are configured, port 3 lands at
	 * index 1.
	 */
	FlowInfo[] 		    LocalFlowsInfos;		 

	/**
	 * Indexed by the same compact flow index as LocalFlowsInfos, not by port id.
	 */
	boolean[]             FlowsSelected;
	
	/**
	 * Number of valid leading entries in LocalFlowsInfos. It is at least 1 after a conversion,
	 * because port 0 always yields a flow.
	 */
	int				    Flows_Nb = 0;
	
	
	
	// *****************************************************************************
	// *****************************************************************************
    // PRODECURES
	// *****************************************************************************
	// *****************************************************************************
		
	// *************************************************************************************
	public SystemConfigDescriptor()
	{
		 // create PortsParam array
		 PortsParams = new CINPortParam[SYST_PORTS_NB+1];
		 // Entry 0 is allocated too, although the importer only writes ports 1 to SYST_PORTS_NB.
		 for(int i=0; i<SYST_PORTS_NB+1; i++)
	         PortsParams[i] = new CINPortParam();

		// create FlowsInfos array according to SYST_PORTS_NB
		LocalFlowsInfos = new FlowInfo[SYST_PORTS_NB+1];
		// Each FlowInfo receives its own index at creation. The conversion later resets and reuses
		// these objects instead of allocating new ones.
		for(int i=0; i<SYST_PORTS_NB+1; i++)
			LocalFlowsInfos[i] = new FlowInfo(i, false);

		// create FlowSelected array according to SYST_PORTS_NB
		FlowsSelected = new boolean[SYST_PORTS_NB+1];
 	}
	
	
	// *************************************************************************************
	public void SetSystemName(String _SystemName)
	{
		SystemName = _SystemName;
	}
	
	
	// *************************************************************************************
	public String GetSystemName()
	{
		return SystemName;
	}
	
	
	
	// *************************************************************************************
	public void SetSystemIP(String _SystemIP)
	{
		SystemIP = _SystemIP;
	}
		
	
	// *************************************************************************************
	public String GetSystemIP()
	{
		return SystemIP;
	}
	
	
	
	// *************************************************************************************
	public void SetSystemType(_SystemType _SystemType)
	{
		 // The protocol list is emptied on every type change, so it must be filled after the type
		 // is set. Names added earlier are lost.
		 SystemType = _SystemType;
		 
		 // reset the protocol list as a new system has been selected and hence prior list is no longer relevant
		 ResetSystemProtocolsList();
	}
	
	
	// *************************************************************************************
	public _SystemType GetSystemType()
	{
		return SystemType;
	}
	
	
	// *************************************************************************************
	public void ResetSystemProtocolsList()
	{
		ProtosList.clear();		
	}
	
	
	// *************************************************************************************
	public void AddToSystemProtocolsList(String Protocol)
	{
		// Duplicates are kept. Each name occupies its own index, which a port's Proto code may
		// refer to.
		ProtosList.add(Protocol);
	}
	
	
	// *************************************************************************************
	public void AddToSystemProtocolsList(String Protocols[])
	{
		// Adds in array order, so Protocols[0] gets the next free index.
		for (int i=0; i<Protocols.length; i++)
			AddToSystemProtocolsList(Protocols[i]);
	}
	
	
	// *************************************************************************************
	private String GetProtocolNameFromList(int FlowId)
	{
        // Proto is an index into ProtosList. An index past the end of the list reads as "None"
        // instead of throwing.
        if (PortsParams[FlowId].Proto >= ProtosList.size())
        	return "None";
        else
           	return ProtosList.get(PortsParams[FlowId].Proto);
        		
	}
	
	
	// *************************************************************************************
	public void SetProtocolId(int FlowId, int ProtocolId)
	{
		// Negative ids are raised to 0, which becomes the first list entry. Ids past the end of
		// the list are left as they are and read as "None" later.
		PortsParams[FlowId].Proto = ProtocolId;
		if(PortsParams[FlowId].Proto < 0)
			PortsParams[FlowId].Proto = 0;
 	}
	
	
	// *************************************************************************************
 	public void SetDeviceId(int FlowId, int DeviceId)
 	{
  	    // Device code: 0 means the port is unused, 1 is serial, and 2 or 3 is Ethernet.
  	    PortsParams[FlowId].Device = DeviceId;
 	}
 		
 	
 	// *************************************************************************************
 	public void SetEthernetModeId(int FlowId, int ModeId)
 	{
		// Mode code: 0 to 3 map to TCP client, TCP server and UDP, and 4 maps to UDP multicast
		// during conversion.
		PortsParams[FlowId].EthernetMode = ModeId;
 	}
 		
 	
 	// *************************************************************************************
	public void SetEthernetIP(int FlowId, String IP)
	{
		PortsParams[FlowId].IP = IP;
	}
		
	
	// *************************************************************************************
	public void SetEthernetPort(int FlowId, String Port)
	{
		PortsParams[FlowId].Port = Port;
	}
		
		
	// *************************************************************************************
	public void SetSerialBaudRate(int FlowId, int BaudRateId)
	{
		PortsParams[FlowId].Baudrate = BaudRateId;
	}
		
		
	// *************************************************************************************
	public void SetSerialParity(int FlowId, int ParityId)
	{
		PortsParams[FlowId].Parity = ParityId;
	}
		
		
	// *************************************************************************************
	public void SetSerialStopBits(int FlowId, int StopBitsId)
	{
		PortsParams[FlowId].StopBits = StopBitsId;
	}
	
	
	// *************************************************************************************
	public void SetRetrieveType(_SystConf_RetrieveType _Type)
	{
		RetrieveType = _Type;
	}
	
	
	// *************************************************************************************
 	public int GetFlowsNb()
 	{
 		// Only meaningful after Convert_PortsInfos_To_FlowsInfos has run.
 		return Flows_Nb;
 	}
 	
 	
 	// *************************************************************************************
 	public void SetFlowsSelected(boolean[] Selected)
 	{
 		// do a local copy
 		for(int FlowId = 0; FlowId < SYST_PORTS_NB+1; FlowId++)
 			FlowsSelected[FlowId]= Selected[FlowId];
 	}
	
	
	// *************************************************************************************
	public void Convert_PortsInfos_To_FlowsInfos()
	{
		// reset FlowsInfos
		for(int FlowId = 0; FlowId < SYST_PORTS_NB+1; FlowId++)
			LocalFlowsInfos[FlowId].Reset();
	
		// Flows_Nb doubles as the write index, so each new flow lands right after the previous
		// one.
		Flows_Nb = 0;
		for(int PortId = 0; PortId < SYST_PORTS_NB+1; PortId++)
		{
			// Port 0 is never read from PortsParams. It always produces the default connection to
			// the system itself.
			if (PortId == 0)
			{
					// Create default FlowsInfos for the first port, over Ethernet TCP client
					LocalFlowsInfos[Flows_Nb].SetPortLabel(PortId);
					LocalFlowsInfos[Flows_Nb].SetFlowMedia(_FlowMedia.ETHERNET);
					LocalFlowsInfos[Flows_Nb].SetProtocolId((SystemType == _SystemType.INS) ? _Protocol.PHINS_STD.GetId() : _Protocol.OCTANS_STD.GetId());
					LocalFlowsInfos[Flows_Nb].SetDecoderOperation(_OperationType.DECOD);
					// The file name is built after the protocol id is set, so GetProtocolName
					// reflects that protocol.
					LocalFlowsInfos[Flows_Nb].SetFlowFileName(ComputeDefaultFileName(PortId, SystemName, LocalFlowsInfos[Flows_Nb].GetProtocolName()));
					// The default flow always connects as a TCP client to the system IP on port
					// "8110".
					LocalFlowsInfos[Flows_Nb].SetEthernetParam(_EthernetProto.TCP_CLIENT, GetSystemIP(), "8110");
					LocalFlowsInfos[Flows_Nb].SetSegmentationType(_SegmentationType.NONE);
			        LocalFlowsInfos[Flows_Nb].SetDecimationType(_DecimationType.NONE);
			        Flows_Nb++;
			}
			else 
			{
			    // Fill LOCAL FlowsInfos from PortParams and PortNames
			    if ((PortsParams[PortId].Device != 0) && (PortsParams[PortId].Proto > 0))
			    {
			        // our PortId describe a valid configuration
			        // fill FlowsInfos
			        LocalFlowsInfos[Flows_Nb].SetPortLabel(PortId);
			            
			            // set media
			            _FlowMedia FlowMedia = _FlowMedia.NONE;
			            // Device codes 2 and 3 both give Ethernet. Any code outside 1 to 3 leaves
			            // the media as NONE.
			            switch(PortsParams[PortId].Device)
			            {
			                case 0: FlowMedia = _FlowMedia.NONE; break;
			                case 1: FlowMedia = _FlowMedia.SERIAL; break;
			                case 2: FlowMedia = _FlowMedia.ETHERNET; break;
			                case 3: FlowMedia = _FlowMedia.ETHERNET; break;
			            }
			            LocalFlowsInfos[Flows_Nb].SetFlowMedia(FlowMedia);
			                         
			            // set protocol
			            int ProtocolId =  _Protocol.NONE.GetId();
			            // The list name, not the numeric id, is matched against the _Protocol
			            // names below.
			            String ProtoName = GetProtocolNameFromList(PortId);
			                // Matching is by case-insensitive substrings, and a later constant
			                // that matches overwrites an earlier one. For example,
			                // "Phins_Standard" becomes "PHINS_STANDARD", which matches any
			                // constant whose name contains both PHINS and ST. "PostProcessing"
			                // matches only through POSTPRO.
			                for (_Protocol P:_Protocol.values())
			                {
			                	if (P.GetName().toUpperCase().contains("NONE") && ProtoName.toUpperCase().contains("NONE"))
			                			ProtocolId = P.GetId();

			                	// Octans / Phins protocols are only matched in their ST mode
			                    if (P.GetName().toUpperCase().contains("OCTANS") && ProtoName.toUpperCase().contains("OCTANS")
			                    		&& P.GetName().toUpperCase().contains("ST") && ProtoName.toUpperCase().contains("ST"))
			                    	ProtocolId = P.GetId();

			                    if (P.GetName().toUpperCase().contains("PHINS") && ProtoName.toUpperCase().contains("PHINS")
			                    		&& P.GetName().toUpperCase().contains("ST") && ProtoName.toUpperCase().contains("ST"))
			                    	ProtocolId = P.GetId();
			                    
			                    if (P.GetName().toUpperCase().contains("POSTPRO") && ProtoName.toUpperCase().contains("POSTPRO"))
			                    	ProtocolId = P.GetId();
			                }

			                // When no constant matches, the id stays NONE but the raw list name is
			                // stored. The file name and labels below then still carry it.
			                if(ProtocolId != _Protocol.NONE.GetId())
			                    LocalFlowsInfos[Flows_Nb].SetProtocolId(ProtocolId);
			                else
			                {
			                    // set protocol id to NONE and keep the protocol name directly
			                    LocalFlowsInfos[Flows_Nb].SetProtocolId(ProtocolId);
			                    LocalFlowsInfos[Flows_Nb].SetProtocolName(ProtoName);
			                }
			            
			                
			            // set AutoOperation Mode  first CHECK THAN DECOD !
		            	_OperationType Operation = _OperationType.NONE ;
			            // DECOD is tested after CHECK, so when both are enabled, DECOD wins. When
			            // neither is enabled, the operation stays NONE.
			            if (LocalFlowsInfos[Flows_Nb].IsOperationEnabled(_OperationType.CHECK))
			            	Operation = _OperationType.CHECK ;

			            if (LocalFlowsInfos[Flows_Nb].IsOperationEnabled(_OperationType.DECOD))
			            	Operation = _OperationType.DECOD ;
		            
			            LocalFlowsInfos[Flows_Nb].SetDecoderOperation(Operation);
			            
			            // set flow name
		            	LocalFlowsInfos[Flows_Nb].SetFlowFileName(ComputeDefaultFileName(PortId, SystemName, LocalFlowsInfos[Flows_Nb].GetProtocolName()));

			            // set Ethernet params
			            _EthernetProto EthProto = _EthernetProto.TCP_CLIENT;
			            // Modes 0 to 3 overwrite the imported IP in PortsParams with the system
			            // IP, so a later conversion sees that value. Mode 4 keeps the imported
			            // multicast address. Unknown modes keep TCP client and the imported IP.
			            switch (PortsParams[PortId].EthernetMode)
			            {
			                case 0: EthProto = _EthernetProto.TCP_CLIENT; PortsParams[PortId].IP = GetSystemIP(); break;
			                case 1: EthProto = _EthernetProto.TCP_SERVER; PortsParams[PortId].IP = GetSystemIP(); break;
			                case 2: EthProto = _EthernetProto.UDP;        PortsParams[PortId].IP = GetSystemIP(); break;
			                case 3: EthProto = _EthernetProto.UDP;        PortsParams[PortId].IP = GetSystemIP(); break;
			                case 4: EthProto = _EthernetProto.UDP_MULTICAST;        break; // keep imported IP for UDP multicast
			            }
			            // Ethernet and serial parameters are both set on every flow, whatever its
			            // media.
			            LocalFlowsInfos[Flows_Nb].SetEthernetParam(EthProto, PortsParams[PortId].IP, PortsParams[PortId].Port);

			            // set serial params
			            _SerialBaudrate SerialBaudRate = _SerialBaudrate.BAUDRATE_9600;
			            // The code is an index into the rate table. For example, 8 gives 115200
			            // baud, and codes outside 0 to 10 keep 9600.
			            switch (PortsParams[PortId].Baudrate)
			            {
			                case 0:  SerialBaudRate = _SerialBaudrate.BAUDRATE_600;   break;
			                case 1:  SerialBaudRate = _SerialBaudrate.BAUDRATE_1200;  break;
			                case 2:  SerialBaudRate = _SerialBaudrate.BAUDRATE_2400;  break;
			                case 3:  SerialBaudRate = _SerialBaudrate.BAUDRATE_4800;  break;
			                case 4:  SerialBaudRate = _SerialBaudrate.BAUDRATE_9600;  break;
			                case 5:  SerialBaudRate = _SerialBaudrate.BAUDRATE_19200;  break;
			                case 6:  SerialBaudRate = _SerialBaudrate.BAUDRATE_38400;  break;
			                case 7:  SerialBaudRate = _SerialBaudrate.BAUDRATE_57600;  break;
			                case 8:  SerialBaudRate = _SerialBaudrate.BAUDRATE_115200;  break;
			                case 9:  SerialBaudRate = _SerialBaudrate.BAUDRATE_230400;  break;
			                case 10: SerialBaudRate = _SerialBaudrate.BAUDRATE_460800;  break;
			            }
			                
			            _SerialParity SerialParity = _SerialParity.PARITY_NONE;
			            // Codes other than 0 to 2 keep no parity.
			            switch (PortsParams[PortId].Parity)
			            {
			                case 0: SerialParity = _SerialParity.PARITY_NONE; break;
			                case 1: SerialParity = _SerialParity.PARITY_EVEN; break;
			                case 2: SerialParity = _SerialParity.PARITY_ODD;  break;
			            }
			                        
			            _SerialStopBits SerialStopBits = _SerialStopBits.STOPBITS_1;
			            // Codes 2 and 3 both give two stop bits, and codes outside 0 to 3 keep one
			            // stop bit.
			            switch (PortsParams[PortId].StopBits)
			            {
			                case 0: SerialStopBits = _SerialStopBits.STOPBITS_05; break;
			                case 1: SerialStopBits = _SerialStopBits.STOPBITS_1;  break;
			                case 2: SerialStopBits = _SerialStopBits.STOPBITS_2;  break;
			                case 3: SerialStopBits = _SerialStopBits.STOPBITS_2;  break;
			            }
			                        
			                        
			            LocalFlowsInfos[Flows_Nb].SetSerialParam(SerialBaudRate, _SerialDataBits.DATABITS_8,  // data bits remain fixed to 8 
			                        								SerialParity, SerialStopBits);

			            LocalFlowsInfos[Flows_Nb].SetSegmentationType(_SegmentationType.NONE);
			            LocalFlowsInfos[Flows_Nb].SetDecimationType(_DecimationType.NONE);

			            // Only configured ports advance the count, which keeps LocalFlowsInfos
			            // free of gaps.
			            Flows_Nb++;
			            
			        } // device != NONE
			    }
			} // PortId
	} // end Convert_PortsInfos_To_FlowsInfos
	
	
	// *************************************************************************************
     public String GetFlowConfigurationLabel(int FlowId)
     {
    	// Combines the port, the interface and the file name of one converted flow into a single
    	// text. FlowId is a compact flow index.
    	return 	LocalFlowsInfos[FlowId].GetFormattedPortMessage() + " - " + 
 				LocalFlowsInfos[FlowId].GetFormattedInterfaceMessage() + " - " + 
 				LocalFlowsInfos[FlowId].GetFlowFileName();	
     }
 	
     	
	// *************************************************************************************
	public _SystConf_ExportStatus Export_SystConf_To_LoggerInfos(CybeNexInfo _Infos)
	{
		_SystConf_ExportStatus Status = _SystConf_ExportStatus.ANALYSED;
		// Starting at the maximum means that, when appending with no disabled slot, the first
		// selected flow reports MAXEXCEDEED at once.
		int	Store_Index = _Infos.GetMaxFlowsNb();
		
		if (RetrieveType != _SystConf_RetrieveType.REPLACE)
		{  
	    	// search for an available store Index
	    	for (int FlowId=0; FlowId < _Infos.GetMaxFlowsNb(); FlowId++)
	    		if (!_Infos.FlowsInfos[FlowId].GetFlowEnabled())
	    		{
	    			// Only the first free slot is searched for. Later flows are written to the
	    			// slots after it, whether or not those slots are enabled.
	    			Store_Index = FlowId;
	    			break;
	    		}
		}	
		else
		{ 	
			// clean all available flows
			for (int FlowId=0; FlowId < _Infos.GetMaxFlowsNb(); FlowId++)
				_Infos.FlowsInfos[FlowId].Reset();
				
			// Replacing resets every logger flow first, so unselected flows leave no leftovers.
			Store_Index = 0;	
		}
		
	   	// store the usefull subset
		for (int FlowId = 0; FlowId < Flows_Nb; FlowId++)
			if(FlowsSelected[FlowId])
			{
				// The check runs before writing, so the index never passes GetMaxFlowsNb()-1. The
				// flows stored before the limit stay stored.
				if (Store_Index > (_Infos.GetMaxFlowsNb()-1))
					{
    					Status = _SystConf_ExportStatus.MAXEXCEDEED;
    					break;
					}
			    
				// Selected flows are packed one after another from Store_Index. For example,
				// appending with slot 2 free and flows 0 and 2 selected fills slots 2 and 3.
				_Infos.FlowsInfos[Store_Index].SetFlow(LocalFlowsInfos[FlowId]);
       		    
       		    // Ends one past the last written slot. That value becomes the logger's flow count,
       		    // but never less than 1, even when nothing was stored.
       		    Store_Index++;
			} // not skipped
	
		// refresh FlowsNb by using Store_Index, which is the next available index
		_Infos.SetFlowsNb(Math.max(1, Store_Index));
		
        return Status;
	}


	// *****************************************************************************
    private String ComputeDefaultFileName(int PortId, String SystemName, String ProtoName)
    {
        // filname to be pasted are None (avoided), _systemName_PortName_protoname
    	String FileName = "";
   
        // PortId picks the _PortLabel constant by its ordinal position.
        String PortName = FlowInfo._PortLabel.values()[PortId].GetReducedLabel();
        String Extension = ".log";

        // Each part equal to "None", ignoring case, is skipped, and the parts that remain are
        // joined with "_". For example, system "Sys1", port "A" and protocol "Phins_Standard" give
        // "Sys1_A_Phins_Standard.log", and all three "None" give ".log".
        if (!SystemName.equalsIgnoreCase("None"))
        	FileName += SystemName;
        
        if (!PortName.equalsIgnoreCase("None"))
        	FileName += (!FileName.isEmpty() ? "_" : "") + PortName;

        if (!ProtoName.equalsIgnoreCase("None"))
        	FileName += (!FileName.isEmpty() ? "_" : "") + ProtoName;
                
        FileName += Extension;
        
        if (ProtoName.equalsIgnoreCase(".log"))
            FileName = FlowInfo._PortLabel.values()[PortId].GetLabel() + FileName;
        
        return FileName;
    }
    

	// *****************************************************************************
	// *****************************************************************************
	// CIN Port Params
	private class CINPortParam
	{
		// port infos
		int     Proto;          // protocol Id
		/**
		 * Device code: 0 is unused, 1 is serial, 2 or 3 is Ethernet.
		 */
		int     Device;         // Ethernet, Serial
		/**
		 * Mode code 0 to 4, mapped during conversion.
		 */
		int     EthernetMode;   // Udp, Tcp Server, Tcp Client
		String  IP;             // Ethernet IP
		String  Port;           // Ethernet Port
		/**
		 * Index 0 to 10 into the baud rate table, where 4 is 9600.
		 */
		int     Baudrate;
		/**
		 * 0 is none, 1 is even, 2 is odd.
		 */
		int     Parity;
		/**
		 * 0 is half a stop bit, 1 is one, and 2 or 3 is two.
		 */
		int     StopBits;
	}
//CINPortParam Ends
}
