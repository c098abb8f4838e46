package FenvaRex;

import NorviTor.FlowInfo;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * FlowEthernetReaderWriter.java
 * 
 * ---------------
 * Reads a flow over Ethernet with the flow's IP address and port: TCP client, TCP server taking
 * one connection, UDP, or UDP multicast joining the IP address as group.
 */
public class FlowEthernetReaderWriter extends FlowReaderWriter
{
	// Longest wait for a connection or for data, so the logging thread is never held long
	private static final int TIMEOUT_MS = 100;

	private ServerSocket _ServerSocket = null;
	private Socket _Socket = null;
	private DatagramSocket _DatagramSocket = null;

	public FlowEthernetReaderWriter(FlowInfo _LogInfo)
	{
		super.FlowReaderWriter(_LogInfo);
	}

	/**
	 * Connects to the server, takes a connection, or opens the UDP socket.
	 * @return 0 when open, 1 to try again later
	 */
	@Override
	public int TryConnect()
	{
		try
		{
			int Port = Integer.parseInt(Info.GetEthernetIPPort().trim());
			switch (Info.GetEthernetProtocol())
			{
			case TCP_CLIENT:
				_Socket = new Socket();
				_Socket.connect(new InetSocketAddress(Info.GetEthernetIPAddress(), Port), TIMEOUT_MS);
				break;

			case TCP_SERVER:
				// The port keeps listening between attempts, so a peer may connect meanwhile
				if (_ServerSocket == null)
				{
					_ServerSocket = new ServerSocket(Port);
					_ServerSocket.setSoTimeout(TIMEOUT_MS);
				}
				try
				{
					_Socket = _ServerSocket.accept();
				} catch (SocketTimeoutException e)
				{
					return 1;
				}
				// One connection only: stop listening
				_ServerSocket.close();
				_ServerSocket = null;
				break;

			case UDP:
				_DatagramSocket = new DatagramSocket(Port);
				break;

			case UDP_MULTICAST:
				MulticastSocket Multicast = new MulticastSocket(Port);
				_DatagramSocket = Multicast;
				Multicast.joinGroup(InetAddress.getByName(Info.GetEthernetIPAddress()));
				break;

			default:
				return 1;
			}

			if (_Socket != null)
			{
				_Socket.setSoTimeout(TIMEOUT_MS);
				_InputStream = _Socket.getInputStream();
				_BufferedInputStream = new BufferedInputStream(_InputStream);
				_DataInputStream = new DataInputStream(_BufferedInputStream);
			} else
				_DatagramSocket.setSoTimeout(TIMEOUT_MS);
		} catch (IOException | IllegalArgumentException e) // IllegalArgumentException: bad port number
		{
			TryDisconnect();
			return 1;
		}
		return 0;
	}

	/**
	 * UDP takes one datagram, TCP reads its stream.
	 */
	@Override
	public int FlowRead(byte[] Buffer)
	{
		if (_DatagramSocket == null)
			return super.FlowRead(Buffer);

		DatagramPacket Packet = new DatagramPacket(Buffer, Buffer.length);
		try
		{
			_DatagramSocket.receive(Packet);
			return Packet.getLength();
		} catch (SocketTimeoutException e)
		{
			return 0;
		} catch (IOException e)
		{
			return -1;
		}
	}

	@Override
	public int TryDisconnect()
	{
		Close(_Socket);
		Close(_ServerSocket);
		Close(_DatagramSocket);
		_Socket = null;
		_ServerSocket = null;
		_DatagramSocket = null;
		_InputStream = null;
		_BufferedInputStream = null;
		_DataInputStream = null;
		return 1;
	}

	private void Close(Closeable Link)
	{
		try
		{
			if (Link != null)
				Link.close();
		} catch (IOException e)
		{
		}
	}
}
