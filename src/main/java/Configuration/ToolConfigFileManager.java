/*
 * Saves and loads the tool's whole configuration, general options plus one block per flow, as an
 * XML file, through three hooks overridden from ConfigFileManager. ExportToFile reads values from
 * LoggerInfos and builds a DOM tree with the Add_XML_* helpers: values become text nodes, and
 * enumerated settings also get a Guide attribute. It then writes the tree, indented, to
 * GetFileName(). CheckFileFormat is a cheap line scan for the XML prolog and the root tag.
 * ImportFromFile parses the file and walks the tree twice through Parse_XML_Node and
 * Analyse_XML_Node: a CHECK pass that only validates, then an ANALYSE pass that writes into
 * LoggerInfos, so a value that fails a check is refused before any setting changes.
 */
package Configuration;

import Decoder.Decoder;

import NorviTor.FlowInfo;
import NorviTor.CybeNexInfo;

import CybeNex.CybeNexFrame;

import Tools.ToolBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * LoggerInfos, GetFileName() and the two dialog title fields used below are not declared here;
 * they come from ConfigFileManager.
 */
public class ToolConfigFileManager extends ConfigFileManager
{
//######################################################################################
//	CONSTANTS
//######################################################################################

	/** Status of the checkup performed before Configuration loading */
	private enum _ToolConf_ImportStatus 
	{
		/** File has passed all the checks */
		SUCCEEDED			(""),
		/** Issue with autolog flag */
		AUTOLOG_KO			("AutoLog"),
		/** Issue with Date/Hour format */
		DATEFORMAT_KO		("Date/Hour formats"),
		/** Issue with Timeout settings */
		TIMEOUT_KO			("Timeout"),
		/** Issue with time stamping settings */
		TIMESTAMP_KO		("Timestamping"),
		/** Issue with Ethernet settings */
		ETHERNET_KO			("Ethernet"),
		/** Issue with Serial settings */
		SERIAL_KO			("Serial"),
		/** The Flow identifier is out of bounds */
		FLOWID_KO			("Flow Id"),
		/** Issue with the Flow type */
		FLOWTYPE_KO			("Flow type"),
		/** Issue with the Flow file name */
		FLOWNAME_KO			("Flow name"),
		/** Issue with the segmentation parameters */
		SEGMENT_KO			("Flow segmentation"),
		/** Issue with the decimation parameters */
		DECIM_KO			("Flow decimation"),
		/** Issue with the flow protocol parameters */
		PROTO_KO			("Flow protocol"),
		/** Issue with report generation options */
		REPORT_KO			("Report"),
		/** Issue with lock file option */
		LOCKFILE_KO			("File locking"),
		/** Issue with Display Options */
		DISPLAY_KO			("Display options");
		
		/**
		 * Short name of the failing area; it stays empty for SUCCEEDED, whose label is not shown
		 * because GetLabel is only called after a failed pass.
		 */
		private String Label = "";
		
		private _ToolConf_ImportStatus(String label)
		{
			Label = label;
		}
		
		public String GetLabel()
		{
			// Builds the text put in place of %X% in the load warning; SERIAL_KO, for example,
			// gives "Serial configuration issue".
			return Label+" configuration issue";
		}
	}
	
	/** Enum of the 2 different parsing types for the XML configuration file */
	private enum _ToolConf_ParsingType
	{
		/** First pass to check the file before loading the tool configuration */
		CHECK, 
		/** Second pass to extract the tool configuration parameters */
		ANALYSE 
	}

//######################################################################################
//	VARIABLES 
//######################################################################################

	//-------------------------------------------------------------------------------
	// Global variables
	//-------------------------------------------------------------------------------	
	/** Internal Toolbox          */	ToolBox Tools = new ToolBox();	
	/** Temp Flow Id for Parsing  */	int FlowId = 0;	

	//-------------------------------------------------------------------------------
	// XML variables
	//-------------------------------------------------------------------------------	
	/** XML document factory */		DocumentBuilderFactory factory;
	/** XML document builder */		DocumentBuilder builder;
	/** XML document */				Document document;

//######################################################################################
//	CONSTRUCTORS
//######################################################################################

	/**	Constructors  */	
	public ToolConfigFileManager(CybeNexInfo _Infos)
	{
		super(_Infos, null);
		
		// These titles head every warning dialog shown by the export and import paths below.
		MessageDialogLoadTitle = CybeNexFrame.LOADTOOLCONF_FRAME_TITLE;
		MessageDialogSaveTitle = CybeNexFrame.SAVETOOLCONF_FRAME_TITLE;
	} 

//######################################################################################
//	ABSTRACT METHODS USED IN CONFIGFILEMANAGER
//######################################################################################

