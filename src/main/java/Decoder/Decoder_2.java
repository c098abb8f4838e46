package Decoder;

import CybeNex.FlowLogManager;

import NorviTor.CybeNexInfo;
import NorviTor.FlowInfo;

/** SKELETON - to be written by the Decoder helper. */
public class Decoder_2
{
    public enum _OperationType implements CybeNexInfo.EnumInterface
    {
        NONE("None"), CHECK("Check"), DECOD("Decode");
        private String name; private _OperationType(String n){name=n;}
        public int GetId(){return ordinal();} public String GetName(){return name;}
    }

    protected FlowLogManager Manager;
    protected String InterpretedFrame = "";

    public Decoder_2(FlowLogManager _Mgr){Manager = _Mgr;}
    public void SetOperation(_OperationType Type, boolean Enabled){}
    public boolean IsOperationEnabled(_OperationType Type){return false;}
    protected void DecodeInit(int Mode, int FrameLength, byte[] StartBlock, int StartBlockLength){}
    public void Reinit(FlowInfo Infos){}
    public int SplitFrame(byte[] Buffer, int Length){return 0;}
    public byte[] GetSplittedFrame(){return new byte[0];}
    public int GetSplittedFrameLenght(){return 0;}
    public int InterpretFrameTry(byte[] Frame, int Lenght){return 0;}
    public int InterpretFrame(byte[] Frame, int Lenght){return 0;}
    public void InterpretedFrame_AddToList(String Frame){}
    public int GetInterpretedFrameNb(){return 0;}
    public String GetInterpretedFrame(int Index){return "";}
    public void InterpretedFrame_ResetList(){}
    public String GetFileHeading(String SerialNum, String ProductName){return "";}
}
