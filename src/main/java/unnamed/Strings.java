package unnamed;

/** The strings and characters of the game. */
public final class Strings
{
	// The characters that the password check counts: a password needs one of them and one other.
	public static final char[] symbols = "0123456789".toCharArray();
}
