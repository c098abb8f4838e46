/*
 * Starts the logging application from the command line: options are parsed into flags and values,
 * then one outcome is chosen: an error message, the help text, or a launch. A launch checks the
 * runtime, builds the main frame, then applies any configuration file, log folder, session name
 * and flow selection to that frame. It shows the frame and optionally starts logging only when no
 * step has reported an error. All console output goes through the shared static Tool, and every
 * later step uses the static MainFrame created at launch. Error and help both end the process with
 * exit status 0.
 */
package CybeNex;

import Configuration.ConfigFileManager;
import Configuration.ToolConfigFileManager;

import Tools.ToolBox;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main {

	/**************************************************************************
	 * Lancement du logiciel
	 **************************************************************************/

	public static void main(String[] args) throws CloneNotSupportedException, IOException {

		/********** Definitions **********/
		
	    //--- Information logiciel ---//
		
		//TODO Modifier pour chaque livraision
		String _Rev = "3.2.0"; //sans le 'R' et la date
		String _Date = "March 2023";
		String _Message = "Running with Java 1.8.0_251"; //Permet de noter un message
		boolean IsBeta = true; //Mettre a vrai si version beta, a faux sinon
	
	    //--- Message Information ---//
		Tool.SetInformationMessage("\n\nContoso CybeNex R" + _Rev + ((!_Message.isEmpty()) ? " - " + _Message : "")); //Permet d'afficher la version du logiciel
		Tool.SetInformationMessage("Copyright © 2023 - Contoso, All rights reserved.");
		Tool.SetInformationMessage("-----------------------------------------------------\n");
		
        //Gestion ligne de commande:	
		String _ConfigurationFile = "";
		String _FolderPath = "";
		String _SessionName = "";
		String _FlowsList = "";
		// Defaults when no option overrides them: hidden window, no automatic start, launch.
		_VisibleMode Visibility = _VisibleMode.UNVISIBLE;
		_AutoStartMode AutoStart = _AutoStartMode.DO_NOT_START;
		_LaunchCmdType Cmd = _LaunchCmdType.LAUNCH_CMD;
		boolean bUseFolderPath = false, bUseSessionName = false, bUseConfigFile = false, bUseSelectedFlows = false, bUseCloseWhenTimeout = false;
		boolean[] bSelectedFlows = null;
		// bError collects failures from every later check so that all of them are reported before
		// exiting; bEnd marks a help request.
		boolean bError = false, bEnd = false;

        // The loop never skips an option's value: a value such as a folder path is visited again
        // here, reaches the default case and is ignored because it is not a key.
        for(int n = 0 ; n < args.length ; n++) {
        	// Options are order-sensitive for Cmd: "-z -h" ends as HELP_CMD, but "-h -z" ends as
        	// NONE_CMD.
        	switch(args[n]) {
        		case "-h":
        		case "-H":
        			Cmd = _LaunchCmdType.HELP_CMD;
        			break;
        		case "-v":
        		case "-V":
        			Visibility = _VisibleMode.VISIBLE;
        			break;
        		case "-a":
        		case "-A":
        			AutoStart = _AutoStartMode.START;
        			break;
        		case "-d":
        		case "-D":
        			bUseFolderPath = true;
        			// A value is taken only when a next argument exists and is not itself a key;
        			// otherwise _FolderPath stays empty and the later empty-name check reports it.
        			if(n+1 < args.length && !IsKeyCmd(args[n+1]))
        				_FolderPath = args[n+1];
        			break;
        		case "-s":
        		case "-S":
        			bUseSessionName = true;
        			if(n+1 < args.length && !IsKeyCmd(args[n+1]))
        				_SessionName = args[n+1];
        			break;
        		case "-c":
        		case "-C":
        			bUseConfigFile = true;
        			if(n+1 < args.length && !IsKeyCmd(args[n+1]))
        				_ConfigurationFile = args[n+1];
        			break;
        		case "-f":
        		case "-F":
        			bUseSelectedFlows = true;
        			// Unlike -d, -s and -c, the next argument is taken even if it is a key, so "-f
        			// -v" gives the list "-v", which fails the format check, while -v is still
        			// applied on its own pass.
        			if(n+1 < args.length)
        				_FlowsList = args[n+1];
        			break;
        		case "-x":
        		case "-X":
        			bUseCloseWhenTimeout = true;
        			break;
        		default:
        			if(IsKeyCmd(args[n]))
        				Cmd = _LaunchCmdType.NONE_CMD;
        			break;
        	}
        }

        switch(Cmd) {
        	case NONE_CMD:
        		Tool.SetInformationMessage("Unrecognized line command. Use -h for help.");
        		bError = true;
        	break;
        	case HELP_CMD:
        		Tool.SetInformationMessage("Usage: ContosoCybeNex.exe [OPTIONS]");
        		Tool.SetInformationMessage("-h                  get help content");
        		Tool.SetInformationMessage("-c file_name        import tool configuration file [.xml]");
        		Tool.SetInformationMessage("-d directory_path   set log directory name");
        		Tool.SetInformationMessage("-s session_name     set session name");
        		Tool.SetInformationMessage("-v                  set Contoso CybeNex visibility");
        		Tool.SetInformationMessage("                    not visible by default");
        		Tool.SetInformationMessage("-a                  automatically start log process");
        		Tool.SetInformationMessage("-f flows_list       select flow(s) to log [-f 12A to select flows 1, 2 and 10]");
        		Tool.SetInformationMessage("                    all flows selected by default");
        		Tool.SetInformationMessage("-x                  close tool after flow timeout detection");
        		Tool.SetInformationMessage("\n");
        		bEnd = true;
        	break;
        	case LAUNCH_CMD:
        		        		
        		//Initialise la fenetre du logiciel
        		CheckSerialDll(args.length != 0);
        		MainFrame = new CybeNexFrame(_Rev,_Date, "");        		
        		Tool.SetInformationMessage("\n");
        		
        		//Driver Setup if no ligne de commande at the initialisation
        		if(args.length == 0) {
        			// A launch without any argument is interactive: the window is always shown and
        			// logging never starts by itself.
        			Visibility = _VisibleMode.VISIBLE;
        			AutoStart = _AutoStartMode.DO_NOT_START;
        		}
        		
        		//Gestion ligne de commande: pas d'erreur
        		//ConfigFile
        		if(bUseConfigFile) {
    	        	// Statuses not listed below fall to the default case and count as a successful
    	        	// import.
    	        	ConfigFileManager._CONFIG_IMPORT_STATUS Status = new ToolConfigFileManager(MainFrame.GetLoggerInfos()).ImportConfiguration(CybeNexFrame._AutoMode.AUTO, _ConfigurationFile);
    	        	switch(Status) {
    	        		case EMPTY_FILE_NAME:
    		        		Tool.SetInformationMessage("Cannot load configuration file: Empty file name.");
    		        		bError = true;
    	        		break;
    	        		case FILE_DOES_NOT_EXIST:
    		        		Tool.SetInformationMessage("Cannot load configuration file: File " + _ConfigurationFile + " does not exist.");
    		        		bError = true;
    	        		break;
    	        		case UNRECOGNIZED_FORMAT: case IMPORT_ISSUE:
    		        		Tool.SetInformationMessage("Cannot load configuration file: Bad file format or content.");
    		        		bError = true;
    	        		break;
    	        		default:
    	        		break;
    	        	}
        		}
        		
        		//Folder path
        		if(bUseFolderPath) {
        			// Checks run in order (empty, not a directory, not writable), and the folder
        			// is set only if no earlier step, including the configuration import, has
        			// failed.
        			if(_FolderPath.equalsIgnoreCase("")) {
        				Tool.SetInformationMessage("Cannot set log folder: Empty folder name.");
        				bError = true;
        			} else if(!(new File(_FolderPath)).isDirectory()) {
        				Tool.SetInformationMessage("Cannot set log folder: Folder " + _FolderPath + " does not exist.");
        				bError = true;
        			} else if(!(new File(_FolderPath)).canWrite()) {
        				Tool.SetInformationMessage("Cannot set log folder: Writing access denied.");
        				bError = true;
        			} else if (!bError) {
        				MainFrame.SetLogFolder(_FolderPath);
        			}
        		}

        		//Session name
        		if(bUseSessionName) {
        			if(_SessionName.equalsIgnoreCase("")) {
        				Tool.SetInformationMessage("Cannot set session name: Empty session name.");
        				bError = true;
        			} else if(_SessionName.startsWith("-")) {
        				Tool.SetInformationMessage("Cannot set session name: Invalid name.");
        				bError = true;
        			} else if(!bError)
        				MainFrame.SetSessionName(_SessionName);
        		}

        		//Selected flows
        		if(bUseSelectedFlows) {
        			// Allows 1 to 10 characters, each a digit 1 to 9 or 'A' standing for flow 10;
        			// for example, "12A" selects flows 1, 2 and 10.
        			if(!_FlowsList.matches("[1-9A]{1,10}")) {
        				Tool.SetInformationMessage("Cannot set selected flow(s): Bad flows list format.");
        				bError = true;
        			} else {
	
    					// The array is sized by the logger's maximum number of flows, and its
    					// index is the flow number minus one.
    					bSelectedFlows = new boolean[MainFrame.GetLoggerInfos().GetMaxFlowsNb()];
	
    		        	//Conversion string en bool selected flows
    					for(int i = 0 ; i < bSelectedFlows.length ; i++)
    						bSelectedFlows[i]=false;
	
        				for(int i = 0 ; i < _FlowsList.length() ; i++) {
            				//Flow ID
            				int flowid;
            				// After the format check only 'A' reaches this branch: 'A' - 'A' + 10
            				// = 10, so "12A" sets indexes 0, 1 and 9.
            				if(_FlowsList.charAt(i) >= 'A')
            					flowid = (_FlowsList.charAt(i)-'A')+10;
            				else
            					flowid = _FlowsList.charAt(i)-'0';
	
            				// A repeated digit such as "11" only sets the same index again.
            				bSelectedFlows[flowid - 1] = true;
        				}
        			}
        		}
        		
        		
        		//Close when timeout
        		MainFrame.SetAutomaticCloseOnError(bUseCloseWhenTimeout);
        		
        		//Launch logging
        		if(!bError)
        			Execute(IsBeta, Visibility, AutoStart, bSelectedFlows);
        		
        	break;
        }

        // When launch succeeds, main returns without exiting and the shown frame keeps the
        // application running.
        if(bError || bEnd)
        	System.exit(0);
	}

	private static boolean IsKeyCmd(String str) {
		// String.matches needs the whole string to match, so only a dash and one letter is a key:
		// "-v" is, while "-vv" and "-1" are not.
		return str.matches("^-[a-zA-Z]");
	}
	
	/**
	 * Visibility is applied before logging starts, so a hidden launch with -a logs without any
	 * window.
	 */
	private static void Execute(boolean IsBeta, _VisibleMode VisibleMode, _AutoStartMode StartMode, boolean[] SelectedFlows) {
		//Visibility
		MainFrame.setVisible(VisibleMode == _VisibleMode.VISIBLE);
		
		//Automatic start logging
		if(StartMode == _AutoStartMode.START)
		{
			// A null array means -f was not given, and the frame's default start is used; the help
			// text says all flows are selected in that case.
			if(SelectedFlows == null)
				MainFrame.StartLogging(CybeNexFrame._AutoMode.AUTO);
			else
				MainFrame.StartLogging(CybeNexFrame._AutoMode.AUTO, SelectedFlows);
		}
	}
	
	private static void CheckSerialDll(boolean CommandMode) throws IOException {
		int libpath_nb = 0;

		try {
			// The platform look and feel is tried; any failure is ignored and Swing's default
			// stays in use.
			UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
		}
		
		//Display some information
		String OSArch = System.getProperty("os.arch");
		String SunDataModel = System.getProperty("sun.arch.data.model");
	    
	    //Java versions greater than 10 do not support the path modification at runtime
	    int java_vers = getJavaVersion();
	    // For example, a runtime reporting 17 shows the warning dialog and exits before the main
	    // frame exists.
	    if(java_vers > 10) {
	    	String Message = "\nJRE/JDK/OPENJDK Version: " + java_vers + "\n" +
	    			"For versions greater than 10, the user path cannot be modified at runtime to avoid hack.\n" +
	    			"Please modify the path manually in order to use the tool, or use an oldest JRE/JDK/OPENJDK version\n"
	    			;
			JOptionPane.showMessageDialog(null, Message, "Contoso CybeNex", JOptionPane.WARNING_MESSAGE);
			System.exit(0);		
	    }

		//Keep only the existing library paths, for display
		String[] Config = System.getProperty("java.library.path").toString().split(";");
		String[] ConfigValid = new String[100];
		File fd;
		for(String t : Config)
		{
			// Keeps only entries that contain "Java" or "lib" (case-sensitive) and exist on disk;
			// libpath_nb counts them in order in ConfigValid.
			if(t.contains("Java") | t.contains("lib"))
			{
				fd = new File(t);
				if(fd.exists())
					ConfigValid[(libpath_nb++)] = t;
			}		
		}
		
		//TODO Gestion affichage
		if(!CommandMode) {
			// Printed only for an argument-free launch.
			Tool.SetInformationMessage("System Properties:");
			Tool.SetInformationMessage("os.arch: " + OSArch);
			Tool.SetInformationMessage("sun.arch.data.model: " + SunDataModel);
			Tool.SetInformationMessage("java.library.path:");
			for(int i = 0 ; i < libpath_nb ; i++)
				Tool.SetInformationMessage(ConfigValid[i]);
			Tool.SetInformationMessage("\n");
		}
	}
	
	/**
	 * get the java version
	 * @return the version of the Java Runtime
	 */
	public static int getJavaVersion() {
	   // "1.8.0_251" starts with "1.", so the digit after it gives 8; "11.0.2" gives 11 from the
	   // text before the first dot; "17" has no dot and gives 17.
	   String version = System.getProperty("java.version");
	   if(version.startsWith("1.")) {
	       version = version.substring(2, 3);
	   } else {
	       int dot = version.indexOf(".");
	       if(dot != -1) { version = version.substring(0, dot); }
	   } return Integer.parseInt(version);
	}
	
	/**
	 * Outcome of parsing: NONE_CMD for an unknown key, HELP_CMD for -h, LAUNCH_CMD otherwise.
	 */
	public enum _LaunchCmdType
	{
		NONE_CMD,
		HELP_CMD,
		LAUNCH_CMD
	}
	
	public enum _VisibleMode
	{
		VISIBLE,
		UNVISIBLE
	}
	
	public enum _AutoStartMode
	{
		START,
		DO_NOT_START
	}


	/**
	 * Shared by every static method here for console messages.
	 */
	public static ToolBox Tool = new ToolBox();
	/**
	 * Null until the LAUNCH_CMD branch builds it; Execute and the option steps depend on it.
	 */
	public static CybeNexFrame MainFrame;

	/**
	 * Sets the property, then clears ClassLoader's cached sys_paths so that the next native
	 * library load reads the new value again; either reflection failure is rethrown as an
	 * IOException.
	 */
	public static void SetLibraryPath(String path) throws IOException {
		try {
			System.setProperty("java.library.path", path);

			//set sys_paths to null so that java.library.path will be re-evalueted next time it is needed
			final Field sysPathsField = ClassLoader.class.getDeclaredField("sys_paths");
			sysPathsField.setAccessible(true);
			sysPathsField.set(null, null);
        } catch (IllegalAccessException e) {
        	throw new IOException("Failed to get permissions to set library path");
        } catch (NoSuchFieldException e) {
        	throw new IOException("Failed to get field handle to set library path");
		}
	}
	
}