	/** Exports all Tool configuration parameters to an XML file */	
	@Override
	protected _CONFIG_EXPORT_STATUS ExportToFile(CybeNexFrame._AutoMode Mode)
	{
		// Starts as FAILED and becomes SUCCEEDED only after transform() returns, so any exception
		// caught below leaves it FAILED and triggers the warning.
		_CONFIG_EXPORT_STATUS Status = _CONFIG_EXPORT_STATUS.FAILED;
		
		factory = DocumentBuilderFactory.newInstance();
		try
		{
			//-----------------------------------------------------------------------------------
			// Initialize document
			//-----------------------------------------------------------------------------------
			builder  = factory.newDocumentBuilder();
	        // The document is kept in a field because every Add_XML_* helper creates its nodes
	        // from it, so it must be set before the first helper call.
	        document = builder.newDocument();
	        
	        //-----------------------------------------------------------------------------------
			// Add XML global node
	        //-----------------------------------------------------------------------------------
			Element CybeNexElt = document.createElement("iXBlue_CybeNex");
		    // Everything below hangs off this single root element; CheckFileFormat later looks for
		    // its opening tag in a line of the saved file.
		    document.appendChild(CybeNexElt);
		    
			//-----------------------------------------------------------------------------------
		    // General informations node
			//-----------------------------------------------------------------------------------
		    // Add general informations comments
			Add_XML_Comment(CybeNexElt, "Tool General Informations");
			
			// Add general informations node and content
			Element FileInfosElt = Add_XML_Node(CybeNexElt, "General_Information");
			// Informational only: the import switch has no case for these names, so they are
			// ignored on load.
			Add_XML_Node(FileInfosElt, "CybeNex_Revision", LoggerInfos.GetRevisionFull());
			Add_XML_Node(FileInfosElt, "File_Generation_Date", LoggerInfos.GetDateFormatted(new Date())+" "+LoggerInfos.GetHourFormatted(new Date()));
		    
			//-----------------------------------------------------------------------------------
		    // Add General Configuration Node
			//-----------------------------------------------------------------------------------
			// Add general Configuration comments
			Add_XML_Comment(CybeNexElt, "Tool General Configuration");
			
			// Add general Configuration node
			Element GeneralConfElt = Add_XML_Node(CybeNexElt, "General_Configuration");			
			
			//-----------------------------------------------------------------------------------
			Element GeneralElt = Add_XML_Node(GeneralConfElt, "General_Settings");
			// Free text written as is; an empty string produces an element with no text, which the
			// import walk skips, so that setting keeps its previous value on load.
			Add_XML_Node(GeneralElt, "Log_Folder",   LoggerInfos.GetLogFolder());
			Add_XML_Node(GeneralElt, "Session_Name", LoggerInfos.GetSessionName());
			//-----------------------------------------------------------------------------------
			
			//-----------------------------------------------------------------------------------
			Element GeneralOptionsElt = Add_XML_Node(GeneralConfElt, "General_Options");
			// Booleans go through the boolean overload and are written as 1 or 0, the only two
			// strings the import accepts for them.
			Add_XML_Node(GeneralOptionsElt, "AutoLog_At_StartUp",   LoggerInfos.GetAutoLogStartUp());
			// Enumerated settings are stored by numeric id, with a Guide attribute built from the
			// enum class by ToolBox.getEnumString.
			Add_XML_Node(GeneralOptionsElt, "Date_Format", LoggerInfos.GetDateFormatId(),  ToolBox.getEnumString(CybeNexInfo._DateFormat.class));
			Add_XML_Node(GeneralOptionsElt, "Hour_Format", LoggerInfos.GetHourFormatId(),  ToolBox.getEnumString(CybeNexInfo._HourFormat.class));
			//-----------------------------------------------------------------------------------
			
			//-----------------------------------------------------------------------------------
			Element TimeOutConfElt = Add_XML_Node(GeneralConfElt, "TimeOut"); 
			// A plain int with a fixed Guide naming the unit; the import accepts any integer here.
			Add_XML_Node(TimeOutConfElt, "TimeOut_Value", LoggerInfos.GetTimeOutValue(), "Seconds");
			// The action is written as its GetId() value, and import passes the number read to
			// SetTimeOutActionId, so both sides depend on the same id numbering.
			Add_XML_Node(TimeOutConfElt, "TimeOut_Action", LoggerInfos.GetTimeOutAction().GetId(), ToolBox.getEnumString(CybeNexInfo._TimeOutAction.class));
			//-----------------------------------------------------------------------------------
			
			//-----------------------------------------------------------------------------------
			Element TimeStampConfElt = Add_XML_Node(GeneralConfElt, "Timestamping"); 
			Add_XML_Node(TimeStampConfElt, "Add_TimeStamp", LoggerInfos.GetAddTimeStamping());
			Add_XML_Node(TimeStampConfElt, "Update_TimeStamp", LoggerInfos.GetUpdateTimeStamp());
			Add_XML_Node(TimeStampConfElt, "Reset_FileId_When_NewDay", LoggerInfos.GetResetFileIdNewDay());
			//-----------------------------------------------------------------------------------
			
			//-----------------------------------------------------------------------------------
			Element ReportConfElt = Add_XML_Node(GeneralConfElt, "Report"); 
			Add_XML_Node(ReportConfElt, "Generate_Report", LoggerInfos.GetReportActionId(), ToolBox.getEnumString(CybeNexInfo._ReportAction.class));
			//-----------------------------------------------------------------------------------
			
			//-----------------------------------------------------------------------------------
			Element LockingConfElt = Add_XML_Node(GeneralConfElt, "Locking"); 
			Add_XML_Node(LockingConfElt, "Files_Locking", LoggerInfos.GetLockFiles());
			//-----------------------------------------------------------------------------------
			
			//-----------------------------------------------------------------------------------
			Element DisplayConfElt = Add_XML_Node(GeneralConfElt, "Display"); 
			Add_XML_Node(DisplayConfElt, "Display_General_SetUp",        LoggerInfos.GetDisplayGeneralSetUp());
			Add_XML_Node(DisplayConfElt, "Display_Flow_Configuration",   LoggerInfos.GetDisplayFlowConfiguration());
			Add_XML_Node(DisplayConfElt, "Display_Flow_Protocol",        LoggerInfos.GetDisplayFlowProtocol());
			Add_XML_Node(DisplayConfElt, "Display_Flow_File_Name",       LoggerInfos.GetDisplayFlowFileName());
			Add_XML_Node(DisplayConfElt, "Display_Flow_Log_Size",        LoggerInfos.GetDisplayFlowSize());
			Add_XML_Node(DisplayConfElt, "Display_Flow_Log_Files_Count", LoggerInfos.GetDisplayFlowFileCnt());
			// Each element name must match its import switch case exactly, spelling included;
			// renaming only one side would make the load silently skip that setting.
			Add_XML_Node(DisplayConfElt, "Display_Flow_Log_Errrors",     LoggerInfos.GetDisplayFlowErrors());
			//-----------------------------------------------------------------------------------
			
			//-----------------------------------------------------------------------------------
		    // Add Flows Configuration Node
			//-----------------------------------------------------------------------------------
			// Add flows Configuration node
			Element FlowsConfElt = Add_XML_Node(CybeNexElt, "Flows_Configuration");						
			
			//-----------------------------------------------------------------------------------
			for(int flowIndex = 0; flowIndex < LoggerInfos.GetFlowsNb(); flowIndex++)
			{
				// Add flows Configuration comments				
				Add_XML_Comment(FlowsConfElt, "Flow "+(flowIndex+1)+" Configuration");
				
				// Add flow node
				Element FlowElt = Add_XML_Node(FlowsConfElt, "Flow");
				
				//-----------------------------------------------------------------------------------
				Element FlowGeneralElt = Add_XML_Node(FlowElt, "General");
				// Ids are written 1-based; import turns Flow_Id n back into array index n-1 and
				// must meet it before the other fields of the same flow.
				Add_XML_Node(FlowGeneralElt, "Flow_Id",       flowIndex+1);
				Add_XML_Node(FlowGeneralElt, "Flow_Type",     LoggerInfos.FlowsInfos[flowIndex].GetFlowMedia().GetId(), ToolBox.getEnumString(FlowInfo._FlowMedia.class));   // int (enum)
				// The Guide text matches the import check, which refuses names not ending in .log
				// or .txt.
				Add_XML_Node(FlowGeneralElt, "File_Name",     LoggerInfos.FlowsInfos[flowIndex].GetFlowFileName(), ".log or .txt file"); // String
				//-----------------------------------------------------------------------------------
				
				//-----------------------------------------------------------------------------------
				Element FlowSegmentationElt = Add_XML_Node(FlowElt, "Segmentation");
				Add_XML_Node(FlowSegmentationElt, "Segmentation_Type",     LoggerInfos.FlowsInfos[flowIndex].GetSegmentType().GetId(),       ToolBox.getEnumString(FlowInfo._SegmentationType.class));   // int (enum)
				// Written as a bare int with no Guide; the import stores it without any check.
				Add_XML_Node(FlowSegmentationElt, "Segmentation_Param",    LoggerInfos.FlowsInfos[flowIndex].GetSegmentParam());
				//-----------------------------------------------------------------------------------
				
				//-----------------------------------------------------------------------------------
				Element FlowDecimationElt = Add_XML_Node(FlowElt, "Decimation");
				Add_XML_Node(FlowDecimationElt, "Decimation_Type",    LoggerInfos.FlowsInfos[flowIndex].GetDecimType().GetId(),  ToolBox.getEnumString(FlowInfo._DecimationType.class));   // int (enum)
				Add_XML_Node(FlowDecimationElt, "Decimation_Freq",    LoggerInfos.FlowsInfos[flowIndex].GetDecimFreq().GetId(),    ToolBox.getEnumString(FlowInfo._DecimationFreq.class));    // int (enum)
				Add_XML_Node(FlowDecimationElt, "Decimation_Ratio",   LoggerInfos.FlowsInfos[flowIndex].GetDecimRatio().GetId(),   ToolBox.getEnumString(FlowInfo._DecimationRatio.class));   // int (enum)
				//-----------------------------------------------------------------------------------
				
				//-----------------------------------------------------------------------------------
				Element FlowProtocoltElt = Add_XML_Node(FlowElt, "Protocol");
				// The protocol comes from GetProtocolId() directly, not from an enum's GetId(). It
				// is read back the same way, as a number checked against the count of _Protocol
				// constants.
				Add_XML_Node(FlowProtocoltElt, "Protocol_Id",     LoggerInfos.FlowsInfos[flowIndex].GetProtocolId(),           ToolBox.getEnumString(FlowInfo._Protocol.class));            // int (enum)
				Add_XML_Node(FlowProtocoltElt, "Decoding_Operation",  LoggerInfos.FlowsInfos[flowIndex].GetDecoderOperation().GetId(), ToolBox.getEnumString(Decoder._OperationType.class));
				//-----------------------------------------------------------------------------------
				
				//-----------------------------------------------------------------------------------
				Element FlowEthernetElt = Add_XML_Node(FlowElt, "Ethernet");
				Add_XML_Node(FlowEthernetElt, "Ethernet_Protocol",    LoggerInfos.FlowsInfos[flowIndex].GetEthernetProtocol().GetId(), ToolBox.getEnumString(FlowInfo._EthernetProto.class));  // int (enum)
				// Written as returned; on import it must pass Tools.IsIPAddress, or the whole load
				// is refused.
				Add_XML_Node(FlowEthernetElt, "Ethernet_IP_Address",  LoggerInfos.FlowsInfos[flowIndex].GetEthernetIPAddress());
				Add_XML_Node(FlowEthernetElt, "Ethernet_IP_Port",     LoggerInfos.FlowsInfos[flowIndex].GetEthernetIPPort());
				//-----------------------------------------------------------------------------------
				
				//-----------------------------------------------------------------------------------
				Element FlowSerialElt = Add_XML_Node(FlowElt, "Serial");
				// On import the name must contain COM or tty, or be None in any letter case.
				Add_XML_Node(FlowSerialElt, "Serial_Port",       LoggerInfos.FlowsInfos[flowIndex].GetSerialPortName());
				Add_XML_Node(FlowSerialElt, "Serial_Baudrate",   LoggerInfos.FlowsInfos[flowIndex].GetSerialBaudrate().GetId(), ToolBox.getEnumString(FlowInfo._SerialBaudrate.class));  // int (enum)
				Add_XML_Node(FlowSerialElt, "Serial_Parity",     LoggerInfos.FlowsInfos[flowIndex].GetSerialParity().GetId(),   ToolBox.getEnumString(FlowInfo._SerialParity.class));    // int (enum)
				Add_XML_Node(FlowSerialElt, "Serial_Stopbits",   LoggerInfos.FlowsInfos[flowIndex].GetSerialStopBits().GetId(), ToolBox.getEnumString(FlowInfo._SerialStopBits.class));  // int (enum)
				//-----------------------------------------------------------------------------------
			}	
			
			//-----------------------------------------------------------------------------------
			// Commit and save file
			//-----------------------------------------------------------------------------------
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			// newTransformer() with no stylesheet is the identity transform: it copies the DOM
			// tree to the output as it is, under the output settings below.
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			// Overwrites the file at GetFileName(); a write failure surfaces as a
			// TransformerException and leaves Status FAILED.
			StreamResult sortie = new StreamResult(new File(GetFileName()));
			
			// Set format
			transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Vendor property read by the transformer bundled with the JDK to set the number of
			// spaces per indent level.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			
			// Write the content
			transformer.transform(source, sortie);
			
			// Update status
			Status = _CONFIG_EXPORT_STATUS.SUCCEEDED;
		} 
		catch (ParserConfigurationException | TransformerConfigurationException e) {} 
		catch (TransformerException e) {}
		
		// Display error
	    if(Status != _CONFIG_EXPORT_STATUS.SUCCEEDED)
	    JOptionPane.showMessageDialog(null, CybeNexFrame.SAVECONF_OTHER_ISSUE_MESSAGE, MessageDialogSaveTitle, JOptionPane.WARNING_MESSAGE);
	    
		// The warning above is shown whatever the Mode, whereas import shows its dialogs only in
		// MANUAL mode.
		return Status;
	}
	
