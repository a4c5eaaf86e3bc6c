/*
 * Ends the current exchange by closing Client's two streams and then the connection that
 * prepareRequest stored. Call it only after the reply has been read.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.StreamConnection;

/** The exchange with the game server that Client.prepareRequest opens. */
public final class Session
{
	static StreamConnection connection;

	public static void close() throws IOException
	{
		Client.out.close();
		Client.in.close();
		connection.close();
	}
}
