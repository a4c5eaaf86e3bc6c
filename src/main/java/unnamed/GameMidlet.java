/*
 * Stores the MIDlet first, because every Display call uses Client.midlet. Then it loads the player
 * with request 1450000 and opens the shop. If the load fails, its alert is shown and the shop
 * still opens behind it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

/** The start: loads the player from the game server and opens the shop, menu 37. */
public final class GameMidlet extends MIDlet
{
	protected final void startApp()
	{
		Client.midlet = this;
		try
		{
			Client.prepareRequest();
			Client.beginRequest(1450000);
			Client.sendRequest();
			Client.player.load(Client.in);
			Session.close();
		} catch (IOException e)
		{
			GameMenu.showMessage(e.toString());
		}
		new ShopMenu(37, 0, null).show();
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(final boolean unconditional)
	{
	}
}
