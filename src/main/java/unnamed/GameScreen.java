/*
 * A Canvas that is painted white with a black bar across the middle, 8 pixels high, and that also
 * shows the game's alerts over the current screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/** The game's own screen: the progress of a request, and the alerts shown over the current screen. */
public final class GameScreen extends Canvas
{
	private int progress;

	public final void showProgress(final boolean cancel, final boolean reset)
	{
		if (reset)
		{
			progress = 0;
		}
		Display.getDisplay(Client.midlet).setCurrent(this);
	}

	public final void setProgress(final int percent)
	{
		progress = percent;
		repaint();
	}

	public final void refresh()
	{
		repaint();
	}

	public final void show(final String text)
	{
		show(text, Alert.FOREVER);
	}

	public final void show(final String text, final int time)
	{
		final Alert alert = new Alert(null, text, null, null);
		// With Alert.FOREVER the alert stays until the user dismisses it.
		alert.setTimeout(time);
		Display.getDisplay(Client.midlet).setCurrent(alert);
	}

	protected final void paint(final Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		// The bar's length is progress percent of the width: 50 on a 240-pixel screen gives 120
		// pixels.
		g.fillRect(0, getHeight() / 2, getWidth() * progress / 100, 8);
	}
}
