/*
 * Static state shared by the whole MIDlet, and the steps of one exchange with the game server. The
 * steps run in this order: prepareRequest opens the socket and both streams, beginRequest writes
 * the int code, the caller writes its arguments to out, sendRequest flushes, the reply is read
 * from in, and Session.close ends the exchange. out, in and Session.connection are single static
 * fields, so only one exchange can be open at a time.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** The game's static hub: its MIDlet, screens, player and settings, and the requests to the game server. */
public final class Client
{
	public static MIDlet midlet;
	/**
	 * display, alert and view are one GameScreen object, so the progress set through one name is
	 * the progress painted under the others.
	 */
	public static final GameScreen display = new GameScreen();
	public static final GameScreen alert = display;
	public static final GameScreen view = display;
	public static final Player player = new Player();
	public static DataOutputStream out;
	public static DataInputStream in;

	public static String messagePrice = "30 руб";
	public static String smsText = "CRYSTAL";
	public static String phoneNumber = "1121";
	public static int gainCrystals = 10;
	public static int goldPerCrystal = 100;
	public static int skillCost = 30;
	public static int heroismCost = 50;
	public static int heroismGain = 1;
	public static int renameCost = 20;
	public static int passwordCost = 10;
	public static int timeLeft = 5400000;
	public static int minPasswordLength = 6;
	public static int maxPasswordLength = 12;

	public static String getPhoneInfo(final String s)
	{
		return s;
	}

	// Sends the text to phoneNumber as an SMS from the phone, and says whether it went out.
	public static boolean isSmsAvailable(final String text)
	{
		try
		{
			final MessageConnection connection = (MessageConnection) Connector.open("sms://" + phoneNumber);
			final TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			connection.close();
			return true;
		} catch (Exception e)
		{
			// Any failure from opening to sending gives false, such as an sms address the phone
			// cannot open.
			return false;
		}
	}

	// The game server is at the system property "server", else on this machine.
	public static void prepareRequest() throws IOException
	{
		// The property is read on every call, so setting it between two requests sends the next
		// one to another address.
		final String server = System.getProperty("server");
		Session.connection = (StreamConnection) Connector.open("socket://" + (server == null ? "localhost:7777" : server));
		out = Session.connection.openDataOutputStream();
		in = Session.connection.openDataInputStream();
	}

	public static void beginRequest(final int code) throws IOException
	{
		out.writeInt(code);
	}

	public static void sendRequest() throws IOException
	{
		// Without the flush the request can stay in the buffer, and the read that follows would
		// then wait for a reply that never comes.
		out.flush();
	}

	public static void selectItem(final int id) throws IOException
	{
		prepareRequest();
		beginRequest(1452000);
		out.writeInt(id);
		sendRequest();
		// The reply is read in full before Session.close shuts both streams and the connection.
		player.load(in);
		Session.close();
	}
}
