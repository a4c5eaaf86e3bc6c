/*
 * Builds one menu screen with LCDUI and turns the phone's commands into calls to hooks that a
 * subclass such as ShopMenu overrides. show() asks buildItems for options: a Vector gives an
 * implicit List, and null gives a Form with an optional Gauge for item and a prompt text. Every
 * screen and dialog goes through show(id, d), which records the dialog's id and queues run() to
 * make it current. When the user answers, commandAction uses that id to call handleAction or
 * handleTextInput. If a handler throws, its message is shown and the shop menu, 37, is opened
 * again.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** A menu: the list of its title's '|'-separated options, or the form of its item where buildItems gives null. */
public class GameMenu implements CommandListener, ItemStateListener, Runnable
{
	/**
	 * Shared by every menu instance for the life of the MIDlet. Values are stored as strings, so
	 * setParam("a", 1) makes getParam("a") return "1".
	 */
	private static final Hashtable params = new Hashtable();

	public int menuId;
	public String title;
	/**
	 * show() calls buildItems before it reads this, so an override that returns null can fill the
	 * item first.
	 */
	private final MenuItem item = new MenuItem();
	private final StringItem promptItem = new StringItem(null, null);
	private Displayable screen;
	private Displayable shown;
	/**
	 * 0 stands for the menu's own screen. Dialogs carry the id given to showChoice or prompt,
	 * which commandAction passes to the handlers.
	 */
	private int shownId;

	public GameMenu(final int menuID, final int i, final String s)
	{
		menuId = menuID;
		title = s;
	}

	public final void show()
	{
		final Vector v = buildItems();
		if (v == null)
		{
			final Form form = new Form(null);
			if (!item.hidden)
			{
				form.append(new Gauge(item.label, true, item.maxValue, item.defaultValue));
			}
			// step never starts below minValue: with minValue 1 and defaultValue 0, step starts at
			// 1.
			item.step = Math.max(item.minValue, item.defaultValue);
			form.append(promptItem);
			form.setItemStateListener(this);
			form.addCommand(new Command("OK", Command.OK, 1));
			screen = form;
		} else
		{
			final List list = new List(null, List.IMPLICIT);
			for (int i = 0; i < v.size(); ++i)
			{
				list.append((String) v.elementAt(i), null);
			}
			screen = list;
		}
		// The shop is this program's first menu: every other one goes back to it.
		if (menuId != 37)
		{
			screen.addCommand(new Command("Назад", Command.BACK, 1));
		}
		screen.addCommand(new Command("Опции", Command.SCREEN, 2));
		show(0, screen);
	}

	private void show(final int id, final Displayable d)
	{
		shownId = id;
		shown = d;
		d.setCommandListener(this);
		Display.getDisplay(Client.midlet).callSerially(this);
	}

	// Runs in the display's queue, after the alerts asked for before: an alert that shows goes on to this screen.
	public final void run()
	{
		final Display display = Display.getDisplay(Client.midlet);
		if (display.getCurrent() instanceof Alert)
		{
			// Passing the alert with the next screen keeps a message from showMessage on view
			// until it is dismissed, and only then shows this menu. A plain setCurrent would
			// replace the alert at once.
			display.setCurrent((Alert) display.getCurrent(), shown);
		} else
		{
			display.setCurrent(shown);
		}
	}

	public final void commandAction(final Command c, final Displayable d)
	{
		final int type = c.getCommandType();
		try
		{
			// MIDP's List.SELECT_COMMAND has type SCREEN, so it must be tested before the SCREEN
			// branch. Otherwise picking an option would open the options menu.
			if (c == List.SELECT_COMMAND)
			{
				handleCommand(((List) d).getSelectedIndex());
			} else if (type == Command.BACK)
			{
				goTo(37);
			} else if (type == Command.SCREEN)
			{
				showOptions();
			} else if (d == screen)
			{
				// The form's OK on the menu's own screen comes through this branch as option 0.
				handleCommand(0);
			} else if (d instanceof TextBox)
			{
				handleTextInput(shownId, type == Command.OK, ((TextBox) d).getString());
			} else
			{
				handleAction(shownId, type == Command.OK);
			}
		} catch (Exception e)
		{
			// After an error, for example an IOException from the server, the alert is made
			// current at once. goTo's show() then queues run(), which finds the alert and chains
			// the shop behind it.
			showMessage(e.toString());
			goTo(37);
		}
	}

	public final void itemStateChanged(final Item i)
	{
		onItemChanged(((Gauge) i).getValue());
	}

	public boolean handleCommand(final int cmd) throws Exception
	{
		return false;
	}

	public void handleAction(final int action, final boolean ok) throws Exception
	{
	}

	public void handleTextInput(final int action, final boolean ok, final String str) throws Exception
	{
	}

	public void showOptions()
	{
	}

	public Vector buildItems()
	{
		final Vector v = new Vector();
		if (title != null)
		{
			int from = 0;
			// "A|B|" splits into "A", "B" and "", one option for each piece. A null title gives an
			// empty list, not a form.
			for (int i = title.indexOf('|'); i >= 0; i = title.indexOf('|', from))
			{
				v.addElement(title.substring(from, i));
				from = i + 1;
			}
			v.addElement(title.substring(from));
		}
		return v;
	}

	public void onItemChanged(final int i)
	{
		item.step = Math.max(item.minValue, i);
	}

	public final MenuItem currentItem()
	{
		return item;
	}

	public final void setPrompt(final String s)
	{
		promptItem.setText(s);
	}

	public final void showChoice(final int id, final String text, final String secondText, final String yes, final String no, final boolean single)
	{
		final Form form = new Form(null);
		form.append(text);
		form.addCommand(new Command(yes, Command.OK, 1));
		if (!single)
		{
			// The CANCEL button shows no as its short label and secondText as its long one. With
			// single set, OK is the only answer.
			form.addCommand(new Command(no, secondText, Command.CANCEL, 1));
		}
		show(id, form);
	}

	public final void prompt(final String text, final String initial, final int id)
	{
		// The text box takes at most 32 characters. The answer reaches handleTextInput together
		// with the id given here.
		final TextBox box = new TextBox(text, initial, 32, TextField.ANY);
		box.addCommand(new Command("OK", Command.OK, 1));
		box.addCommand(new Command("Отмена", Command.CANCEL, 1));
		show(id, box);
	}

	public static void showMessage(final String s)
	{
		Client.alert.show(s);
	}

	public final void goTo(final int id)
	{
		open(id, 0);
	}

	/**
	 * Always makes a new menu with a null title: ShopMenu for 37 and 76, and a plain GameMenu
	 * otherwise.
	 */
	public final void open(final int id, final int i)
	{
		(id == 37 || id == 76 ? new ShopMenu(id, i, null) : new GameMenu(id, i, null)).show();
	}

	public static String getParam(final String name)
	{
		final Object value = params.get(name);
		return value == null ? "" : (String) value;
	}

	public static void setParam(final String name, final int value)
	{
		params.put(name, String.valueOf(value));
	}
}