	/** Add a comment in the XML file */
	private void Add_XML_Comment(Element Parent, String Comment)
	{
		// Comments are only for people reading the file; the import walk handles element nodes
		// only, so it passes over them.
		Comment commentaire = document.createComment(Comment);
		Parent.appendChild(commentaire);
	}
	
	/** Add a node / param to the XML file without content */
	private Element Add_XML_Node(Element Parent, String Key)
	{
		// Container elements are made with an empty value and guide, so they get neither a text
		// node nor a Guide attribute.
		return Add_XML_Node(Parent, Key, "", "");
	}
	
	/** Add a node / param to the XML file (boolean) */
	private Element Add_XML_Node(Element Parent, String Key, boolean Value)
	{
		// true is written as 1 and false as 0, with the guide built from the yes/no enum.
		return Add_XML_Node(Parent, Key, Value ? 1 : 0, ToolBox.getEnumString(CybeNexInfo._YesNo.class));
	}
	
	/** Add a node / param to the XML file (int) */
	private Element Add_XML_Node(Element Parent, String Key, int Value)
	{		
		// Numbers are written in plain decimal; 30 becomes "30", which Integer.valueOf reads back
		// on import.
		return Add_XML_Node(Parent, Key, Integer.toString(Value), "");
	}
	
	/** Add a node / param to the XML file (int) */
	private Element Add_XML_Node(Element Parent, String Key, int Value, String Guide)
	{		
		return Add_XML_Node(Parent, Key, Integer.toString(Value), Guide);
	}
	
