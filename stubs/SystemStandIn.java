import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the system (the INS or AHRS device) whose configuration CybeNex gets with "Get from
 * System" (SystemGetConfFrame, SystemConfigCmdManager). Started by hand:
 *     java stubs/SystemStandIn.java <system-conf.txt> [port]      (port 8113 by default)
 * then type 127.0.0.1 as the system IP. It answers each command line "GET <key>" with every line
 * of the system configuration file that contains the key, then a line "END", so the configuration
 * it gives is the one of that file (the format a system configuration .txt import reads).
 */
public class SystemStandIn
{
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.out.println("Usage: java stubs/SystemStandIn.java <system-conf.txt> [port]");
            return;
        }
        int Port = (args.length > 1) ? Integer.parseInt(args[1]) : 8113;
        try (ServerSocket Server = new ServerSocket(Port))
        {
            System.out.println("System stand-in serving " + args[0] + " on port " + Port);
            while (true)
            {
                try (Socket Client = Server.accept())
                {
                    Serve(Client, args[0]);
                }
                catch (Exception e)
                {
                    System.out.println("Connection ended: " + e);
                }
            }
        }
    }

    // One connection, until the client closes it; the file is read again for each command
    static void Serve(Socket Client, String ConfFile) throws Exception
    {
        BufferedReader In = new BufferedReader(new InputStreamReader(Client.getInputStream(), StandardCharsets.ISO_8859_1));
        OutputStream Out = Client.getOutputStream();
        for (String Command = In.readLine(); Command != null; Command = In.readLine())
        {
            System.out.println("< " + Command);
            StringBuilder Answer = new StringBuilder();
            if (Command.startsWith("GET "))
            {
                List<String> Lines = Files.readAllLines(Paths.get(ConfFile), StandardCharsets.ISO_8859_1);
                for (String Line : Lines)
                    if (Line.contains(Command.substring(4)))
                        Answer.append(Line).append("\r\n");
            }
            Answer.append("END\r\n");
            Out.write(Answer.toString().getBytes(StandardCharsets.ISO_8859_1));
            Out.flush();
        }
    }
}
