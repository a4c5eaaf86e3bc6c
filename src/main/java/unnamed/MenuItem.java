/*
 * One per GameMenu: show() builds the gauge from it, and onItemChanged stores the chosen value in
 * step.
 */
package unnamed;

/** The item of a menu that buildItems fills: a number from minValue to maxValue, whose chosen value is step. */
public final class MenuItem
{
	public boolean hidden = true;
	public boolean numeric;
	public String label;
	public int minValue;
	public int maxValue;
	public int step;
	public int defaultValue;
}
