/*
 * Edits one flow's settings in a Swing window: link type, log file name, segmentation, decimation,
 * decoder protocol and operation, and the Ethernet or serial parameters. The constructor builds
 * the components and fills the fixed combos from the FlowInfo enums in declaration order.
 * SetParameters copies a FlowInfo into the fields and keeps it as FlowInfos, and the OK button
 * writes the fields back into that same object through UpdateParameters. Combo listeners rebuild
 * the dependent lists and call UpdateDisplay, which holds the enable rules and does nothing while
 * the frame is hidden. The buttons, combos, text fields, settings panels and dot labels are static
 * fields, so every instance shares them.
 */
package CybeNex;

import Decoder.Decoder;

import NorviTor.FlowInfo;

import Tools.JTextFieldFilter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Adds the field filling, enable rules and write-back to ConfigFrame. The flow being edited is
 * FlowInfos, set by SetParameters. GetChangesEnabled decides both whether the fields can be edited
 * and whether OK saves anything.
 */
public class FlowSettingsFrame extends ConfigFrame{
    /** Creates new form
     * @param FlowId
     * */
    public FlowSettingsFrame(int FlowId) 
    {
        // '%X%' in this title is replaced by the flow number in UpdateDisplay.
        super(CybeNexFrame.CONFIGURE_FRAME_TITLE);
        // The components must exist before Init_Interface fills the combos and puts filters on the
        // text fields, so this call comes first.
        initComponents();
        // Adding the first item to an empty combo selects it and fires that combo's listener.
        // While the frame is hidden those listeners skip their refresh, so nothing here reads a
        // flow before SetParameters supplies one.
        Init_Interface();
        // Set after initComponents so it replaces the EXIT_ON_CLOSE chosen there; closing this
        // window then disposes only this frame instead of ending the program.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    
    /**
     * Takes no argument and stores nothing. It only re-runs UpdateDisplay, whose title shows the
     * id read from FlowInfos, so it has an effect only while the frame is visible.
     */
    public void SetFlowId() {
        UpdateDisplay();
    }
    
    /** Initialization routines*/              
    // Initialize all comboboxes and textfields
    private void Init_Interface()
    {
        // General settings - flow's name and segmentation
        for (FlowInfo._FlowMedia Flow : FlowInfo._FlowMedia.values())
            jComboBox_Link.addItem(Flow.GetName());
        // The log name accepts letters, digits, '-', '+', '.', '_' and space, and the filter is
        // given 32 and 0. Whatever is typed, UpdateParameters later forces a .log ending unless
        // .log or .txt already appears.
        jTextField_FlowLogName.setDocument(new JTextFieldFilter
            ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-+0123456789.-_ ", 32, 0));
        // Each combo here is filled from values() in declaration order, so a combo position equals
        // the enum ordinal. RefreshDecimationInterface, RefreshProtocolInterface and
        // UpdateParameters index values() with getSelectedIndex(), so no other item may be
        // inserted into these combos.
        for (FlowInfo._SegmentationType Seg : FlowInfo._SegmentationType.values())
            jComboBox_SegmentationType.addItem(Seg.GetName());
        // The segment field takes digits, signs and '.', and the filter is given 5 and 99999.
        // UpdateParameters reads any text that is not a whole number as 0.
        jTextField_SegmentParam.setDocument(new JTextFieldFilter("-+0123456789.", 5, 99999));
        // Index 0 of the decimation type combo is where UpdateParameters and UpdateDisplay put the
        // selection when decimation is cleared or not allowed.
        for (FlowInfo._DecimationType Dec : FlowInfo._DecimationType.values())
            jComboBox_DecimationType.addItem(Dec.GetName());
        
        // Protocols
        for (FlowInfo._Protocol Prot : FlowInfo._Protocol.values())
            jComboBox_Protocol.addItem(Prot.GetName());
        // Set_EthernetParams_Enabled later searches these protocol names, lower-cased, for
        // 'server' and greys the IP address fields when it is found.
        for (FlowInfo._EthernetProto Eth : FlowInfo._EthernetProto.values())
            jComboBox_EthernetProto.addItem(Eth.GetName());

        // Ethernet
        jTextField_IP1.setDocument(new JTextFieldFilter("-+0123456789.", 3, 255));
        // Each octet field gets its own filter with 3 and 255, which match the digit count and top
        // value of one IPv4 octet. The four fields are written and read together as one address
        // through the Tools address helpers.
        jTextField_IP2.setDocument(new JTextFieldFilter("-+0123456789.", 3, 255));
        jTextField_IP3.setDocument(new JTextFieldFilter("-+0123456789.", 3, 255));
        jTextField_IP4.setDocument(new JTextFieldFilter("-+0123456789.", 3, 255));
        // The port filter gets 5 and 65535, which match the digit count and top value of a TCP or
        // UDP port. UpdateParameters saves the port text as typed, without parsing it.
        jTextField_EthernetPort.setDocument(new JTextFieldFilter("-+0123456789.", 5, 65535));
        
        // Serial
        for (FlowInfo._SerialBaudrate Baudrate : FlowInfo._SerialBaudrate.values())
            jComboBox_SerialBaudrate.addItem(Baudrate.GetName());
        // Baudrate, parity and stop bits come from fixed enums. The serial port list is different:
        // RefreshSerialInterface rebuilds it on every SetParameters call.
        for (FlowInfo._SerialParity Parity : FlowInfo._SerialParity.values())
            jComboBox_SerialParity.addItem(Parity.GetName());
        for (FlowInfo._SerialStopBits StopBits : FlowInfo._SerialStopBits.values())
            jComboBox_SerialStopbits.addItem(StopBits.GetName());
    }

    // Refresh operation list according to protocol selection
    private void RefreshProtocolInterface() {
        // Get decoder
        Decoder UsedDecoder = FlowInfo._Protocol.values()[jComboBox_Protocol.getSelectedIndex()].GetDecoder();
        // Refresh operation list
        jComboBox_Operation.removeAllItems();
        // Only 'None' and the operations the decoder enables are listed, so the combo position is
        // not the operation's ordinal: the operation is selected, saved and compared by its name.
        for (Decoder._OperationType Type : Decoder._OperationType.values())
            // Always keep 'None' (no op.), otherwise only operations enabled by the decoder
            if (Type.GetName().contains("None") || UsedDecoder.IsOperationEnabled(Type))    
                jComboBox_Operation.addItem(Type.GetName()); 
        // Set selected item
        Tools.SetjComboSelectedIndex(jComboBox_Operation, FlowInfos.GetDecoderOperation().GetName());
    }
    
    // Refresh decimation parameter list according to selection
    private void RefreshDecimationInterface() {
        // Get decimation type
        FlowInfo._DecimationType DecimationType = FlowInfo._DecimationType.values()[jComboBox_DecimationType.getSelectedIndex()];
        // Refresh decimation list
        jComboBox_DecimationParam.removeAllItems();
        // The type comes from values()[selected index], so jComboBox_DecimationType needs a
        // selection; with none, getSelectedIndex is -1 and the lookup throws. This method changes
        // only the parameter list and its enabled state. Every caller runs UpdateDisplay
        // afterwards, and UpdateDisplay settles the final enabled state.
        switch (DecimationType) {
            // With no decimation the ratio list is still shown, with its first entry selected and
            // the combo disabled. This agrees with UpdateParameters, which treats a first-entry
            // parameter as 'no decimation'.
            case NONE:
                for (FlowInfo._DecimationRatio Ratio : FlowInfo._DecimationRatio.values())
                    jComboBox_DecimationParam.addItem(Ratio.GetName());
                Tools.SetjComboSelectedIndex(jComboBox_DecimationParam, 0);
                jComboBox_DecimationParam.setEnabled(false);         
                break;
            // Ratio names are listed and the flow's saved ratio is reselected by name. Switching
            // the type away and back therefore restores the saved ratio, not an unsaved choice
            // made before the switch.
            case RATIO:
                for (FlowInfo._DecimationRatio Ratio : FlowInfo._DecimationRatio.values())
                    jComboBox_DecimationParam.addItem(Ratio.GetName());
                // Set selected item
                Tools.SetjComboSelectedIndex(jComboBox_DecimationParam, FlowInfos.GetDecimRatio().GetName());
                jComboBox_DecimationParam.setEnabled(true);
            break;
            // Frequency names replace the ratio list. UpdateParameters stores the chosen name as
            // the frequency argument and leaves the ratio argument empty, the reverse of the RATIO
            // case.
            case FREQ:
                for (FlowInfo._DecimationFreq Freq : FlowInfo._DecimationFreq.values())
                    jComboBox_DecimationParam.addItem(Freq.GetName());
                // Set selected item
                Tools.SetjComboSelectedIndex(jComboBox_DecimationParam, FlowInfos.GetDecimFreq().GetName());
                jComboBox_DecimationParam.setEnabled(true);
            break;
        }
    }

    // Refresh Serial port list according to selection
    private void RefreshSerialInterface() {
        // Refresh serial port list
        jComboBox_SerialPort.removeAllItems();
        // Tools supplies the port list fresh on each call, so ports that appear or disappear show
        // up the next time SetParameters runs.
        ArrayList<String> PortsList = Tools.GetSerialPortList();
        // With no ports the combo still gets one 'None' entry, so index 0 can be selected and
        // UpdateParameters always has a position to save. For example, with no ports present the
        // saved serial port id becomes 0.
        if (PortsList.isEmpty()) {
            jComboBox_SerialPort.addItem("None");
        } else {
            for (String str : PortsList)
                jComboBox_SerialPort.addItem(str);
        }
    }    
    
    // Restore values to given flow
    public void SetParameters(FlowInfo Infos)
    {
        // Updates params
        FlowInfos = Infos;
       
        // Link Name
        Tools.SetjComboSelectedIndex(jComboBox_Link, Infos.GetFlowMedia().GetName());
        
        // Flow name
        Tools.SetjTextFieldContent(jTextField_FlowLogName, Infos.GetFlowFileName());
        
        // Segmentation
        Tools.SetjComboSelectedIndex(jComboBox_SegmentationType, Infos.GetSegmentType().GetName());
        // The segmentation type is selected by name before its parameter text is shown.
        // UpdateDisplay later enables the parameter field only when the type is not the first
        // entry.
        Tools.SetjTextFieldContent(jTextField_SegmentParam, Infos.GetSegmentParam());
        
        // Decimation
        Tools.SetjComboSelectedIndex(jComboBox_DecimationType, Infos.GetDecimType().GetName());
        // The decimation type must be selected before this refresh, which builds the parameter
        // list for that type and reselects the saved ratio or frequency. The refresh reads
        // FlowInfos, which is why the flow is stored at the top of this method.
        RefreshDecimationInterface();
        
        // Protocol
        Tools.SetjComboSelectedIndex(jComboBox_Protocol, Infos.GetProtocolId());
        // The protocol is selected by position (GetProtocolId), not by name. The operation list is
        // then rebuilt from that protocol's decoder and the saved operation is reselected by name.
        // Reversing these two steps would list the previous protocol's operations.
        RefreshProtocolInterface();
        
        // Ethernet
        Tools.SetjComboSelectedIndex(jComboBox_EthernetProto, Infos.GetEthernetProtocol().GetName());
        // The octet fields are passed in address order, first field first. UpdateParameters reads
        // them back in the same array order.
        Tools.SetIPAddressToTextFields(Infos.GetEthernetIPAddress(), 
            new JTextField[] {jTextField_IP1, jTextField_IP2, jTextField_IP3, jTextField_IP4});
        // The Ethernet protocol is selected before the address fields. Whether the IP fields are
        // enabled depends on that protocol and is settled by UpdateDisplay at the end of this
        // method.
        Tools.SetjTextFieldContent(jTextField_EthernetPort, Infos.GetEthernetIPPort());
        
        // Serial
        RefreshSerialInterface();
        // The port list is rebuilt first, and the saved port id is then used as a position in that
        // fresh list. For example, saved id 1 with ports [A, B] selects B, so the id names
        // whatever port now sits at that position.
        Tools.SetjComboSelectedIndex(jComboBox_SerialPort, Infos.GetSerialPortId());
        // Baudrate, parity and stop bits are matched by name against the fixed lists filled in
        // Init_Interface.
        Tools.SetjComboSelectedIndex(jComboBox_SerialBaudrate, Infos.GetSerialBaudrate().GetName());
        Tools.SetjComboSelectedIndex(jComboBox_SerialParity, Infos.GetSerialParity().GetName());
        Tools.SetjComboSelectedIndex(jComboBox_SerialStopbits, Infos.GetSerialStopBits().GetName());
        
        // Update changes
        UpdateDisplay();
    }
    
    // Update the flow params
    private void UpdateParameters()
    {
        // Flow media
        FlowInfos.SetFlowMedia(jComboBox_Link.getSelectedItem().toString());
        
        // Filename: force the ".log" extension unless ".log" or ".txt" is used
        String FileName = jTextField_FlowLogName.getText();
        // lastIndexOf only tests whether '.log' or '.txt' appears anywhere, so 'run.log' and
        // 'run.txt.bak' stay as typed. 'run' becomes 'run.log', 'run.dat' becomes 'run.log', and
        // 'a.b.c' becomes 'a.b.log', cutting at the last dot. An empty field becomes '.log'. The
        // field is rewritten because the name saved below is read back from the field, not from
        // FileName; without setText the new extension would be lost.
        if ((FileName.lastIndexOf(".log") < 0) && (FileName.lastIndexOf(".txt") < 0)) {
            // Add ".log" if no extension found
            if (FileName.lastIndexOf(".") < 0)
                FileName = FileName.concat(".log");
            else
                // Replace extension with ".log"
                FileName = FileName.substring(0, FileName.lastIndexOf(".")).concat(".log");
            // Refresh UI
            jTextField_FlowLogName.setText(FileName);
        }

        // Segmentation: an empty field, or one that is not a whole number ("-", "1.5"), reads as 0
        int SegmentParam = jTextField_SegmentParam.getText().matches("[-+]?[0-9]+") ? new Integer(jTextField_SegmentParam.getText()) : 0;
        // Examples: '+12' gives 12 and '-3' gives -3, and both keep the chosen type; '' or '4.5'
        // give 0 and reset the type. The reset fires the segmentation listener, which re-runs
        // UpdateDisplay while the frame is visible.
        if (SegmentParam == 0)
            jComboBox_SegmentationType.setSelectedIndex(0); // If param is 0, then 'no segmentation'
        // The segmentation type is read after the zero check above, so a parameter of 0 is always
        // saved with the first segmentation type.
        FlowInfos.SetSegmentationParam(jComboBox_SegmentationType.getSelectedItem().toString(),
            SegmentParam);

        // Decimation
        if (jComboBox_DecimationParam.getSelectedIndex() == 0)
            jComboBox_DecimationType.setSelectedIndex(0); // If first param is selected, then 'no decimation'
        // The parameter check just before this switch runs first, and the type is read after it,
        // so a first-entry ratio or frequency is saved with the type at index 0. RATIO passes its
        // name as the third argument and FREQ as the second; the other argument stays empty.
        switch (FlowInfo._DecimationType.values()[jComboBox_DecimationType.getSelectedIndex()]) {
            case NONE:
                FlowInfos.SetDecimationParam(jComboBox_DecimationType.getSelectedItem().toString(), 
                    "", ""); // No parameter
            break;
            // The parameter combo was filled with ratio names for this type by
            // RefreshDecimationInterface, so the selected item here is a ratio name.
            case RATIO:
                FlowInfos.SetDecimationParam(jComboBox_DecimationType.getSelectedItem().toString(), 
                    "", jComboBox_DecimationParam.getSelectedItem().toString());
            break;
            // Here the parameter combo holds frequency names, passed as the second argument.
            case FREQ:
                FlowInfos.SetDecimationParam(jComboBox_DecimationType.getSelectedItem().toString(), 
                    jComboBox_DecimationParam.getSelectedItem().toString(), "");
            break;
        }
        
        // Filename
        FlowInfos.SetFlowFileName(jTextField_FlowLogName.getText());
        
        // Protocol
        FlowInfos.SetProtocolId(jComboBox_Protocol.getSelectedIndex());
        // The operation combo lists only some operations, so its positions do not match ordinals,
        // and the selected name is matched against every Decoder operation instead. If no name
        // matches, for example when nothing is selected, the flow keeps its previous operation.
        for (Decoder._OperationType Type : Decoder._OperationType.values())
            if (Type.GetName().equals(jComboBox_Operation.getSelectedItem()))
                FlowInfos.SetDecoderOperation(Type);
        
        // Ethernet        
        FlowInfos.SetEthernetParam(jComboBox_EthernetProto.getSelectedItem().toString(), 
            Tools.GetIPAddressFromTextFields(new JTextField[] {jTextField_IP1, jTextField_IP2,
                jTextField_IP3, jTextField_IP4}), jTextField_EthernetPort.getText());
        
        // Serial
        FlowInfos.SetSerialParam(jComboBox_SerialPort.getSelectedIndex(), 
            jComboBox_SerialBaudrate.getSelectedItem().toString(),
            FlowInfo._SerialDataBits.DATABITS_8.GetName(),  // Data size is always 8 bits
            jComboBox_SerialParity.getSelectedItem().toString(),
            jComboBox_SerialStopbits.getSelectedItem().toString());
    }
    
    /**
     * Every enable rule lives here and runs only while the frame is visible. Calls made before the
     * frame is shown have no effect, so the display must be refreshed once it is visible. The
     * title turns flow id 0 into "CYBENEX - FLOW 1 CONFIG.".
     */
    @Override
    protected void UpdateDisplay()
    {
        // Do not update if form is not visible
        if (!isVisible())
            return;
        // Set title
        setTitle(CybeNexFrame.CONFIGURE_FRAME_TITLE.replace("%X%", new Integer(FlowInfos.GetFlowId() + 1).toString()));
        // Disable/Enable/Grey any component that can't be changed according to...
        // ... Type of link
        SetGeneralParams_Enabled(GetChangesEnabled());
        // Link position 0 counts as 'no link': the log name, segmentation and decimation controls
        // are all disabled for it. This narrowing must come after the panel-wide call above, which
        // enables the whole General panel; swapping the order would re-enable these fields.
        jTextField_FlowLogName.setEnabled(GetChangesEnabled() && (jComboBox_Link.getSelectedIndex() != 0));
        // The panel rules look at the link's name text. A name containing 'None' disables the
        // protocol panel, 'Eth' enables the Ethernet panel and 'Ser' the serial panel. A name
        // containing neither 'Eth' nor 'Ser' leaves both of those panels disabled.
        Set_ProtocolParams_Enabled(GetChangesEnabled() && !jComboBox_Link.getSelectedItem().toString().contains("None"));
        // Set_EthernetParams_Enabled applies its server rule only when this argument is true, so
        // the IP fields are checked again on every refresh.
        Set_EthernetParams_Enabled(GetChangesEnabled() && jComboBox_Link.getSelectedItem().toString().contains("Eth"));
        Set_SerialParams_Enabled(GetChangesEnabled() && jComboBox_Link.getSelectedItem().toString().contains("Ser"));
        // ... Segmentation type
        jComboBox_SegmentationType.setEnabled(GetChangesEnabled() && (jComboBox_Link.getSelectedIndex() != 0));
        // The parameter field needs both a real link and a segmentation type other than the first.
        // Choosing the first type greys the field even if it still shows a number, and
        // UpdateParameters saves that first type with a parameter of 0.
        jTextField_SegmentParam.setEnabled(GetChangesEnabled() && (jComboBox_Link.getSelectedIndex() != 0)
            && (jComboBox_SegmentationType.getSelectedIndex() != 0));
        // ... Decoder operation
        if (jComboBox_Link.getSelectedIndex() == 0) {
            // With no link the type combo is greyed, but its selection is kept. The parameter
            // combo is greyed by the last rule in this method.
            jComboBox_DecimationType.setEnabled(false);
        } else {
            // Enable decimation for text-based log only
            if ((jComboBox_Protocol.getSelectedIndex() == FlowInfo._Protocol.ASCII.GetId())
                    || (jComboBox_Protocol.getSelectedIndex() == FlowInfo._Protocol.NMEA.GetId())
                    || (jComboBox_Link.getSelectedIndex() == FlowInfo._FlowMedia.ETHERNET.GetId())
                    || Decoder._OperationType.DECOD.GetName().equals(jComboBox_Operation.getSelectedItem())) {
                // Otherwise also when flow is 'Ethernet' or operation is 'DECOD'
                jComboBox_DecimationType.setEnabled(GetChangesEnabled());
            } else {
                // Binary logs => decimation not allowed
                jComboBox_DecimationType.setSelectedIndex(0);   // No decimation
                // Resetting to index 0 before disabling means a binary flow cannot be saved with
                // decimation; for example, a serial link with a binary protocol and an operation
                // other than DECOD ends here. The protocol and link positions are compared with
                // GetId values, so those ids must equal the positions the combos were filled in.
                jComboBox_DecimationType.setEnabled(false);
            }
        }
        // Runs last so it overrides the enabled state RefreshDecimationInterface gave the
        // parameter combo. The combo is editable only when changes are allowed, a real link is
        // chosen and the decimation type is not the first entry.
        jComboBox_DecimationParam.setEnabled(GetChangesEnabled() && !(jComboBox_Link.getSelectedIndex() == 0)
            && !(jComboBox_DecimationType.getSelectedIndex() == 0));
    }
    
        /**
         * Enables or disables every component of the General Settings panel at once. UpdateDisplay
         * calls this before the per-field rules so those rules can narrow it afterwards.
         */
        void SetGeneralParams_Enabled(boolean enable)
    {
        Tools.DisableEnableAllPanelComponents(jPanel_GeneralSettings, "General Settings", enable);
    }

        /**
         * Panel-wide switch for the protocol and operation combos. UpdateDisplay turns it on for
         * any link whose name lacks 'None', and only while changes are allowed.
         */
        void Set_ProtocolParams_Enabled(boolean enable)
    {
        Tools.DisableEnableAllPanelComponents(jPanel_ProtocolSettings, "Protocol Settings", enable);
    }

        /**
         * After the panel-wide switch, the IP fields, their dot labels and the address label
         * follow the Ethernet protocol: a selected name containing 'server', in any case, greys
         * them. For example, 'TCP Server' leaves only the protocol and port editable. The check
         * comes after the panel call, which would otherwise re-enable them. When disabling, the
         * panel call alone covers them.
         */
        void Set_EthernetParams_Enabled(boolean enable)
    {
        Tools.DisableEnableAllPanelComponents(jPanel_EthernetSettings, "Ethernet Settings", enable);
        // If components are enabled, then check protocol for IP address
        if (enable) {
            // Check protocol
            String SelectEthernetProto = jComboBox_EthernetProto.getSelectedItem().toString().toLowerCase();
            // Disable IP address for servers
            boolean IP_Addr = !SelectEthernetProto.contains("server");
            // Set enable IP address fields
            jTextField_IP1.setEnabled(IP_Addr);
            jTextField_IP2.setEnabled(IP_Addr);
            jTextField_IP3.setEnabled(IP_Addr);
            jTextField_IP4.setEnabled(IP_Addr);
            // The three dot labels and the 'IP address:' label are switched together with the four
            // octet fields.
            jLabel_P1.setEnabled(IP_Addr);
            jLabel_P2.setEnabled(IP_Addr);
            jLabel_P3.setEnabled(IP_Addr);
            jLabel_IPAddress.setEnabled(IP_Addr);
        }
    }

        /**
         * Panel-wide switch for the serial port, baudrate, parity and stop bits combos. It is on
         * only for link names containing 'Ser' and while changes are allowed.
         */
        void Set_SerialParams_Enabled(boolean enable)
    {
        Tools.DisableEnableAllPanelComponents(jPanel_SerialSettings, "Serial Settings", enable);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Every component is created before any is configured, because the listeners and layouts
        // below refer to them.
        jLabel11 = new JLabel();
        jComboBox_SerialPort2 = new JComboBox<>();
        jPanel1 = new JPanel();
        jPanel_GeneralSettings = new JPanel();
        jLabel1 = new JLabel();
        jComboBox_Link = new JComboBox<>();
        jLabel2 = new JLabel();
        jTextField_FlowLogName = new JTextField();
        jLabel3 = new JLabel();
        jTextField_SegmentParam = new JTextField();
        jComboBox_SegmentationType = new JComboBox<>();
        jLabel5 = new JLabel();
        jComboBox_DecimationType = new JComboBox<>();
        jComboBox_DecimationParam = new JComboBox<>();
        jPanel_SerialSettings = new JPanel();
        jLabel9 = new JLabel();
        jComboBox_SerialPort = new JComboBox<>();
        jLabel10 = new JLabel();
        jComboBox_SerialBaudrate = new JComboBox<>();
        jLabel12 = new JLabel();
        jComboBox_SerialParity = new JComboBox<>();
        jLabel13 = new JLabel();
        jComboBox_SerialStopbits = new JComboBox<>();
        jPanel_ProtocolSettings = new JPanel();
        jLabel4 = new JLabel();
        jComboBox_Protocol = new JComboBox<>();
        jLabel8 = new JLabel();
        jComboBox_Operation = new JComboBox<>();
        jPanel_EthernetSettings = new JPanel();
        jLabel_IPAddress = new JLabel();
        jLabel_IPPort = new JLabel();
        jTextField_EthernetPort = new JTextField();
        jTextField_IP1 = new JTextField();
        jLabel_P1 = new JLabel();
        jTextField_IP2 = new JTextField();
        jLabel_P2 = new JLabel();
        jTextField_IP3 = new JTextField();
        jLabel_P3 = new JLabel();
        jTextField_IP4 = new JTextField();
        jLabel_EthProto = new JLabel();
        jComboBox_EthernetProto = new JComboBox<>();
        jButton_OK = new JButton();
        jButton_Cancel = new JButton();

        jLabel11.setText("Serial Port:");

        // The constructor runs after this method and replaces this close operation with
        // DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // The border title is the same text that SetGeneralParams_Enabled passes along with this
        // panel to Tools.DisableEnableAllPanelComponents.
        jPanel_GeneralSettings.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "General Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0))); // NOI18N

        jLabel1.setText("Flow type:");

        // When the frame is visible, a link change rebuilds the decimation list and re-runs the
        // enable rules.
        jComboBox_Link.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox_LinkActionPerformed(evt);
            }
        });

