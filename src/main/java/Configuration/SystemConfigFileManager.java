package Configuration;

import NorviTor.CybeNexInfo;

import CybeNex.CybeNexFrame;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JOptionPane;

public class SystemConfigFileManager extends ConfigFileManager
{
   
	// ********************************************************************************** 
	// PRIVATE ENUMERATIONS   
	// ********************************************************************************** 

	
	enum _SystemConf_ImportStatus 
    {		
		SUCCEEDED(""),
		PORTCONF_KO("Port"),
		ETHCONF_KO("Ethernet");
		
		private String Label = "";
		
		_SystemConf_ImportStatus(String Label)
		{
			this.Label = Label;
		}
		public String GetLabel()
		{
			// For example, ETHCONF_KO gives "Ethernet configuration issue".
			return Label + " configuration issue";
		}
    }
	
	
	// *****************************************************************************
	// *****************************************************************************
	// PUBLIC  PORCEDURE
	// *****************************************************************************
	// *****************************************************************************
	
	// *****************************************************************************
	public SystemConfigFileManager(CybeNexInfo _Infos, SystemConfigDescriptor _SystemConfData)
	{
		super(_Infos, _SystemConfData);
		MessageDialogLoadTitle = CybeNexFrame.LOADSYSTCONF_FRAME_TITLE;	
		MessageDialogSaveTitle = "";
    }
	
	
	// *****************************************************************************
    // Checking procedure for system configuration files
    @Override
    protected _CheckFormatStatus CheckFileFormat()
    {
        _CheckFormatStatus Status = _CheckFormatStatus.BAD_FORMAT;

        // count port descriptors, a minimum of two descriptors suggesting the SYSTconf file
        int DescriptorsFound = 0;           
        
        try (FileReader   fr = new FileReader (GetFileName());
		     BufferedReader  br = new BufferedReader (fr))
		{

		    String line = br.readLine();
		    while (line != null)
		    {
		    	if(line.contains("PortConf") || line.contains("EthConf"))
		    		DescriptorsFound++;
		    	
		    	line = br.readLine();
		    }
		    		      		    		    		    		    
		    // The count includes PortConfR, EthConfR and EthConfI lines. A missing or unreadable
		    // file leaves BAD_FORMAT.
		    if (DescriptorsFound >= 2)
		    	Status = _CheckFormatStatus.SUCCEEDED;
		    								    
		    // don't care about exceptions
		} catch (FileNotFoundException e) {} 

		  catch (IOException e1) {}
        
        return Status;
    }

 
    // *****************************************************************************
	@Override
	protected _CONFIG_IMPORT_STATUS ImportFromFile (CybeNexFrame._AutoMode Mode)
    {
		_SystemConf_ImportStatus ImportStatus = _SystemConf_ImportStatus.SUCCEEDED;
        
        try (FileReader   fr = new FileReader (GetFileName());
		     BufferedReader  br = new BufferedReader (fr))
		{

		    // read until end of file or first issue
		    for (String line = br.readLine(); (line != null) && (ImportStatus == _SystemConf_ImportStatus.SUCCEEDED); line = br.readLine()) 
		    	ImportStatus = ImportLine(SystemConfData, line);
		    
		    if (ImportStatus != _SystemConf_ImportStatus.SUCCEEDED)
		    {
		    	if (Mode == CybeNexFrame._AutoMode.MANUAL)
		    		JOptionPane.showMessageDialog(null, CybeNexFrame.LOADSYSTCONF_OTHER_ISSUE_MESSAGE.replace("%X%", ImportStatus.GetLabel()), MessageDialogLoadTitle, JOptionPane.WARNING_MESSAGE);	
				// The dialog appears only in MANUAL mode, but the issue is returned in every mode
				// and the protocol list is left unfilled.
				return _CONFIG_IMPORT_STATUS.IMPORT_ISSUE;
		    }

			FillProtocolsList(SystemConfData);
		} catch (FileNotFoundException e) {} 
		  catch (IOException e1) {}
        
        return _CONFIG_IMPORT_STATUS.SUCCEEDED;
    }


