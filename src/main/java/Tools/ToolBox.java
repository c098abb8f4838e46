package Tools;

import NorviTor.CybeNexInfo;

import com.fazecast.jSerialComm.SerialPort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/** Small helpers shared by the frames and managers: messages, unit formatting, IP addresses, Swing fields. */
public class ToolBox
{
    // One line on standard output
    public void SetInformationMessage(String Message)
    {
        System.out.println(Message);
    }

    // 3725 s gives "01:02:05", 90061 s gives "1d 01:01:01"
    public String ConvertDurationToString(long Seconds)
    {
        long Days = Seconds / 86400;
        String Time = String.format("%02d:%02d:%02d", (Seconds % 86400) / 3600, (Seconds % 3600) / 60, Seconds % 60);
        return (Days > 0) ? Days + "d " + Time : Time;
    }

    // 1 ko = 1024 o, 1 Mo = 1024 ko
    public String ConvertSizeToString(long Bytes)
    {
        if (Bytes >= 1024 * 1024)
            return String.format("%.2f Mo", Bytes / (1024.0 * 1024.0));
        if (Bytes >= 1024)
            return String.format("%.2f ko", Bytes / 1024.0);
        return Bytes + " o";
    }

    // Lists the enum constants as "id: name" pairs, e.g. "0: No, 1: Yes"
    public static String getEnumString(Class<?> EnumClass)
    {
        String Guide = "";
        for (Object Constant : EnumClass.getEnumConstants())
        {
            CybeNexInfo.EnumInterface Value = (CybeNexInfo.EnumInterface) Constant;
            Guide += (Guide.isEmpty() ? "" : ", ") + Value.GetId() + ": " + Value.GetName();
        }
        return Guide;
    }

    // Four dotted numbers from 0 to 255
    public boolean IsIPAddress(String Text)
    {
        if (!Text.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}"))
            return false;
        for (String Octet : Text.split("\\."))
            if (Integer.parseInt(Octet) > 255)
                return false;
        return true;
    }

    // System names of the serial ports found (e.g. COM3, ttyUSB0)
    public ArrayList<String> GetSerialPortList()
    {
        ArrayList<String> PortsList = new ArrayList<String>();
        for (SerialPort Port : SerialPort.getCommPorts())
            PortsList.add(Port.getSystemPortName());
        return PortsList;
    }

    // An index out of the list leaves the selection as it is (e.g. a serial port no longer listed)
    public void SetjComboSelectedIndex(JComboBox<?> Combo, int Index)
    {
        if ((Index >= 0) && (Index < Combo.getItemCount()))
            Combo.setSelectedIndex(Index);
    }

    public void SetjComboSelectedIndex(JComboBox<?> Combo, String Item)
    {
        Combo.setSelectedItem(Item);
    }

    public void SetjTextFieldContent(JTextField Field, String Text)
    {
        Field.setText(Text);
    }

    public void SetjTextFieldContent(JTextField Field, int Value)
    {
        Field.setText(Integer.toString(Value));
    }

    // "192.168.1.10" gives one octet per field, in order
    public void SetIPAddressToTextFields(String IPAddress, JTextField[] Fields)
    {
        String[] Octets = IPAddress.split("\\.");
        for (int i = 0; i < Fields.length; i++)
            Fields[i].setText((i < Octets.length) ? Octets[i] : "");
    }

    public String GetIPAddressFromTextFields(JTextField[] Fields)
    {
        String IPAddress = "";
        for (int i = 0; i < Fields.length; i++)
            IPAddress += ((i == 0) ? "" : ".") + Fields[i].getText();
        return IPAddress;
    }

    // Enables or greys every component of the panel, and its titled border the same way
    public void DisableEnableAllPanelComponents(JPanel Panel, String Title, boolean Enable)
    {
        for (Component Comp : Panel.getComponents())
            Comp.setEnabled(Enable);
        Panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Title, TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), Enable ? new Color(0, 0, 0) : Color.GRAY));
    }
}
