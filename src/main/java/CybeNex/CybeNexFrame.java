/*
 * Builds and runs the main window of a multi-flow data logger. It holds one FlowLogManager for
 * every possible flow slot and shares a single CybeNexInfo configuration and a single
 * LogEventsManager among them. A Swing Timer ticks every 100 ms. On every fifth tick it refreshes
 * the toolbar, flow panel, duration label and detail frame. On every tick it applies the
 * configured traffic-timeout action and quits if any manager stops reporting alive. User actions
 * such as start, stop, insert, remove, reset, acknowledge, save, load and quit go through a
 * confirmation dialog unless made in AUTO mode, then change LoggerInfos.FlowsInfos and LogManager
 * by slot index. Active flows are kept packed in slots 0 to GetFlowsNb()-1, so insert and remove
 * shift configuration and manager state together.
 */
package CybeNex;

import Configuration.ConfigFileManager;
import Configuration.SystemGetConfFrame;
import Configuration.ToolConfigFileManager;

import NorviTor.CybeNexInfo;

import Report.LogEvent;
import Report.LogEventsManager;

import Tools.ToolBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Main frame that owns the flow managers, the secondary frames and the periodic refresh timer;
 * most methods read or write the shared LoggerInfos, LogManager and EventsManager fields.
 */
public final class CybeNexFrame extends javax.swing.JFrame
{  
    //Main contructor
    public CybeNexFrame(String _Revision, String _Date, String _Message)
    {
        // Set native L&F
   	try      
      { 
         // The system look and feel is installed before initComponents creates any widget, so
         // every component uses it; if it cannot be loaded the exceptions are swallowed and Swing
         // keeps its default look and feel.
         javax.swing.UIManager.setLookAndFeel(
         javax.swing.UIManager.getSystemLookAndFeelClassName());
      } 
      catch(ClassNotFoundException ex) {}
      catch(InstantiationException ex) {}
      catch(IllegalAccessException ex) {}
      catch(javax.swing.UnsupportedLookAndFeelException ex) {}
        // Must run before ConstructToolBar and the layout code below, because those dereference
        // the buttons and panels created here; its final pack() also gives the frame the size used
        // for centring.
        initComponents();
         
        //Initialize general parameters
        LoggerInfos = new CybeNexInfo();
        // The events manager is built from LoggerInfos, so LoggerInfos has to exist first.
        EventsManager = new LogEventsManager(LoggerInfos);
        
        // The revision must be stored before ConstructLabels and the title below read it through
        // GetRevision and GetRevisionFull.
        LoggerInfos.SetRevision(_Revision, _Date, _Message);
      
        //Construct labels
        ConstructLabels();
        //Construct displayed icons
        ConstructToolBar();

        // ImageIcon(String) loads a file path, so the icon is resolved relative to the process
        // working directory; if the file is missing the frame simply shows no custom icon.
        setIconImage(new ImageIcon(CHEVRON_ICON_PATH).getImage());
        // Title is the main label, a dash, then the full revision text, for example "LABEL - <full
        // revision>".
        String MainFrameTitle = DATALOGGER_MAIN_LABEL + " - " + LoggerInfos.GetRevisionFull();   
        this.setTitle(MainFrameTitle);
        setResizable(false);
        // Overrides the EXIT_ON_CLOSE set in initComponents, so clicking close does nothing by
        // itself and the window listener below decides whether to quit.
        setDefaultCloseOperation(CybeNexFrame.DO_NOTHING_ON_CLOSE);

        //Open index frame in the middle of the screen
        Toolkit kit = Toolkit.getDefaultToolkit();
        Dimension Screensize = kit.getScreenSize();
        // Centres the frame using the size computed by pack(), shifted 10 px upward; for a
        // 1920x1080 screen and a 600x300 frame, x = 960-300 = 660 and y = 540-150-10 = 380.
        setLocation(((Screensize.width/2)-(this.getWidth()/2)),(Screensize.height/2)-(this.getHeight()/2)-10);

        //Create and open main frame
        MainSettingsFrame     = new MainSettingsFrame();
        // The flow settings and flow state frames are created once and reused; later calls load a
        // flow into them by index instead of building a new frame.
        FlowsSettingsFrame  = new FlowSettingsFrame(0);
        FlowsStatesFrame       = new FlowStateFrame(0);
        // The system configuration frame receives this frame and the shared LoggerInfos, so it
        // works on the same configuration object shown here.
        GetConfFrame            = new SystemGetConfFrame(this, LoggerInfos);
        // The selection frame is sized for the maximum number of flows, not the current count, so
        // adding flows later needs no new frame.
        SelectionFrame        = new FlowsSelectionFrame(this, LoggerInfos.GetMaxFlowsNb());
        
        //Instantiate flows managers
        LogManager = new FlowLogManager[LoggerInfos.GetMaxFlowsNb()];
        // One manager is built for every slot up to GetMaxFlowsNb(), not only for configured
        // flows, so insert and remove only copy state between existing managers; slot i is bound
        // to FlowsInfos[i].
        for (int i = 0;i < LoggerInfos.GetMaxFlowsNb();i++)
        {
            LogManager[i] = new FlowLogManager(LoggerInfos, LoggerInfos.FlowsInfos[i]);
            // The events manager is attached before start() so the running manager can report
            // events from its first moment.
            LogManager[i].SetEventsManager(EventsManager);
            // Every manager is started here, even for unused slots; CheckSystemAlive later expects
            // all of them to stay alive.
            LogManager[i].start();
        }
        // Called once all managers are running and wired to this events manager.
        EventsManager.Initialize();

        //Initialize display
        //Initialize FlowsViewPanel
        FlowsPanel = new FlowsViewPanel(this, LoggerInfos, LoggerInfos.GetMaxFlowsNb());
        // Replaces the GroupLayout that initComponents gave this panel, so the single
        // FlowsViewPanel added next fills it.
        jPanel_FlowStatus.setLayout(new GridLayout());
        jPanel_FlowStatus.add(FlowsPanel);
        // Syncs the panel with the flow count loaded into LoggerInfos; UpdateFlowsPanelDisplay
        // repeats this check on every refresh.
        FlowsPanel.SetFlowsNb(LoggerInfos.GetFlowsNb());

        //Update display content
        UpdateMainFrameDisplay();
        // Both calls run once here so the window is filled in before the timer's first refresh
        // about 500 ms later.
        UpdateConfiguration();

        //Auto start logging
        ManageAutoLogAtStartUp(_ForcedMode.NOT_FORCED);
        
        //Ask before quitting, only when no flow is logging
        this.addWindowListener(new java.awt.event.WindowAdapter() 
        {
            // The close button only leads to the quit dialog when no flow is logging and every
            // flow is IDLE or CONFIGURED; in any other state the click is ignored, because the
            // default close operation is DO_NOTHING_ON_CLOSE.
            @Override
            public void windowClosing(java.awt.event.WindowEvent windowEvent) 
            {
                if (IsThereFlowLogging() == false && AreAllFlowsIdle() == true)
                {
                    // MANUAL mode shows a confirmation dialog before the report is closed and the
                    // process exits.
                    CybeNexQuit(_AutoMode.MANUAL);
                }
            }
        });

        //Create and lauch main timer
        ManagerTimer = new Timer(TIMER_PERIOD_MS, new java.awt.event.ActionListener() 
        {
           // Swing Timer callbacks run on the event dispatch thread, so every widget update below
           // is made on that thread.
           @Override
           public void actionPerformed(java.awt.event.ActionEvent evt) 
           {
                //Main timer
                UpdateCptr500ms++;
                // With a 100 ms period the limit is 500/100 = 5, so the counter goes 1,2,3,4 and
                // then 5 resets it to 0; the display block below therefore runs on every fifth
                // tick, about every 500 ms.
                if (UpdateCptr500ms>=REFRESH_PERIOD_500MS/TIMER_PERIOD_MS)
                    UpdateCptr500ms=0;

                UpdateCptr1000ms++;
                // Same scheme with a limit of 1000/100 = 10 ticks.
                if (UpdateCptr1000ms>=REFRESH_PERIOD_1000MS/TIMER_PERIOD_MS)
                    UpdateCptr1000ms=0;
            
                //Update displays
                if (UpdateCptr500ms == 0)
                {
                    // Updates the main display before UpdateConfiguration so both use the same
                    // snapshot of LoggerInfos.
                    UpdateMainFrameDisplay();
                    UpdateConfiguration();
                }
                // The detail frame is also refreshed at once when the user picks another flow in
                // it, so the selection change does not wait up to 500 ms.
                if (UpdateCptr500ms == 0 || FlowsStatesFrame.GetFlowIdChanged())
                {
                    UpdateFlowsStatesFrame();
                }
               
                //Timeout auto action
                ManageTimeOutActions();
                
                //Check that system is still alive (wait for an unexpected Java error)
                CheckSystemAlive();
            }
        });
        // Started last, so the first tick sees every field set by the constructor.
        ManagerTimer.start();
    }
    
    /**
     * Runs on every timer tick. If any of the flow managers reports not alive, the method shows a
     * blocking error dialog and then quits without asking.
     */
    private void CheckSystemAlive()
    {
        boolean SystemAlive = true;
        // All slots up to the maximum are checked, matching the constructor, which started a
        // manager in each of them.
        for (int FlowId = 0; FlowId < LoggerInfos.GetMaxFlowsNb(); FlowId++)
        {
            if(!LogManager[FlowId].isAlive())
                SystemAlive = false; 
        }
        
        if (SystemAlive == false)
        {
            //Critical error detected => Quit application
            String CrashMessage= "<html><body>";
            // Message is built as HTML so JOptionPane renders the centred lines; it includes the
            // revision from LoggerInfos.
            CrashMessage= CrashMessage.concat("<div align='center'>ZELVARO CYBENEX - Rev: "+LoggerInfos.GetRevision()+"</div>"); 
            CrashMessage= CrashMessage.concat("<div align='center'>CRITICAL ERROR DETECTED - TOOL WILL BE CLOSED</div>");
            CrashMessage= CrashMessage.concat("</body></html>");
            JOptionPane.showMessageDialog(null,CrashMessage,DATALOGGER_MAIN_LABEL_SHORT,JOptionPane.ERROR_MESSAGE);
           
            // AUTO skips the quit confirmation; the report is still closed and settings saved
            // before the process exits.
            CybeNexQuit(_AutoMode.AUTO);
        }
    }
    
    //Get methods
    //Get logger Infos class
    public CybeNexInfo GetLoggerInfos(){return LoggerInfos;}
    //Log events manager
    public LogEventsManager GetEventsManager(){return EventsManager;}
    
