/*
 * Turns a stream of text navigation sentences into tab-separated log lines, with a header that
 * matches them. Decode sends each sentence by its tag. Sentences starting with $HEHD or $HETH
 * close a block through do_final. Any other recognised tag is split by do_line into the shared
 * tab_sVal slots, indexed by fieldInfos ordinal, and marked fresh in tab_iValid. do_final then
 * derives the speed norm, rescales the calibration scale factor, reformats time stamps, writes one
 * column per logged field and clears the flags. GetHeader must use the same field order and mask
 * test so its titles sit over the right data columns.
 */
package Decoder;

import java.util.Date;

/**
 * Values, flags, counters and output strings live in members inherited from RepeaterDecoder; this
 * class only fills and formats them.
 */
public final class PhinsStandard extends RepeaterDecoder
	{
		 /* Bit mask of the field groups to log */
		long logging_mask ;
		/**
		 * Each group constant is a distinct single bit, so groups combine with | in the fieldInfos
		 * masks and are tested separately with &.
		 */
		static final long TIME	    = 0x00000001; /* Time */
		static final long HRP	    = 0x00000002; /* Heading, Roll, Pitch */
		static final long POSITION	= 0x00000004; /* Position */
		static final long ALTITUDE	= 0x00000008; /* Altitude */
		static final long SPEED	    = 0x00000010; /* Speed */
		static final long HEAVE	    = 0x00000020; /* Heave, Surge, Sway */
		static final long STDDEV	= 0x00000040; /* Standard deviations */
		static final long CURRENT	= 0x00000080; /* Current */
		static final long STATUS	= 0x00000100; /* AlgoSts + SysSts */
		static final long CALIBRATION = 0x00000200; /* Calibration */
		static final long DVL	= 0x00000400; /* DVL */
		static final long EMLOG1	= 0x00000800; /* EM log */
		static final long EMLOG2	= 0x00001000;
		static final long GPS1	= 0x00002000; /* $GPSIN */
		static final long GPS2	= 0x00004000; /* $GP2IN */
		static final long GPSM	= 0x00008000; /* $GPMIN */
		static final long LBL	= 0x00010000; /* $LBLIN */
		static final long USBL	= 0x00020000; /* $USBIN */
		static final long DMI	= 0x00040000; /* $ODOIN */
		static final long DEPTH	= 0x00080000; /* $DEPIN */
		static final long ALG_ST3	= 0x00100000; /* Add ALGSTS 3 */
		static final long BIAS	= 0x00200000; /* Add FOG and ACC biases */
		static final long ALG_STX	= 0x00400000; /* Add ALGSTX 4 5 6 */
		static final long USER_STATUS	= 0x00800000; /* USRSTS */
    	/**
    	 * Declaration order is the column order of both the header and the data lines, and each
    	 * ordinal is the index into tab_sVal and tab_iValid; inserting or reordering constants
    	 * moves the titles and the data columns together.
    	 */
    	public enum fieldInfos
		    	{
			    	E_SYSTEM("System - HH:MM:SS.SSS",TIME),
		    		E_HEADING("Heading (deg)",HRP),
		    		E_ROLL("Roll (deg)",HRP),
		    		E_PITCH("Pitch (deg)",HRP),
		    		E_HEADING_STD("Heading std. dev. (deg)",STDDEV),
		    		E_ROLL_STD("Roll std. dev. (deg)",STDDEV),
		    		E_PITCH_STD("Pitch std. dev. (deg)",STDDEV),
		    		E_NORTH_SPEED("North speed (m/s)",SPEED),
		    		E_EAST_SPEED("East speed (m/s)",SPEED),
		    		/**
		    		 * A combined mask needs every listed group enabled; vertical speed is written
		    		 * only when both SPEED and ALTITUDE bits are set, apart from the QUADRANS
		    		 * exception in the output loops.
		    		 */
		    		E_VERT_SPEED("Vert. speed (m/s)",(SPEED|ALTITUDE)),
		    		E_NORM_SPEED("Speed norm (m/s)",SPEED),
		    		E_NORTH_SPEED_STD("North speed std. dev. (m/s)",(SPEED|STDDEV)),
		    		E_EAST_SPEED_STD("East speed std. dev. (m/s)",(SPEED|STDDEV)),
		    		E_VERT_SPEED_STD("Vert. speed std. dev. (m/s)",(SPEED|STDDEV|ALTITUDE)),
		    		E_LATITUDE("Latitude (deg)",POSITION),
		    		E_LONGITUDE("Longitude (deg)",POSITION),
		    		E_ALTITUDE("Altitude (m)",ALTITUDE),
		    		E_LATITUDE_STD("Latitude std. dev. (m)",(POSITION|STDDEV)),
		    		E_LONGITUDE_STD("Longitude std. dev. (m)",(POSITION|STDDEV)),
		    		E_ALTITUDE_STD("Altitude std. dev. (m)",(ALTITUDE|STDDEV)),
		    		E_ZONE_I("Zone I",POSITION),
		    		E_ZONE_C("Zone C",POSITION),
		    		E_UTM_NORTH("UTM North (m)",POSITION),
		    		E_UTM_EAST("UTM East (m)",POSITION),
		    		E_UTM_ALTITUDE("UTM altitude  (m)",ALTITUDE),
		    		E_NORTH_CURRENT("North current (m/s)",CURRENT),
		    		E_EAST_CURRENT("East current (m/s)",CURRENT),
		    		E_NORTH_CURRENT_STD("North current std. dev. (m/s)",(CURRENT|STDDEV)),
		    		E_EAST_CURRENT_STD("East current std. dev. (m/s)",(CURRENT|STDDEV)),
		    		E_HEAVE("Heave (m)",HEAVE),
		    		E_SURGE("Surge (m)",HEAVE),
		    		E_SWAY("Sway (m)",HEAVE),
		    		E_HIGH_LEVEL_STATUS("High level status",STATUS),
		    		E_SYSTEM_STATUS_1("System status 1",STATUS),
		    		E_SYSTEM_STATUS_2("System status 2",STATUS),
		    		E_SYSTEM_STATUS_3("System status 3",STATUS),
		    		E_ALGO_STATUS_1("Algo status 1",STATUS),
		    		E_ALGO_STATUS_2("Algo status 2",STATUS),
		    		E_ALGO_STATUS_3("Algo status 3",ALG_ST3),
		    		E_ALGO_STATUS_4("Algo status 4",ALG_STX),
		    		E_ALGO_STATUS_5("Algo status 5",ALG_STX),
		    		E_ALGO_STATUS_6("Algo status 6",ALG_STX),
			    	E_USER_STATUS("User status",USER_STATUS),
		    		E_SENSOR_STATUS_1("Sensor status 1",STATUS),
		    		E_SENSOR_STATUS_2("Sensor status 2",STATUS),
		    		E_GPS_LAT("GPS - Latitude (deg)",GPS1),
		    		E_GPS_LONG("GPS - Longitude (deg)",GPS1),
		    		E_GPS_ALT("GPS - Altitude (m)",GPS1),
		    		E_GPS_MODE("GPS - Mode",GPS1),
		    		E_GPS_TIME("GPS - Time",GPS1),
		    		E_GPS_LAT2("GPS2 - Latitude (deg)",GPS2),
		    		E_GPS_LONG2("GPS2 - Longitude (deg)",GPS2),
		    		E_GPS_ALT2("GPS2 - Altitude (m)",GPS2),
		    		E_GPS_MODE2("GPS2 - Mode",GPS2),
		    		E_GPS_TIME2("GPS2 - Time",GPS2),
		    		E_DVL_BOTTOM_SPEED_X("DVL - Bottom speedX (m/s)",(DVL)),
		    		E_DVL_BOTTOM_SPEED_Y("DVL - Bottom speedY (m/s)",(DVL)),
		    		E_DVL_BOTTOM_SPEED_Z("DVL - Bottom speedZ (m/s)",(DVL)),
		    		E_DVL_WATER_SPEED_X("DVL - Water speedX (m/s)",DVL),
		    		E_DVL_WATER_SPEED_Y("DVL - Water speedY (m/s)",DVL),
		    		E_DVL_WATER_SPEED_Z("DVL - Water speedZ (m/s)",DVL),
		    		E_DVL_SOUND_SPEED("DVL - Sound speed (m/s)",(DVL)),
		    		E_DVL_TIME("DVL - Time",(DVL)),
		    		E_SOUND_SPEED("Sound speed - Sound speed (m/s)",(DVL)),
		    		E_DEPTH("Depth - Depth (m)",DEPTH),
		    		E_DEPTH_TIME("Depth - Time",DEPTH),
		    		E_LOCH_SPEED("LochEM - Speed norm (m/s)",EMLOG1),
		    		E_LOCH_TIME("LochEM - Time",EMLOG1),
		    		E_USBL_ID("USBL - Beacon ID",USBL),
		    		E_USBL_CODE("USBL - TpCode",USBL),
		    		E_USBL_LAT("USBL - Latitude (deg)",USBL),
		    		E_USBL_LONG("USBL - Longitude (deg)",USBL),
		    		E_USBL_ALT("USBL - Altitude (m)",USBL),
		    		E_USBL_DELAY("USBL - Delay (s)",USBL),
		    		E_USBL_TIME("USBL - Time",USBL),
		    		E_LBL_ID("LBL - Beacon ID",LBL),
		    		E_LBL_LAT("LBL - Latitude (deg)",LBL),
		    		E_LBL_LONG("LBL - Longitude (deg)",LBL),
		    		E_LBL_ALT("LBL - Altitude (m)",LBL),
		    		E_LBL_RANGE("LBL - Range (m)",LBL),
		    		E_LBL_TIME("LBL - Time",LBL),
		    		E_MGPS_LAT("Manual GPS - Latitude (deg)",GPSM),
		    		E_MGPS_LONG("Manual GPS - Longitude (deg)",GPSM),
		    		E_MGPS_ALT("Manual GPS - Altitude (m)",GPSM),
		    		E_DMI_PULSE("DMI - (Pulses/s)",DMI),
		    		E_DMI_TIME("DMI - Time",DMI),
		    		E_CALIBRATION_HEAD("Calibration - Heading (deg)",CALIBRATION),
		    		E_CALIBRATION_PITCH("Calibration - Pitch (deg)",CALIBRATION),
		    		E_CALIBRATION_SCALE_F("Calibration - Scale factor (%)",CALIBRATION),
		    		E_CALIBRATION_CHECK_DIST("Calibration Check - Distance (m)",CALIBRATION),
		    		E_CALIBRATION_CHECK_VERR("Calibration Check - VError (m)",CALIBRATION),
		    		E_CALIBRATION_CHECK_HERR("Calibration Check - HError (m)",CALIBRATION),
		    		E_FOGX_BIAS("FOG X bias (mdeg/h)",BIAS),
		    		E_FOGY_BIAS("FOG Y bias (mdeg/h)",BIAS),
		    		E_FOGZ_BIAS("FOG Z bias (mdeg/h)",BIAS),
		    		E_ACCX_BIAS("ACC X bias (ug)",BIAS),
		    		E_ACCY_BIAS("ACC Y bias (ug)",BIAS),
		    		E_ACCZ_BIAS("ACC Z bias (ug)",BIAS);


			    	/**
			    	 * Column title written by GetHeader.
			    	 */
			    	String a_Name;
			    	/**
			    	 * Groups that must all be present in logging_mask for this column to appear.
			    	 */
			    	long field_mask;


			    	fieldInfos( String name, long mask)
				    	{
					    	this.a_Name = name;
					    	this.field_mask = mask;
				    	}
		    	}


    	public PhinsStandard()
	    	{
		    	// Passes the number of fields, which matches the ordinal indexing that do_line and
		    	// do_final use.
		    	Init(fieldInfos.values().length);
		    	SetLoggingMask("UNKNOWN");
	    	}

	 	public void SetLoggingMask(String sProductName)
		    {

		    	// The product name is not read; the mask is set to all ones, so the field-mask
		    	// tests in GetHeader and do_final succeed for every field.
		    	logging_mask = -1;
		    }

	 	/**
	 	 * Builds Header_Frame: serial number, a fixed sample-period line and the creation date and
	 	 * time, each ended by \r\n, then one row of tab-terminated column titles.
	 	 */
	 	public void GetHeader(String sSerialNum, String sProductName)
		    {
			    Date DateCourante = new Date();

		    	// Appends to whatever name the field already holds rather than replacing it;
		    	// do_final compares this field, not the parameter, against QUADRANS.
		    	this.sProductName = this.sProductName.concat(sProductName);

				Header_Frame = "";
			    Header_Frame = Header_Frame.concat("Serial number :\t" + sSerialNum +"\r\n");
			    Header_Frame = Header_Frame.concat("Sample Period :\t"+" Not available"+"\r\n");
	   		    Header_Frame = Header_Frame.concat("Created the   :"+"\t" + Formatjour.format(DateCourante) +
						"\t\tTime :" + "\t" + Formatheure.format(DateCourante) + "\r\n");

			    // Reapplied before the title loop so the header uses the same mask as do_final.
			    SetLoggingMask("UNKNOWN");

				// First title is for the PC time stamp that do_final writes at the start of every
				// data line.
				Header_Frame = Header_Frame.concat("Pc - HH:MM:SS.SSS"+"\t");

		    	for (fieldInfos f : fieldInfos.values())
			    	{

			    		/* If fieldInfos = Vert speed */
					    boolean bVertSpeedQuadrans =  f.toString().equals("E_VERT_SPEED") &&
								sProductName.compareTo("QUADRANS") == 0; /* vert speed always kept for quadrans */

				    	// Here sProductName is the parameter, which shadows the field. This test
				    	// must stay identical to the one in do_final, or titles and data drift
				    	// apart.
				    	long field_mask = f.field_mask;
				    	// Example: E_VERT_SPEED_STD has mask 0x58 (SPEED|STDDEV|ALTITUDE); with a
				    	// logging_mask of 0x50 the AND gives 0x50, which differs from 0x58, so the
				    	// column is skipped.
				    	field_mask &=   logging_mask;

				    	/* Logged if logging_mask contains all the bits of field_mask, or if it is the quadrans vert speed */
					    if ( (field_mask == f.field_mask)  || bVertSpeedQuadrans)
					    	{
							    Header_Frame = Header_Frame.concat(f.a_Name);
								Header_Frame = Header_Frame.concat("\t");
						    }
			    	}

	    	}

	 	@Override
	 		public int Decode(String s)
			    {
	 				// Sentences of ten characters or fewer are rejected before any substring is
	 				// taken.
	 				if (s.length() <= 10) return -1;

				 	// regionMatches compares only five characters here, so any sentence beginning
				 	// $HEHD takes this path.
				 	if ( s.regionMatches(0, "$HEHDT,", 0, 5) && /* $HEHDT received and $HETHS not yet received */
						 	( HETHS_Detected == false ) )
					    {
						    // The heading written into this line is the value kept from the
						    // previous heading sentence; the one just received waits in
						    // a_headingNewValue for the next line.
						    String sVal = a_headingNewValue;
						    // Skips the seven-character tag and drops the last three characters as
						    // the checksum: "$HEHDT,123.4*xx" gives "123.4".
						    a_headingNewValue = s.substring(7, s.length()-3);
						    // One field is expected; a value holding a comma splits into more
						    // parts and do_line discards it.
						    do_line(sVal, 1, "0", fieldInfos.E_HEADING);
						    return do_final();
					    }
				 	else if ( s.regionMatches(0, "$HEHDT,", 0, 5) && /* $HETHS has the priority over $HEHDT */
						 	( HETHS_Detected == true ) )
					    {
						    /* Ignored frame */
						    return -1;
					    }
					else /* $HETHS received */
				 	if ( s.regionMatches(0, "$HETHS,", 0, 5) )
					    {
						    HETHS_Detected = true; /* Raise the $HETHS flag */
						    // Same one-sentence delay as the $HEHD path.
						    String sVal = a_headingNewValue;
						    a_headingNewValue = s.substring(7, s.length()-3);
							do_line(sVal, 1, "0", fieldInfos.E_HEADING);
							return do_final();
					    }

					/* Other frames: data after the header, without the checksum */
	   			String sVal =  s.substring(14, s.length()-3);
			    // These are independent ifs; distinct tags cannot both match, so only the
			    // duplicated STATUS, ALGSTS and ALGSTX tests can fire twice for one sentence.
			    if (s.regionMatches( 7,  "ATITUD,", 0, 7 ))
				    {
					    do_line(sVal,2,"0,1",fieldInfos.E_ROLL, fieldInfos.E_PITCH);
				    }
			    if(s.regionMatches( 7,  "POSITI,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_LATITUDE, fieldInfos.E_LONGITUDE,
									fieldInfos.E_ALTITUDE);
				    }
			    if( s.regionMatches( 7, "SPEED_,", 0, 7 ))
				    {
					    // The sentence order is east, north, vertical, which differs from the
					    // fieldInfos order; the mapping follows the sentence.
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_EAST_SPEED, fieldInfos.E_NORTH_SPEED,
							    fieldInfos.E_VERT_SPEED);
				    }
			    if(s.regionMatches( 7, "UTMWGS,", 0, 7 ))
				    {
					    do_line(sVal, 5, "0,1,2,3,4", fieldInfos.E_ZONE_C, fieldInfos.E_ZONE_I,
							    fieldInfos.E_UTM_EAST,
							    fieldInfos.E_UTM_NORTH, fieldInfos.E_UTM_ALTITUDE);
				    }
			    if(s.regionMatches( 7, "HEAVE_,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_SURGE, fieldInfos.E_SWAY,
							    fieldInfos.E_HEAVE);
				    }
			    if(s.regionMatches( 7, "STDHRP,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_HEADING_STD,
							    fieldInfos.E_ROLL_STD, fieldInfos.E_PITCH_STD);
				    }
			    if(s.regionMatches( 7, "STDPOS,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_LATITUDE_STD,
							    fieldInfos.E_LONGITUDE_STD, fieldInfos.E_ALTITUDE_STD);
				    }
			    if(s.regionMatches( 7, "STDSPD,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_NORTH_SPEED_STD,
							    fieldInfos.E_EAST_SPEED_STD, fieldInfos.E_VERT_SPEED_STD);
				    }
			    if(s.regionMatches( 7, "TIME__,", 0, 7))
				    {
					    do_line(sVal, 1, "0", fieldInfos.E_SYSTEM);
				    }
			    if(s.regionMatches( 7, "STATUS,", 0, 7 ))
				    {
					    // STATUS is tested twice, for the two-field and three-field forms; do_line
					    // stores only when the split count equals the expected count, so at most
					    // one of the pair takes effect.
					    do_line(sVal, 2, "0,1", fieldInfos.E_SYSTEM_STATUS_1, fieldInfos.E_SYSTEM_STATUS_2);
				    }
			    if(s.regionMatches( 7, "STATUS,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_SYSTEM_STATUS_1, fieldInfos.E_SYSTEM_STATUS_2, fieldInfos.E_SYSTEM_STATUS_3);
				    }
			    if(s.regionMatches( 7, "ALGSTS,", 0, 7 ))
				    {
					    // Same pairing as STATUS: two or three algo status fields.
					    do_line(sVal, 2, "0,1", fieldInfos.E_ALGO_STATUS_1, fieldInfos.E_ALGO_STATUS_2);
				    }
			    if(s.regionMatches( 7, "ALGSTS,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_ALGO_STATUS_1, fieldInfos.E_ALGO_STATUS_2,
							    fieldInfos.E_ALGO_STATUS_3);
				    }
			    if(s.regionMatches( 7, "ALGSTX,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_ALGO_STATUS_4, fieldInfos.E_ALGO_STATUS_5, fieldInfos.E_ALGO_STATUS_6);
				    }
			    // The four-field ALGSTX form also overwrites algo status 3; the three-field form
			    // leaves it as it was.
			    if(s.regionMatches( 7, "ALGSTX,", 0, 7 ))
				    {
					    do_line(sVal, 4, "0,1,2,3", fieldInfos.E_ALGO_STATUS_3, fieldInfos.E_ALGO_STATUS_4, fieldInfos.E_ALGO_STATUS_5, fieldInfos.E_ALGO_STATUS_6);
				    }
			    if(s.regionMatches( 7, "USRSTS,", 0, 7 ))
				    {
					    do_line(sVal, 1, "0", fieldInfos.E_USER_STATUS);
				    }
			    if(s.regionMatches( 7, "SORSTS,", 0, 7 ))
				    {
					    do_line(sVal, 2, "0,1", fieldInfos.E_SENSOR_STATUS_1, fieldInfos.E_SENSOR_STATUS_2);
				    }
			    if(s.regionMatches( 7, "DDRECK,", 0, 7 ))
				    {
					    // DDRECK and ODRECK fill the same calibration slots in the order heading,
					    // scale factor, pitch; do_final later multiplies the fresh scale factor by
					    // 100.
					    do_line(sVal,3, "0,1,2", fieldInfos.E_CALIBRATION_HEAD,
							    fieldInfos.E_CALIBRATION_SCALE_F, fieldInfos.E_CALIBRATION_PITCH);
				    }
			    if(s.regionMatches( 7, "ODRECK,", 0, 7 ))
				    {
					    do_line(sVal,3, "0,1,2", fieldInfos.E_CALIBRATION_HEAD,
							    fieldInfos.E_CALIBRATION_SCALE_F, fieldInfos.E_CALIBRATION_PITCH);
				    }
			    if(s.regionMatches( 7, "HT_STS,", 0, 7 ))
				    {
					    do_line(sVal, 1, "0", fieldInfos.E_HIGH_LEVEL_STATUS);
				    }
			    if(s.regionMatches( 7, "CALCHK,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_CALIBRATION_CHECK_DIST,
							    fieldInfos.E_CALIBRATION_CHECK_VERR, fieldInfos.E_CALIBRATION_CHECK_HERR);
				    }
			    if(s.regionMatches( 7, "GPSIN_,", 0, 7 ))
				    {
					    do_line(sVal, 5, "0,1,2,3,4",
							    fieldInfos.E_GPS_LAT, fieldInfos.E_GPS_LONG,
							    fieldInfos.E_GPS_ALT, fieldInfos.E_GPS_TIME, fieldInfos.E_GPS_MODE);
				    }
			    if(s.regionMatches( 7, "GP2IN_,", 0, 7 ))
				    {
					    do_line(sVal, 5, "0,1,2,3,4",
							    fieldInfos.E_GPS_LAT2, fieldInfos.E_GPS_LONG2, fieldInfos.E_GPS_ALT2,
							    fieldInfos.E_GPS_TIME2, fieldInfos.E_GPS_MODE2);
				    }
			    if(s.regionMatches( 7, "LOGIN_,", 0, 7 ))
				    {
					    // LOGIN_ and LOGDVL both write E_DVL_TIME, so the later of the two within
					    // a block wins.
					    do_line(sVal,4, "0,1,2,3",
							    fieldInfos.E_DVL_BOTTOM_SPEED_X, fieldInfos.E_DVL_BOTTOM_SPEED_Y,
							    fieldInfos.E_DVL_BOTTOM_SPEED_Z,
							    fieldInfos.E_DVL_TIME);
				    }
			    if(s.regionMatches( 7, "ODOIN_,", 0, 7 ))
				    {
					    do_line( sVal,2, "0,1",
							    fieldInfos.E_DMI_PULSE,
							    fieldInfos.E_DMI_TIME);
				    }
			    if(s.regionMatches( 7, "LOGWAT,", 0, 7))
				    {
					    // LOGWAT and LMNIN_ share the four current fields; the later sentence in a
					    // block overwrites the earlier one.
					    do_line(sVal,7, "0,1,2,3,4,5,6",
							    fieldInfos.E_DVL_WATER_SPEED_X, fieldInfos.E_DVL_WATER_SPEED_Y,
							    fieldInfos.E_DVL_WATER_SPEED_Z, fieldInfos.E_NORTH_CURRENT,
							    fieldInfos.E_EAST_CURRENT,
							    fieldInfos.E_NORTH_CURRENT_STD, fieldInfos.E_EAST_CURRENT_STD);
				    }
			    if(s.regionMatches( 7, "LOGDVL,", 0, 7 ))
				    {
					    do_line(sVal,3, "0,1,2",
							    fieldInfos.E_DVL_SOUND_SPEED, fieldInfos.E_SOUND_SPEED, fieldInfos.E_DVL_TIME);
				    }
			    if(s.regionMatches( 7, "DEPIN_,", 0, 7 ))
				    {
					    do_line(sVal, 2, "0,1",
							    fieldInfos.E_DEPTH, fieldInfos.E_DEPTH_TIME);
				    }
			    if(s.regionMatches( 7, "LMNIN_,", 0, 7 ))
			    {
				    do_line(sVal,6, "0,1,2,3,4,5",
						    fieldInfos.E_LOCH_SPEED, fieldInfos.E_NORTH_CURRENT,
						    fieldInfos.E_EAST_CURRENT,
						    fieldInfos.E_NORTH_CURRENT_STD, fieldInfos.E_EAST_CURRENT_STD, fieldInfos.E_LOCH_TIME);
				    }

		    	if(s.regionMatches( 7, "USBIN_,", 0, 7 ))
		    	{
				    do_line(sVal, 7, "0,1,2,3,4,5,6",
						    fieldInfos.E_USBL_LAT, fieldInfos.E_USBL_LONG, fieldInfos.E_USBL_ALT,
						    fieldInfos.E_USBL_DELAY, fieldInfos.E_USBL_TIME, fieldInfos.E_USBL_ID, fieldInfos.E_USBL_CODE);
					}


			    if(s.regionMatches( 7, "LBLIN_,", 0, 7 ))
				    {
					    do_line(sVal,6, "0,1,2,3,4,5",
							    fieldInfos.E_LBL_LAT, fieldInfos.E_LBL_LONG, fieldInfos.E_LBL_ALT, fieldInfos.E_LBL_ID,
							    fieldInfos.E_LBL_RANGE, fieldInfos.E_LBL_TIME);
				    }
			    if(s.regionMatches( 7, "GPMIN_,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2",
							    fieldInfos.E_MGPS_LAT, fieldInfos.E_MGPS_LONG, fieldInfos.E_MGPS_ALT);
				    }
			    if(s.regionMatches( 7, "FOGEST,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_FOGX_BIAS,
							    fieldInfos.E_FOGY_BIAS, fieldInfos.E_FOGZ_BIAS);
				    }
			    if(s.regionMatches( 7, "ACCEST,", 0, 7 ))
				    {
					    do_line(sVal, 3, "0,1,2", fieldInfos.E_ACCX_BIAS,
							    fieldInfos.E_ACCY_BIAS, fieldInfos.E_ACCZ_BIAS);
				    }


		    	// Non-heading sentences never produce a line, whether or not a tag matched.
		    	return -1;
			    }


	 	/**
	 	 * Stores values only when the comma split yields exactly iNbParam parts; otherwise the
	 	 * sentence is ignored and no flag changes. siInLine gives, for each target in vals, the
	 	 * index of the part to copy: with "0,1" and (E_ROLL, E_PITCH), part 0 goes to roll and
	 	 * part 1 to pitch.
	 	 */
	 	private void do_line( String s, int iNbParam, String siInLine, fieldInfos ... vals)
		    {
			    // String.split drops trailing empty strings, so "1.0,2.0," yields two parts and a
			    // sentence ending in empty fields fails the count check; an empty string yields
			    // one empty part.
			    String sInSplit[] = s.split(",");
			    if (sInSplit.length == iNbParam) /* Check the integrity of the frame */
				{
					String tab_siInLine[] = siInLine.split(",");
				    for (int i=0; i<iNbParam;i++)
				    {
					    tab_sVal[vals[i].ordinal()] = sInSplit[Integer.parseInt(tab_siInLine[i])];
					    // Marks the slot as received in this block; do_final uses the flag to
					    // decide which values to convert, then clears it.
					    tab_iValid[vals[i].ordinal()] = 1;
				    }
				}
	    	}

	 	/**
	 	 * Returns 0 after building Decoded_Frame, and -1 while the incremented block counter is
	 	 * still 2 or less, so early calls produce no line.
	 	 */
	 	private int do_final()
		    {
			    int ret = -1;
		    	RepeaterBlockCount++;

			    if ( RepeaterBlockCount > 2 )
			    	{

				    	Date DateCourante = new Date();
				    	double dvl_scale_factor;

							Decoded_Frame = "";

							Decoded_Frame = Decoded_Frame.concat(""+ Formatheure.format(DateCourante)
								 +"\t");

						// The norm uses the last stored north and east speeds whatever their flags
						// say, so it is recomputed on every line.
						double speed_north = Double.parseDouble(tab_sVal[fieldInfos.E_NORTH_SPEED.ordinal()]);
						double speed_east = Double.parseDouble(tab_sVal[fieldInfos.E_EAST_SPEED.ordinal()]);

							/* Compute the speed norm, rounded to 3 decimals */
							double speed_norm = speed_north*speed_north ;

							speed_norm += speed_east*speed_east ;
							speed_norm = Math.sqrt(speed_norm);
							speed_norm *= 1000.0;

							// Rounding to three decimals: north 0.12345 and east 0 give 123.45
							// after scaling, 123 after rounding, then 0.123; north 3 and east 4
							// give 5.0.
							speed_norm = Math.round(speed_norm);
							speed_norm /= 1000.0;

							tab_sVal[fieldInfos.E_NORM_SPEED.ordinal()] = Double.toString(speed_norm);


						// Scaling only a fresh value stops it being multiplied again on later
						// lines, because tab_sVal keeps the converted value after its flag is
						// cleared; for example 0.5 becomes 50.0 once.
						if (tab_iValid[fieldInfos.E_CALIBRATION_SCALE_F.ordinal()] == 1)
						{
							dvl_scale_factor = Double.parseDouble(tab_sVal[fieldInfos.E_CALIBRATION_SCALE_F.ordinal()]);
							dvl_scale_factor *= 100.0;

							tab_sVal[fieldInfos.E_CALIBRATION_SCALE_F.ordinal()] = Double.toString(dvl_scale_factor);
						}


					// Times are reformatted only when fresh for the same reason: running parseTime
					// again on "12:34:56.789" would give "12::3:4:56.789".
					if (tab_iValid[fieldInfos.E_SYSTEM.ordinal()] == 1)
					{
						tab_sVal[fieldInfos.E_SYSTEM.ordinal()] =
								parseTime(tab_sVal[fieldInfos.E_SYSTEM.ordinal()]);
					}

					if (tab_iValid[fieldInfos.E_GPS_TIME.ordinal()] == 1)
					{
						tab_sVal[fieldInfos.E_GPS_TIME.ordinal()] =
								parseTime(tab_sVal[fieldInfos.E_GPS_TIME.ordinal()]);
					}

					if (tab_iValid[fieldInfos.E_GPS_TIME2.ordinal()] == 1)
					{
						tab_sVal[fieldInfos.E_GPS_TIME2.ordinal()] =
								parseTime(tab_sVal[fieldInfos.E_GPS_TIME2.ordinal()]);
					}

					if (tab_iValid[fieldInfos.E_DVL_TIME.ordinal()] == 1)
					{
						tab_sVal[fieldInfos.E_DVL_TIME.ordinal()] =
								parseTime(tab_sVal[fieldInfos.E_DVL_TIME.ordinal()]);
					}


					if (tab_iValid[fieldInfos.E_DEPTH_TIME.ordinal()] == 1)
					{
						tab_sVal[fieldInfos.E_DEPTH_TIME.ordinal()] =
								parseTime(tab_sVal[fieldInfos.E_DEPTH_TIME.ordinal()]);
					}


					if (tab_iValid[fieldInfos.E_LOCH_TIME.ordinal()] == 1)
					{
						tab_sVal[fieldInfos.E_LOCH_TIME.ordinal()] =
								parseTime(tab_sVal[fieldInfos.E_LOCH_TIME.ordinal()]);
					}


					if (tab_iValid[fieldInfos.E_USBL_TIME.ordinal()] == 1)
					{
						tab_sVal[fieldInfos.E_USBL_TIME.ordinal()] =
								parseTime(tab_sVal[fieldInfos.E_USBL_TIME.ordinal()]);
					}


					if (tab_iValid[fieldInfos.E_LBL_TIME.ordinal()] == 1)
					{
						tab_sVal[fieldInfos.E_LBL_TIME.ordinal()] =
								parseTime(tab_sVal[fieldInfos.E_LBL_TIME.ordinal()]);
					}


					if (tab_iValid[fieldInfos.E_DMI_TIME.ordinal()] == 1)
					{
						tab_sVal[fieldInfos.E_DMI_TIME.ordinal()] =
								parseTime(tab_sVal[fieldInfos.E_DMI_TIME.ordinal()]);
				    	}



				    	/* Loop across all the items for printing data */
				    	for (fieldInfos f : fieldInfos.values())
					    {

					    	/* If fieldInfos = Vert speed */
						    boolean bVertSpeedQuadrans =  f.toString().equals("E_VERT_SPEED") &&
									sProductName.compareTo("QUADRANS") == 0; /* vert speed always kept for quadrans */

					    	long field_mask = f.field_mask;
					    	field_mask &=   logging_mask;
													    /* Logged if logging_mask contains all the bits of field_mask, or if it is the quadrans vert speed */
						    if ( (field_mask == f.field_mask)  || bVertSpeedQuadrans)
						    {
							    // A field not received in this block still prints its last stored
							    // value, because only the flags are cleared, not tab_sVal.
							    Decoded_Frame = Decoded_Frame.concat(tab_sVal[f.ordinal()]);
								Decoded_Frame = Decoded_Frame.concat("\t");
	                        }
						    // Flags are cleared for every field, logged or not, so the next block
						    // starts with nothing marked fresh.
						    tab_iValid[f.ordinal()] = 0;
					    }
					    ret = 0;
			    	}
			    return ret;
		    }

		/**
		 * Inserts colons after the hour and minute digits: "123456.789" becomes "12:34:56.789".
		 * Input shorter than four characters makes substring throw; the exception is caught and
		 * the empty string is returned, leaving that column blank.
		 */
		private String parseTime(String sIn)
		{
			String sResult = "";

			try
			{
			/* Time received must be in the format hhmmss.MMM */
			sResult = sIn.substring(0,2) +
					":" +
					sIn.substring(2,4) +
					":" +
					sIn.substring(4);
			}
			catch (IndexOutOfBoundsException e){}
			return sResult;
		}
	}