        jLabel2.setText("Flow log name:");

        jLabel3.setText("Segmentation:");

        // A segmentation type change only re-runs the enable rules; no list depends on it.
        jComboBox_SegmentationType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox_SegmentationTypeActionPerformed(evt);
            }
        });

        jLabel5.setText("Decimation:");

        // A decimation type change swaps the parameter list between ratios and frequencies.
        jComboBox_DecimationType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox_DecimationTypeActionPerformed(evt);
            }
        });

        // Horizontally, the labels share a column 102 wide, followed by the inputs; the decimation
        // type combo stretches while its parameter combo stays 67 wide.
        GroupLayout jPanel_GeneralSettingsLayout = new GroupLayout(jPanel_GeneralSettings);
        jPanel_GeneralSettings.setLayout(jPanel_GeneralSettingsLayout);
        jPanel_GeneralSettingsLayout.setHorizontalGroup(
            jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_GeneralSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_GeneralSettingsLayout.createSequentialGroup()
                        .addGroup(jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel_GeneralSettingsLayout.createSequentialGroup()
                                .addGroup(jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jTextField_FlowLogName, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(jComboBox_Link, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(jPanel_GeneralSettingsLayout.createSequentialGroup()
                                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jComboBox_SegmentationType, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jTextField_SegmentParam, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(jPanel_GeneralSettingsLayout.createSequentialGroup()
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBox_DecimationType, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jComboBox_DecimationParam, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        // Vertically, each setting sits on one baseline row: link, log name, segmentation, then
        // decimation.
        jPanel_GeneralSettingsLayout.setVerticalGroup(
            jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_GeneralSettingsLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jComboBox_Link, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextField_FlowLogName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextField_SegmentParam, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBox_SegmentationType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_GeneralSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jComboBox_DecimationType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBox_DecimationParam, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8))
        );

        // The border text matches the string Set_SerialParams_Enabled passes along with this
        // panel.
        jPanel_SerialSettings.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Serial Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0))); // NOI18N

        jLabel9.setText("Serial port:");

        jLabel10.setText("Baudrate:");

        jLabel12.setText("Parity:");

        jLabel13.setText("StopBits:");

        // Labels sit in a left column and the four serial combos share a right column that can
        // stretch.
        GroupLayout jPanel_SerialSettingsLayout = new GroupLayout(jPanel_SerialSettings);
        jPanel_SerialSettings.setLayout(jPanel_SerialSettingsLayout);
        jPanel_SerialSettingsLayout.setHorizontalGroup(
            jPanel_SerialSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_SerialSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_SerialSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_SerialSettingsLayout.createSequentialGroup()
                        .addGroup(jPanel_SerialSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                            .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                            .addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767))
                        .addGap(49, 49, 49))
                    .addGroup(jPanel_SerialSettingsLayout.createSequentialGroup()
                        .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(jPanel_SerialSettingsLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jComboBox_SerialParity, GroupLayout.Alignment.LEADING, 0, 137, 32767)
                    .addComponent(jComboBox_SerialStopbits, 0, GroupLayout.DEFAULT_SIZE, 32767)
                    .addComponent(jComboBox_SerialBaudrate, 0, GroupLayout.DEFAULT_SIZE, 32767)
                    .addComponent(jComboBox_SerialPort, 0, GroupLayout.DEFAULT_SIZE, 32767))
                .addGap(52, 52, 52))
        );
        // Rows top to bottom: port, baudrate, parity, stop bits.
        jPanel_SerialSettingsLayout.setVerticalGroup(
            jPanel_SerialSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_SerialSettingsLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel_SerialSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel9)
                    .addComponent(jComboBox_SerialPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_SerialSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(jComboBox_SerialBaudrate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_SerialSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12)
                    .addComponent(jComboBox_SerialParity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_SerialSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel13)
                    .addComponent(jComboBox_SerialStopbits, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8))
        );

        // The border text matches the string Set_ProtocolParams_Enabled passes along with this
        // panel.
        jPanel_ProtocolSettings.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Protocol Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0))); // NOI18N

        jLabel4.setText("Protocol:");

        // A protocol change rebuilds both the operation list and the decimation list.
        jComboBox_Protocol.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox_ProtocolActionPerformed(evt);
            }
        });

        jLabel8.setText("Operation:");

        // This listener has no visibility check; UpdateDisplay's own check stops it while the
        // frame is hidden. It can also fire while RefreshProtocolInterface empties and refills the
        // list.
        jComboBox_Operation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox_OperationActionPerformed(evt);
            }
        });

        // Two rows, each a label and a combo; the operation combo is at least 134 wide.
        GroupLayout jPanel_ProtocolSettingsLayout = new GroupLayout(jPanel_ProtocolSettings);
        jPanel_ProtocolSettings.setLayout(jPanel_ProtocolSettingsLayout);
        jPanel_ProtocolSettingsLayout.setHorizontalGroup(
            jPanel_ProtocolSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_ProtocolSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_ProtocolSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                    .addComponent(jLabel8, GroupLayout.DEFAULT_SIZE, 90, 32767))
                .addGap(18, 18, 18)
                .addGroup(jPanel_ProtocolSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jComboBox_Operation, 0, 134, 32767)
                    .addComponent(jComboBox_Protocol, 0, GroupLayout.DEFAULT_SIZE, 32767))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, 32767))
        );
        jPanel_ProtocolSettingsLayout.setVerticalGroup(
            jPanel_ProtocolSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_ProtocolSettingsLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel_ProtocolSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jComboBox_Protocol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(jPanel_ProtocolSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(jComboBox_Operation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8))
        );

        // The border text matches the string Set_EthernetParams_Enabled passes along with this
        // panel.
        jPanel_EthernetSettings.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Ethernet Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 11), new Color(0, 0, 0))); // NOI18N

        jLabel_IPAddress.setText("IP address:");

        jLabel_IPPort.setText("TCP/UDP port:");

        // Octet fields are centred; the layout below makes each one 30 wide, with a dot label
        // between neighbours.
        jTextField_IP1.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel_P1.setText(".");

        jTextField_IP2.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel_P2.setText(".");

        jTextField_IP3.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel_P3.setText(".");

        jTextField_IP4.setHorizontalAlignment(SwingConstants.CENTER);

        jLabel_EthProto.setText("Protocol:");

        // An Ethernet protocol change re-runs the enable rules so the server rule for the IP
        // fields applies immediately.
        jComboBox_EthernetProto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBox_EthernetProtoActionPerformed(evt);
            }
        });

        // The octet row, the port field and the protocol combo share one column to the right of
        // the labels.
        GroupLayout jPanel_EthernetSettingsLayout = new GroupLayout(jPanel_EthernetSettings);
        jPanel_EthernetSettings.setLayout(jPanel_EthernetSettingsLayout);
        jPanel_EthernetSettingsLayout.setHorizontalGroup(
            jPanel_EthernetSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel_EthernetSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel_EthernetSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel_IPPort, GroupLayout.DEFAULT_SIZE, 102, 32767)
                    .addComponent(jLabel_IPAddress, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                    .addComponent(jLabel_EthProto))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel_EthernetSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_EthernetSettingsLayout.createSequentialGroup()
                        .addComponent(jTextField_IP1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jLabel_P1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField_IP2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel_P2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField_IP3, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel_P3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField_IP4, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jTextField_EthernetPort, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBox_EthernetProto, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, 32767))
        );
        // Rows: protocol, the IP address row, then port. The first octet and the address label are
        // baseline-aligned apart from the other octets.
        jPanel_EthernetSettingsLayout.setVerticalGroup(
            jPanel_EthernetSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel_EthernetSettingsLayout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(jPanel_EthernetSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel_EthProto)
                    .addComponent(jComboBox_EthernetProto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(jPanel_EthernetSettingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel_EthernetSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextField_IP2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel_P2)
                        .addComponent(jTextField_IP3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel_P3)
                        .addComponent(jTextField_IP4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel_EthernetSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextField_IP1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel_P1)
                        .addComponent(jLabel_IPAddress)))
                .addGap(6, 6, 6)
                .addGroup(jPanel_EthernetSettingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel_IPPort)
                    .addComponent(jTextField_EthernetPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(8, 8, 8))
        );

        // OK saves through UpdateParameters and then closes.
        jButton_OK.setText("OK");
        jButton_OK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_OKActionPerformed(evt);
            }
        });

        // Cancel/Quit closes without writing anything to the flow.
        jButton_Cancel.setText("Cancel/Quit");
        jButton_Cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton_CancelActionPerformed(evt);
            }
        });

        // The four settings panels are stacked General, Protocol, Ethernet, Serial from top to
        // bottom, with the button row below.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel_ProtocolSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                    .addComponent(jPanel_EthernetSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                    .addComponent(jPanel_SerialSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(58, 58, 58)
                        .addComponent(jButton_OK, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jButton_Cancel))
                    .addComponent(jPanel_GeneralSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767))
                .addGap(0, 0, 0))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel_GeneralSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel_ProtocolSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel_EthernetSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel_SerialSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(1, 1, 1)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton_Cancel)
                    .addComponent(jButton_OK))
                .addGap(5, 5, 5))
        );

        // The content pane holds only jPanel1, stretched in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, 32767)
        );

        // pack sizes the frame from the preferred sizes set in the layouts above.
        pack();
    }// </editor-fold>                        

    /**
     * Changes reach FlowInfos only here, and only when GetChangesEnabled is true; otherwise OK
     * just closes. UpdateParameters calls setters on the object that was given to SetParameters,
     * so the caller's FlowInfo holds the new values with no copy step.
     */
    private void jButton_OKActionPerformed(ActionEvent evt) {                                           
        if (GetChangesEnabled())
            UpdateParameters();
        dispose();
    }                                          

    /**
     * FlowInfos is left untouched, so any edits made in the fields are dropped with the frame.
     */
    private void jButton_CancelActionPerformed(ActionEvent evt) {                                               
       dispose();
    }                                              

    /**
     * Init_Interface's first addItem selects an item and fires this listener. The isVisible check
     * stops that from running a decimation refresh before SetParameters has set FlowInfos.
     */
    private void jComboBox_LinkActionPerformed(ActionEvent evt) {                                               
        if (isVisible()) {
            RefreshDecimationInterface();
            UpdateDisplay();
        }
    }                                              

    /**
     * Only the enable rules depend on the segmentation type.
     */
    private void jComboBox_SegmentationTypeActionPerformed(ActionEvent evt) {                                                           
        if (isVisible())
            UpdateDisplay();
    }                                                          

    /**
     * The operation list is rebuilt first because UpdateDisplay's decimation rule reads the
     * selected operation (DECOD). The decimation list is refreshed before UpdateDisplay so the
     * display rule sees the current parameter list.
     */
    private void jComboBox_ProtocolActionPerformed(ActionEvent evt) {                                                   
        if (isVisible()) {
            RefreshProtocolInterface();
            RefreshDecimationInterface();
            UpdateDisplay();
        }
    }                                                  

    /**
     * No check here; UpdateDisplay returns at once while the frame is hidden.
     */
    private void jComboBox_EthernetProtoActionPerformed(ActionEvent evt) {                                                        
        UpdateDisplay();
    }                                                        

    /**
     * The parameter list is rebuilt for the new type with the saved value reselected;
     * UpdateDisplay then decides whether that combo is editable.
     */
    private void jComboBox_DecimationTypeActionPerformed(ActionEvent evt) {                                                         
        if (isVisible()) {
            RefreshDecimationInterface();
            UpdateDisplay();
        }
    }                                                        

    /**
     * The operation can allow decimation (DECOD) or forbid it, so the enable rules are re-run.
     */
    private void jComboBox_OperationActionPerformed(ActionEvent evt) {                                                    
        UpdateDisplay();
    }                                                   

    // Variables declaration - do not modify                     
    public static JButton jButton_Cancel;
    /**
     * These components are static, so every FlowSettingsFrame shares them; a new frame's
     * initComponents reassigns them for all instances.
     */
    public static JButton jButton_OK;
    /**
     * Holds ratio names or frequency names, depending on the decimation type. A first-entry
     * selection is saved as no decimation.
     */
    public static JComboBox jComboBox_DecimationParam;
    public static JComboBox jComboBox_DecimationType;
    public static JComboBox jComboBox_EthernetProto;
    /**
     * Positions follow FlowInfo._FlowMedia order. UpdateDisplay treats position 0 as 'no link'.
     */
    public static JComboBox jComboBox_Link;
    /**
     * Lists 'None' plus the operations the current protocol's decoder enables, so positions vary;
     * it is read and written by name.
     */
    public static JComboBox jComboBox_Operation;
    /**
     * The selected position is saved as the protocol id and compared with _Protocol GetId values.
     */
    public static JComboBox jComboBox_Protocol;
    public static JComboBox jComboBox_SegmentationType;
    public static JComboBox jComboBox_SerialBaudrate;
    public static JComboBox jComboBox_SerialParity;
    /**
     * The position in this list is saved as the serial port id. RefreshSerialInterface rebuilds it
     * from Tools.GetSerialPortList.
     */
    public static JComboBox jComboBox_SerialPort;
    public static JComboBox jComboBox_SerialPort2;
    public static JComboBox jComboBox_SerialStopbits;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel_EthProto;
    private JLabel jLabel_IPAddress;
    private JLabel jLabel_IPPort;
    /**
     * Dot labels between the octets, greyed together with the IP fields for server protocols.
     */
    public static JLabel jLabel_P1;
    public static JLabel jLabel_P2;
    public static JLabel jLabel_P3;
    private JPanel jPanel1;
    /**
     * Each settings panel is switched as a whole by its Set_..._Enabled method.
     */
    public static JPanel jPanel_EthernetSettings;
    public static JPanel jPanel_GeneralSettings;
    public static JPanel jPanel_ProtocolSettings;
    public static JPanel jPanel_SerialSettings;
    public static JTextField jTextField_EthernetPort;
    /**
     * After UpdateParameters fixes the extension, this field's text is what is saved as the flow
     * file name.
     */
    public static JTextField jTextField_FlowLogName;
    /**
     * Octet fields in address order, passed as an array in this order to the Tools address
     * helpers.
     */
    public static JTextField jTextField_IP1;
    public static JTextField jTextField_IP2;
    public static JTextField jTextField_IP3;
    public static JTextField jTextField_IP4;
    /**
     * Read as an int only when the text is a whole number; anything else is saved as 0.
     */
    public static JTextField jTextField_SegmentParam;
    // End of variables declaration                   
}
