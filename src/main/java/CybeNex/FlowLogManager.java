/*
 * Runs one logging flow on its own thread: run() loops through a state machine (IDLE, CONFIGURED,
 * INITIALISATION, CONNECTION, OPENLOGFILE, LOGGING, DISCONNECTION) that opens an Ethernet or
 * serial reader, splits and decodes incoming bytes with a Decoder, thins them with a decimer and
 * writes them through a file writer whose files are rotated by a segmenter. Start, Stop, Restart
 * and the states themselves only request a state through SetState; the loop applies it at the top
 * of its next pass. A Swing timer, started in the constructor, counts down the traffic timeout
 * every 500 ms on another thread, sharing TrafficState and the timeout counters with run(). Errors
 * are counted per criticity and reported through the events manager, which SetEventsManager must
 * supply before any event is sent because SetToEventsManager dereferences it. The status enums and
 * the formatted getters expose the progress for display.
 */
package CybeNex;

import Decoder.Decoder;
import Decoder.Decoder._OperationType;

import FenvaRex.FlowEthernetReaderWriter;
import FenvaRex.FlowFileWriter;
import FenvaRex.FlowReaderWriter;
import FenvaRex.FlowSerialReaderWriter;

import NorviTor.FlowInfo;
import NorviTor.FlowInfo._Protocol;
import NorviTor.FlowInfo._SegmentationType;
import NorviTor.CybeNexInfo;

import CybeNex.CybeNexFrame._AutoMode;

import Report.LogEvent._Criticity;
import Report.LogEventsManager;

import Tools.FlowFileDecimer;
import Tools.FlowFileDecimer._DecimationResult;
import Tools.FlowFileSegmenter;
import Tools.ToolBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.Timer;

