package CybeNex;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** What the window tests share: clicking as a user does and answering the dialogs. */
class FrameTestTools
{
    // Clicks the button, and the given option of the dialog it opens; returns the dialog's message.
    // The main timer enables the buttons every 500 ms.
    static Object ClickAndAnswer(JButton Button, int Option) throws Exception
    {
        WaitFor(Button::isEnabled);
        final Object[] Message = new Object[1];
        Thread Answer = new Thread(() -> {
            for (int i = 0; i < 200; i++)
            {
                for (Window W : Window.getWindows())
                    if (W instanceof JDialog && W.isShowing())
                    {
                        JOptionPane Pane = (JOptionPane) ((JDialog) W).getContentPane().getComponent(0);
                        Message[0] = Pane.getMessage();
                        SwingUtilities.invokeLater(() -> Pane.setValue(Pane.getOptions() == null ? Integer.valueOf(JOptionPane.OK_OPTION) : Pane.getOptions()[Option]));
                        return;
                    }
                try {Thread.sleep(25);} catch (InterruptedException e) {return;}
            }
        });
        Answer.start();
        OnEdt(Button::doClick);
        Answer.join();
        return Message[0];
    }

    // Clicks the button and the first option (Insert, Remove, Start, Stop) of its dialog
    static Object ClickAndAnswer(JButton Button) throws Exception
    {
        return ClickAndAnswer(Button, 0);
    }

    static void OnEdt(Runnable Action) throws Exception
    {
        SwingUtilities.invokeAndWait(Action);
    }

    static void WaitFor(BooleanSupplier Condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !Condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(Condition.getAsBoolean());
    }

    // A loopback port nobody listens on
    static String FreePort() throws Exception
    {
        try (ServerSocket Socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return Integer.toString(Socket.getLocalPort());
        }
    }
}
