/*
 * Loads a system's configuration into a Swing dialog, either by connecting to the system at the
 * entered IP address and exchanging commands with it, or by importing a text configuration file.
 * The user then confirms the settings and picks flows, and the result is exported into the shared
 * logger information. The work is a state machine: the button handlers and ProcessStop only change
 * the state, and each TimerAction call runs one step of RetrieveProcessManage for the current
 * state, then repaints the progress bar from the values SetJProgressBar stored. A
 * SystemConfigDescriptor created in the constructor is handed to both the file manager and the
 * command manager, and later states read the retrieved name, IP and flows back from it. Every
 * recorded result leads to DISCONNECTION, which reports it, returns to IDLE and disposes the
 * frame.
 */
package Configuration;

import NorviTor.CybeNexInfo;

import CybeNex.ConfigFrame;
import CybeNex.FlowsSelectionFrame;
import CybeNex.CybeNexFrame;

import Report.LogEvent;

import Tools.JTextFieldFilter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.border.TitledBorder;

/**
 * A ConfigFrame whose timer callback advances the retrieve process. The process is held as plain
 * fields (state, sub-step, result, source and progress values), which the button handlers and
 * every timer call both read and change.
 */
public class SystemGetConfFrame extends ConfigFrame
{
    //  CLASS VARIABLES
    CybeNexFrame MainFrame;
    
    //---------------------------------------------------- 
    //  FRAME GENERAL BEHAVIOUR
    //---------------------------------------------------- 
    public static final int BLINK_PERIOD_MS   = 1000;
    /**
     * Blink timing for the progress bar, in milliseconds. UpdateJProgressBar divides both values
     * by TIMER_PERIOD_MS to turn them into counts of timer calls, so in each period the bar shows
     * the percentage for about the first BLINK_ON_TIME_MS and is emptied for the rest.
     */
    public static final int BLINK_ON_TIME_MS  = 500;
    
