package FenvaRex;

import NorviTor.FlowInfo;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import com.fazecast.jSerialComm.SerialPortMessageListener;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

/**
 * FlowSerialReaderWriter.java
 * 
 * ---------------
 * Controleur pour la lecture du port Serie seulement
 * 
 */


public class FlowSerialReaderWriter extends FlowReaderWriter {
	
	/**
	 * Serial port reader. The port name and line settings come from the FlowInfo.
	 */
	public FlowSerialReaderWriter (FlowInfo _LogInfo) {

		// Crée le lecteur
		super.FlowReaderWriter(_LogInfo);
		
	}
	
    //***** Methodes publiques *****//

    /**
     * Essaie la connexion via Serie avec les parametres du soft.
     * @return Etat de connexion
     */
	@Override
    public int TryConnect() {

        //C'est du serie, on se connecte sur un port:
        String Nom_Port = Info.GetSerialPortName();
      
        //--- Connecte UART
        // A port that is gone or busy returns 1, so the connection is tried again later
        try {
        	comPort = SerialPort.getCommPort(Nom_Port);
        } catch (SerialPortInvalidPortException e) {
        	return 1;
        }

        comPort.isOpen();
        if (!comPort.openPort())
        	return 1;
        // No hardware or software flow control is used.
        comPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
        
        // Unrecognised settings fall back to 8 data bits, one stop bit and no parity.
        int Databits;
        switch (Info.GetDataBits()) {
        	case DATABITS_7:
        		Databits = 7;
        		break;
        	case DATABITS_8:
        		Databits = 8;
        		break;
        	default:
        		Databits = 8;
        		break;
        }
        
        int Stopbits;
        switch (Info.GetSerialStopBits()) {
        	case STOPBITS_1:
        		Stopbits = SerialPort.ONE_STOP_BIT;
        		break;
        	case STOPBITS_2:
        		Stopbits = SerialPort.TWO_STOP_BITS;
        		break;
        	default:
        		Stopbits = SerialPort.ONE_STOP_BIT;
        		break;
        }
        
        int Parity;
        switch (Info.GetSerialParity()) {
        	case PARITY_NONE:
        		Parity = SerialPort.NO_PARITY;
        		break;
        	case PARITY_EVEN:
        		Parity = SerialPort.EVEN_PARITY;
        		break;
        	case PARITY_ODD:
        		Parity = SerialPort.ODD_PARITY;
        		break;
        	default:
        		Parity = SerialPort.NO_PARITY;
        		break;
        }
        
        // Parameters are applied after the port is opened, using the baud rate value from the
        // settings.
        comPort.setComPortParameters(Info.GetSerialBaudrate().GetValue(), Databits, Stopbits, Parity);
        
        try {
			_InputStream = comPort.getInputStream();
	        _BufferedInputStream = new BufferedInputStream(_InputStream);
	        _DataInputStream = new DataInputStream(_BufferedInputStream);
        } catch (SerialPortInvalidPortException e) {
			// Returns 1 when the input stream cannot be obtained, and 0 on success.
			return 1;
		}
        
        MessageListener listener = new MessageListener();
        
        // Received data reaches the listener instead of being read in this method.
        comPort.addDataListener(listener);

        return 0; //Tout s'est bien passé
        
    }

    @Override
    public int TryDisconnect() {
    	
    	// The null check lets disconnect run twice, or before any connect. The listener is removed
    	// before the port is closed. This method always returns 1.
    	if(comPort != null) {
    		comPort.removeDataListener();
    		comPort.closePort();
    	}
    	
    	comPort = null;

        return 1;
        
    }
    
    private final class MessageListener implements SerialPortMessageListener
    {
      byte[] message = new byte[2048];
      byte[] delimitedMessage;

      // Only the line errors are listened to: the data is read from the input stream
      public int getListeningEvents() { return SerialPort.LISTENING_EVENT_FRAMING_ERROR | SerialPort.LISTENING_EVENT_PARITY_ERROR; }
      /**
       * Data-received events, not listened to, would cut the data into messages at CR LF (0x0D
       * 0x0A). Because delimiterIndicatesEndOfMessage is true, the delimiter closes a message
       * rather than opening one.
       */
      public byte[] getMessageDelimiter() { return new byte[] { 0x0D, 0x0A }; }
      public boolean delimiterIndicatesEndOfMessage() { return true; }
      public void serialEvent(SerialPortEvent event)
      {
        	switch (event.getEventType()) {
        		case SerialPort.LISTENING_EVENT_FRAMING_ERROR:
        		case SerialPort.LISTENING_EVENT_PARITY_ERROR:
        			FlowLowLevelErrorNb++;
        			break;
        		default:
        			break;
        	}
      }
    }
    
	private SerialPort comPort = null;
	
}
