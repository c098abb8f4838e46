package Decoder;

import CybeNex.FlowLogManager;

/**
 * PHINS_STD_Decoder.java
 * 
 * ---------------
 * Decodeur, Encodeur, Verificateur de trame du protocole PHINS_STD.
 * 
 * ---------------
 * Ce decodeur exploite la classe PhinsStandard et hérite des attributs et méthodes de la classe Decoder_2.
 * 
 */

public class PHINS_STD_Decoder extends Decoder_2 {
	
	/**
	 * One parser instance is reused for every frame and for the file heading.
	 */
	PhinsStandard Phins_Std;

    //***** Fonctions publiques *****//

    /**
     * Constructeur de la classe. Initialise le vecteur pour la detection des paquets.
     * 
     */
	public PHINS_STD_Decoder(FlowLogManager _Mgr) {
		super(_Mgr);

        //Vecteur de detection trame Phins_Std: commence par "$"
        int Start_Blk_Length = 1;
        byte[] Start_Blk = new byte[Start_Blk_Length];
        Start_Blk[0] = 0x24;
        int Length_Blk = 0;

        //--- Initialise le decodeur.
        DecodeInit(1,Length_Blk,Start_Blk,Start_Blk_Length);

        //--- Specifie les operations que doit effectuer le decodeur
        super.SetOperation(_OperationType.CHECK,true); //Activation de la verification du CHECKSUM
        super.SetOperation(_OperationType.DECOD,true); //Activation du decodage de la trame

        //--- Cree une instance de la classe PhinsStandard
        Phins_Std = new PhinsStandard();
	}
	
    @Override
    public String GetFileHeading(String SerialNum, String ProductName) {
        // The serial number and product name are passed to GetHeader first; the heading text is
        // read back only afterwards.
        Phins_Std.GetHeader(SerialNum, ProductName);
        return Phins_Std.GetHeaderFrame();
    }

    @Override
    public int InterpretFrame(byte[] Decoded_Frame, int Lenght) {
        //STRING
        String SFrame = new String(Decoded_Frame, 0, Lenght - 2);

        //--- Format check ---//
        if (SFrame.length() < 10) {
            Manager.SetLogError(FlowLogManager._LogErrorType.FORMAT);
            return -1;
        }
        if (SFrame.charAt(0) != '$' ) {
            Manager.SetLogError(FlowLogManager._LogErrorType.FORMAT);
            return -1;
        }
        // The third character from the end must be '*', so exactly two checksum characters follow
        // it.
        if (SFrame.charAt(SFrame.length()-3) != '*') {
            Manager.SetLogError(FlowLogManager._LogErrorType.FORMAT);
            return -1;
        }

        //--- Checksum ---//

        byte Chk = 0;
        for (int i = 1; i < SFrame.length() - 3; i++) { //RS232 Redundancy Check: XOR sum the string between $ to * (excluded)
            // Bytes are read from the raw array using string indices, which assumes one byte per
            // character.
            Chk ^= Decoded_Frame[i];
        }
        String ChkStr = Integer.toHexString(Chk);
        // A one-digit result is padded, so 0x05 gives "5" and then "05". This matches the two
        // received characters, ignoring case.
        if (ChkStr.length() == 1) {
            ChkStr = ("0").concat(ChkStr);
        }
        if (!ChkStr.equalsIgnoreCase(SFrame.substring(SFrame.length() - 2))) {
            //--- Trame invalide car checksum invalide
            Manager.SetLogError(FlowLogManager._LogErrorType.CHECKSUM);
            return -1;
        }

        //--- Decodage de la trame ---//
        int decodingStatus = Phins_Std.Decode(SFrame);
        if (decodingStatus == 0) {
            //Get the interpreted frame string
            InterpretedFrame = Phins_Std.GetDecodedFrame();

            //Add the interpreted frame to the list of frame
            InterpretedFrame_AddToList(InterpretedFrame);
        }

        // Returns 0 once format and checksum pass, even when Decode reports a failure. Only
        // decoded frames are added to the list.
        return 0;
    }
}