    // *****************************************************************************
    // One line of a system configuration (file line or system answer) into the descriptor
    static _SystemConf_ImportStatus ImportLine(SystemConfigDescriptor SystemConfData, String line)
		    {
		_SystemConf_ImportStatus ImportStatus = _SystemConf_ImportStatus.SUCCEEDED;
		// A port line without brackets or with a non-numeric field is an issue of its kind
		_SystemConf_ImportStatus LineIssue = line.contains("EthConf") ? _SystemConf_ImportStatus.ETHCONF_KO : _SystemConf_ImportStatus.PORTCONF_KO;
		try
		{
		    	 // **********************
		    	 // System name settings
		    	 // **********************
		    	 if (line.startsWith("Settings") && (line.length() > "Settings".length())) 
		    		 // Look for the system name next to settings	
		         {
		    		// substracting "settings:" phrase
					line = line.substring(9).replace(":", "");

			  		// substring(9) drops "Settings" plus the next character, then colons are
			  		// removed, so "Settings:Alpha" gives "Alpha". An empty result keeps the
			  		// previous name.
			  		if (!line.isEmpty())
			  			SystemConfData.SetSystemName(line);
		         }
		    	 
		  
		    	 // This is a plain if, so the line tested here may be the name cut from a Settings
		    	 // line.
		    	 if (line.contains("CINT"))
		    	 {
		    		 // A CINT line containing "OCT" means AHRS and any other CINT line means INS.
		    		 // Each call clears the protocol list, which is why the list is filled only
		    		 // after the loop.
		    		 if (line.contains("OCT"))
		    		 	SystemConfData.SetSystemType(SystemConfigDescriptor._SystemType.AHRS);
		    		 else
		    			SystemConfData.SetSystemType(SystemConfigDescriptor._SystemType.INS);
		    			
		    		 // the protocol list is filled once all descriptors have been read
		    	 }
		    	 
		     	 // ******************************************
		    	 // PORTS Settings
		    	 // ******************************************
		    	 else if (line.contains("PortConf") && !line.contains("PortConfR"))
		    	 {
		    	     // port letter gives the port id
		    		 int PortId = line.charAt(8) - 'A' + 1;
					 // Character 8 is the port letter after "PortConf", so A gives 1. Letters past
					 // the fifth give ids above SYST_PORTS_NB and the line is skipped.
					 if(PortId > SystemConfigDescriptor.SYST_PORTS_NB)
					 	 return ImportStatus;	

					 // Get within []
					 line = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
				     String Elts[] = line.split(",");
		    		 
             		 // at least define ProtcoId, Baudaets
				     if (Elts.length >= 12)
				     {
				    	 SystemConfData.SetProtocolId(PortId, Integer.valueOf(Elts[0]));

				    	 // the goal here, is to grab the Baudrate, Parity and stopbits
				    	 int offset = 0;
				    	 // Lines with 16 or more fields carry five extra fields before the serial
				    	 // ones. For example, parity is read from field 12 instead of 7.
				    	 if (Elts.length >= 16)
				    		 offset = 5;
				    	 
				    	 SystemConfData.SetSerialParity(PortId, Integer.valueOf(Elts[7 + offset]));
				    	 SystemConfData.SetSerialStopBits(PortId, Integer.valueOf(Elts[8 + offset]));
				    	 SystemConfData.SetSerialBaudRate(PortId, Integer.valueOf(Elts[10 + offset]));
				     }
				     else
				    	 ImportStatus = _SystemConf_ImportStatus.PORTCONF_KO;
				     
		    	 }

		    	 // ************************************************
		    	 // ETHERNET Settings
		    	 // ************************************************
		    	 else if (line.contains("EthConf") && !line.contains("EthConfI") && !line.contains("EthConfR"))
		    	 {
		    	     // port letter gives the port id
		    		 int PortId = line.charAt(7) - 'A' + 1;
					 // Character 7 is the port letter after "EthConf", so A gives 1. Ids above
					 // SYST_PORTS_NB are skipped.
					 if(PortId > SystemConfigDescriptor.SYST_PORTS_NB)
					 	 return ImportStatus;	
					 
					 // Get within []
					 line = line.substring(line.indexOf("[") + 1, line.indexOf("]"));
				     String Elts[] = line.split(",");
		    		 
             		 // at least define Device, Mode, IP and Port
				     if (Elts.length >= 4)
				     {
				    	 SystemConfData.SetDeviceId(PortId, Integer.valueOf(Elts[0]));
				    	 SystemConfData.SetEthernetModeId(PortId, Integer.valueOf(Elts[1]));
				    	 SystemConfData.SetEthernetIP(PortId, Elts[2]);
				    	 SystemConfData.SetEthernetPort(PortId, Elts[3]);
				     }
				     else
				    	 ImportStatus = _SystemConf_ImportStatus.ETHCONF_KO;
				     
		    	 }
		} catch (IndexOutOfBoundsException | NumberFormatException e)
		{
			ImportStatus = LineIssue;
		}
		return ImportStatus;
		    }


    // *****************************************************************************
    // Once every line has been read
    static void FillProtocolsList(SystemConfigDescriptor SystemConfData)
    {
			 // fill the protocol list according to the system type
			 if(SystemConfData.GetSystemType() == SystemConfigDescriptor._SystemType.INS)
			 	 SystemConfData.AddToSystemProtocolsList(new String[]{"None", "Phins_Standard", "PostProcessing"});
			 else
				 SystemConfData.AddToSystemProtocolsList(new String[]{"None", "Octans_Standard"});
    }
	

}
