package Decoder;

import CybeNex.FlowLogManager;

/**
 * PHINS_STD_Decoder.java
 * 
 * ---------------
 * Decodeur, Encodeur, Verificateur de trame du protocole PHINS_STD.
 * 
 * ---------------
 * Ce decodeur exploite la classe PhinsStandard et hérite des attributs et méthodes de la classe Decoder.
 * 
 */

public class PHINS_STD_Decoder extends Decoder {
	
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

        //--- Format check and checksum ---//
        if (CheckSentence(Decoded_Frame, Lenght) != 0) {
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
