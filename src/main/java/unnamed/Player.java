/*
 * Holds the player as read from a server reply: three big-endian ints in the order crystals,
 * petId, petSlot.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** The player as the game server sends it. */
public final class Player
{
	public int crystals;
	public int petId;
	public int petSlot;

	public final void load(final DataInputStream in) throws IOException
	{
		crystals = in.readInt();
		petId = in.readInt();
		petSlot = in.readInt();
	}
}
