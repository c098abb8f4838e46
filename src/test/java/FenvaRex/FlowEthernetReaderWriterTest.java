/*
 * Exercises FlowEthernetReaderWriter in TCP client, TCP server, UDP and UDP multicast modes
 * against a peer socket on the loopback. Each test builds a reader from a FlowInfo holding the
 * protocol, address and port, then opens it with FlowOpen, which is expected to return 0 once
 * ready and non-zero while no connection exists. It then checks, through AssertReceives, that DATA
 * arrives. FlowRead is expected to return 0 when nothing has arrived, a negative value once a TCP
 * peer has closed, and to come back within 500 ms. TearDown closes whichever reader the test
 * built.
 */
package FenvaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import NorviTor.FlowInfo;
import NorviTor.FlowInfo._EthernetProto;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

/** Each Ethernet mode receives what a loopback peer sends, without holding the logging thread. */
public class FlowEthernetReaderWriterTest
{
    /**
     * The content only needs to be recognisable when it comes back; it is not decoded here.
     */
    static final byte[] DATA = "$HEHDT,12.3,T*00\r\n".getBytes();

    /**
     * Kept in a field so that TearDown can close it even when an assertion fails.
     */
    FlowEthernetReaderWriter Reader;

    @After
    public void TearDown()
    {
        if (Reader != null)
            Reader.FlowClose();
    }

    FlowEthernetReaderWriter NewReader(_EthernetProto Proto, String IP, int Port)
    {
        FlowInfo Info = new FlowInfo(0, false);
        Info.SetEthernetParam(Proto, IP, Integer.toString(Port));
        return Reader = new FlowEthernetReaderWriter(Info);
    }

    static int FreePort() throws Exception
    {
        // Binding port 0 lets the system pick a free port, which is released when the socket
        // closes on return.
        try (ServerSocket S = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
        {
            return S.getLocalPort();
        }
    }

    // Reads until DATA came: an empty read returns 0 quickly
    void AssertReceives() throws Exception
    {
        byte[] Buffer = new byte[2048];
        String Got = "";
        long End = System.currentTimeMillis() + 3000;
        // Stops once as many characters as DATA holds have arrived, or after 3 s.
        while (Got.length() < DATA.length && System.currentTimeMillis() < End)
        {
            long Start = System.currentTimeMillis();
            int Nb = Reader.FlowRead(Buffer);
            // Every read must return 0 or more, and within 500 ms.
            assertTrue(Nb >= 0 && System.currentTimeMillis() - Start < 500);
            Got += new String(Buffer, 0, Nb);
        }
        assertEquals(new String(DATA), Got);
    }

    @Test
    public void TcpClientRetriesUntilServerThenReadsAndSeesLoss() throws Exception
    {
        int Port = FreePort();
        NewReader(_EthernetProto.TCP_CLIENT, "127.0.0.1", Port);
        // With no server listening, FlowOpen fails, and it is called again once the server exists.
        assertNotEquals(0, Reader.FlowOpen()); // Nobody listening yet
        try (ServerSocket Server = new ServerSocket(Port, 1, InetAddress.getByName("127.0.0.1")))
        {
            assertEquals(0, Reader.FlowOpen());
            Socket Peer = Server.accept();
            // Connected but with no data yet, FlowRead returns 0 instead of blocking.
            assertEquals(0, Reader.FlowRead(new byte[2048]));
            Peer.getOutputStream().write(DATA);
            AssertReceives();
            Peer.close();
            // Once the peer has closed, FlowRead returns a negative value.
            assertTrue(Reader.FlowRead(new byte[2048]) < 0);
        }
        // Closing the reader returns 1 here.
        assertEquals(1, Reader.FlowClose());
    }

    @Test
    public void TcpServerTakesOneConnectionThroughRetries() throws Exception
    {
        int Port = FreePort();
        // The server mode is given an empty IP address.
        NewReader(_EthernetProto.TCP_SERVER, "", Port);
        long Start = System.currentTimeMillis();
        assertNotEquals(0, Reader.FlowOpen()); // No peer yet
        // FlowOpen with no peer returns within 500 ms instead of waiting for a connection.
        assertTrue(System.currentTimeMillis() - Start < 500);
        try (Socket Peer = new Socket("127.0.0.1", Port))
        {
            // The second FlowOpen takes the peer that is already connecting.
            assertEquals(0, Reader.FlowOpen());
            OutputStream Out = Peer.getOutputStream();
            Out.write(DATA);
            AssertReceives();
        }
    }

    @Test
    public void UdpReceivesDatagrams() throws Exception
    {
        int Port = FreePort();
        NewReader(_EthernetProto.UDP, "127.0.0.1", Port);
        assertEquals(0, Reader.FlowOpen());
        // The UDP socket opens without a peer, and a read before any datagram returns 0.
        assertEquals(0, Reader.FlowRead(new byte[2048]));
        try (DatagramSocket Peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1")))
        {
            Peer.send(new DatagramPacket(DATA, DATA.length, InetAddress.getByName("127.0.0.1"), Port));
            AssertReceives();
        }
    }

    // Needs the group routed to the loopback: ip route add 239.255.42.42/32 dev lo
    @Test
    public void UdpMulticastJoinsGroup() throws Exception
    {
        int Port = FreePort();
        InetAddress Group = InetAddress.getByName("239.255.42.42");
        NewReader(_EthernetProto.UDP_MULTICAST, Group.getHostAddress(), Port);
        assertEquals(0, Reader.FlowOpen());
        try (MulticastSocket Peer = new MulticastSocket(0))
        {
            // Sending through the "lo" interface keeps the group traffic on the loopback.
            Peer.setNetworkInterface(NetworkInterface.getByName("lo"));
            Peer.send(new DatagramPacket(DATA, DATA.length, Group, Port));
            AssertReceives();
        }
    }
}
