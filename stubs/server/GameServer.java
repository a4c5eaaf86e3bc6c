/*
 * Stand-in for the game's server: keeps one player, answers the shop's requests on this machine at the client's
 * default prices. java -cp target/classes server.GameServer PORT CRYSTALS PET_ID (below 0: no pet)
 */
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class GameServer extends Thread
{
	public final ServerSocket socket;
	public int request;
	public int crystals;
	public int gold;
	public int heroism;
	public int petId;
	public String petName = "";
	public String password = "";

	public GameServer(final int port, final int crystals, final int petId) throws IOException
	{
		socket = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
		this.crystals = crystals;
		this.petId = petId;
	}

	public static void main(final String[] args) throws IOException
	{
		new GameServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2])).run();
	}

	public final void run()
	{
		while (true)
		{
			try (Socket s = socket.accept())
			{
				answer(new DataInputStream(s.getInputStream()), new DataOutputStream(s.getOutputStream()));
			} catch (IOException e)
			{
				System.out.println(e);
			}
		}
	}

	private boolean charge(final int price)
	{
		if (crystals < price)
		{
			return false;
		}
		crystals -= price;
		return true;
	}

	private void answer(final DataInputStream in, final DataOutputStream out) throws IOException
	{
		request = in.readInt();
		boolean done = true;
		switch (request)
		{
			case 1452000: // an item chosen: 12 resets the skills, 69 buys heroism
				final int item = in.readInt();
				if (item == 12)
				{
					charge(30);
				} else if (item == 69 && charge(50))
				{
					heroism++;
				}
				break;
			case 1456000: // crystals to gold
				final int amount = in.readInt();
				done = charge(amount);
				gold += done ? amount * 100 : 0;
				break;
			case 4650000: // the pet's new name
				final String name = in.readUTF();
				done = charge(20);
				petName = done ? name : petName;
				break;
			case 4670000: // a new password
				final String text = in.readUTF();
				done = charge(10);
				password = done ? text : password;
				break;
			default: // 1450000 the start, 1454000 an SMS sent: payment comes from the SMS operator, not from here
		}
		if (request == 1454000)
		{
			return;
		}
		if (request > 1454000)
		{
			out.writeInt(request + (done ? 1 : 2));
		}
		if (done)
		{
			out.writeInt(crystals);
			out.writeInt(petId);
			out.writeInt(petId < 0 ? -1 : 0);
		}
		out.flush();
	}
}