    //Redraw frame when the flows panel size changes
    int LastMessageWidth = 0;
    /**
     * Re-packs the frame when the flow panel's text layout changes. FORCED always redraws;
     * otherwise a change in the even-rounded message width or a message height above 20 triggers
     * it. LastMessageWidth keeps the width of the last redraw.
     */
    public void TryRedraw(_ForcedMode Forced)
    {
        // Integer division then multiplication rounds the width down to an even number, for
        // example 137/2*2 = 136, so a change between 136 and 137 does not cause a redraw.
        int MessageWidth=FlowsPanel.GetMessageWidth()/2*2;
        int MessageHeight=FlowsPanel.GetMessageHeight();
        boolean DoRedraw=false;
               
        if(Forced == _ForcedMode.FORCED)
        {
            DoRedraw=true;
        }
        // Any height above 20 redraws on every call, not only when the height changes.
        if (LastMessageWidth!=MessageWidth || MessageHeight>20)
        {
            DoRedraw=true;
        }
        if(DoRedraw==true)
        {
            // The width is stored only when a redraw happens, so the next comparison is against
            // the width last drawn.
            LastMessageWidth = MessageWidth;
            repaint();
            // pack() resizes the frame to its children's preferred sizes; the frame is not
            // user-resizable, so this is the only way it grows or shrinks.
            pack();
        }
    }
    
    //Interface
    private void ConstructLabels()
    {
        //MainFrame labels
        ABOUT_MESSAGE =  "<html><body>";
        // Fills the static ABOUT_MESSAGE with HTML lines built from the revision and its date; it
        // is shown later by the About button.
        ABOUT_MESSAGE = ABOUT_MESSAGE.concat("<div align='center'>ZELVARO CYBENEX - Rev: "+LoggerInfos.GetRevision()+"</div>"); 
        ABOUT_MESSAGE = ABOUT_MESSAGE.concat("<div align='center'>"+LoggerInfos.GetRevisionDate()+" - Copyright  Quorvex</div>");
        ABOUT_MESSAGE = ABOUT_MESSAGE.concat("<div align='center'> Running with Bundled Java 1.8.0_251</div>");
        ABOUT_MESSAGE = ABOUT_MESSAGE.concat("</body></html>");
    }
    
    /**
     * Gives every toolbar button an icon and tooltip, clears the text set by initComponents so
     * only the icon shows, and binds each button to its handler. Icons load from paths relative to
     * the working directory.
     */
    private void ConstructToolBar()
    {
        //Settings        
        jButton_Configure.setIcon(new ImageIcon(CONFIGURE_ICON_PATH));
        // Text is cleared so the button shows only its icon, while the tooltip still names the
        // action.
        jButton_Configure.setText("");
        jButton_Configure.setToolTipText(CONFIGURE_TOOLTIP_LABEL);
        jButton_Configure.addActionListener(new java.awt.event.ActionListener() 
        {
        @Override
            public void actionPerformed(ActionEvent evt) 
            { 
                jButton_Settings_ActionPerformed(evt);
            }
        });
        
        //Start Button   
        jButton_StartLogProcess.setIcon(new ImageIcon(START_ICON_PATH));
        jButton_StartLogProcess.setText("");
        jButton_StartLogProcess.setToolTipText(START_TOOLTIP_LABEL);
        jButton_StartLogProcess.addActionListener(new java.awt.event.ActionListener() 
        {
        @Override
            public void actionPerformed(ActionEvent evt) 
            { 
                jButton_Start_ActionPerformed(evt);
            }
        });

        //Stop Button  
        jButton_StopLogProcess.setIcon(new ImageIcon(STOP_ICON_PATH));
        jButton_StopLogProcess.setText("");
        jButton_StopLogProcess.setToolTipText(STOP_TOOLTIP_LABEL);
        jButton_StopLogProcess.addActionListener(new java.awt.event.ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            { 
                jButton_Stop_ActionPerformed(evt);
            }
        });

        //All State Button       
        jButton_ViewFlowsState.setIcon(new ImageIcon(STATUS_ICON_PATH));
        jButton_ViewFlowsState.setText("");
        jButton_ViewFlowsState.setToolTipText(STATE_TOOLTIP_LABEL);
        jButton_ViewFlowsState.addActionListener(new java.awt.event.ActionListener() 
        {
        @Override
            public void actionPerformed(ActionEvent evt) 
            { 
                jButton_Status_ActionPerformed(evt);
            }
        });