	/** Add a node / param to the XML file */
	private Element Add_XML_Node(Element Parent, String Key, String Value)
	{
		return Add_XML_Node(Parent, Key, Value, "");
	}
	
	/** Add a node / param to the XML file */
	private Element Add_XML_Node(Element Parent, String Key, String Value, String Guide)
	{
		// Key becomes the tag name, so it must be a valid XML name or createElement throws.
		Element Elt = document.createElement(Key);
		
		// An empty string means "absent": no text node or Guide attribute is added for it. Neither
		// argument may be null, since isEmpty is called on both.
		if(!Value.isEmpty()) Elt.appendChild(document.createTextNode(Value));
		if(!Guide.isEmpty())      Elt.setAttribute("Guide", Guide); 
				
		// Appending in call order fixes the element order in the file, and the import relies on
		// that order to meet Flow_Id before the other flow fields.
		Parent.appendChild(Elt);
		
		return Elt;
	}

	/** Checks the format and file descriptors of the Configuration file */	
	@Override
	protected _CheckFormatStatus CheckFileFormat()
	{
		// Stays BAD_FORMAT unless the scan completes and finds enough markers; a missing or
		// unreadable file also ends here.
		_CheckFormatStatus Status = _CheckFormatStatus.BAD_FORMAT;
		
		String line = null;
        
		int DescriptorsFound = 0;
        
        // Read File
        try (FileReader fr = new FileReader(GetFileName());
             BufferedReader br = new BufferedReader(fr))
        {
            line = br.readLine();
            
            // Read lines
            while(line != null)
            {
                // A line holding both the prolog and the root tag counts only once. A file with
                // the prolog on one line and the root tag on another gives 2 and passes; a text
                // file with neither gives 0.
                if(line.contains("xml version=") || line.contains("<iXBlue_CybeNex>")) DescriptorsFound++;
                line = br.readLine();
            }   
            
            // Only the count is tested, not the order or whether the rest is well formed; full
            // parsing happens in ImportFromFile.
            if(DescriptorsFound >= 2) Status = _CheckFormatStatus.SUCCEEDED;
        }
        catch (FileNotFoundException e) {}
        catch (IOException e) {}
        
        return Status;
	}