//##########################################################################################
public class FlowLogManager extends Thread
// ##########################################################################################
{
	// Requested and current manager states
	_MgrState RequestedState = _MgrState.IDLE;
	/**
	 * State is what run() acts on; SetState only writes RequestedState, and ApplyState copies it
	 * at the top of each loop pass, so when two requests are made in one pass the later one wins.
	 */
	_MgrState State = _MgrState.IDLE;

	// Various states of manager to be reported
	public enum _ConfigurationState
	{
		NOT_CONFIGURED, CONFIGURED, BAD_CONFIGURATION
	}

	private _ConfigurationState ConfigurationState;

	private void SetConfigurationState(_ConfigurationState State)
	{
		this.ConfigurationState = State;
	}

	public _ConfigurationState GetConfigurationState()
	{
		return this.ConfigurationState;
	}

	public enum _ConnectionState
	{
		IDLE, IN_PROGRESS, CONNECTED, CONNECTION_LOST
	}

	private _ConnectionState ConnectionState;

	private void SetConnectionState(_ConnectionState State)
	{
		this.ConnectionState = State;
	}

	public _ConnectionState GetConnectionState()
	{
		return this.ConnectionState;
	}

	public enum _OpenFileState
	{
		IDLE, IN_PROGRESS, OPENED, UNABLE_TO_OPEN, UNABLE_TO_ACCES_DISK
	}

	private _OpenFileState OpenFileState;

	private void SetOpenFileState(_OpenFileState State)
	{
		this.OpenFileState = State;
	}

	public _OpenFileState GetOpenFileState()
	{
		return this.OpenFileState;
	}

	public enum _TrafficState
	{
		IDLE, WAITING_FOR_DATA, RECEIVING, TIMEOUT
	}

	/**
	 * A zero TimeOutInitial_Ms switches the countdown off; TimeOutCptr_Ms is the remaining time in
	 * milliseconds.
	 */
	int TimeOutInitial_Ms = 0;
	int TimeOutCptr_Ms = 0;

	/**
	 * Called on every non-empty read in LOGGING: e.g. 5 s arms both counters to 5000 ms, and
	 * moving to RECEIVING lets TimeOutManage count down again, ending a TIMEOUT period with a
	 * note.
	 */
	private void TimeOutRearm(int TimeOut_s)
	{
		TimeOutInitial_Ms = 1000 * TimeOut_s;
		TimeOutCptr_Ms = 1000 * TimeOut_s;
		if (TrafficState == _TrafficState.TIMEOUT)
			SetToEventsManager(_Criticity.NORMAL, "End of timeout");
		SetTrafficState(_TrafficState.RECEIVING);
	}

	// Move time out counter
	private void TimeOutManage(int Period_Ms)
	{
		// Called from the Swing timer thread with TIMER_PERIOD_MS, so with a 5000 ms timeout the
		// counter reaches zero on the tenth silent tick.
		if ((GetState() == _MgrState.IDLE) || (GetState() == _MgrState.CONFIGURED))
		{
			SetTrafficState(_TrafficState.IDLE);
		} else if (GetState() == _MgrState.LOGGING)
		{
			// WAITING_FOR_DATA lasts from connection until the first bytes, so no timeout can fire
			// before data has ever arrived.
			if (TrafficState == _TrafficState.WAITING_FOR_DATA)
				return;
			if (TimeOutInitial_Ms != 0)
			{
				// Clamped at zero so the counter never goes negative.
				if (TimeOutCptr_Ms > Period_Ms)
					TimeOutCptr_Ms = TimeOutCptr_Ms - Period_Ms;
				else
					TimeOutCptr_Ms = 0;

				// Only fires from RECEIVING and then leaves that state, so one silence raises one
				// TIMEOUT error until the next read re-arms.
				if ((TrafficState == _TrafficState.RECEIVING) && (TimeOutCptr_Ms == 0))
				{
					SetLogError(_LogErrorType.TIMEOUT); // Will set Decoding State to ERROR
					SetTrafficState(_TrafficState.TIMEOUT);
				}
			}
		}
	}

	private void SetTrafficState(_TrafficState State)
	{
		this.TrafficState = State;
	}

	public _TrafficState GetTrafficState()
	{
		return this.TrafficState;
	}

	private _TrafficState TrafficState;

	public enum _DecodingState
	{
		IDLE, IN_PROGRESS, ERRORS
	}

	private _DecodingState DecodingState;

	private void SetDecodingState(_DecodingState State)
	{
		this.DecodingState = State;
	}

	public _DecodingState GetDecodingState()
	{
		return this.DecodingState;
	}

	/**
	 * Day of month seen by the last name computation, used to spot a change of day.
	 */
	private int LastDay = 0;
	private Calendar InitialTime;

	/**
	 * Called at INITIALISATION; InitialTime is the frozen stamp used in file names when time
	 * stamps are not updated and passed to the segmenter's CreateNewFile.
	 */
	public void SetInitialLogTime()
	{
		InitialTime = Calendar.getInstance();
		LastDay = Calendar.getInstance().get(Calendar.DATE);
	}

	/**
	 * Builds session_root[_stamp][_partN].suffix; e.g. session "S1", flow file "Log.bin", time
	 * stamping and segmentation on, file id 3 gives "S1_Log_<date without colons>_part3.bin". The
	 * split is at the last dot, so "a.b.bin" gives root "a.b"; a name with no dot gets suffix
	 * "log", so the result always contains a dot.
	 */
	public String ComputeFileName(int FlowId)
	{
		Calendar CurrentTime = Calendar.getInstance();
		Calendar CurrentCal = Calendar.getInstance();

		String FileNameRoot;
		String FileNameSuffix;

		String LogFileName = FlowInfos.GetFlowFileName();

		// Separate file name into root and suffix (e.g. Log.bin leads to Log and bin)
		if (LogFileName.lastIndexOf(".") != -1)
		{
			FileNameRoot = LogFileName.substring(0, LogFileName.lastIndexOf("."));
			FileNameSuffix = LogFileName.substring(LogFileName.lastIndexOf(".") + 1);
		} else
		{
			FileNameRoot = LogFileName;
			FileNameSuffix = "log";
		}

		String FullFileName = LoggerInfos.GetSessionName(); // Session name
		FullFileName += "_" + FileNameRoot; // File name root

		// Apply extra time stamping
		if (LoggerInfos.GetAddTimeStamping()) // Logger flag
		{
			// Without updating, every file of the session carries the start-of-log stamp; colons
			// are stripped from the formatted date before use in the name.
			if (!LoggerInfos.GetUpdateTimeStamp()) // Use initial value if not updated otherwise
				CurrentTime = InitialTime;

			FullFileName += "_" + LoggerInfos.GetFullDateFormatted(CurrentTime.getTime()).replace(":", "");
		}

		// Apply extra segmentation
		if (FlowInfos.GetSegmentType() != _SegmentationType.NONE) // Segmentation activated
		{
			// Reset segment number
			if ((LoggerInfos.GetUpdateTimeStamp()) && (LoggerInfos.GetResetFileIdNewDay())) // If move on new day asked
			{
				// Calendar.DATE is the day of month; LastDay is updated on every call, so the file
				// id is reset once per change of day.
				int CurrentDay = CurrentCal.get(Calendar.DATE);
				if (CurrentDay != LastDay)
					FlowOutputSegmenter.InitFileId(); // Reset

				LastDay = CurrentDay; // Update last day
			}

			FullFileName += "_part" + FlowOutputSegmenter.GetFileId();
		}

		FullFileName += "." + FileNameSuffix; // File type

		return FullFileName;
	}

	/**
	 * Probes the name, then name(1), name(2) and so on before the suffix, up to 999, and returns
	 * the first name not present in the folder; e.g. if Log.bin and Log(1).bin exist it returns
	 * Log(2).bin. The name must contain a dot for the suffix lookup, which ComputeFileName
	 * guarantees. If all candidates exist the loop ends at 1000 and that name is returned without
	 * a check.
	 */
	private String CheckExistingFile(String _Path, String _FileName)
	{
		int NumDup = 0;
		String FilePathOut = _Path.concat(File.separator).concat(_FileName);
		String FileSuffix = _FileName.substring(_FileName.lastIndexOf("."));
		String FileNameOut = _FileName;

		for (NumDup = 0; NumDup < 1000; NumDup++)
		{
			File f = new File(FilePathOut.replace(FileSuffix, (NumDup == 0 ? FileSuffix : "(" + NumDup + ")" + FileSuffix)));
			if (!f.exists())
				break;
		}

		// Left unchanged when the plain name is free.
		if (NumDup != 0)
			FileNameOut = FileNameOut.replace(FileSuffix, "(" + NumDup + ")" + FileSuffix);

		return FileNameOut;
	}

	private void ResetFramesNb()
	{
		SetFramesNb(0);
	}

	private void SetFramesNb(int Nb)
	{
		FramesNb = Nb;
	}

	private void IncrFramesNb()
	{
		FramesNb += 1;
	}

	private int GetFramesNb()
	{
		return FramesNb;
	}

	/**
	 * Fills both message placeholders with 0.
	 */
	public void SetLogError(_LogErrorType ErrType)
	{
		int[] dummy =
		{ 0, 0 };
		SetLogError(ErrType, dummy);
	}

	public void SetLogError(_LogErrorType ErrType, int[] param)
	{
		// CHECK errors are ignored when the flow does no decoder operation; DECOD and COMM errors
		// such as TIMEOUT or CONNECTION are always counted.
		if ((ErrType.Family == _LogErrorFamily.CHECK) && (FlowInfos.GetDecoderOperation() == _OperationType.NONE))
			return;

		SetDecodingState(_DecodingState.ERRORS);
		// LogErrorsCptr has one slot per criticity, indexed by GetId.
		LogErrorsCptr[ErrType.GetCriticity().GetId()]++;
		SetToEventsManager(ErrType.GetCriticity(), ErrType.GetMessage(param[0], param[1]));
	}

	public int GetLogErrorsNb()
	{
		// Only ERROR and WARNING counts are summed; other criticities are left out.
		return GetLogErrorsNb(_Criticity.ERROR) + GetLogErrorsNb(_Criticity.WARNING);
	}

	public int GetLogErrorsNb(_Criticity ErrCriticity)
	{
		return LogErrorsCptr[ErrCriticity.GetId()];
	}

	/**
	 * Clears both the counters and the decoding state; AUTO resets, made by INITIALISATION and
	 * Initialize, are silent, only MANUAL ones are reported.
	 */
	public void ResetAllLogErrors(_AutoMode Mode)
	{
		SetDecodingState(_DecodingState.IDLE);
		for (_Criticity C : _Criticity.values())
			LogErrorsCptr[C.GetId()] = 0;

		if (Mode == _AutoMode.MANUAL)
			SetToEventsManager(_Criticity.NORMAL, "Decoding error(s) and warning(s) resetted");
	}

	/**
	 * Unlike a reset, keeps the counters and only brings the decoding state back to IDLE.
	 */
	public void AcknowledgeAllLogErrors(_AutoMode Mode)
	{
		SetDecodingState(_DecodingState.IDLE);

		if (Mode == _AutoMode.MANUAL)
			SetToEventsManager(_Criticity.NORMAL, "Decoding error(s) and warning(s) acknowledged");
	}

	public enum _LogErrorFamily
	{
		CHECK, DECOD, COMM
	}

	public enum _LogErrorType
	{
		/**
		 * Family decides filtering in SetLogError, criticity picks the counter and event level,
		 * and %X% and %Y% in the message are filled by GetMessage.
		 */
		UNUSED(_LogErrorFamily.CHECK, _Criticity.ERROR, "Unused characters"), LOWLEVEL(_LogErrorFamily.COMM,
				_Criticity.ERROR,
				"Hardware format error"), FORMAT(_LogErrorFamily.CHECK, _Criticity.ERROR, "Frame format error"), CHECKSUM(
						_LogErrorFamily.CHECK,
						_Criticity.ERROR,
						"Checksum error"), TIMEOUT(_LogErrorFamily.COMM, _Criticity.WARNING,
								"Timeout detected"), CONNECTION(_LogErrorFamily.COMM, _Criticity.ERROR,
										"Connection issue"), IMU_ID(_LogErrorFamily.CHECK, _Criticity.ERROR,
												"Postprocessing IMU ID error (%Y% instead of %X%)"), IMU_TIME(_LogErrorFamily.CHECK,
														_Criticity.ERROR,
														"Postprocessing IMU TimeStamp error (%Y%ms instead of %X%ms)"), ALIGNMENT(
																_LogErrorFamily.CHECK,
																_Criticity.WARNING,
																"PostProcessing: Alignment step issue (Navigation detected after %X%s)"), SPEED(
																		_LogErrorFamily.CHECK,
																		_Criticity.WARNING,
																		"PostProcessing: Speed>0.5m/s detected during alignment (After %X%s)");

		public _LogErrorFamily Family;
		public _Criticity Criticity;
		public String Message;

		_LogErrorType(_LogErrorFamily _Family, _Criticity _Criticity, String _Message)
		{
			this.Family = _Family;
			this.Criticity = _Criticity;
			this.Message = _Message;
		}

		public _LogErrorFamily GetFamily()
		{
			return this.Family;
		}

		public _Criticity GetCriticity()
		{
			return this.Criticity;
		}

		public String GetMessage(int ParamX, int ParamY)
		{
			// %X% takes the first parameter and %Y% the second; e.g. IMU_ID with (5, 7) gives
			// "Postprocessing IMU ID error (7 instead of 5)".
			return this.Message.replace("%X%", new Integer(ParamX).toString()).replace("%Y%", new Integer(ParamY).toString());
		}
	}

	public enum _StatusType
	{
		NORMAL, WARNING, ERROR
	}

	// +----------------------+
	// | Input/output objects |
	// +----------------------+
	public static final int TIMER_PERIOD_MS = 500;
	private boolean LogIsStarted = false;
	String FileName = "None";
	String FilePath;
	Timer ManagerTimer = null;
	CybeNexInfo LoggerInfos;
	FlowInfo FlowInfos;
	private FlowEthernetReaderWriter EthernetReader;
	private FlowSerialReaderWriter SerialReader;
	/**
	 * Stays null until INITIALISATION picks the reader for the flow media; CONNECTION, LOGGING and
	 * DISCONNECTION all go through it.
	 */
	private FlowReaderWriter Flow = null;
	private int ConnectionAttempts = 0;

	private FlowFileWriter FlowOutputWriter = null;
	private FlowFileSegmenter FlowOutputSegmenter = null;
	private FlowFileDecimer FlowOutputDecimer = null;
	private LogEventsManager EventsManager;

	/**
	 * Sized from the criticity enum so every GetId of an existing criticity has a slot.
	 */
	private int[] LogErrorsCptr = new int[_Criticity.values().length];
	/**
	 * Replaced in Start by the decoder FlowInfos builds for the chosen protocol.
	 */
	private Decoder Decod = new Decoder(this);
	private int FramesNb;
	/**
	 * File log time of the last reported low-level error plus one, used to throttle those reports.
	 */
	private int LastLowLevelErrorTime;

	// +---------------------------+
	// | Constructor / Destructors |
	// +---------------------------+
	public FlowLogManager(CybeNexInfo _LoggerInfos, FlowInfo _FlowInfos)
	{
		// Both readers are built up front and the timeout timer starts at once, even before the
		// thread runs.
		this.LoggerInfos = _LoggerInfos;
		this.FlowInfos = _FlowInfos;
		EthernetReader = new FlowEthernetReaderWriter(FlowInfos);
		SerialReader = new FlowSerialReaderWriter(FlowInfos);
		this.FlowOutputWriter = new FlowFileWriter();
		this.FlowOutputSegmenter = new FlowFileSegmenter();
		this.FlowOutputDecimer = new FlowFileDecimer();

		// +-----------------------+
		// | Timer initialisation |
		// +-----------------------+
		// Timer generating events
		ManagerTimer = new Timer(TIMER_PERIOD_MS, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// Runs on the Swing event thread, concurrently with run().
				TimeOutManage(TIMER_PERIOD_MS);
			}
		});
		// then starting it
		ManagerTimer.start();
	}

	public void SetEventsManager(LogEventsManager _Manager)
	{
		EventsManager = _Manager;
	}

	private void SetToEventsManager(_Criticity _Criticity, String _Mess)
	{
		EventsManager.AddEvent(FlowInfos.GetFlowId() + 1, _Criticity, _Mess); // +1 so that flow numbers start from 1 instead of 0
	}

	// +--------------------------+
	// | Update management |
	// +--------------------------+
	public void Initialize()
	{
		// Resets statuses, counters, segmenter and decimer, but leaves State and RequestedState
		// untouched.
		SetConnectionState(_ConnectionState.IDLE);
		SetDecodingState(_DecodingState.IDLE);
		SetConfigurationState(_ConfigurationState.NOT_CONFIGURED);
		SetOpenFileState(_OpenFileState.IDLE);
		FileName = "";
		this.ResetFramesNb();
		this.ResetAllLogErrors(_AutoMode.AUTO);
		this.FlowOutputSegmenter.InitialiseAll();
		this.FlowOutputDecimer.InitialiseAll();
	}

	public void InitializeFrom(FlowLogManager MgrFrom)
	{
		// MgrFrom is not read; this is a plain Initialize.
		Initialize();
	}

	public void Start(_AutoMode Mode, _Protocol Current_Protocol)
	{
		if (Mode == _AutoMode.AUTO)
			SetToEventsManager(_Criticity.NORMAL, "Log automatically started");
		else
			SetToEventsManager(_Criticity.NORMAL, "Log manually started");

		// Only prepares the decoder and requests INITIALISATION; the loop itself must already be
		// running through Thread.start for anything to happen.
		Decod = FlowInfos.GetNewDecoder(this, Current_Protocol);
		Decod.Reinit(FlowInfos);
		SetState(_MgrState.INITIALISATION);
		LogIsStarted = true;
	}

	public void Stop(_AutoMode Mode)
	{
		if (Mode == _AutoMode.AUTO)
			SetToEventsManager(_Criticity.NORMAL, "Log automatically stopped");
		else
			SetToEventsManager(_Criticity.NORMAL, "Log manually stopped");

		// Clearing LogIsStarted makes the CONFIGURED state wait after DISCONNECTION instead of
		// going back to INITIALISATION.
		SetState(_MgrState.DISCONNECTION);
		SetDecodingState(_DecodingState.IDLE);
		SetTrafficState(_TrafficState.IDLE);

		SetConnectionState(_ConnectionState.IDLE);
		SetOpenFileState(_OpenFileState.IDLE);
		LogIsStarted = false;
	}

	public void Restart()
	{
		SetToEventsManager(_Criticity.NORMAL, "Log automatically restarted");
		// LogIsStarted stays true, so once DISCONNECTION lands in CONFIGURED the loop goes
		// straight back to INITIALISATION, reconnecting and opening a new file.
		SetState(_MgrState.DISCONNECTION);
		this.Decod.Reinit(FlowInfos);
		SetDecodingState(_DecodingState.IDLE);
		SetTrafficState(_TrafficState.IDLE);

		SetConnectionState(_ConnectionState.IDLE);
		SetOpenFileState(_OpenFileState.IDLE);
	}

	public boolean IsLogInProgress()
	{
		return (this.LogIsStarted);
	}

	private void SetState(_MgrState State)
	{
		RequestedState = State;
	}

	private void ApplyState()
	{
		State = RequestedState;
	}

	public _MgrState GetState()
	{
		return this.State;
	}

	@Override
	public void run() // Run output thread
	{
		// InputBytesNb carries undecoded bytes across passes so a read cut by segmentation can
		// resume; reads go into the 2048-byte buffer.
		int Connection_Result = 1;
		int InputBytesNb = 0;
		byte[] InputBytesFrame = new byte[2048];
		int Nb_Bytes_Decoded = 0;

		while (true)
		{
			// Requests made since the last pass, by this thread or others, take effect here.
			ApplyState();

			switch (GetState())
			{
			case IDLE:
				// Polls every 100 ms until input logging is enabled for the flow.
				Suspend(100);

				SetConnectionState(_ConnectionState.IDLE);
				SetDecodingState(_DecodingState.IDLE);
				SetConfigurationState(_ConfigurationState.NOT_CONFIGURED);

				SetOpenFileState(_OpenFileState.IDLE);

				if (FlowInfos.IsInputLogEnable() == true)
				{
					SetState(_MgrState.CONFIGURED);
					continue;
				}
				break;

			case CONFIGURED:
				Suspend(100);
				this.FlowOutputSegmenter.SetEnabled(false); // Stop segmenter
				this.FlowOutputDecimer.SetEnabled(false); // Stop decimer
				SetConnectionState(_ConnectionState.IDLE);
				SetDecodingState(_DecodingState.IDLE);
				SetOpenFileState(_OpenFileState.IDLE);
				// The configuration check is only reported; a log in progress moves to
				// INITIALISATION whatever its result, and that request overrides the IDLE one
				// above.
				SetConfigurationState(
						FlowInfos.IsConfigurationValid() ? _ConfigurationState.CONFIGURED : _ConfigurationState.BAD_CONFIGURATION);
				if (FlowInfos.IsInputLogEnable() == false)
				{
					SetState(_MgrState.IDLE);
				}
				if (IsLogInProgress())
				{
					SetState(_MgrState.INITIALISATION);
					continue;
				}
				break;

			case INITIALISATION:
				// Everything is reset here so each connection starts with fresh counters, decoder,
				// segmenter and decimer; an unknown media leaves Flow as it was.
				SetInitialLogTime(); // Frozen log time values
				this.Decod.Reinit(FlowInfos);
				InputBytesNb = 0;
				ResetAllLogErrors(_AutoMode.AUTO);

				SetConnectionState(_ConnectionState.IN_PROGRESS);
				SetDecodingState(_DecodingState.IDLE);
				SetOpenFileState(_OpenFileState.IN_PROGRESS);
				ResetFramesNb();

				switch (FlowInfos.GetFlowMedia())
				{
				case ETHERNET:
					Flow = EthernetReader;
					break;
				case SERIAL:
					Flow = SerialReader;
					break;
				default:
					break;
				}
				this.FlowOutputSegmenter.SetSegmenterParameters(FlowInfos.GetSegmentSize(), FlowInfos.GetSegmentTime());
				this.FlowOutputSegmenter.InitialiseAll();
				this.FlowOutputSegmenter.SetEnabled(true);

				this.FlowOutputDecimer.SetDecimerParameters(this.FlowInfos.GetDecimFreq().GetValue(), FlowInfos.GetDecimRatio().GetValue());
				this.FlowOutputDecimer.InitialiseAll();
				this.FlowOutputDecimer.SetEnabled(true);

				// Zero lets the first low-level error of the session be reported at once.
				LastLowLevelErrorTime = 0;
				ConnectionAttempts = 0;
				SetState(_MgrState.CONNECTION);
				continue;

			case CONNECTION:

				// The state message is sent only on the first attempt so retries every second do
				// not flood the events.
				if (ConnectionAttempts == 0)
					SetToEventsManager(_Criticity.NORMAL, GetFormattedStateMessage(true));

				// Zero means open; any other value retries after a second.
				Connection_Result = Flow.FlowOpen();
				if (Connection_Result == 0)
				{
					SetConnectionState(_ConnectionState.CONNECTED);
					// WAITING_FOR_DATA holds the timeout off until the first read.
					SetTrafficState(_TrafficState.WAITING_FOR_DATA);

					switch (FlowInfos.GetFlowMedia())
					{
					case ETHERNET:
						SetToEventsManager(_Criticity.NORMAL, "Flow connected - " + FlowInfos.GetFormattedInterfaceMessage());
						break;

					case SERIAL:
						SetToEventsManager(_Criticity.NORMAL, "Flow opened - " + FlowInfos.GetFormattedInterfaceMessage());
						break;

					default:
						break;
					}
					SetState(_MgrState.OPENLOGFILE);
				} else
				{
					SetConnectionState(_ConnectionState.IN_PROGRESS);
					ConnectionAttempts++;
					Suspend(1000);
					continue;
				}
				continue;

			case OPENLOGFILE:
				// Closes the file left by a previous segment before the next name is computed and
				// deduplicated in the log folder.
				this.FlowOutputWriter.FlowClose();
				FileName = ComputeFileName(FlowInfos.GetFlowId());
				FileName = CheckExistingFile(LoggerInfos.GetLogFolder(), FileName);
				FilePath = LoggerInfos.GetLogFolder().concat(File.separator).concat(FileName);

				this.FlowOutputWriter.SetFileName(FilePath);
				this.FlowOutputWriter.SetFlowLock(LoggerInfos.GetLockFiles());

				int OpenRet = this.FlowOutputWriter.FlowOpen();
				// 0 is opened, 1, 2 and 4 failed to open, 3 the disk could not be reached; those
				// retry after a second while staying in OPENLOGFILE, and other codes retry at once
				// without waiting.
				switch (OpenRet)
				{
				case (0):
					this.FlowOutputSegmenter.InitialiseNewSegment();

					SetToEventsManager(_Criticity.NORMAL, "Log file opened - " + FileName);
					if (FlowInfos.GetDecoderOperation() == _OperationType.DECOD)
						FlowOutputWriter.FlowWrite(Decod.GetFileHeading(this.LoggerInfos.GetSerialNumber(), ""));
					SetOpenFileState(_OpenFileState.OPENED);
					SetState(_MgrState.LOGGING);
					continue;

				case (1):
				case (2):
				case (4):
					SetOpenFileState(_OpenFileState.UNABLE_TO_OPEN);
					Suspend(1000);
					continue;

				case (3):
					SetOpenFileState(_OpenFileState.UNABLE_TO_ACCES_DISK);
					Suspend(1000);
					continue;

				default:
					continue;
				}

			case LOGGING:
				// Low level errors
				if (Flow.FlowGetErrors() != 0) // Errors reported
				{
					Flow.FlowResetErrors();
					// Apply filtering on Low level overrun error:
					// re-arm filter for next 5 second!
					if (FlowOutputSegmenter.GetFileLogTime_ins() - LastLowLevelErrorTime > 5)
					{
						LastLowLevelErrorTime = FlowOutputSegmenter.GetFileLogTime_ins() + 1;
						SetLogError(_LogErrorType.LOWLEVEL); // Will set decoding state to ERROR
					}
				}

				// Flow read, once the rest of a read cut by segmentation is decoded
				if (InputBytesNb <= 0)
					InputBytesNb = Flow.FlowRead(InputBytesFrame);

				// Negative means the link was lost; zero means nothing was read and the loop just
				// passes again.
				if (InputBytesNb < 0) // Lost connection
				{
					SetLogError(_LogErrorType.CONNECTION); // Will set decoding state to ERROR

					SetConnectionState(_ConnectionState.CONNECTION_LOST);
					SetState(_MgrState.DISCONNECTION); // Restart stopping sequence
					continue;
				} else if (InputBytesNb != 0)
				{
					// Loop on all flows and reset timeout params for checking decoders
					for (int FlowId = 0, FlowNb = LoggerInfos.GetFlowsNb(); FlowId < FlowNb; FlowId++)
					{
						// Any flow in CHECK mode sets the shared timeout value to 0, so
						// TimeOutRearm then disarms the countdown for this flow too.
						if (LoggerInfos.FlowsInfos[FlowId].GetDecoderOperation() == _OperationType.CHECK)
						{
							// Disable TimeOut watchdog if operation is check
							LoggerInfos.SetTimeOutValue(0);
							LoggerInfos.SetTimeOutActionId(0);
						}
					}
					TimeOutRearm(LoggerInfos.GetTimeOutValue());

					for (int b = 0; b < InputBytesNb; b++)
						InputBytesFrame[b] &= 0xFF;

					// Decode inputs
					while (true)
					{
						// SplitFrame returns the bytes consumed by one frame; 0 means no complete
						// frame is left and the decoder keeps the rest itself.
						Nb_Bytes_Decoded = Decod.SplitFrame(InputBytesFrame, InputBytesNb);

						if (Nb_Bytes_Decoded == 0)
						{
							InputBytesNb = 0; // The decoder keeps the bytes left
							break;
						}

						Decod.InterpretFrameTry(Decod.GetSplittedFrame(), Decod.GetSplittedFrameLenght());

						// Outside DECOD the raw frame is written and decimated as one unit; in
						// DECOD each interpreted line is decimated and written on its own, and
						// written sizes feed the segmenter.
						if (FlowInfos.GetDecoderOperation() != _OperationType.DECOD)
						{
							if (FlowOutputDecimer.Decimate() == _DecimationResult.KEEP)
							{
								IncrFramesNb();

								// If Operation is not set to decode, we write file sample per sample
								FlowOutputWriter.FlowWrite(Decod.GetSplittedFrame(), Decod.GetSplittedFrameLenght());
								FlowOutputSegmenter.UpdateSegmentSize(Decod.GetSplittedFrameLenght());
							}
						} else
						{
							for (int i = 0; i < Decod.GetInterpretedFrameNb(); i++)
							{
								if (FlowOutputDecimer.Decimate() == _DecimationResult.KEEP)
								{
									IncrFramesNb();
									FlowOutputWriter.FlowWrite(Decod.GetInterpretedFrame(i));
									FlowOutputSegmenter.UpdateSegmentSize(Decod.GetInterpretedFrame(i).length());
								}
							}
						}
						// Cleared so the next frame's lines are not written again.
						Decod.InterpretedFrame_ResetList();

						// Moves the rest to the buffer start; e.g. 100 bytes with 30 consumed
						// leaves 70 bytes at indexes 0 to 69.
						InputBytesNb -= Nb_Bytes_Decoded;
						for (int i = 0; i < InputBytesNb; i++)
							InputBytesFrame[i] = InputBytesFrame[i + Nb_Bytes_Decoded];

						// Check for file segmentation limits
						if (FlowOutputSegmenter.CreateNewFile(InitialTime, false))
						{
							// Segmentation sends the state back to OPENLOGFILE and stops decoding
							// this read. The new file is opened on the next pass, and the rest of
							// this read is decoded into it before the next read.
							SetToEventsManager(_Criticity.NORMAL, "File segmentation limit reached ("
									+ FlowInfos.GetFormattedSegmentationMessage(true) + ")");
							// The break may leave InputBytesNb above zero; the read is then
							// skipped on the next LOGGING pass so those bytes go into the new file
							// first.
							SetState(_MgrState.OPENLOGFILE);
							break;
						}
					}
				}
				continue;

			case DISCONNECTION:
				Suspend(1000);
				// A result of 1 means the reader closed; otherwise the state stays DISCONNECTION
				// and retries every second, closing the file writer again each pass.
				Connection_Result = Flow.FlowClose();
				FlowOutputWriter.FlowClose();

				if (Connection_Result == 1)
				{
					if (FlowInfos.IsInputLogEnable() == true)
						SetState(_MgrState.CONFIGURED);
					else
						SetState(_MgrState.IDLE);
				}
				SetConnectionState(_ConnectionState.IDLE);

				continue;

			default:
				// Any other state falls back to the stopping sequence.
				SetState(_MgrState.DISCONNECTION);
				continue;
			}

		}

	}
	// -----------------------------------

	private void Suspend(int ms) // So that sleep does not have to be protected
	{
		// An interrupt only cuts the sleep short; it is swallowed and the loop goes on.
		try
		{
			sleep(ms);
		} catch (InterruptedException e)
		{
		}
	}

	public enum _MgrState
	{
		IDLE, CONFIGURED, INITIALISATION, CONNECTION, OPENLOGFILE, LOGGING, DISCONNECTION
	}

	// -----------------------------------
	public String GetFormattedStateMessage(boolean full)
	{
		// Reads the applied State, not the requested one; in LOGGING or DISCONNECTION with normal
		// traffic and full false it returns an empty string.
		String Message = "";
		switch (GetState())
		{
		case IDLE:
			Message = "Idle";
			break;
		case CONFIGURED:
			if (GetConfigurationState() == _ConfigurationState.BAD_CONFIGURATION)
				Message = "Check configuration";
			else
				Message = "Waiting to start";
			break;
		case INITIALISATION:
		case OPENLOGFILE:
			if (GetOpenFileState() == _OpenFileState.IN_PROGRESS)
				Message = "Trying to open output log file";
			else if (GetOpenFileState() == _OpenFileState.UNABLE_TO_ACCES_DISK)
				Message = "Unable to access log folder";
			else
				Message = "Unable to open file";
			break;
		case CONNECTION:
			switch (FlowInfos.GetFlowMedia())
			{
			case ETHERNET:
				switch (FlowInfos.GetEthernetProtocol())
				{
				case TCP_CLIENT:
					Message = "Trying to connect to server";
					break;
				case TCP_SERVER:
					Message = "Waiting for connection";
					break;
				case UDP:
					Message = "Trying to open socket";
					break;
				case UDP_MULTICAST:
					Message = "Trying to join group";
					break;

				default:
					break;
				}
				break;

			case SERIAL:
				Message = "Trying to open COM port";
				break;

			default:
				break;
			}

			break;

		case LOGGING:
		case DISCONNECTION:
			if (GetTrafficState() == _TrafficState.TIMEOUT)
				Message = "TimeOut";
			else if (GetTrafficState() == _TrafficState.WAITING_FOR_DATA)
				Message = "Waiting for data";
			else if (full == true)
				Message = "Log in progress";
			break;

		default:
			break;
		}

		return Message;
	}

	public String GetFormattedProtocolMessage()
	{
		// The protocol id indexes the enum's values, so it must be within its range.
		return _Protocol.values()[FlowInfos.GetProtocolId()].GetName();
	}

	public String GetFormattedFileNameMessage()
	{
		return FileName;
	}

	public String GetFormattedTotalSizeMessage()
	{
		return new ToolBox().ConvertSizeToString(FlowOutputSegmenter.GetTotalLogSize());
	}

	public String GetFormattedFilesNbMessage()
	{
		int FileNb = FlowOutputSegmenter.GetFileNb();
		// Plural only above one: 0 and 1 give "File", 2 gives "Files".
		return FileNb + " File" + ((FileNb > 1) ? "s" : "");
	}

	public String GetFormattedFramesNbMessage()
	{
		// Frames are only counted as meaningful when a decoder operation is set.
		if (FlowInfos.GetDecoderOperation() == _OperationType.NONE)
			return "N/A";
		else
		{
			int Frames = GetFramesNb();
			return Frames + " Frame" + ((Frames > 1) ? "s" : "");
		}
	}

	public String GetFormattedErrorsNbMessage(boolean full, _Criticity Criticity)
	{
		String sErrors = "";
		if (FlowInfos.GetDecoderOperation() == _OperationType.NONE)
			sErrors = "N/A";
		else
		{
			int Errors = GetLogErrorsNb(Criticity);

			// A criticity other than ERROR or WARNING gives an empty string.
			if (Criticity == _Criticity.ERROR)
				sErrors = Errors + " Error" + ((Errors > 1) ? "s" : "");
			else if (Criticity == _Criticity.WARNING)
				sErrors = Errors + " Warning" + ((Errors > 1) ? "s" : "");
		}
		return sErrors;
	}

	public long GetFileSize()
	{
		return FlowOutputSegmenter.GetFileLogSize();
	}

	public long GetTotalSize()
	{
		return FlowOutputSegmenter.GetTotalLogSize();
	}

	public long GetFileTime()
	{
		return FlowOutputSegmenter.GetFileLogTime_ins();
	}

	public long GetTotalTime()
	{
		return FlowOutputSegmenter.GetTotalLogTime_ins();
	}

	// -----------------------------------

	// ##########################################################################################
}