        //Refresh button
        jButton_LoadSystemConf.setIcon(new ImageIcon(REFRESH_ICON_PATH));
        jButton_LoadSystemConf.setText("");
        jButton_LoadSystemConf.setToolTipText(REFRESH_TOOLTIP_LABEL);
        // The initial enabled state is overwritten by UpdateToolBarButtonsStates on the first
        // display refresh.
        jButton_LoadSystemConf.setEnabled(true);
        jButton_LoadSystemConf.addActionListener(new java.awt.event.ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            { 
                jButton_GetSystemConf_ActionPerformed(evt);
            }
        });

        //Reset Configuration Button 
        jButton_ResetToolConf.setIcon(new ImageIcon(RESET_ICON_PATH));
        jButton_ResetToolConf.setText("");
        jButton_ResetToolConf.setToolTipText(RESET_TOOLTIP_LABEL);
        jButton_ResetToolConf.setEnabled(true);
        jButton_ResetToolConf.addActionListener(new java.awt.event.ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            { 
                jButton_ResetToolConf_ActionPerformed(evt);
            }
        });

        //Save Tool Configuration Button  
        jButton_SaveToolConf.setIcon(new ImageIcon(SAVE_ICON_PATH));
        jButton_SaveToolConf.setText("");
        jButton_SaveToolConf.setToolTipText(SAVE_TOOLTIP_LABEL);
        jButton_SaveToolConf.setEnabled(true);
        jButton_SaveToolConf.addActionListener(new java.awt.event.ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            { 
                jButton_SaveToolConf_ActionPerformed(evt);
            }
        });

        //Load Tool Configuration Button     
        jButton_LoadToolConf.setIcon(new ImageIcon(RESTORE_ICON_PATH));
        jButton_LoadToolConf.setText("");
        jButton_LoadToolConf.setToolTipText(RESTORE_TOOLTIP_LABEL);
        jButton_LoadToolConf.setEnabled(true);
        jButton_LoadToolConf.addActionListener(new java.awt.event.ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            { 
                jButton_LoadToolConf_ActionPerformed(evt);
            }
        });

        //About Button
        jButton_About.setIcon(new ImageIcon(ABOUT_ICON_PATH));
        jButton_About.setText("");
        jButton_About.setToolTipText(ABOUT_TOOLTIP_LABEL);
        jButton_About.addActionListener(new java.awt.event.ActionListener() 
        {
            @Override
            public void actionPerformed(ActionEvent evt) 
            { 
                jButton_About_ActionPerformed(evt);
            }
        });

        //Logo
        jLabel_Logo = new JLabel(new ImageIcon(LOGO_ICON_PATH));
        // BorderLayout replaces the GroupLayout from initComponents so the logo label is centred
        // in the panel.
        jPanel_Logo.setLayout(new BorderLayout());
        jPanel_Logo.add(jLabel_Logo, BorderLayout.CENTER);
        // The preferred size fixes how much toolbar width the logo takes when pack() lays out the
        // frame.
        jPanel_Logo.setPreferredSize(new Dimension(360, 32));
    }
    
    /**
     * Copies the configured date format to the events manager on every refresh, so a format change
     * made in a settings frame reaches the events manager within about 500 ms.
     */
    private void UpdateConfiguration()
    {
        //Set date and time format
        EventsManager.SetDateFormat(LoggerInfos.GetFullDateFormat().replace("_", " "));
    }
    
    //Update Main frame indicators
    private void UpdateMainFrameDisplay()
    {
        // Order matters little, but the toolbar states read manager states that
        // UpdateFlowsPanelDisplay has just shown, so the buttons and panel agree within one
        // refresh.
        UpdateGeneralInfosDisplay();
        UpdateFlowsPanelDisplay();
        UpdateToolBarButtonsStates();
        UpdateLogDuration();
    }
    
    //Update GeneralInfos display
    private void UpdateGeneralInfosDisplay()
    {
        // The general setup panel is shown or hidden only when the setting differs from the
        // current visibility, and a forced redraw follows because the frame height changes.
        if (jPanel_GeneralSetUp.isVisible() != LoggerInfos.GetDisplayGeneralSetUp())
        {
            jPanel_GeneralSetUp.setVisible(LoggerInfos.GetDisplayGeneralSetUp());
            TryRedraw(_ForcedMode.FORCED);
        }
        //Update File Info
        jLabel_LogFolder.setText(LoggerInfos.GetLogFolder());
        jLabel_LogSession.setText(LoggerInfos.GetSessionName());
    }
    
    //Update Tool bar buttons
    private void UpdateToolBarButtonsStates()
    {
        //Set Configuration Buttons states
        boolean bConfigurationActive = GetConfFrame.isVisible() || SelectionFrame.isVisible() || bConfigurationInProgress;
        // For example, with one flow logging and no configuration frame open, config buttons are
        // disabled (a flow is logging), Start is enabled only if another configured flow is not
        // logging, and Stop is enabled if at least one flow is neither IDLE nor CONFIGURED.
        boolean bConfigEnabled = !IsThereFlowLogging() && AreAllFlowsIdle() && !bConfigurationActive;
        boolean bStartEnabled = IsThereFlowConfigured() && !bConfigurationActive;
        // Any open system configuration or selection frame, or a running save/load, disables
        // start, stop and configuration buttons together.
        boolean bStopEnabled = IsThereFlowLogging() && !AreAllFlowsIdle() && !bConfigurationActive;
        
        // The general configuration button stays enabled in every state.
        jButton_Configure.setEnabled(true);
        jButton_LoadSystemConf.setEnabled(bConfigEnabled);
        jButton_ResetToolConf.setEnabled(bConfigEnabled);
        jButton_SaveToolConf.setEnabled(bConfigEnabled);
        jButton_LoadToolConf.setEnabled(bConfigEnabled);
        jButton_StartLogProcess.setEnabled(bStartEnabled);
        jButton_StopLogProcess.setEnabled(bStopEnabled);
    }
    
    private void UpdateFlowsPanelDisplay()
    {
        // The panel is resized only when the flow count in LoggerInfos changed, for example after
        // a configuration load or insert/remove.
        if(LoggerInfos.GetFlowsNb() != FlowsPanel.GetFlowsNb())
        {
            FlowsPanel.SetFlowsNb(LoggerInfos.GetFlowsNb());
        }
        // The array has GetMaxFlowsNb() entries; those beyond the current flow count stay false.
        FlowsPanel.SetLogInProgress(GetFlowsLogging()); 
        //Update each flow
        for (int FlowId = 0;FlowId < LoggerInfos.GetFlowsNb();FlowId++)
        {
            // Per-flow locals are reset on every iteration; an empty icon path is kept for states
            // the switch below does not list.
            String IconPath = "";
            boolean IsBlinking = false;
            FlowLogManager._StatusType FlowStatus = FlowLogManager._StatusType.NORMAL;
            // State is read once per flow for the message choices; the status block below reads
            // GetState again and can see a newer value if the manager thread moved on.
            FlowLogManager._MgrState State = LogManager[FlowId].GetState();
            FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.PORT, LoggerInfos.FlowsInfos[FlowId].GetFormattedPortMessage()); 
            
            // Display switches from LoggerInfos turn each message line on or off; a hidden line is
            // set to an empty string rather than left stale.
            if(LoggerInfos.GetDisplayFlowConfiguration()==true)
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.CONFIG, LoggerInfos.FlowsInfos[FlowId].GetFormattedInterfaceMessage());
            }
            else
            {
               FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.CONFIG, "");
            }
            if(LoggerInfos.GetDisplayFlowProtocol()==true)
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.PROTOCOL, LogManager[FlowId].GetFormattedProtocolMessage());
            }
            else
            {
               FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.PROTOCOL, "");
            }
            // A configured but not yet running flow shows the planned name built as session name,
            // underscore and flow file name; while logging or disconnecting, the manager supplies
            // the actual file name instead.
            if(State==FlowLogManager._MgrState.CONFIGURED && LoggerInfos.GetDisplayFlowFileName()==true)
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.FILE, LoggerInfos.GetSessionName()+"_"+LoggerInfos.FlowsInfos[FlowId].GetFlowFileName());
            }
            else if ((State==FlowLogManager._MgrState.LOGGING || State==FlowLogManager._MgrState.DISCONNECTION) && LoggerInfos.GetDisplayFlowFileName()==true)
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.FILE, LogManager[FlowId].GetFormattedFileNameMessage());
            }
            else
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.FILE, "");
            }
            
            // The flag passed is true when file names are hidden, so the status message can adapt
            // to the missing file line.
            FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.STATUS, LogManager[FlowId].GetFormattedStateMessage(!LoggerInfos.GetDisplayFlowFileName()));
            // Size, file count and error counts are shown only while the flow is LOGGING or
            // DISCONNECTION, since those counters come from an active session.
            if((State==FlowLogManager._MgrState.LOGGING || State==FlowLogManager._MgrState.DISCONNECTION) && LoggerInfos.GetDisplayFlowSize()==true)
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.SIZE, LogManager[FlowId].GetFormattedTotalSizeMessage());
            }
            else
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.SIZE, "");
            }

            if((State==FlowLogManager._MgrState.LOGGING || State==FlowLogManager._MgrState.DISCONNECTION) && LoggerInfos.GetDisplayFlowFileCnt()==true)
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.FILESNB, LogManager[FlowId].GetFormattedFilesNbMessage());
            }
            else
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.FILESNB, "");
            }

            if((State==FlowLogManager._MgrState.LOGGING || State==FlowLogManager._MgrState.DISCONNECTION) && LoggerInfos.GetDisplayFlowErrors()==true)
            {
                // Shows error and warning counts side by side, separated by " - ".
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.ERRORS, LogManager[FlowId].GetFormattedErrorsNbMessage(false, LogEvent._Criticity.ERROR) + " - "
                                                                                               + LogManager[FlowId].GetFormattedErrorsNbMessage(false, LogEvent._Criticity.WARNING));
            }
            else
            {
                FlowsPanel.SetMessage(FlowId, FlowsViewPanel._MessType.ERRORS, "");
            }
           
                //Status
            if(LogManager[FlowId].GetState() == FlowLogManager._MgrState.IDLE || 
                    LogManager[FlowId].GetState() == FlowLogManager._MgrState.CONFIGURED || 
                    LogManager[FlowId].GetState() == FlowLogManager._MgrState.INITIALISATION)
            {
                    FlowStatus = FlowLogManager._StatusType.NORMAL;     
            }
            else
            {
                // Error conditions are tested first, so a flow meeting both error and warning
                // conditions is reported as ERROR.
                if (LogManager[FlowId].GetConnectionState() == FlowLogManager._ConnectionState.CONNECTION_LOST || 
                        (LogManager[FlowId].GetDecodingState() == FlowLogManager._DecodingState.ERRORS && LogManager[FlowId].GetLogErrorsNb(LogEvent._Criticity.ERROR)!=0) ||
                    LogManager[FlowId].GetOpenFileState() == FlowLogManager._OpenFileState.UNABLE_TO_ACCES_DISK || 
                    LogManager[FlowId].GetOpenFileState() == FlowLogManager._OpenFileState.UNABLE_TO_OPEN)
                {
                    FlowStatus = FlowLogManager._StatusType.ERROR;     
                }
                else if (LogManager[FlowId].GetConnectionState() == FlowLogManager._ConnectionState.IN_PROGRESS ||
                        LogManager[FlowId].GetTrafficState() == FlowLogManager._TrafficState.TIMEOUT ||
                        LogManager[FlowId].GetTrafficState() == FlowLogManager._TrafficState.WAITING_FOR_DATA ||
                        LogManager[FlowId].GetConfigurationState() == FlowLogManager._ConfigurationState.BAD_CONFIGURATION ||
                        (LogManager[FlowId].GetDecodingState() == FlowLogManager._DecodingState.ERRORS && LogManager[FlowId].GetLogErrorsNb(LogEvent._Criticity.WARNING)!=0))
                {
                    FlowStatus = FlowLogManager._StatusType.WARNING;     
                }
            }
               
            FlowsPanel.SetStatus(FlowId, FlowStatus);
            
                //Blinking
            if(LogManager[FlowId].GetConnectionState() == FlowLogManager._ConnectionState.CONNECTION_LOST || 
                LogManager[FlowId].GetTrafficState() == FlowLogManager._TrafficState.TIMEOUT ||
                LogManager[FlowId].GetOpenFileState() == FlowLogManager._OpenFileState.UNABLE_TO_ACCES_DISK || 
                LogManager[FlowId].GetOpenFileState() == FlowLogManager._OpenFileState.UNABLE_TO_OPEN ||
                (LogManager[FlowId].GetDecodingState() == FlowLogManager._DecodingState.ERRORS && LogManager[FlowId].GetLogErrorsNb(LogEvent._Criticity.ERROR)!=0))
            {
                IsBlinking = true;
            }
            
            FlowsPanel.SetBlinking(FlowId, IsBlinking);
                //State Icon
            switch(State)
            {
                case IDLE:
                    IconPath = CONFIGURE_ICON_PATH;
                    break;
                case CONFIGURED:
                    // Status is always NORMAL in CONFIGURED because of the block above, so this
                    // branch yields the configured icon in practice.
                    if(FlowStatus==FlowLogManager._StatusType.ERROR || FlowStatus==FlowLogManager._StatusType.WARNING)
                    {
                        IconPath = DISCONNECTED_ICON_PATH;
                    }
                    else
                    {
                        IconPath = CONFIGURED_ICON_PATH;
                    }
                    break;
                case INITIALISATION:
                case OPENLOGFILE:
                    IconPath = CONNECTED_ICON_PATH;
                    break;
                case LOGGING:
                    if(FlowStatus==FlowLogManager._StatusType.ERROR)
                    {
                        IconPath = DISCONNECTED_ICON_PATH;
                    }
                    else
                    {
                        IconPath = CONNECTED_ICON_PATH;
                    }
                    break;
                case CONNECTION:
                case DISCONNECTION:
                    IconPath = DISCONNECTED_ICON_PATH;
                    break;
                default:
                    break;
            }
            FlowsPanel.SetStateButtonImageIcon(FlowId, IconPath);   

            //Acknowledge
            FlowsPanel.SetAckButtonEnabled(FlowId, (LogManager[FlowId].GetLogErrorsNb()>0));
        }
    }
    
    /**
     * Flow index and history length last sent to the state frame; -1 guarantees the first call
     * sends the history.
     */
    int LastDetailledFlowId = -1;
    int LastHistorySize = 0;
    
    /**
     * Refreshes the detail frame for the flow it currently shows: interface, segmentation,
     * decimation, protocol and decoder parameters, live counters, and the event history when it
     * changed.
     */
    public void UpdateFlowsStatesFrame()
    {
        //If nor visible, no need to compute UI in background
        if(LoggerInfos.GetFlowsNb() == FlowsStatesFrame.GetFlowsNb() && FlowsStatesFrame.isVisible()==false)
            return;
        //Change number of flows
        FlowsStatesFrame.SetFlowsNb(LoggerInfos.GetFlowsNb());
        //Get detailled flow information
        int FlowId= FlowsStatesFrame.GetFlowId();
        // FlowId comes from the frame, so it has to be a valid index below GetMaxFlowsNb() for
        // both FlowsInfos and LogManager.
        FlowsStatesFrame.SetParameters(FlowId, LoggerInfos.FlowsInfos[FlowId].GetFormattedInterfaceMessage(),
                                                               LoggerInfos.FlowsInfos[FlowId].GetFormattedSegmentationMessage(true),
                                                               LoggerInfos.FlowsInfos[FlowId].GetFormattedDecimationMessage(true),
                                                               LogManager[FlowId].GetFormattedProtocolMessage(),
                                                               LoggerInfos.FlowsInfos[FlowId].GetDecoderOperation().GetName());

        FlowsStatesFrame.SetStatus( FlowId, 
                                             LogManager[FlowId].GetFormattedStateMessage(true), 
                                             LogManager[FlowId].GetFormattedFileNameMessage(), 
                                             LogManager[FlowId].GetTotalSize(),
                                             LogManager[FlowId].GetFileSize(),
                                             LogManager[FlowId].GetTotalTime(),
                                             LogManager[FlowId].GetFileTime(),
                                             LogManager[FlowId].GetFormattedFilesNbMessage(),
                                             LogManager[FlowId].GetFormattedFramesNbMessage(), 
                                             LogManager[FlowId].GetFormattedErrorsNbMessage(true, LogEvent._Criticity.ERROR), 
                                             LogManager[FlowId].GetFormattedErrorsNbMessage(true, LogEvent._Criticity.WARNING));
        
        //Update flow events history only when required
        int HistorySize = EventsManager.GetFlowLogSize(FlowId);
        // The history list is sent again only when another flow is selected or the history length
        // changed, which avoids rebuilding it every 500 ms.
        if(LastDetailledFlowId != FlowId || LastHistorySize != HistorySize)
        {
            FlowsStatesFrame.SetHistory(FlowId, EventsManager.GetFlowLog(FlowId));
        }
        // Stored after the comparison, so the next call compares against what was just sent.
        LastDetailledFlowId = FlowId;
        LastHistorySize = HistorySize;
    }

    //Configuration Update
    //Reset configuration
        //option 0: reset flows configuration only
        //option 1: reset every configuration
    
    private void ResetConfiguration()
    {
        //Ask user what to initialize
        //Custom button text
        Object[] options = { "  Reset Flow(s) Conf.  ","  Reset Whole Conf.  ", "Cancel" };
        // Returns the index of the clicked button (0 flows only, 1 whole configuration, 2 cancel)
        // or -1 when the dialog is closed; Cancel is the default button.
        int option = JOptionPane.showOptionDialog(this,RESETCONF_CONFIRM_MESSAGE,
                                                RESETTOOLCONF_FRAME_TITLE,
                                                JOptionPane.YES_OPTION,
                                                JOptionPane.QUESTION_MESSAGE,
                                                null,options,options[2]);

        //Override general settings
        if (option == 1)
        {
            // Option 1 first resets the general settings, then falls through to the flow reset
            // below.
            LoggerInfos.Reset();
        }

        if (option == 0 || option == 1)
        {
            // Every slot up to the maximum is reset, not only active flows, so no stale
            // configuration remains in unused slots.
            for (int FlowId=0;FlowId < LoggerInfos.GetMaxFlowsNb();FlowId++)
            {
                ResetFlowConfiguration(FlowId);
                InitializeFlowState(FlowId);
            }
            
            // After all slots are cleared, the active flow count itself is reset in LoggerInfos.
            LoggerInfos.ResetFlowsNb();
        }
    }
    
    //Initialize Flow state
    public void InitializeFlowsState()
    {
        for (int FlowId = 0;FlowId < LoggerInfos.GetMaxFlowsNb();FlowId++)
        {
            InitializeFlowState(FlowId);
        }
    }
    
    /**
     * Resets one slot's run state: the manager's state and the events manager's per-flow log.
     */
    public void InitializeFlowState(int FlowId)
    {
        LogManager[FlowId].Initialize();
        EventsManager.Initialize(FlowId);
    }
    
    /**
     * Copies run state and event log from slot FlowIdFrom into slot FlowId; used when shifting
     * flows during insert and remove.
     */
    public void InitializeFlowState(int FlowId, int FlowIdFrom)
    {
        LogManager[FlowId].InitializeFrom(LogManager[FlowIdFrom]);
        EventsManager.InitializeFrom(FlowId, FlowIdFrom);
    }
    
    //Reset Configuration
    public void ResetFlowConfiguration()
    {
        // Walks every slot up to the maximum, not only the active count.
        for(int FlowId=0;FlowId < LoggerInfos.GetMaxFlowsNb();FlowId++)
        {
            ResetFlowConfiguration(FlowId);
        }
    }
    
    public void ResetFlowConfiguration(int FlowId)
    {
        LoggerInfos.FlowsInfos[FlowId].Reset();
    }
    
    //Set Configuration
    public void SetFlowConfiguration(int FlowId, int FlowIdFrom)
    {
        // Copies the configuration of slot FlowIdFrom into slot FlowId; the source slot keeps its
        // configuration.
        LoggerInfos.FlowsInfos[FlowId].SetFlow(LoggerInfos.FlowsInfos[FlowIdFrom]);
    }

    //Set Log folder
    public void SetLogFolder(String Folder)
    {
        // The event is logged before the value is stored, so it records the new folder.
        SetToEventsManager(LogEvent._Criticity.NORMAL, "Log folder set to  " + Folder);
        LoggerInfos.SetLogFolder(Folder);
    }
    
    //Set Session name
    public void SetSessionName(String Session)
    {
        SetToEventsManager(LogEvent._Criticity.NORMAL, "Session name set to  " + Session);
        LoggerInfos.SetSessionName(Session);
    }
    
    public void SetAutomaticCloseOnError(boolean close){LoggerInfos.SetAutoCloseOnError(close);}
    
    //Add/Remove Flows
    public enum FlowAddType{BEFORE,AFTER};
    
    //Insert one flow before or after the given flow
    public void AddFlow(int FlowId, FlowAddType Type)
    {
        //Confirm flow insertion
        //Custom button text
        Object[] options = { "   Insert   "," Cancel " };

        // Returns the clicked button index, so YES_OPTION (0) matches "Insert"; Cancel or closing
        // the dialog leaves the flows unchanged.
        int option = JOptionPane.showOptionDialog(this, INSERTFLOW_CONFIRM_MESSAGE,
                INSERTFLOW_FRAME_TITLE,
                JOptionPane.YES_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        
        //User do not confirm, quit
        if (option != JOptionPane.YES_OPTION)
        {
            return;
        }
        
        // Insertion writes into slot GetFlowsNb(), so it is allowed only while that slot is below
        // the maximum; otherwise the call does nothing.
        if (LoggerInfos.GetFlowsNb() < LoggerInfos.GetMaxFlowsNb())
        {
            //Move one flow before/below
            if (Type == FlowAddType.BEFORE)
            {
                // Copies from the top down so each slot is read before it is overwritten. Example:
                // 3 flows, insert before 1 gives copies 2->3 and 1->2, the count becomes 4, and
                // slot 1 is reset to a blank flow.
                for (int i = LoggerInfos.GetFlowsNb(); i > FlowId;i--)
                {
                    SetFlowConfiguration(i, i - 1);
                    InitializeFlowState(i, i - 1);
                }
                LoggerInfos.IncrFlowsNb();
                ResetFlowConfiguration(FlowId);
                InitializeFlowState(FlowId); 
            }
            else
            {
                // Inserting after the last flow needs no shift. Example: 3 flows, insert after 1
                // gives copy 2->3, the count becomes 4, and slot 2 is reset; after flow 2 nothing
                // moves and slot 3 is reset.
                if (FlowId < (LoggerInfos.GetFlowsNb() - 1))
                {
                    for (int i = LoggerInfos.GetFlowsNb(); i > (FlowId + 1);i--)
                    {
                        SetFlowConfiguration(i, i - 1);
                        InitializeFlowState(i, i - 1);
                    }
                }
                LoggerInfos.IncrFlowsNb();
                ResetFlowConfiguration(FlowId + 1);
                InitializeFlowState(FlowId + 1);
            }
            // The panel is told the new count at once instead of waiting for the next timer
            // refresh.
            FlowsPanel.SetFlowsNb(LoggerInfos.GetFlowsNb());
        }
    }

    public void RemoveFlow(int FlowId)
    {
        //Confirm flow removal
        //Custom button text
        Object[] options = { "  Remove  "," Cancel " };

        // The dialog shows the 1-based flow number, so FlowId 0 appears as flow 1.
        int option = JOptionPane.showOptionDialog(this, REMFLOW_CONFIRM_MESSAGE.replace("%X%", new Integer(FlowId + 1).toString()),
                REMOVEFLOW_FRAME_TITLE,
                JOptionPane.YES_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        
        //User do not confirm, quit
        if (option != JOptionPane.YES_OPTION)
        {
            return;
        }
        
        // Indexes at or beyond the active count are ignored.
        if (FlowId < LoggerInfos.GetFlowsNb())
        {
            //Move one flow up
            if (FlowId < (LoggerInfos.GetFlowsNb() - 1))
            {
                // Shifts later flows down by one. Example: 4 flows, remove 1 gives copies 2->1 and
                // 3->2, then slot 3 is reset and the count becomes 3.
                for (int i = FlowId; i < (LoggerInfos.GetFlowsNb() - 1);i++)
                {
                    SetFlowConfiguration(i, i + 1);
                    InitializeFlowState(i, i + 1);
                }
            }
            // The last active slot is cleared before the count is decremented, since
            // GetFlowsNb()-1 still names it.
            ResetFlowConfiguration(LoggerInfos.GetFlowsNb() - 1);
            InitializeFlowState(LoggerInfos.GetFlowsNb() - 1);
            LoggerInfos.DecrFlowsNb();
            FlowsPanel.SetFlowsNb(LoggerInfos.GetFlowsNb());
        }
    }
    
    //Reset flow
    public void ResetFlow(int FlowId)
    {
        //Confirm flow reset
        //Custom button text
        Object[] options = { "  Initialize  "," Cancel " };

        // Resets only the given slot's configuration and state; the flow count is unchanged.
        int option = JOptionPane.showOptionDialog(this, RESETFLOW_CONFIRM_MESSAGE.replace("%X%", new Integer(FlowId + 1).toString()),
                RESETFLOW_FRAME_TITLE,
                JOptionPane.YES_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        
        //User do not confirm, quit
        if (option != JOptionPane.YES_OPTION)
        {
            return;
        }
        
        ResetFlowConfiguration(FlowId);
        InitializeFlowState(FlowId);
    }
    
    //Configuration checks
    private boolean IsFlowConfigured(int FlowId)
    {
        // A flow counts as configured only when its input logging is enabled and its configuration
        // is valid.
        return LoggerInfos.FlowsInfos[FlowId].IsInputLogEnable() && LoggerInfos.FlowsInfos[FlowId].IsConfigurationValid();
    }
    
    /**
     * True when at least one active flow is configured and not logging, that is, when there is
     * something Start could launch; false when there are no active flows.
     */
    private boolean IsThereFlowConfigured()
    {
        boolean FlowConf = false;
        
        for (int i = 0; i < LoggerInfos.GetFlowsNb(); i++)
        {
            if (IsFlowConfigured(i) && !IsFlowLogging(i))
                FlowConf = true;
        }
        return FlowConf;
    }
    
    /**
     * True when any active flow is IDLE or CONFIGURED.
     */
    private boolean IsThereOneFlowIdle()
    {
        boolean FlowIdle = false;
        
        for (int i = 0; i < LoggerInfos.GetFlowsNb(); i++)
        {
            if (LogManager[i].GetState() == FlowLogManager._MgrState.IDLE  || LogManager[i].GetState() == FlowLogManager._MgrState.CONFIGURED)
            {
                FlowIdle = true;
            }
        }
        return FlowIdle;
    }
    
    /**
     * IDLE and CONFIGURED both count as idle; with no active flows the result is true.
     */
    private boolean AreAllFlowsIdle()
    {
        boolean FlowIdle = true;
        
        for (int i = 0; i < LoggerInfos.GetFlowsNb(); i++)
        {                
            if (LogManager[i].GetState() != FlowLogManager._MgrState.IDLE  && LogManager[i].GetState() != FlowLogManager._MgrState.CONFIGURED)
            {
                FlowIdle = false;
            }
        }
        return FlowIdle;
    }
    
    //File Status Checks
    private boolean IsFlowLogging(int FlowId)
    {
        // Logging state is taken from the manager, not from the state enum used by the idle
        // checks.
        return LogManager[FlowId].IsLogInProgress();
    }
    
    /**
     * False when there are no active flows.
     */
    private boolean IsThereFlowLogging()
    {
        boolean FlowLogging = false;
        
        for (int i = 0; i < LoggerInfos.GetFlowsNb(); i++)
        {
            if (IsFlowLogging(i))
                FlowLogging = true;
        }
        return FlowLogging;
    }
    
    /**
     * Result length is GetMaxFlowsNb() so it can be indexed by any slot.
     */
    private boolean[] GetFlowsLogging()
    {
        boolean[] FlowLogging = new boolean[LoggerInfos.GetMaxFlowsNb()];
        
        for (int i = 0; i < LoggerInfos.GetFlowsNb(); i++)
        {
            FlowLogging[i] = IsFlowLogging(i);
        }
        return FlowLogging;
    }

    
    //Open Manage Frame
    private void OpenLogManageFrame(FlowsSelectionFrame._RequestSelectType Request)
    {
        // The frame is shown first and then filled with one label per active flow and the
        // selectable flags for the request.
        SelectionFrame.setLocationRelativeTo(this);
        SelectionFrame.setVisible(true);
        SelectionFrame.SetFlowsNb(LoggerInfos.GetFlowsNb());
        for (int FlowId = 0; FlowId < LoggerInfos.GetFlowsNb(); FlowId++)
        {
            // Label is the interface message, " - ", then session name, underscore and the flow
            // file name.
            SelectionFrame.SetFlowLabel(FlowId, LoggerInfos.FlowsInfos[FlowId].GetFormattedInterfaceMessage() + " - " + LoggerInfos.GetSessionName() + "_" + LoggerInfos.FlowsInfos[FlowId].GetFlowFileName());
        }
        //Enable flow selection depending on request type / flow state
        SelectionFrame.SetSelectable(GetFlowsSelectable(Request));
        SelectionFrame.SetRequest(Request);
    }
    
    /**
     * Builds one flag per slot up to the maximum. START allows configured flows that are not
     * logging. STOP allows logging flows. USE allows all slots. Any other request leaves every
     * flag false.
     */
    private boolean[] GetFlowsSelectable(FlowsSelectionFrame._RequestSelectType Request)
    {
        boolean[] Selectable = new boolean[LoggerInfos.GetMaxFlowsNb()];
        
        for (int FlowId = 0; FlowId < LoggerInfos.GetMaxFlowsNb(); FlowId++)
        {
            //Enable flow selection if start requested: flow must be configured and not in logging state
            if (Request == FlowsSelectionFrame._RequestSelectType.START && !IsFlowLogging(FlowId) && IsFlowConfigured(FlowId))
            {
                Selectable[FlowId] = true;
            }

            //Enable flow selection if stop requested: flow must in logging state
            if (Request == FlowsSelectionFrame._RequestSelectType.STOP && IsFlowLogging(FlowId))
            {
                Selectable[FlowId] = true;
            }

            //Enable flow selection if all flows request: every flows must be seleactable
            if (Request == FlowsSelectionFrame._RequestSelectType.USE)
            {
                Selectable[FlowId] = true;
            }
        }
        return Selectable;
    }
    
    //Open Flow Configuration Frame
    public void OpenFlowSettingsOrStateFrame(int FlowId)
    {
        // A flow that is not logging opens its settings; a logging flow opens the read-only state
        // view instead.
        if(!IsFlowLogging(FlowId))
        {
            OpenFlowSettingsFrame(FlowId);
        }
        else
        {
            OpenFlowStateFrame(FlowId);
        }
    }
    
    public void OpenFlowSettingsFrame(int FlowId)
    {
        // The settings frame is loaded with the FlowsInfos object of the slot; changes are
        // disabled while that flow is logging.
        FlowsSettingsFrame.SetParameters(LoggerInfos.FlowsInfos[FlowId]);
        FlowsSettingsFrame.SetChangesEnabled(!IsFlowLogging(FlowId));
        FlowsSettingsFrame.setVisible(true);
        FlowsSettingsFrame.setLocationRelativeTo(this);
    }
    
    public void OpenFlowStateFrame(int FlowId)
    {
        // Selecting the flow here makes the next timer tick refresh the state frame for it,
        // through GetFlowIdChanged.
        FlowsStatesFrame.SetFlowId(FlowId);
        FlowsStatesFrame.setVisible(true);
        FlowsStatesFrame.setLocationRelativeTo(this);
    }
    
    //Open general configuration frame
    private void OpenMainConfigurationFrame()
    {
        MainSettingsFrame.setLocationRelativeTo(this);
        MainSettingsFrame.setVisible(true);
        // Parameters are loaded after the frame is shown.
        MainSettingsFrame.SetParameters(LoggerInfos);
    }

    //Open Get system log frame
    private void OpenGetSystemConfigFrame()
    {
        // The frame starts with "None" as its first parameter and the system IP from LoggerInfos.
        GetConfFrame.SetParameters("None", LoggerInfos.GetSystemIP());
        GetConfFrame.setVisible(true);
        GetConfFrame.setLocationRelativeTo(this);
    }
    
    
    //Auto start at Start-Up
    public void ManageAutoLogAtStartUp(_ForcedMode Forced)
    {
        //If start requested, start now if requested by user
        if (LoggerInfos.GetAutoLogStartUp() || Forced != _ForcedMode.NOT_FORCED)
        {
            StartLogging(_AutoMode.AUTO);
        }
    }
    
    //Check If timeout is reach for some flws and manage requested action
    private void ManageTimeOutActions()
    {
        int FlowId = 0;
        boolean[] RestartFlow =   new boolean[LoggerInfos.GetMaxFlowsNb()];
        boolean[] StopFlow = new boolean[LoggerInfos.GetMaxFlowsNb()];
        boolean TimeOut_Detected = false;
        
        //This array will contains requested actions to avoid changing parameters during instructions parsing
        //=> 1st parse: remove requested actions
        for (FlowId = 0; FlowId < LoggerInfos.GetMaxFlowsNb(); FlowId++)
        {
            RestartFlow[FlowId] = false;
            StopFlow[FlowId] = false;
        }
        
        //=> 2nd parse: update requested actions array
        for (FlowId = 0; FlowId < LoggerInfos.GetMaxFlowsNb(); FlowId++)
        {
            if (LogManager[FlowId].GetTrafficState() == FlowLogManager._TrafficState.TIMEOUT)
            {
                TimeOut_Detected = true;
                // DO_NOTHING still sets TimeOut_Detected, so it can still trigger the automatic
                // close below.
                if(LoggerInfos.GetTimeOutAction() != CybeNexInfo._TimeOutAction.DO_NOTHING)
                {
                    switch(LoggerInfos.GetTimeOutAction())
                    {
                        case RESTART_SINGLE:
                            RestartFlow[FlowId] = true;
                            break;
                        case RESTART_ALL:
                            for (FlowId = 0;FlowId < LoggerInfos.GetMaxFlowsNb();FlowId++)
                            {
                                RestartFlow[FlowId] = true;
                            }
                            break;
                        case STOP_SINGLE:
                            StopFlow[FlowId] = true;
                            break;
                        case STOP_ALL:
                            for (FlowId = 0;FlowId < LoggerInfos.GetMaxFlowsNb();FlowId++)
                            {
                                StopFlow[FlowId] = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        
        //=> 3rd parse: manage requested actions
        for (FlowId = 0; FlowId < LoggerInfos.GetMaxFlowsNb(); FlowId++)
        {
            // A flow is restarted only if it is still logging when the action runs.
            if (RestartFlow[FlowId] && LogManager[FlowId].IsLogInProgress())   
            {
                LogManager[FlowId].Restart();
            }

            if (StopFlow[FlowId] && LogManager[FlowId].IsLogInProgress())   
            {
                // AUTO skips any confirmation for stopping on timeout.
                LogManager[FlowId].Stop(_AutoMode.AUTO);
            }
        }
        
        //Stop logging if all flows are in IDLE state
        if(!IsThereFlowLogging() && AreAllFlowsIdle())
        {
            StopLogging(_AutoMode.AUTO);
        }
        
        //Quit if a timeout is reached and auto close on error is set
        if(TimeOut_Detected && LoggerInfos.GetAutoCloseOnError())
        {
            SetToEventsManager(LogEvent._Criticity.NORMAL, "Zelvaro CybeNex automatically closed.");            
            CybeNexQuit(_AutoMode.AUTO);
        }
    }

       
    //Start Selected Flows
    public void StartLogging(_AutoMode Mode)
    {
        // StartAll is true, so the all-false selection array only feeds the confirmation text and
        // never limits which flows start.
        StartLogging(Mode, true, new boolean[LoggerInfos.GetMaxFlowsNb()]);
    }
    
    public void StartLogging(_AutoMode Mode, boolean[] FlowsSelected)
    {
        StartLogging(Mode, false, FlowsSelected);
    }
    
    /**
     * Shared start path. MANUAL mode asks for confirmation first. The first start of a session
     * opens the report and logs its header. Then every configured, not yet logging flow that is
     * selected, or all of them when StartAll is set, is started with its protocol.
     */
    private void StartLogging(_AutoMode Mode, boolean StartAll, boolean[] FlowsSelected)
    {
        if (Mode == _AutoMode.MANUAL)
        {
            //Confirm start
            //Custom button text
            Object[] options = { " Start "," Cancel " };
            String StartMessage;
            String FlowsList = GetFlowsList(FlowsSelected);

            // Ternary has lowest precedence, so the concatenation belongs to the "Selected flow"
            // branch. Selecting flows 1 and 3 gives "1-3", length 3, so the text is "Selected
            // flows: 1-3"; flow 2 alone gives "Selected flow: 2".
            StartMessage = START_CONFIRM_MESSAGE.replace("%X%", StartAll ? "All flows" : "Selected flow" 
                                                                                                       + (FlowsList.length()>=3?"s":"") + ": " + FlowsList);

            int option = JOptionPane.showOptionDialog(this, StartMessage,
                    START_FRAME_TITLE,
                    JOptionPane.YES_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);
            //User do not confirm, quit
            if (option != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
       
        // The report is opened only when no flow is logging yet, so starting more flows during a
        // session appends to the open report.
        if (!IsThereFlowLogging())
        {
            EventsManager.OpenReport(); 
        }
        
        if(!IsThereFlowLogging() )
        {
            // The session header is written only for the first start; it records the start time in
            // the configured date format with underscores replaced by spaces, plus folder,
            // session, timeout value and action.
            SetToEventsManager(LogEvent._Criticity.NORMAL, "New session started at " + new SimpleDateFormat(LoggerInfos.GetFullDateFormat().replace("_", " ")).format(new java.util.Date()));
            SetToEventsManager(LogEvent._Criticity.NORMAL, "Log folder set to \"" + LoggerInfos.GetLogFolder()+"\"");
            SetToEventsManager(LogEvent._Criticity.NORMAL, "Log session set to \"" + LoggerInfos.GetSessionName()+"\"");
            SetToEventsManager(LogEvent._Criticity.NORMAL, "Log timeout set to " + LoggerInfos.GetTimeOutValue()+"s and action set to \"" + LoggerInfos.GetTimeOutAction().GetName()+"\"");
        }
        
        //Logging
        for (int i = 0; i < LoggerInfos.GetFlowsNb(); i++)
        {
            // The selection array must be at least GetFlowsNb() long; flows already logging are
            // skipped, so repeated starts do not restart them.
            if (IsFlowConfigured(i) && !IsFlowLogging(i) && (FlowsSelected[i] || StartAll))  
            {
                LogManager[i].Start(Mode, LoggerInfos.FlowsInfos[i].GetProtocol());
            }
        }     

        
        // Settings frames are locked after any start call, even if no flow was actually started.
        MainSettingsFrame.SetChangesEnabled(false);
        FlowsSettingsFrame.SetChangesEnabled(false);  
    }
    
    //Stop Selected Flows
    public void StopLogging(_AutoMode Mode)
    {
        StopLogging(Mode, true, new boolean[LoggerInfos.GetMaxFlowsNb()]);
    }
    
    public void StopLogging(_AutoMode Mode, boolean[] FlowsSelected)
    {
        StopLogging(Mode, false, FlowsSelected);
    }
    
    /**
     * Shared stop path. MANUAL mode confirms first. Then every logging flow that is selected, or
     * all of them with StopAll, is stopped with the given mode, and the report is closed once
     * nothing is logging.
     */
    private void StopLogging(_AutoMode Mode, boolean StopAll, boolean[] FlowsSelected)
    {
        if (Mode == _AutoMode.MANUAL)
        {
            //Confirm stop
            //Custom button text
            Object[] options = { " Stop "," Cancel " };
            String StopMessage;
            String FlowsList = GetFlowsList(FlowsSelected);

            StopMessage = STOP_CONFIRM_MESSAGE.replace("%X%", StopAll ? "All flows" : "Selected flow" 
                                                                                                       + (FlowsList.length()>=3?"s":"") + ": " + FlowsList);



            int option = JOptionPane.showOptionDialog(this, StopMessage,
                    STOP_FRAME_TITLE,
                    JOptionPane.YES_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);
            //User do not confirm, quit
            if (option != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
       
        //stop logging
        for (int i = 0; i < LoggerInfos.GetFlowsNb(); i++)
        {
            // Unlike start, stopping does not check configuration; any flow whose log is in
            // progress can be stopped.
            if (LogManager[i].IsLogInProgress() && (FlowsSelected[i] || StopAll))  
            {
                LogManager[i].Stop(Mode);
            }
        }     
        
        if (!IsThereFlowLogging())
        {
            // NOT_FORCED is used here, while quitting uses FORCED.
            EventsManager.CloseReport(_ForcedMode.NOT_FORCED); 
        }

        // Settings frames are unlocked even if other flows are still logging.
        MainSettingsFrame.SetChangesEnabled(true);
        FlowsSettingsFrame.SetChangesEnabled(true);  
    }
    
    //Get Flows list from selection
    public String GetFlowsList(boolean[] Enabled)
    {
        // Builds 1-based flow numbers joined by "-", for example [true,false,true,true] gives
        // "1-3-4"; an all-false array gives an empty string. The array must have at least
        // GetMaxFlowsNb() entries.
        String FlowsList= "";
        for (int i = 0; i < LoggerInfos.GetMaxFlowsNb(); i++)
        {
            if (Enabled[i])
            {
                // A dash is added only when the list already holds a number, so the result never
                // starts with "-".
                FlowsList = FlowsList.concat(i==0 || FlowsList.isEmpty()?"":"-");
                FlowsList = FlowsList.concat(new Integer(i + 1).toString());
            }
        }
        return FlowsList;
    }
    
    //Acknowledge Log Errors
    public void AcknowlegdeErrors(int FlowId)
    {
        //Confirm acknowledgment or reset
        //Custom button text
        Object[] options = { " Acknowledge Errors ", "  Reset Errors  ","  Cancel  " };

        // Button 0 acknowledges, button 1 resets the flow's errors, and Cancel or closing the
        // dialog (-1) does nothing; Cancel is the default button.
        int option = JOptionPane.showOptionDialog(this, ACKERRORS_CONFIRM_MESSAGE.replace("%X%", new Integer(FlowId+1).toString()),
                ACKERRORS_FRAME_TITLE,
                JOptionPane.YES_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[2]);

        if (option==0)
        {
            LogManager[FlowId].AcknowledgeAllLogErrors(_AutoMode.MANUAL);
        }
        else if (option==1)
        {
            LogManager[FlowId].ResetAllLogErrors(_AutoMode.MANUAL);
        }
    }
    
    //Close report, save settings and quit application
    private void CybeNexQuit(_AutoMode Mode)
    {
        // MANUAL quits ask for confirmation; AUTO quits from timeouts or a dead manager do not.
        if (Mode == _AutoMode.MANUAL)
        {
            //Confirm quit
            //Custom button text
            Object[] options = { " Quit "," Cancel " };

            int option = JOptionPane.showOptionDialog(this, QUIT_CONFIRM_MESSAGE,
                    QUIT_FRAME_TITLE,
                    JOptionPane.YES_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, options, options[0]);
            //User do not confirm, quit
            if (option != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        
        // Order matters: the report is closed and settings saved before System.exit ends the
        // process; nothing after exit runs.
        EventsManager.CloseReport(_ForcedMode.FORCED);
        LoggerInfos.SaveAlls();
        System.exit(0);
    }
    
    //Config actions
    //Save application configuration to file
    public ConfigFileManager._CONFIG_EXPORT_STATUS SaveToolConfiguration(_AutoMode Mode)
    {
        //Open frame lock
        bConfigurationInProgress = true;
        
        ToolConfigFileManager ToolConfMgr = new ToolConfigFileManager(LoggerInfos);
        // The ".xml" argument is handed to the export together with the mode.
        ConfigFileManager._CONFIG_EXPORT_STATUS Status = ToolConfMgr.ExportConfiguration(Mode, ".xml");
        
        if (Status == ConfigFileManager._CONFIG_EXPORT_STATUS.SUCCEEDED)
        {
            EventsManager.AddEvent(LogEvent._Criticity.NORMAL, "Tool configuration saved to " + ToolConfMgr.GetFileName());
            if (Mode == _AutoMode.MANUAL)
            {
                JOptionPane.showMessageDialog(null, SAVECONF_SUCCEEDED_MESSAGE.replace("%X%", ToolConfMgr.GetFileName()), SAVETOOLCONF_FRAME_TITLE, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        
        //Close frame lock
        bConfigurationInProgress = false;
        return Status;
    }
 
    //Load application configuration from file
    public ConfigFileManager._CONFIG_IMPORT_STATUS LoadToolConfiguration(_AutoMode Mode, String FileName)
    {
        //Open frame lock
        bConfigurationInProgress = true;
                
        ToolConfigFileManager ToolConfMgr = new ToolConfigFileManager(LoggerInfos);
        ConfigFileManager._CONFIG_IMPORT_STATUS Status = ToolConfMgr.ImportConfiguration(Mode, ".xml");
        
        if (Status == ConfigFileManager._CONFIG_IMPORT_STATUS.SUCCEEDED)
        {
            InitializeFlowsState();
            EventsManager.AddEvent(LogEvent._Criticity.NORMAL, "Tool configuration loaded from " + ToolConfMgr.GetFileName());
            if (Mode == _AutoMode.MANUAL)
            {
                JOptionPane.showMessageDialog(null, LOADTOOLCONF_SUCCEEDED_MESSAGE.replace("%X%", ToolConfMgr.GetFileName()), LOADTOOLCONF_FRAME_TITLE, JOptionPane.INFORMATION_MESSAGE);
            }
        }
        //Close frame lock
        bConfigurationInProgress = false;
        return Status;
    }
    
    //Duration
    Date StartDate = new java.util.Date();

    //Label strings
    public static final String DATALOGGER_MAIN_LABEL = "ZELVARO CYBENEX";
    public static final String DATALOGGER_MAIN_LABEL_SHORT = "CYBENEX";
    //Tool Tips labels
    public static final String CONFIGURE_TOOLTIP_LABEL = "General Configuration";
    public static final String START_TOOLTIP_LABEL = "Start Data Logging";
    public static final String STOP_TOOLTIP_LABEL = "Stop Data Logging";
    public static final String STATE_TOOLTIP_LABEL = "View Flows State";
    public static final String REFRESH_TOOLTIP_LABEL = "Get System Configuration";
    public static final String SAVE_TOOLTIP_LABEL = "Save Tool Configuration";
    public static final String RESTORE_TOOLTIP_LABEL = "Load Tool Configuration";
    public static final String RESET_TOOLTIP_LABEL = "Reset Tool Configuration";
    public static final String ABOUT_TOOLTIP_LABEL = "CybeNex About";
    
    //Update log duration label
    private void UpdateLogDuration()
    {
        // Shows elapsed seconds while any flow logs. While nothing logs, StartDate is set to now
        // on each refresh, so when logging begins the duration counts from the last idle refresh,
        // at most about 500 ms earlier.
        long diff_s=0;
        
        if(IsThereFlowLogging())
        {
            Date CurrentTime= new java.util.Date(); 
            // Milliseconds are turned into whole seconds by integer division, for example 61500 ms
            // gives 61.
            diff_s =  (CurrentTime.getTime() - StartDate.getTime()) / (1000);
        }
        else
        {
            StartDate= new java.util.Date();
            diff_s =  0;
        }
        
        // Formatting of the second count is delegated to the ToolBox instance held in Tools.
        jLabel_LogDuration.setText(Tools.ConvertDurationToString(diff_s));            
    }
    
    /**
     * Single entry point used by this frame to add events to the shared events manager.
     */
    private void SetToEventsManager(LogEvent._Criticity _Criticity, String _Mess)
    {
        EventsManager.AddEvent(_Criticity, _Mess);
    }

    
    /**
     * Builds the widgets and their GroupLayout; the constructor then replaces the layouts of the
     * logo and flow status panels and overrides the close operation set here. It ends with pack(),
     * whose size the constructor uses for centring.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel_GeneralSetUp = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel_LogDuration = new javax.swing.JLabel();
        jLabel_LogFolder = new javax.swing.JLabel();
        jLabel_LogSession = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        jToolBar_Main = new javax.swing.JToolBar();
        jButton_Configure = new javax.swing.JButton();
        jButton_ViewFlowsState = new javax.swing.JButton();
        jButton_StartLogProcess = new javax.swing.JButton();
        jButton_StopLogProcess = new javax.swing.JButton();
        jButton_LoadSystemConf = new javax.swing.JButton();
        jButton_SaveToolConf = new javax.swing.JButton();
        jButton_LoadToolConf = new javax.swing.JButton();
        jButton_ResetToolConf = new javax.swing.JButton();
        jButton_About = new javax.swing.JButton();
        jPanel_Logo = new javax.swing.JPanel();
        jPanel_FlowStatus = new javax.swing.JPanel();

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 100, Short.MAX_VALUE)
        );

        // Replaced by DO_NOTHING_ON_CLOSE in the constructor right after this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // The titled border around the folder, session and duration labels; this panel is shown or
        // hidden according to GetDisplayGeneralSetUp.
        jPanel_GeneralSetUp.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "General SetUp", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11), new java.awt.Color(0, 0, 0))); // NOI18N

        jLabel1.setText("Log Folder:");

        jLabel2.setText("Session Name:");

        jLabel_LogDuration.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel_LogDuration.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel_LogDuration.setText("...");

        jLabel_LogFolder.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel_LogFolder.setText("...");

        jLabel_LogSession.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel_LogSession.setText("...");

        jLabel3.setText("Log Duration:");

        javax.swing.GroupLayout jPanel_GeneralSetUpLayout = new javax.swing.GroupLayout(jPanel_GeneralSetUp);
        jPanel_GeneralSetUp.setLayout(jPanel_GeneralSetUpLayout);
        jPanel_GeneralSetUpLayout.setHorizontalGroup(
            jPanel_GeneralSetUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_GeneralSetUpLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_GeneralSetUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 79, Short.MAX_VALUE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_GeneralSetUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_GeneralSetUpLayout.createSequentialGroup()
                        .addComponent(jLabel_LogSession, javax.swing.GroupLayout.PREFERRED_SIZE, 266, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(jPanel_GeneralSetUpLayout.createSequentialGroup()
                        .addComponent(jLabel_LogFolder, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 73, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel_LogDuration, javax.swing.GroupLayout.PREFERRED_SIZE, 174, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(26, 26, 26))))
        );
        jPanel_GeneralSetUpLayout.setVerticalGroup(
            jPanel_GeneralSetUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_GeneralSetUpLayout.createSequentialGroup()
                .addGap(8, 8, 8)
                .addGroup(jPanel_GeneralSetUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel_GeneralSetUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel_LogFolder, javax.swing.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                        .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel_LogDuration))
                    .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_GeneralSetUpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel_LogSession))
                .addGap(8, 8, 8))
        );

        // A fixed toolbar keeps the layout that pack() computes stable.
        jToolBar_Main.setFloatable(false);

        // Button texts set here are placeholders; ConstructToolBar clears them and sets icons and
        // tooltips.
        jButton_Configure.setText("Config.");
        jButton_Configure.setBorderPainted(false);
        jButton_Configure.setFocusable(false);
        jButton_Configure.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton_Configure.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar_Main.add(jButton_Configure);

        jButton_ViewFlowsState.setText("Settings");
        jButton_ViewFlowsState.setFocusable(false);
        jButton_ViewFlowsState.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton_ViewFlowsState.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar_Main.add(jButton_ViewFlowsState);

        jButton_StartLogProcess.setText("Start");
        jButton_StartLogProcess.setBorderPainted(false);
        jButton_StartLogProcess.setFocusable(false);
        jButton_StartLogProcess.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton_StartLogProcess.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar_Main.add(jButton_StartLogProcess);

        jButton_StopLogProcess.setText("Stop");
        jButton_StopLogProcess.setBorderPainted(false);
        jButton_StopLogProcess.setFocusable(false);
        jButton_StopLogProcess.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton_StopLogProcess.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar_Main.add(jButton_StopLogProcess);

        jButton_LoadSystemConf.setText("Refresh");
        jButton_LoadSystemConf.setBorderPainted(false);
        jButton_LoadSystemConf.setFocusable(false);
        jButton_LoadSystemConf.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton_LoadSystemConf.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar_Main.add(jButton_LoadSystemConf);

        jButton_SaveToolConf.setText("Save");
        jButton_SaveToolConf.setFocusable(false);
        jButton_SaveToolConf.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton_SaveToolConf.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar_Main.add(jButton_SaveToolConf);

        jButton_LoadToolConf.setText("Load");
        jButton_LoadToolConf.setFocusable(false);
        jButton_LoadToolConf.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton_LoadToolConf.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar_Main.add(jButton_LoadToolConf);

        jButton_ResetToolConf.setText("Reset");
        jButton_ResetToolConf.setFocusable(false);
        jButton_ResetToolConf.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton_ResetToolConf.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar_Main.add(jButton_ResetToolConf);

        jButton_About.setText("About");
        jButton_About.setFocusable(false);
        jButton_About.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton_About.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar_Main.add(jButton_About);

        jPanel_Logo.setRequestFocusEnabled(false);

        javax.swing.GroupLayout jPanel_LogoLayout = new javax.swing.GroupLayout(jPanel_Logo);
        jPanel_Logo.setLayout(jPanel_LogoLayout);
        jPanel_LogoLayout.setHorizontalGroup(
            jPanel_LogoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 482, Short.MAX_VALUE)
        );
        jPanel_LogoLayout.setVerticalGroup(
            jPanel_LogoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 38, Short.MAX_VALUE)
        );

        // The logo panel is added to the toolbar after the buttons, so it sits at the toolbar's
        // trailing end.
        jToolBar_Main.add(jPanel_Logo);

        jPanel_FlowStatus.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Flows Status", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", 1, 11), new java.awt.Color(0, 0, 0))); // NOI18N

        javax.swing.GroupLayout jPanel_FlowStatusLayout = new javax.swing.GroupLayout(jPanel_FlowStatus);
        jPanel_FlowStatus.setLayout(jPanel_FlowStatusLayout);
        jPanel_FlowStatusLayout.setHorizontalGroup(
            jPanel_FlowStatusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel_FlowStatusLayout.setVerticalGroup(
            jPanel_FlowStatusLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 43, Short.MAX_VALUE)
        );

        // Content pane stacks toolbar (fixed 40 px high), general setup panel and flow status
        // panel vertically with small gaps; the general setup and flow status panels keep their
        // preferred heights, so hiding or growing them changes the frame height on the next
        // pack().
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(7, 7, 7)
                        .addComponent(jToolBar_Main, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jPanel_FlowStatus, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel_GeneralSetUp, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(4, 4, 4))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(1, 1, 1)
                .addComponent(jToolBar_Main, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addComponent(jPanel_GeneralSetUp, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(jPanel_FlowStatus, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }
    
// <editor-fold defaultstate="collapsed" desc="Buttons actions"> 
    private void jButton_Settings_ActionPerformed(ActionEvent evt) 
    { 
        // Opens the general settings frame already loaded with LoggerInfos.
        OpenMainConfigurationFrame();
    }

    private void jButton_SaveToolConf_ActionPerformed(ActionEvent evt)                                                   
    {                                                
        SaveToolConfiguration(_AutoMode.MANUAL);
    }         
    
    private void jButton_LoadToolConf_ActionPerformed(ActionEvent evt)                                                   
    {                                                
        // The empty file name is passed through, but the import itself uses the mode and
        // extension.
        LoadToolConfiguration(_AutoMode.MANUAL, "");
    }         
    
    private void jButton_ResetToolConf_ActionPerformed(ActionEvent evt)                                                   
    {                                                
        ResetConfiguration();
    }        

    private void jButton_GetSystemConf_ActionPerformed(ActionEvent evt) 
    { 
        //Lock menu immediatly
        UpdateToolBarButtonsStates();      
        OpenGetSystemConfigFrame();
    }

    private void jButton_Start_ActionPerformed(ActionEvent evt)             
    {              
        OpenLogManageFrame(FlowsSelectionFrame._RequestSelectType.START);
    }
    
    private void jButton_Stop_ActionPerformed(ActionEvent evt)             
    {              
        OpenLogManageFrame(FlowsSelectionFrame._RequestSelectType.STOP);
    }
    
    private void jButton_Status_ActionPerformed(ActionEvent evt)             
    {              
        // The Status button always opens the state view on the first flow.
        OpenFlowStateFrame(0);
    }

    private void jButton_About_ActionPerformed(ActionEvent evt) 
    { 
        // Shows the HTML text built by ConstructLabels.
        JOptionPane.showMessageDialog(this, ABOUT_MESSAGE, ABOUT_FRAME_TITLE, JOptionPane.INFORMATION_MESSAGE,null);
    }
   
    //About title
    public static String ABOUT_MESSAGE = "";
    
    //Quit and Start/Stop messages
    public static final String QUIT_CONFIRM_MESSAGE =  "Do you want to quit current session ?";
    /**
     * The %X% placeholder in these messages is replaced with String.replace before display, for
     * example with a flow number or a flow list.
     */
    public static final String START_CONFIRM_MESSAGE =  "Do you want to start data logging (%X%) ?";
    public static final String STOP_CONFIRM_MESSAGE =  "Do you want to stop data logging (%X%) ?";
    public static final String ADDFLOW_CONFIRM_MESSAGE =  "Do you want to add one flow ?";
    public static final String INSERTFLOW_CONFIRM_MESSAGE =  "Do you want to insert one flow ?";
    public static final String REMFLOW_CONFIRM_MESSAGE =  "Do you want to remove flow %X% ?";
    public static final String RESETFLOW_CONFIRM_MESSAGE =  "Do you want to reset flow %X% ?";
    public static final String SAVECONF_TO_FILE_CONFIRM_MESSAGE =  "Do you want to save configuration to file %X% ?";
    public static final String LOADCONF_FROM_FILE_CONFIRM_MESSAGE = "Do you want to load configuration from file %X% ?";
    public static final String RESETCONF_CONFIRM_MESSAGE = "Do you want to reset configuration ?";
    public static final String ACKERRORS_CONFIRM_MESSAGE = "Do you want to acknowledge or reset flow %X% errors and warnings ?";
    public static final String REPLACE_APPEND_CONFIRM_MESSAGE = "Do you want to replace configuration or append system configuration ?";
    //Transfer errors messages
    public static final String GETCONF_CONNECTION_ISSUE_MESSAGE =  "Can't load system configuration: Unable to connect to %X%.";
    public static final String GETCONF_COMMUNICATION_ISSUE_MESSAGE =  "Can't load system configuration: Communication issue.";
    public static final String GETCONF_MAXEXCEDDED_ISSUE_MESSAGE =  "Can't load whole system configuration: Max flows number excedeed.";
    public static final String SAVECONF_SUCCEEDED_MESSAGE =  "Tool configuration successfully saved to %X% !";
    public static final String SAVECONF_FILE_EXISTS_MESSAGE =  "File %X% already exists.\nDo you want to overwrite it ?";
    public static final String SAVECONF_FILE_ISSUE_MESSAGE =  "Can't save configuration file: Open file error.";
    public static final String SAVECONF_OTHER_ISSUE_MESSAGE =  "Can't save configuration file: Write error.";
    public static final String LOADCONF_BAD_FORMAT_MESSAGE =  "Can't load configuration file: Unrecognized file format.";
    public static final String LOADCONF_BAD_CONTENT_MESSAGE =  "Can't load configuration file: Bad file content format.";
    public static final String LOADCONF_EMPTY_FILENAME_MESSAGE =  "Can't load configuration file: Empty file name.";
    public static final String LOADCONF_MISSING_FILE_MESSAGE =  "Can't load configuration file: File does not exist.";
    public static final String LOADTOOLCONF_SUCCEEDED_MESSAGE = "Tool configuration successfully loaded from %X% !";
    public static final String LOADTOOLCONF_OTHER_ISSUE_MESSAGE = "Can't load tool configuration file: %X%.";
    public static final String LOADSYSTCONF_OTHER_ISSUE_MESSAGE = "Can't load system configuration file: %X%.";
    public static final String LOADSYSTCONF_MAX_ISSUE_MESSAGE = "Can't load whole system configuration file: Max flows number excedeed.";
    //Frame Labels    
    public static final String CONFIGURE_FRAME_TITLE =  "CYBENEX - FLOW %X% CONFIG.";
    public static final String FLOWSTATUS_FRAME_TITLE =  "CYBENEX - FLOWS STATUS";
    public static final String START_FRAME_TITLE =  "CYBENEX - START DATALOGGING";
    public static final String STOP_FRAME_TITLE =  "CYBENEX - STOP DATALOGGING";
    public static final String SELECT_FRAME_TITLE =  "CYBENEX - FLOW(S) SELECTION";
    public static final String ABOUT_FRAME_TITLE =  "CYBENEX - ABOUT";
    public static final String QUIT_FRAME_TITLE =  "CYBENEX - QUIT";
    public static final String GENERALCONF_FRAME_TITLE = "CYBENEX - GENERAL CONFIGURATION";
    public static final String INSERTFLOW_FRAME_TITLE =  "CYBENEX - INSERT FLOW";
    public static final String REMOVEFLOW_FRAME_TITLE =  "CYBENEX - REMOVE FLOW";
    public static final String RESETFLOW_FRAME_TITLE =  "CYBENEX - RESET FLOW";
    public static final String RESETTOOLCONF_FRAME_TITLE =  "CYBENEX - RESET TOOL CONFIGURATION";
    public static final String SAVETOOLCONF_FRAME_TITLE =  "CYBENEX - SAVE TOOL CONFIGURATION";
    public static final String LOADTOOLCONF_FRAME_TITLE =  "CYBENEX - LOAD TOOL CONFIGURATION";
    public static final String LOADSYSTCONF_FRAME_TITLE =  "CYBENEX - LOAD SYSTEM CONFIGURATION";
    public static final String ACKERRORS_FRAME_TITLE =  "CYBENEX - ERROR(S) ACKNOWLEDGMENT";
    public static final String CAUTION_FRAME_TITLE =  "CYBENEX - CAUTION";
    
    //Icons path
    public static final String LOGO_ICON_PATH = "./icons/ixblue_logo.png"; 
    public static final String CHEVRON_ICON_PATH = "./icons/ixblue_icon.png";
    public static final String CONFIGURE_ICON_PATH = "./icons/configure_icon.png"; 
    public static final String QUIT_ICON_PATH = "./icons/quit_icon.png"; 
    public static final String START_ICON_PATH = "./icons/start_icon.png";
    public static final String STOP_ICON_PATH = "./icons/stop_icon.png";
    public static final String STATUS_ICON_PATH = "./icons/state_icon.png";
    public static final String REFRESH_ICON_PATH = "./icons/refresh_icon.png";
    public static final String SAVE_ICON_PATH = "./icons/save_icon.png"; 
    public static final String RESTORE_ICON_PATH = "./icons/restore_icon.png"; 
    public static final String RESET_ICON_PATH = "./icons/reset_icon.png"; 
    public static final String ABOUT_ICON_PATH = "./icons/about_icon.png";
    public static final String IDLE_ICON_PATH = "./icons/idle_icon.png";
    public static final String CONFIGURED_ICON_PATH = "./icons/configured_icon.png";
    public static final String CONNECTED_ICON_PATH = "./icons/connected_icon.png";
    public static final String DISCONNECTED_ICON_PATH = "./icons/disconnected_icon.png";
    public static final String TIMEOUT_ICON_PATH = "./icons/disconnected_icon.png";
    public static final String SETTINGS_ICON_PATH = "./icons/settings_icon.png";
    public static final String UNCONFIGURED_ICON_PATH = "./icons/configure_icon.png"; 
    public static final String TOOLS_ICON_PATH = "./icons/tools_icon.png"; 
    public static final String ADDFLOW_SMALL_ICON_PATH = "./icons/add_small_icon.png"; 
    public static final String REMFLOW_SMALL_ICON_PATH = "./icons/remove_small_icon.png"; 
    public static final String RESETFLOW_SMALL_ICON_PATH = "./icons/reset_small_icon.png"; 
   public static final String CONFIGFLOW_SMALL_ICON_PATH = "./icons/configure_small_icon.png"; 
   public static final String ACKFLOW_SMALL_ICON_PATH = "./icons/ack_small_icon.png"; 
   public static final String SEESTATE_SMALL_ICON_PATH = "./icons/state_small_icon.png"; 
    
    // </editor-fold> 
    
    //Declarations
    //Main frame main config
    MainSettingsFrame MainSettingsFrame;
    
    //Other frames
    FlowSettingsFrame FlowsSettingsFrame;
    FlowStateFrame     FlowsStatesFrame;
    
    SystemGetConfFrame GetConfFrame;
    /**
     * Public so other classes can reach the selection frame that this frame opens and fills.
     */
    public FlowsSelectionFrame      SelectionFrame;
    
    //Flows Panel
    FlowsViewPanel FlowsPanel;
    
    //Icon label
    JLabel jLabel_Logo;
     
    //Cybenex Config class
    CybeNexInfo LoggerInfos;
    //ToolBox
    ToolBox Tools = new ToolBox();

    //Main Timer
    public static final int TIMER_PERIOD_MS = 100;
    /**
     * Display refresh interval in ms; divided by TIMER_PERIOD_MS it gives the tick count between
     * refreshes.
     */
    public static final int REFRESH_PERIOD_500MS = 500;
    public static final int REFRESH_PERIOD_1000MS = 1000;
    /**
     * Created and started at the end of the constructor; it keeps running until the process exits.
     */
    Timer ManagerTimer = null;
    private int UpdateCptr500ms = 0;
    private int UpdateCptr1000ms = 0;
    
    //Flow Log Manager
    FlowLogManager[] LogManager;
    //Event Manager
    LogEventsManager EventsManager;
    
    //Window Configuration Status
    boolean bConfigurationInProgress = false;   
    boolean UpdateStateFrame = false;
  
    //Buttons
    public static javax.swing.JButton jButton_About;
    public static javax.swing.JButton jButton_Configure;
    public static javax.swing.JButton jButton_LoadSystemConf;
    public static javax.swing.JButton jButton_LoadToolConf;
    public static javax.swing.JButton jButton_ResetToolConf;
    public static javax.swing.JButton jButton_SaveToolConf;
    public static javax.swing.JButton jButton_StartLogProcess;
    public static javax.swing.JButton jButton_StopLogProcess;
    public static javax.swing.JButton jButton_ViewFlowsState;

    //Labels
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    public static javax.swing.JLabel jLabel_LogDuration;
    public static javax.swing.JLabel jLabel_LogFolder;
    public static javax.swing.JLabel jLabel_LogSession;
  
    //Panels
    private javax.swing.JPanel jPanel1;
    public static javax.swing.JPanel jPanel_FlowStatus;
    public static javax.swing.JPanel jPanel_GeneralSetUp;
    private javax.swing.JPanel jPanel_Logo;
    
    //Toolbar  
    public static javax.swing.JToolBar jToolBar_Main;

    //Auto start modes
    public enum _AutoMode 
    {
        /**
         * AUTO skips the confirmation dialogs in start, stop and quit; the mode is also passed on
         * to managers and configuration file managers.
         */
        AUTO,
        MANUAL
    }
    
    //Forced modes
    public enum _ForcedMode 
    {
        /**
         * FORCED makes TryRedraw repack and makes ManageAutoLogAtStartUp start logging regardless
         * of the auto start setting; it is also passed to CloseReport.
         */
        FORCED,
        NOT_FORCED
    }


}