	/** Imports all Tool configuration parameters from an XML file. */
	@Override
	protected _CONFIG_IMPORT_STATUS ImportFromFile(CybeNexFrame._AutoMode Mode)
	{
		_ToolConf_ImportStatus ImportStatus = _ToolConf_ImportStatus.SUCCEEDED;
		
		// A fresh factory is made for each import, so the feature set below applies only to this
		// parse.
		factory = DocumentBuilderFactory.newInstance();		
		try
		{
			// Reject DOCTYPE declarations so no external entity is resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			
			//-----------------------------------------------------------------------------------
			// Parse XML File and get first node
			//-----------------------------------------------------------------------------------
			builder  = factory.newDocumentBuilder();
	        // A DOCTYPE, a missing file or malformed XML throws here and goes to the catch, which
	        // returns UNRECOGNIZED_FORMAT.
	        document = builder.parse(new File(GetFileName()));
	        
	        //Initialize Id for Flow Configurations
	        FlowId = 0;
	        
	        //-----------------------------------------------------------------------------------
	        // Check import integrity
			//-----------------------------------------------------------------------------------
	        ImportStatus = Parse_XML_Node(_ToolConf_ParsingType.CHECK, document.getDocumentElement());
	       
	        // The CHECK pass calls no setter, so returning here leaves the current configuration
	        // as it was. FlowId is reset before it because CHECK never changes FlowId, so the
	        // ANALYSE pass starts at flow index 0.
	        if(ImportStatus != _ToolConf_ImportStatus.SUCCEEDED)
	        {
	        	// Dialogs appear only in MANUAL mode; other modes get just the return status. The
	        	// label fills %X%, as in "Timeout configuration issue".
	        	if(Mode == CybeNexFrame._AutoMode.MANUAL) JOptionPane.showMessageDialog(null, CybeNexFrame.LOADTOOLCONF_OTHER_ISSUE_MESSAGE.replace("%X%", ImportStatus.GetLabel()), MessageDialogLoadTitle, JOptionPane.WARNING_MESSAGE);
				return _CONFIG_IMPORT_STATUS.IMPORT_ISSUE;
	        }  
	        
	        //-----------------------------------------------------------------------------------
	        // Recursively parse XML to get parameters
			//-----------------------------------------------------------------------------------     
	        ImportStatus = Parse_XML_Node(_ToolConf_ParsingType.ANALYSE, document.getDocumentElement());
	        
	        // The flow count set after this block comes from the last Flow_Id read, not the
	        // largest. Ids 1, 2, 3 leave FlowId at 2 and give 3 flows; a file with no Flow_Id
	        // gives 1.
	        if(ImportStatus != _ToolConf_ImportStatus.SUCCEEDED)
	        {
	        	if(Mode == CybeNexFrame._AutoMode.MANUAL) JOptionPane.showMessageDialog(null, CybeNexFrame.LOADTOOLCONF_OTHER_ISSUE_MESSAGE.replace("%X%", ImportStatus.GetLabel()), MessageDialogLoadTitle, JOptionPane.WARNING_MESSAGE);
				return _CONFIG_IMPORT_STATUS.IMPORT_ISSUE;
	        }  
	        
	        // Update flows number
	        LoggerInfos.SetFlowsNb(FlowId+1);	        
		} 
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			// A file that can't be parsed is refused as the format check refuses it
			if(Mode == CybeNexFrame._AutoMode.MANUAL) JOptionPane.showMessageDialog(null, CybeNexFrame.LOADCONF_BAD_FORMAT_MESSAGE, MessageDialogLoadTitle, JOptionPane.WARNING_MESSAGE);
			// Reached before either pass runs, so no setting has changed.
			return _CONFIG_IMPORT_STATUS.UNRECOGNIZED_FORMAT;
		}
		