    //  CONSTRUCTOR
    //  -----------------------------
    public SystemGetConfFrame(CybeNexFrame MainFrame, CybeNexInfo LoggerInfos)
    {
         //  Frame Title
         super(CybeNexFrame.LOADSYSTCONF_FRAME_TITLE);

         //  Component initialization
         initComponents();
         // Init_Interface must run after initComponents, since it replaces the documents of the
         // text fields that initComponents creates; called earlier, it would find the fields still
         // null.
         Init_Interface();
         
         //  Default frame content
         this.MainFrame   = MainFrame;
         
         //  Logger and System informations
        this.LoggerInfos                    = LoggerInfos;
        // One descriptor instance is shared: the file manager and the command manager both receive
        // it, and the states in RetrieveProcessManage read the system name, IP, type and flows
        // back from this same object.
        SystemConfData                      = new SystemConfigDescriptor();
        // The file manager is built with the logger information assigned just above, so
        // LoggerInfos must be set before this line.
        SystConfFileMgr                     = new SystemConfigFileManager(this.LoggerInfos, SystemConfData);
        // The command manager gets no IP here; it receives it later through Initialize, in the
        // INITIALISATION state.
        SystConfCtrlCmdMgr                  = new SystemConfigCmdManager(SystemConfData);
        
        //  Frame default state
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE); 
    }
      
    //---------------------------------------------------- 
    //  TIMER
    //---------------------------------------------------- 
    @Override
    protected void TimerAction()
    {  
        //  1) Update display with current process status
        RetrieveProcessManage();

        //  2) Update Progress Bar
        UpdateJProgressBar();     
    }

    //---------------------------------------------------- 
    //  FRAME INTERFACE INITIALIZATION
    //---------------------------------------------------- 
    private void Init_Interface()
    {
        //  Text fields content filter
        jTextField_IP1.setDocument(new JTextFieldFilter("-+0123456789.", 3, 255)); 
        // The four octet fields use the same filter arguments, so each accepts the same digits,
        // signs and dot.
        jTextField_IP2.setDocument(new JTextFieldFilter("-+0123456789.", 3, 255));
        jTextField_IP3.setDocument(new JTextFieldFilter("-+0123456789.", 3, 255));
        jTextField_IP4.setDocument(new JTextFieldFilter("-+0123456789.", 3, 255));
        // The name field accepts letters, digits, space and a few punctuation signs, and gets its
        // own length and value arguments, which differ from the octet filter's.
        jTextField_SystemName.setDocument(new JTextFieldFilter("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-+0123456789.-_ ", 16, 0)); 
    }
        
    
    //---------------------------------------------------- 
    //  FRAME PARAMETERS FUNCTIONS
    //---------------------------------------------------- 
    public void SetParameters(String SystemName, String SystemIP)
    {
        // Splits SystemIP across the four octet fields through the Tools helper.
        // CONFIRM_SYST_PARAM sub-step 0 calls this method with the retrieved values, so the user
        // sees what was read before confirming.
        Tools.SetIPAddressToTextFields(SystemIP,                                            //  Set provided IP Address
                                            new JTextField[]{jTextField_IP1, jTextField_IP2,
                                                             jTextField_IP3, jTextField_IP4});
        Tools.SetjTextFieldContent(jTextField_SystemName, SystemName);                      //  Set provided System Name
    }
    
    /**
     * Writes the settings into both the descriptor and the logger information, so the two copies
     * change together. The name is stored as the system name in the descriptor and as the serial
     * number in LoggerInfos. Called at INITIALISATION with the field contents, and again on
     * confirmation with the values the user may have edited.
     */
    private void UpdateSystemParameters(String Name, String IPAddress)
    {
        SystemConfData.SetSystemIP(IPAddress); //  Set Cybenex associated System IP Address
        LoggerInfos.SetSystemIP(IPAddress);    //  Set Cybenex associated System IP Address
        LoggerInfos.SetSerialNumber(Name);     //  Set Cybenex associated System Serial Number
        SystemConfData.SetSystemName(Name);    //  Set Cybenex associated System Name
    }

    
    //---------------------------------------------------- 
    //  START / STOP PROCESS
    //---------------------------------------------------- 
    //  Parameters = source of the retrieved ports list (system / config. file)
    public static enum _RetrieveFrom{FROM_SYST, FROM_FILE}
   
    /**
     * Only records the source and the first state; the INITIALISATION work runs on the next timer
     * call. SetProcessState refreshes the frame at once, so both buttons and the IP fields turn
     * disabled as soon as a run starts.
     */
    private void ProcessStart(_RetrieveFrom Type)
    {
        RetrieveFrom = Type;                            //  Set retrieve from System List or Configuration File
        SetProcessState(_ProcessState.INITIALISATION);  //  Start process
    }
    
    /**
     * Cancels without any report. ANALYSE_SKIPPED makes the DISCONNECTION step show no dialog and
     * write no log event, yet that step still calls ProcessTerminate and disposes the frame. Used
     * by the Cancel button, a hidden window, a failed or cancelled file import and a cancelled
     * flow selection.
     */
    private void ProcessStop()
    {
        SetProcessResult(_ProcessResult.ANALYSE_SKIPPED);    //  Set process as skipped (don't analyse ports info list)
        SetProcessState(_ProcessState.DISCONNECTION);        //  Launch disconnection mechanisms
    }
    
    /**
     * Any state other than IDLE counts as started, including the states that wait for the user,
     * CONFIRM_SYST_PARAM and GET_PORTS_TO_ADD.
     */
    public boolean IsProcessStarted()
    {
        return (GetProcessState() != _ProcessState.IDLE);
    }
    
    /**
     * Runs when the first button is pressed in CONFIRM_SYST_PARAM. The fields may have been edited
     * since sub-step 0 filled them, so they are read again and stored before moving on.
     */
    private void ProcessConfirmSystParams()
    {
        UpdateSystemParameters(jTextField_SystemName.getText(),              //  Confirm provided parameters
                               Tools.GetIPAddressFromTextFields(new JTextField[]{jTextField_IP1, jTextField_IP2,
                                                                                 jTextField_IP3, jTextField_IP4}));
        // GET_PORTS_TO_ADD walks its sub-steps from 0. Without this reset it would start at the
        // count left by CONFIRM_SYST_PARAM, which is 1, and would skip converting the ports into
        // flows.
        ResetProcessStep();                                 //  Reset process step
        SetProcessState(_ProcessState.GET_PORTS_TO_ADD);    //  Go to next step 
    }
    
    
    //---------------------------------------------------- 
    //  RETRIEVE PROCESS VARIABLES
    //---------------------------------------------------- 
    //  PROCESS STATE
    //----------------------------------------------------
    private enum _ProcessState {
                                /**
                                 * Order for a system retrieve: INITIALISATION, CONNECT_TO_SYSTEM,
                                 * then SEND_CMD and WAIT_CMD_ANSWER alternating until no command
                                 * is left, CONFIRM_SYST_PARAM, GET_PORTS_TO_ADD, ANALYSE_CONF,
                                 * DISCONNECTION, back to IDLE. A file retrieve replaces the
                                 * connection and command states with IMPORT_CONF_FILE.
                                 */
                                IDLE,
                                INITIALISATION,
                                CONNECT_TO_SYSTEM,
                                SEND_CMD,
                                WAIT_CMD_ANSWER,
                                IMPORT_CONF_FILE,
                                /**
                                 * Waits for the user: once sub-step 0 has run, the state stays
                                 * here until one of the two buttons is pressed or the window is
                                 * hidden.
                                 */
                                CONFIRM_SYST_PARAM,
                                /**
                                 * Also waits for the user: sub-step 2 polls the flows selection
                                 * frame on every timer call until an answer arrives.
                                 */
                                GET_PORTS_TO_ADD,
                                ANALYSE_CONF,
                                DISCONNECTION
                              }
     
    /**
     * Set by ProcessStart. INITIALISATION reads it to pick the next state, and DISCONNECTION reads
     * it to pick the log text.
     */
    _RetrieveFrom   RetrieveFrom    = _RetrieveFrom.FROM_SYST;
    /**
     * Changed through SetProcessState, so the enabled states and labels of the frame follow every
     * change.
     */
    _ProcessState   ProcessState    = _ProcessState.IDLE;
    
    private void SetProcessState(_ProcessState State)
    {
        ProcessState = State;
        
        // Refreshing here keeps the buttons and fields in step with the state even when the change
        // comes from a button handler between two timer calls.
        UpdateFrameContent();
    }
    
    private _ProcessState GetProcessState()
    {
        //  Return process current state
        return ProcessState;
    }
    
    
    //  PROCESS STEP
    //----------------------------------------------------
    int             ProcessStep     = 0;
    
    /**
     * ProcessStep counts sub-steps inside states that span several timer calls. Callers reset it
     * before entering CONFIRM_SYST_PARAM or GET_PORTS_TO_ADD, whose switches start at 0.
     */
    private void ResetProcessStep()
    {
        ProcessStep = 0;
    }
    
    
    //  PROCESS RESULT
    //----------------------------------------------------
    private enum _ProcessResult {
                                        /**
                                         * At DISCONNECTION, OK is the only result that updates the
                                         * flows state and writes a log event, ANALYSE_SKIPPED
                                         * reports nothing, and every other value shows a warning
                                         * dialog.
                                         */
                                        OK, 
                                        CONNECTION_FAILED, SEND_FAILED, RECEIVE_FAILED, RECEIVE_TIMEDOUT,
                                        ANALYSE_FAILED, ANALYSE_NOTCOMPLETE, ANALYSE_SKIPPED
                                      }
    /**
     * Each way into DISCONNECTION in this class passes through SetProcessResult first, so the
     * value read there belongs to the current run.
     */
    _ProcessResult  ProcessResult   = _ProcessResult.OK; 
    
    /**
     * Recording a result always ends the run by moving to DISCONNECTION. The next timer call
     * handles that state, except after the hidden-window check at the top of
     * RetrieveProcessManage, where the same call reaches it.
     */
    private void SetProcessResult(_ProcessResult Result)
    {
        //  Set Process Result
        ProcessResult = Result;
        
        //  Launch disconnection mechanisms
        SetProcessState(_ProcessState.DISCONNECTION);
    }
    
    private _ProcessResult GetProcessResult()
    {
        //  Return process result
        return ProcessResult;
    }

     
    //---------------------------------------------------- 
    //  FRAME CONTENT UPDATE
    //---------------------------------------------------- 
    private void UpdateFrameContent()
    {
        //  Display Variables
        boolean Button_enabled      = true;
        boolean Input_IP_enabled    = true;
        boolean Input_Name_enabled  = true;
        String[]Button_Labels       = new String[2];
        String  Border_Label        = "";
        
        //  Select enabled states regarding process state
        switch(GetProcessState())
        {
            // IDLE: the user enters the IP and starts a run. The name field stays disabled and
            // becomes editable only for confirmation.
            case IDLE:
                Button_enabled      = true;
                Input_IP_enabled    = true;
                Input_Name_enabled  = false;
            break;
            
            // CONFIRM_SYST_PARAM: both buttons and all fields are enabled, so the retrieved
            // settings can be corrected before they are confirmed.
            case CONFIRM_SYST_PARAM:
                Button_enabled      = true;
                Input_IP_enabled    = true;
                Input_Name_enabled  = true;
            break;
            
            // Every other state is a running one and disables all inputs, so the buttons cannot
            // start a second run while one is active.
            default:
                Button_enabled      = false;
                Input_IP_enabled    = false;
                Input_Name_enabled  = false;
            break;
        }
        
        // The labels use the same state test as the button handlers, which confirm or cancel in
        // CONFIRM_SYST_PARAM and start a run in any other state.
        switch(GetProcessState())
        {
            case CONFIRM_SYST_PARAM:
                Border_Label    = "Confirm System Settings:";
                Button_Labels[0]= "Confirm Settings";
                Button_Labels[1]= "Cancel";
                break;
                
            default:
                Border_Label    = "Enter System Settings and Start Retrieve Process:";
                Button_Labels[0]= "Get from System";
                Button_Labels[1]= "Get from Config. File";
                break;
        }
        
        //  Set panel border label
        jPanel_SystemParameters.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Border_Label, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0)));
        
        //  Set Main Panel labels and buttons
        jButton_One.setEnabled(         Button_enabled);
        jButton_One.setText(            Button_Labels[0]);

        jButton_Two.setEnabled(         Button_enabled);
        jButton_Two.setText(            Button_Labels[1]);
      
        //  IP Address fields
        jLabel_IPAddress.setEnabled(    Input_IP_enabled);
        jTextField_IP1.setEnabled(      Input_IP_enabled);
        jTextField_IP2.setEnabled(      Input_IP_enabled);
        jTextField_IP3.setEnabled(      Input_IP_enabled);
        jTextField_IP4.setEnabled(      Input_IP_enabled);
        // The dot labels between the octets dim together with the IP fields.
        jLabel_P1.setEnabled(           Input_IP_enabled);
        jLabel_P2.setEnabled(           Input_IP_enabled);
        jLabel_P3.setEnabled(           Input_IP_enabled);
        
        //  System Name field
        jTextField_SystemName.setEnabled(   Input_Name_enabled);
        jLabel_SystemName.setEnabled(       Input_Name_enabled);
    }
    
    //----------------------------------------------- 
    //  PROCESS MANAGEMENT
    //----------------------------------------------- 
    private void RetrieveProcessManage()
    {
        //  If window is not visible..
         if( (isVisible() == false) && (IsProcessStarted() == true) )
        {
            //  => Stop process
            ProcessStop();
        }
        
        //  Display Process State
        UpdateFrameContent();
        
        //  Process management regarding process state
        switch(GetProcessState())
        {
            //---------------------------------------------
            case IDLE:
                {
                    //  Process is not started, Show progress bar as Idle.
                    SetJProgressBar("Idle", 0, false);  
                }            
                break;
                
            //---------------------------------------------
            case CONFIRM_SYST_PARAM:
                {
               // Sub-step 0 runs once on entry. Later calls fall to the default branch and do
               // nothing, so the state waits for a button press without overwriting the user's
               // edits.
               switch(ProcessStep)
               {
                   case 0: // Show Progress Bar as Blinking
                       // Blinking marks a wait for the user rather than work in progress; with
                       // percent 90 the bar text reads "Waiting for User Confirmation - 90%".
                       SetJProgressBar("Waiting for User Confirmation", 90, true);
                       
                       //  Set system parameters
                       SetParameters(SystemConfData.GetSystemName(), SystemConfData.GetSystemIP());
                       
                       //  Next step                       
                       ProcessStep++;
                   break;
                   
                   default:
                   break;
               }
               
                }            
                break;
            
            //---------------------------------------------
            case INITIALISATION:
                {
                    //  Retrieve System parameters
                    UpdateSystemParameters(jTextField_SystemName.getText(),              //  Confirm provided parameters
                               Tools.GetIPAddressFromTextFields(new JTextField[]{jTextField_IP1, jTextField_IP2,
                                                                                 jTextField_IP3, jTextField_IP4}));
                    
                    //  1) ****************************************************
                    //  Initialize System INFORMATIONS
                    SystemConfData.SetSystemType(SystemConfigDescriptor._SystemType.NONE);
                    
                    //  2) ****************************************************
                    //  Initialize SYSTEM CONFIGURATION Control Manager
                    SystConfCtrlCmdMgr.Initialize(SystemConfData.GetSystemIP());
                        
                    //  ****************************************************
                    //  Show Progress Bar step
                    SetJProgressBar("Initialization", 10, false);
                        
                    //  Next STEP depending on system retrieve from file / from system list
                    if (RetrieveFrom == _RetrieveFrom.FROM_SYST)
                    {
                        //  Next step = CONNECT TO SYSTEM (-if retrieved from system list-)
                        SetProcessState(_ProcessState.CONNECT_TO_SYSTEM);
                    }
                    else
                    {
                        //  Next step = IMPORT CONF. FILE (-if retrieved from configuration file-)
                        SetProcessState(_ProcessState.IMPORT_CONF_FILE);
                    }
                }
                break;

            //---------------------------------------------
            case CONNECT_TO_SYSTEM:
                {
                    //  1) ****************************************************
                    //  Connect to System to Retrieve Informations
                    SystemConfigCmdManager._RepChannelOpenStatus   OpenStatus =  SystConfCtrlCmdMgr.ProcessInitiate();

                    //  2) ****************************************************
                    //  Connection failed: don't go to next step
                    if (OpenStatus != SystemConfigCmdManager._RepChannelOpenStatus.OPENED)
                    {   
                        //  => Set process result as failed
                        SetProcessResult(_ProcessResult.CONNECTION_FAILED);
                        // Leaves the outer switch at once, so the step reset, the progress update
                        // and the move to SEND_CMD below are skipped. The state is already
                        // DISCONNECTION.
                        break;
                    }
                    
                    //  3) ****************************************************
                    //  Reset Process step
                    ResetProcessStep();
                    
                    //  ****************************************************
                    //  Show Progress Bar step
                    SetJProgressBar("Connection", 20, false);
                    
                    //  ****************************************************
                    //  Next Step = Send Commands
                    SetProcessState(_ProcessState.SEND_CMD);      
            
                }
                break;
                
            //---------------------------------------------
            case IMPORT_CONF_FILE:
                {
                    //  1) ****************************************************
                    //  Reset Process step
                    ResetProcessStep();
                    
                    //  2) ****************************************************
                    //  Open Configuration file
                    ConfigFileManager._CONFIG_IMPORT_STATUS ImportStatus = SystConfFileMgr.ImportConfiguration(CybeNexFrame._AutoMode.MANUAL, ".txt");
                        
                    //  ****************************************************
                    //  Import succeeded: go to next step
                    if (ImportStatus == ConfigFileManager._CONFIG_IMPORT_STATUS.SUCCEEDED)
                    {
                        //  Show Progress Bar step
                        SetJProgressBar("Importing Configuration File", 50, false);
                    
                        //  Next STEP
                        SetProcessState(_ProcessState.CONFIRM_SYST_PARAM);
                    }
                    else
                    {
                        //  Process failed or cancelled
                        ProcessStop();
                    }
                }
            // A failed or cancelled import goes through ProcessStop, so it ends the run with
            // ANALYSE_SKIPPED and no warning dialog. A successful import goes to
            // CONFIRM_SYST_PARAM with the step already reset at the top of this case.
            break;
            
            //---------------------------------------------
            case GET_PORTS_TO_ADD:
            {
               // Each sub-step takes one timer call: 0 converts the descriptor's ports into flows,
               // 1 opens the selection frame filled from those flows, and 2 polls that frame until
               // the user answers.
               switch(ProcessStep)
               {
                   case 0:
                       //  Convert ports information as flows
                       SystemConfData.Convert_PortsInfos_To_FlowsInfos();
                       
                       //  Next step
                       ProcessStep++;
                   break;
                   
                   case 1:
                       //  Show Progress Bar step
                       SetJProgressBar("Waiting for User Selection", 95, false);
                       
                       //  Open Flows Selection Frame
                       OpenFlowsSelectionFrame();
                       
                       //  Next STEP
                       ProcessStep++;
                   break;
                   
                   
                   case 2:
                      // Read on every call. CANCEL, or the frame closed while the result is still
                      // NONE, stops the run. APPEND or REPLACE stores the selection and its mode
                      // and moves on. Any other case, such as NONE with the frame still open,
                      // waits for the next call.
                      FlowsSelectionFrame._RequestSelectResult Result = MainFrame.SelectionFrame.GetRequestResult();
                      if(    (Result == FlowsSelectionFrame._RequestSelectResult.CANCEL) ||   // Selection cancelled
                          (    (MainFrame.SelectionFrame.isVisible() == false) &&
                              (Result == FlowsSelectionFrame._RequestSelectResult.NONE  )     )   )    // Closed with request result still NONE
                      {
                          //  Process failed or cancelled
                          ProcessStop();
                      }
                      else if ((Result == FlowsSelectionFrame._RequestSelectResult.APPEND) || (Result == FlowsSelectionFrame._RequestSelectResult.REPLACE))
                      {
                          //  Flow ports list has been retrieved: set it as process data
                          SystemConfData.SetFlowsSelected(MainFrame.SelectionFrame.GetSelected());
                          
                          //  Retrieve selection mode (APPEND / REPLACE)
                          SystemConfData.SetRetrieveType((Result == FlowsSelectionFrame._RequestSelectResult.APPEND)?SystemConfigDescriptor._SystConf_RetrieveType.APPEND:
                                                                                            SystemConfigDescriptor._SystConf_RetrieveType.REPLACE);
                          
                          //  Start Analyse of configuration
                          SetProcessState(_ProcessState.ANALYSE_CONF);
                      }
                   break;
                   
                   default:
                   break;
               }
            }
            break;
            
            //---------------------------------------------
            case ANALYSE_CONF:
                {
                    //  Show Progress Bar step
                    SetJProgressBar("Parsing Informations", 95, false);
                    
                    //  ****************************************************
                    //  Convert System Configuration data into LoggerInfos
                    SystemConfigDescriptor._SystConf_ExportStatus   ExportStatus = SystemConfData.Export_SystConf_To_LoggerInfos(LoggerInfos);
                    
                    //  ****************************************************
                    //  Next Step = Disconnection
                    switch(ExportStatus)
                    {
                        // Each listed export status is mapped to a result, and recording it moves
                        // the run to DISCONNECTION. MAXEXCEDEED gets its own result, so it is
                        // reported with the max-exceeded warning rather than as a success.
                        case ANALYSED:      SetProcessResult(_ProcessResult.OK);                    break;
                        case MAXEXCEDEED:   SetProcessResult(_ProcessResult.ANALYSE_NOTCOMPLETE);   break;
                        case FAILED:        SetProcessResult(_ProcessResult.ANALYSE_FAILED);        break;
                        case SKIPPED:       SetProcessResult(_ProcessResult.ANALYSE_SKIPPED);       break;
                        // Any other status leaves the state at ANALYSE_CONF, so the export runs
                        // again on the next timer call.
                        default:                                                                    break;
                    }
                    
                }
            break;
            
            //---------------------------------------------
            case SEND_CMD:
                {
                    //  Send control command to System
                    SystemConfigCmdManager._SendCommdStatus    SendStatus  =   SystConfCtrlCmdMgr.ProcessSendCommand();

                    // This state sends one command and WAIT_CMD_ANSWER waits for its answer, so
                    // commands go out one at a time. On SUCCEEDED the progress climbs from 20 in
                    // equal integer shares of 80: with 3 commands each share is 80 / 3 = 26, and
                    // with 2 processed commands the bar shows 20 + 26 * 2 = 72%.
                    switch(SendStatus)
                    {
                        //  Command sent => wait for answer
                        case SUCCEEDED:
                            //  Show Progress Bar step
                            SetJProgressBar("Getting System Configuration", 20 + (80 / SystConfCtrlCmdMgr.GetCommandsNb(SystemConfData.GetSystemType())) * SystConfCtrlCmdMgr.GetProcessedCommandsNb(), false);
                            
                            //  Next step
                            SetProcessState(_ProcessState.WAIT_CMD_ANSWER);
                            break;
                            
                        //  All commands already sent => answer already received
                        case EMPTY: 
                            //  Reset Process step nb
                            ResetProcessStep();
  
                            //  Next Step: Confirm System Parameters                
                            SetProcessState(_ProcessState.CONFIRM_SYST_PARAM);
                        // EMPTY means no command is left to send. The step reset lets
                        // CONFIRM_SYST_PARAM run its sub-step 0 and fill the fields with the
                        // retrieved name and IP.
                        break;
                            
                        //  Sending failed
                        case ERROR:
                            //  Process failed
                            SetProcessResult(_ProcessResult.SEND_FAILED);
                        break;
                            
                        // Any other status keeps the state at SEND_CMD, so sending is tried again
                        // on the next timer call.
                        default:
                        break;
                    }                   
                }
                break;
            
            //---------------------------------------------
            case WAIT_CMD_ANSWER:
                {
                    //  Wait for answer to System Control Command
                    SystemConfigCmdManager._ReceiveAnswerStatus    ReceiveStatus = SystConfCtrlCmdMgr.ProcessReceiveAnswer();
                    
                    // Checked once per timer call. SUCCEEDED goes back to SEND_CMD for the next
                    // command, TIMEOUT and ERROR end the run with distinct results, and any other
                    // status keeps waiting in this state.
                    switch(ReceiveStatus)
                    {
                        //  Answer received
                        case SUCCEEDED: 
                            //  Next step: Send new command 
                            SetProcessState(_ProcessState.SEND_CMD);
                        break;
                            
                        //  Waiting timed out                          
                        case TIMEOUT:   
                            //  Process failed
                            SetProcessResult(_ProcessResult.RECEIVE_TIMEDOUT);
                            break;  
                    
                        //  Reception issue
                        case ERROR:
                            //  Process failed
                            SetProcessResult(_ProcessResult.RECEIVE_FAILED);
                        break;
                            
                        //  Waiting Answer
                        default:
                        break;
                    }
                }
                break;
                
            //---------------------------------------------
            case DISCONNECTION:
                {
                    //  ****************************************************
                    //  Show Progress Bar step
                    SetJProgressBar("Process Ended", 100, false);
 
                    //  ****************************************************
                    //  Disconnect from System
                    SystConfCtrlCmdMgr.ProcessTerminate();
            
                    //  Manage report regarding analyse results
                    switch(GetProcessResult())
                    {
                        //  Sucessful process
                        case OK: 
                        {
                            //  Synchronize Flow States and System Configurations                                                   
                            MainFrame.InitializeFlowsState();
                            
                            //  Set LOG EVENT regarding used method
                            if (RetrieveFrom == _RetrieveFrom.FROM_SYST)
                            {
                                // On success, InitializeFlowsState runs on the main frame first.
                                // The log then names the source: for a system retrieve, the IP
                                // stored in LoggerInfos.
                                MainFrame.GetEventsManager().AddEvent(LogEvent._Criticity.NORMAL, "System configuration loaded from " + LoggerInfos.GetSystemIP());
                            }
                            else
                            {
                                // For a file retrieve, the log names the imported file as the file
                                // manager reports it.
                                MainFrame.GetEventsManager().AddEvent(LogEvent._Criticity.NORMAL, "System configuration loaded from " + SystConfFileMgr.GetFileName());
                            }
                        }
                        // OK has no break and falls through to here, so a successful run, like a
                        // skipped one, shows no dialog.
                        case ANALYSE_SKIPPED:
                        break;
                        
                        //  Unable to connect to system
                        case CONNECTION_FAILED: 
                        {
                            // The connection warning text has a %X% placeholder, which is replaced
                            // by the system IP. showMessageDialog is modal, so the move to IDLE
                            // and the dispose below wait until the user closes the dialog.
                            JOptionPane.showMessageDialog(this, CybeNexFrame.GETCONF_CONNECTION_ISSUE_MESSAGE.replace("%X%", LoggerInfos.GetSystemIP()) , CybeNexFrame.LOADSYSTCONF_FRAME_TITLE, JOptionPane.WARNING_MESSAGE);
                        }
                        break;
                        
                        //  Unable to send command
                        case SEND_FAILED: 
                        {
                            JOptionPane.showMessageDialog(this, CybeNexFrame.GETCONF_COMMUNICATION_ISSUE_MESSAGE , CybeNexFrame.LOADSYSTCONF_FRAME_TITLE, JOptionPane.WARNING_MESSAGE);
                        }
                        break;
                        
                        //  Unable to get answer from system
                        case RECEIVE_FAILED: 
                        // Both receive results share one warning, the same text shown for a send
                        // failure.
                        case RECEIVE_TIMEDOUT: 
                        {
                            JOptionPane.showMessageDialog(this, CybeNexFrame.GETCONF_COMMUNICATION_ISSUE_MESSAGE , CybeNexFrame.LOADSYSTCONF_FRAME_TITLE, JOptionPane.WARNING_MESSAGE);
                        }
                        break;
                        
                        //  Analyse failed
                        case ANALYSE_FAILED: 
                        {
                            // An analysis failure also uses the communication warning text.
                            JOptionPane.showMessageDialog(this, CybeNexFrame.GETCONF_COMMUNICATION_ISSUE_MESSAGE , CybeNexFrame.LOADSYSTCONF_FRAME_TITLE, JOptionPane.WARNING_MESSAGE);
                        }
                        break;  
                          
                        //  Analyse not complete (max flows nb reached)
                        case ANALYSE_NOTCOMPLETE: 
                        {
                            // Only ANALYSE_NOTCOMPLETE uses the max-exceeded warning text.
                            JOptionPane.showMessageDialog(this, CybeNexFrame.GETCONF_MAXEXCEDDED_ISSUE_MESSAGE , CybeNexFrame.LOADSYSTCONF_FRAME_TITLE, JOptionPane.WARNING_MESSAGE);
                        }
                        // After any report, including none, the run ends: the state returns to
                        // IDLE, which re-enables the start inputs, and the frame is disposed.
                        break;
                    }
                    
                    //  ****************************************************
                    //  Process State = IDLE
                    SetProcessState(_ProcessState.IDLE); 
                    
                    //  ****************************************************
                    //  Close frame
                    dispose();
                }
                // ProcessTerminate above is called for every result, including file imports and
                // failed connections, so the command manager is told to end even when no channel
                // was opened.
                break;
            
            //---------------------------------------------
            default:
            {
                //  ****************************************************
                //  UNKNOWN PROCESS STATE
                
                //  Stop Process
                ProcessStop();
            }
            break;
        }
    }
    
    
    //---------------------------------------------------- 
    //  FLOWS SELECTION
    //---------------------------------------------------- 
    public void OpenFlowsSelectionFrame()
    {
        //  Display flows selection frame
        MainFrame.SelectionFrame.setLocationRelativeTo(this);
        // The selection frame is shown before it is filled. The flow count and labels come from
        // the descriptor after the conversion done in GET_PORTS_TO_ADD sub-step 0.
        MainFrame.SelectionFrame.setVisible(true);

        //  Initialize flows selection frame
        MainFrame.SelectionFrame.SetFlowsNb(SystemConfData.GetFlowsNb());                                //  Flows nb
        // Flow ids run from 0 to GetFlowsNb minus 1, one label per flow; with no flows the loop
        // does nothing.
        for(int FlowId = 0; FlowId < SystemConfData.GetFlowsNb(); FlowId++)
        {
            //  Flow name / config. label
            MainFrame.SelectionFrame.SetFlowLabel(FlowId, SystemConfData.GetFlowConfigurationLabel(FlowId));
        }
        MainFrame.SelectionFrame.SetAllSelectable();
        // Here and in sub-step 2 the frame is reached through MainFrame.SelectionFrame, so the
        // result polled there comes from the same frame set up here.
        MainFrame.SelectionFrame.SetRequest(FlowsSelectionFrame._RequestSelectType.USE);
    }
    
    
    //---------------------------------------------------- 
    //  PROGRESS BAR FUNCTIONS
    //---------------------------------------------------- 
    private void SetJProgressBar(String Message, int Percent, boolean Blink)
    {
        // The percentage is appended only when it is not zero: ("Connection", 20) gives
        // "Connection - 20%", while ("Idle", 0) stays "Idle".
        ProgressMessage     = Message + ((Percent!=0)?(" - " + new Integer(Percent).toString() + "%"):"");
        ProgressPercent     = Percent;
        ProgressBlink       = Blink;     
    }
    
    /**
     * Runs after RetrieveProcessManage on each timer call, so whatever SetJProgressBar stored
     * during that call is painted right away.
     */
    private void UpdateJProgressBar()
    {
        //  Increment blink counter (blink period in timer ticks)
        if (++BlinkCptr >= BLINK_PERIOD_MS / TIMER_PERIOD_MS)
        {
            BlinkCptr = 0;
        }
    
        //  Set blink state
        if(ProgressBlink && (BlinkCptr != 0))
        {
            // If TIMER_PERIOD_MS were 100, the counter would cycle 1 to 9 and then 0, ten calls
            // per second. While blinking, the blink state turns on at 5 and stays on until the
            // counter returns to 0, so the bar is emptied for the second half of each second.
            if(BlinkCptr == BLINK_ON_TIME_MS / TIMER_PERIOD_MS)
            {
                ProgressBlinkState = true;
            }
        }
        else
        {
            // Without blinking, or at the start of each cycle, the bar goes back to showing the
            // percentage, so stopping the blink never leaves it empty.
            ProgressBlinkState = false;
        }
        
        //  Update displayed message
        jProgressBar_GetConf.setString(ProgressMessage);
        
        //  Update displayed Percentage
        jProgressBar_GetConf.setStringPainted(true); 
        if( ProgressBlinkState  )
        {
            // In the blink-on state only the value drops to 0; the message string stays painted on
            // the bar.
            jProgressBar_GetConf.setValue(0);
        }
        else
        {
            jProgressBar_GetConf.setValue(ProgressPercent);
        }
        jProgressBar_GetConf.setForeground(new Color(0, 120, 250)); 
    }
    /**
     * Written by SetJProgressBar and painted by UpdateJProgressBar. BlinkCptr counts timer calls
     * within one blink period, and ProgressBlinkState tells whether the bar is currently emptied.
     */
    String  ProgressMessage     = "";
    int     ProgressPercent     = 0;
    boolean ProgressBlink       = false;
    boolean ProgressBlinkState  = false;
    int     BlinkCptr           = 0;
    
    
    //---------------------------------------------------- 
    //  CONFIGURATION MANAGEMENT
    //---------------------------------------------------- 
    SystemConfigDescriptor      SystemConfData;
    /**
     * Used for the file retrieve: IMPORT_CONF_FILE calls its ImportConfiguration, and the success
     * log uses its GetFileName.
     */
    SystemConfigFileManager     SystConfFileMgr;
    /**
     * Used for the system retrieve in this order: Initialize at INITIALISATION, ProcessInitiate to
     * connect, then a send and a receive per command, and ProcessTerminate in DISCONNECTION.
     * GetCommandsNb and GetProcessedCommandsNb feed the progress value.
     */
    SystemConfigCmdManager      SystConfCtrlCmdMgr;

    //---------------------------------------------------- 
    //  GENERATED CODE
    //---------------------------------------------------- 
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds the components. Each one created here is assigned to one of the static fields
        // declared at the end of the class.
        jPanel_SystemParameters = new JPanel();
        jLabel_IPAddress = new JLabel();
        jTextField_IP1 = new JTextField();
        jLabel_P1 = new JLabel();
        jTextField_IP2 = new JTextField();
        jLabel_P2 = new JLabel();
        jTextField_IP3 = new JTextField();
        jLabel_P3 = new JLabel();
        jTextField_IP4 = new JTextField();
        jButton_One = new JButton();
        jProgressBar_GetConf = new JProgressBar();
        jLabel_SystemName = new JLabel();
        jTextField_SystemName = new JTextField();
        jButton_Two = new JButton();

        // The constructor sets DISPOSE_ON_CLOSE after this method returns, so closing the window
        // disposes the frame rather than exiting.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // This border title is replaced by UpdateFrameContent at the first state change or timer
        // call.
        jPanel_SystemParameters.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "System Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0)));
        jLabel_IPAddress.setText("System IP:");

        jTextField_IP1.setHorizontalAlignment(JTextField.CENTER);

        jLabel_P1.setText(".");

        jTextField_IP2.setHorizontalAlignment(JTextField.CENTER);

        jLabel_P2.setText(".");

        jTextField_IP3.setHorizontalAlignment(JTextField.CENTER);

        jLabel_P3.setText(".");

        jTextField_IP4.setHorizontalAlignment(JTextField.CENTER);

        jButton_One.setText("Get From System");
        // Both buttons change meaning with the state, so their handlers test the state rather than
        // the label.
        jButton_One.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_OneActionPerformed(evt);
            }
        });

        jLabel_SystemName.setText("System Name:");

        jButton_Two.setText("Get From Config. File");
        jButton_Two.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_TwoActionPerformed(evt);
            }
        });

        // Inner layout: the two labels, the four octet fields separated by dot labels, and the
        // name field on the left, the two buttons stacked on the right, and the progress bar
        // across the bottom.
        GroupLayout jPanel_SystemParametersLayout = new GroupLayout(jPanel_SystemParameters);
        jPanel_SystemParameters.setLayout(jPanel_SystemParametersLayout);
        jPanel_SystemParametersLayout.setHorizontalGroup(
            jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_SystemParametersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jProgressBar_GetConf, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addGroup(jPanel_SystemParametersLayout.createSequentialGroup()
                        .addGroup(jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jLabel_IPAddress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel_SystemName, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE))
                        .addGap(6, 6, 6)
                        .addGroup(jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(jPanel_SystemParametersLayout.createSequentialGroup()
                                .addComponent(jTextField_IP1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel_P1)
                                .addGap(2, 2, 2)
                                .addComponent(jTextField_IP2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel_P2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTextField_IP3, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel_P3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTextField_IP4, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jTextField_SystemName, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jButton_One, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jButton_Two, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        jPanel_SystemParametersLayout.setVerticalGroup(
            jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_SystemParametersLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextField_IP2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel_P2)
                        .addComponent(jTextField_IP3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel_P3)
                        .addComponent(jTextField_IP4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel_P1))
                    .addGroup(jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextField_IP1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel_IPAddress))
                    .addComponent(jButton_One))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                .addGroup(jPanel_SystemParametersLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel_SystemName)
                    .addComponent(jTextField_SystemName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton_Two))
                .addGap(10, 10, 10)
                .addComponent(jProgressBar_GetConf, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addGap(8, 8, 8))
        );

        // The outer layout only wraps the settings panel, with 6-pixel gaps on the left, right and
        // top.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jPanel_SystemParameters, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(6, 6, 6))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jPanel_SystemParameters, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the frame to the preferred sizes given by the layouts.
        pack();
    }//GEN-END:initComponents

    /**
     * Outside CONFIRM_SYST_PARAM this starts a system retrieve. The button is disabled in every
     * other running state, so in practice that start comes from IDLE.
     */
    private void jButton_OneActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton_OneActionPerformed
        //  If not waiting for settings confirmation
        if (GetProcessState() != _ProcessState.CONFIRM_SYST_PARAM)
        {
            //  START process to get data from SYSTEM
            ProcessStart(_RetrieveFrom.FROM_SYST);
        }
        else
        {
            //  CONFIRM Retrieved System Settings
            ProcessConfirmSystParams();
        }
    }//GEN-LAST:event_jButton_OneActionPerformed

    /**
     * Same state test as the first button: from IDLE it starts a file retrieve, and while
     * confirmation is awaited it cancels through ProcessStop, ending the run without a dialog.
     */
    private void jButton_TwoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton_TwoActionPerformed
        //  If not waiting for settings confirmation
        if (GetProcessState() != _ProcessState.CONFIRM_SYST_PARAM)        
        {
            //  START process to get data from CONFIGURATION FILE
            ProcessStart(_RetrieveFrom.FROM_FILE);
        }
        else
        {
            //  CANCEL Retrieved System Settings
            ProcessStop();
        }
    }//GEN-LAST:event_jButton_TwoActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public static JButton jButton_One;
    /**
     * These components are static, so every instance's initComponents assigns the same fields, and
     * they hold the components of the most recently built frame.
     */
    public static JButton jButton_Two;
    private JLabel jLabel_IPAddress;
    public static JLabel jLabel_P1;
    public static JLabel jLabel_P2;
    public static JLabel jLabel_P3;
    private JLabel jLabel_SystemName;
    public static JPanel jPanel_SystemParameters;
    public static JProgressBar jProgressBar_GetConf;
    public static JTextField jTextField_IP1;
    public static JTextField jTextField_IP2;
    public static JTextField jTextField_IP3;
    public static JTextField jTextField_IP4;
    public static JTextField jTextField_SystemName;
    // End of variables declaration//GEN-END:variables

}
