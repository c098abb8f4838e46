package Tools;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** SKELETON - to be written by the Tools helper. */
public class ToolBox
{
    public void SetInformationMessage(String Message){}
    public String ConvertDurationToString(long Seconds){return "";}
    public String ConvertSizeToString(long Bytes){return "";}
    public static String getEnumString(Class<?> EnumClass){return "";}
    public boolean IsIPAddress(String Text){return false;}
    public ArrayList<String> GetSerialPortList(){return new ArrayList<String>();}
    public void SetjComboSelectedIndex(JComboBox<?> Combo, int Index){}
    public void SetjComboSelectedIndex(JComboBox<?> Combo, String Item){}
    public void SetjTextFieldContent(JTextField Field, String Text){}
    public void SetjTextFieldContent(JTextField Field, int Value){}
    public void SetIPAddressToTextFields(String IPAddress, JTextField[] Fields){}
    public String GetIPAddressFromTextFields(JTextField[] Fields){return "";}
    public void DisableEnableAllPanelComponents(JPanel Panel, String Title, boolean Enable){}
}