		// Reached only when both passes finished and the flow count was updated.
		return _CONFIG_IMPORT_STATUS.SUCCEEDED;
	}
	
	/** Recursive XML tree parsing method in order to retrieve all the informations */
	private _ToolConf_ImportStatus Parse_XML_Node(_ToolConf_ParsingType Type, Node node) 
	{
		// Stays SUCCEEDED for a node with no element children, which is where the recursion ends.
		_ToolConf_ImportStatus Status = _ToolConf_ImportStatus.SUCCEEDED;
		
		// The child list includes whitespace text and comment nodes, so only element nodes are
		// handled, and an indented container has more than one child.
		NodeList nodes = node.getChildNodes();
		int nodeCount = nodes.getLength();
		
		for (int index=0; index < nodeCount; index++) 
		{   
			if(nodes.item(index).getNodeType() == Node.ELEMENT_NODE)
			{		
				// A leaf such as <Date_Format>2</Date_Format> has exactly one child, its text
				// node, so it is analysed with name Date_Format and value "2". An indented
				// container has several children and is only descended into. An empty element has
				// none and is skipped, so its setting keeps its previous value.
				if(nodes.item(index).getChildNodes().getLength() == 1)
				{
					// getTextContent returns the concatenated text of all descendants, which for a
					// leaf is just its value, whitespace included.
					Status = Analyse_XML_Node(Type, nodes.item(index).getNodeName(), nodes.item(index).getTextContent());
				}
				
				//Early stop if status failed
				if(Status != _ToolConf_ImportStatus.SUCCEEDED) return Status;
				
				// Recursing into a leaf finds no element children and returns SUCCEEDED at once;
				// for containers, this step reaches the leaves in document order.
				Status = Parse_XML_Node(Type, nodes.item(index));
				 
				//Early stop if status failed
				if(Status != _ToolConf_ImportStatus.SUCCEEDED) return Status;
			}
		}
		
		return Status;
	}	
	
	/** Analyse each XML node and extract data or check data integrity */
	private _ToolConf_ImportStatus Analyse_XML_Node(_ToolConf_ParsingType Type, String Name, String Value)
	{
		// Each value is tried both as an int and as a 0/1 boolean up front. Each case then uses
		// the form it needs, and the Valid flags tell the CHECK pass whether that form parsed.
		int iValue = 0;
		boolean bValue = false;
		
		boolean iValueValid = false;
		boolean bValueValid = false;
		
		_ToolConf_ImportStatus Status = _ToolConf_ImportStatus.SUCCEEDED;
		
		// Integer.valueOf accepts an optional sign followed by decimal digits; "12" gives 12,
		// while "1.5", "" or " 3" throw and leave iValue at 0.
		try  { iValue = Integer.valueOf(Value); iValueValid = true; } 
		catch(NumberFormatException e) {}
		
		// Only the exact strings "1" and "0" count as booleans; "true", "yes" or "01" do not,
		// though "01" is still a valid int.
		if(Value.equals("1") || Value.equals("0")) { bValue = Value.equals("1"); bValueValid = true; }
				
		// Names listed in neither switch, including containers and the information fields, fall
		// through with Status unchanged.
		if(Type == _ToolConf_ParsingType.CHECK) //CHECK TYPE PARSING ONLY
		{
			switch(Name)
			{
				//Check general options
				case "Log_Folder":            break; // No check here
				case "Session_Name":          break; // No check here
				case "AutoLog_At_StartUp":    if(!bValueValid)                                                          Status = _ToolConf_ImportStatus.AUTOLOG_KO;    break;
				// An enum-backed setting is refused when it is not an int or is at least the
				// number of constants; for an enum of three constants, "3" fails and "2" passes.
				case "Date_Format":           if(!iValueValid || iValue >= CybeNexInfo._DateFormat.values().length) Status = _ToolConf_ImportStatus.DATEFORMAT_KO; break;
				// A bad hour format reports DATEFORMAT_KO too, so the message does not tell the
				// date format from the hour format.
				case "Hour_Format":           if(!iValueValid || iValue >= CybeNexInfo._HourFormat.values().length) Status = _ToolConf_ImportStatus.DATEFORMAT_KO; break;
				// Any integer is accepted as the timeout value; no range is applied.
				case "TimeOut_Value":         if(!iValueValid)                                                          Status = _ToolConf_ImportStatus.TIMEOUT_KO;    break;
				case "TimeOut_Action":        if(!iValueValid || iValue >= CybeNexInfo._TimeOutAction.values().length) Status = _ToolConf_ImportStatus.TIMEOUT_KO; break;
				case "Add_TimeStamp":
				case "Update_TimeStamp":
				// The three timestamp flags share one boolean check and one status.
				case "Reset_FileId_When_NewDay":         if(!bValueValid) Status = _ToolConf_ImportStatus.TIMESTAMP_KO;    break;
				case "Generate_Report":  if(!iValueValid || iValue >= CybeNexInfo._ReportAction.values().length) Status = _ToolConf_ImportStatus.REPORT_KO;    break;
				case "Files_Locking":    if(!bValueValid) Status = _ToolConf_ImportStatus.LOCKFILE_KO;    break;
			    					
			    //Check Display options
				case "Display_General_SetUp":
				case "Display_Flow_Configuration":
				case "Display_Flow_Protocol":
				case "Display_Flow_File_Name":
				case "Display_Flow_Log_Size":
				case "Display_Flow_Log_Files_Count":
				case "Display_Flow_Log_Errrors": if(!bValueValid) Status = _ToolConf_ImportStatus.DISPLAY_KO; break;
				
				//Check flow options
				case "Flow_Id":               if(!iValueValid || iValue == 0 || iValue > LoggerInfos.GetMaxFlowsNb())    Status = _ToolConf_ImportStatus.FLOWID_KO;    break;
				case "Flow_Type":             if(!iValueValid || iValue >= FlowInfo._FlowMedia.values().length)          Status = _ToolConf_ImportStatus.FLOWTYPE_KO;  break;
				// The suffix test is case-sensitive, so "data.LOG" is refused.
				case "File_Name":             if(!Value.endsWith(".txt") && !Value.endsWith(".log"))                     Status = _ToolConf_ImportStatus.FLOWNAME_KO; break;
				case "Segmentation_Type":     if(!iValueValid || iValue >= FlowInfo._SegmentationType.values().length)   Status = _ToolConf_ImportStatus.SEGMENT_KO;  break;
				// In ANALYSE a non-integer value here is stored as 0, because no check runs on it.
				case "Segmentation_Param":    break; // No check here
				case "Decimation_Type":       if(!iValueValid || iValue >= FlowInfo._DecimationType.values().length)     Status = _ToolConf_ImportStatus.DECIM_KO;  break;
				case "Decimation_Freq":       if(!iValueValid || iValue >= FlowInfo._DecimationFreq.values().length)     Status = _ToolConf_ImportStatus.DECIM_KO;  break;
				case "Decimation_Ratio":      if(!iValueValid || iValue >= FlowInfo._DecimationRatio.values().length)    Status = _ToolConf_ImportStatus.DECIM_KO;  break;
				case "Protocol_Id":           if(!iValueValid || iValue >= FlowInfo._Protocol.values().length)           Status = _ToolConf_ImportStatus.PROTO_KO;  break;
				case "Decoding_Operation":    if(!iValueValid || iValue >= Decoder._OperationType.values().length)     Status = _ToolConf_ImportStatus.PROTO_KO;  break;
				case "Ethernet_Protocol":     if(!iValueValid || iValue >= FlowInfo._EthernetProto.values().length)      Status = _ToolConf_ImportStatus.ETHERNET_KO; break;
				// The raw text is handed to Tools.IsIPAddress, the only use of the ToolBox field
				// in this class.
				case "Ethernet_IP_Address":   if(!Tools.IsIPAddress(Value))                                            Status = _ToolConf_ImportStatus.ETHERNET_KO; break;
				// The pattern tests only the digit count: "80" and "502" pass, while "8" and
				// "1234567" fail.
				case "Ethernet_IP_Port":      if(!Value.matches("[0-9]{2,5}"))                                           Status = _ToolConf_ImportStatus.ETHERNET_KO; break;
				// "COM" or "tty" is matched case-sensitively anywhere in the name, while "None" is
				// matched in any case.
				case "Serial_Port":           if(!Value.contains("COM") && !Value.contains("tty") && !Value.equalsIgnoreCase("None")) Status = _ToolConf_ImportStatus.SERIAL_KO; break;
				case "Serial_Baudrate":       if(!iValueValid || iValue >= FlowInfo._SerialBaudrate.values().length)     Status = _ToolConf_ImportStatus.SERIAL_KO; break;
				case "Serial_Parity":         if(!iValueValid || iValue >= FlowInfo._SerialParity.values().length)       Status = _ToolConf_ImportStatus.SERIAL_KO; break;
				case "Serial_Stopbits":       if(!iValueValid || iValue >= FlowInfo._SerialStopBits.values().length)     Status = _ToolConf_ImportStatus.SERIAL_KO; break;
			}
		}
		else //ANALYSE TYPE PARSING ONLY
		{
			// Runs only after a full CHECK pass has succeeded, so every value checked above was
			// already validated; no status is set in this branch.
			switch(Name)
			{
				//Import general options
				case "Log_Folder":            LoggerInfos.SetLogFolder(Value);                 break;
				case "Session_Name":          LoggerInfos.SetSessionName(Value);               break;
				case "AutoLog_At_StartUp":    LoggerInfos.SetAutoLogStartUp(bValue);           break;
				case "Date_Format":           LoggerInfos.SetDateFormatId(iValue);             break;
				case "Hour_Format":           LoggerInfos.SetHourFormatId(iValue);             break;
				case "TimeOut_Value":         LoggerInfos.SetTimeOutValue(iValue);             break;
				case "TimeOut_Action":        LoggerInfos.SetTimeOutActionId(iValue);          break;
				case "Add_TimeStamp":         LoggerInfos.SetAddTimeStamping(bValue);          break;				
				case "Update_TimeStamp":      LoggerInfos.SetUpdateTimeStamp(bValue);          break;				
				case "Reset_FileId_When_NewDay":   LoggerInfos.SetResetFileIdNewDay(bValue);   break;
				case "Generate_Report":       LoggerInfos.SetReportActionId(iValue);           break;
				case "Files_Locking":         LoggerInfos.SetLockFiles(bValue);                break;
												
				//Import Display options
				case "Display_General_SetUp":          LoggerInfos.SetDisplayGeneralSetUp(bValue);      break;
				case "Display_Flow_Configuration":     LoggerInfos.SetDisplayFlowConfiguration(bValue); break;
				case "Display_Flow_Protocol":          LoggerInfos.SetDisplayFlowProtocol(bValue);      break;
				case "Display_Flow_File_Name":         LoggerInfos.SetDisplayFlowFileName(bValue);      break;
				case "Display_Flow_Log_Size":          LoggerInfos.SetDisplayFlowSize(bValue);          break;
				case "Display_Flow_Log_Files_Count":   LoggerInfos.SetDisplayFlowFileCnt(bValue);      break;
				case "Display_Flow_Log_Errrors":       LoggerInfos.SetDisplayFlowErrors(bValue);        break;
				
				//Import flow options
				case "Flow_Id":               FlowId = (iValue == 0) ? 0 : iValue - 1;                 break; // Flow Id as displayed to user 
				// Flow fields met before any Flow_Id go to FlowsInfos[0], since FlowId was reset
				// to 0 in ImportFromFile.
				case "Flow_Type":             LoggerInfos.FlowsInfos[FlowId].SetFlowMedia(iValue);     break;
				case "File_Name":             LoggerInfos.FlowsInfos[FlowId].SetFlowFileName(Value);   break;
				case "Segmentation_Type":     LoggerInfos.FlowsInfos[FlowId].SetSegmentationType(iValue);break;
				case "Segmentation_Param":    LoggerInfos.FlowsInfos[FlowId].SetSegmentationParam(iValue);break;
				case "Decimation_Type":       LoggerInfos.FlowsInfos[FlowId].SetDecimationType(iValue);break;
				case "Decimation_Freq":       LoggerInfos.FlowsInfos[FlowId].SetDecimationFreq(iValue);break;
				case "Decimation_Ratio":      LoggerInfos.FlowsInfos[FlowId].SetDecimationRatio(iValue);break;
				case "Protocol_Id":           LoggerInfos.FlowsInfos[FlowId].SetProtocolId(iValue);     break;
				case "Decoding_Operation":    LoggerInfos.FlowsInfos[FlowId].SetDecoderOperation(iValue);break;
				case "Ethernet_Protocol":     LoggerInfos.FlowsInfos[FlowId].SetEthernetProtocol(iValue);break;
				case "Ethernet_IP_Address":   LoggerInfos.FlowsInfos[FlowId].SetEthernetIPAddress(Value);break;
				// The port is stored as its text, not as the parsed int.
				case "Ethernet_IP_Port":      LoggerInfos.FlowsInfos[FlowId].SetEthernetIPPort(Value);  break;
				case "Serial_Port":           LoggerInfos.FlowsInfos[FlowId].SetSerialPortName(Value);  break;
				case "Serial_Baudrate":       LoggerInfos.FlowsInfos[FlowId].SetSerialBaudrate(iValue); break;
				case "Serial_Parity":         LoggerInfos.FlowsInfos[FlowId].SetSerialParity(iValue);   break;
				case "Serial_Stopbits":       LoggerInfos.FlowsInfos[FlowId].SetSerialStopBits(iValue); break;
			}
		}
		
		// Status is never changed in the ANALYSE branch, so it is SUCCEEDED there; in CHECK mode
		// it carries the result of the case that matched.
		return Status;
	}
}
