/*
 * Runs GameServer on a free loopback port with 40 crystals and no pet, points the client at it
 * through the "server" property, and starts the MIDlet headless. Each test starts from a new shop
 * menu. The helpers act as the phone would: they wait on the display's serial queue, find the
 * listening GameMenu by reflection, and deliver commands through MicroEmulator's DisplayAccess.
 * The server and Client.player are shared by all tests, so a test sets the balance with player()
 * before it asserts.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.cldc.sms.Connection;

import server.GameServer;

// Runs the MIDlet in MicroEmulator, in-process, against the game server stand-in on a free port of this machine.
public class ShopTest
{
	static GameServer server;
	static int startCrystals;
	static int startOptions;

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system pick a free port. A pet id of -1 means no pet, so the slot sent
		// is -1 as well.
		server = new GameServer(0, 40, -1);
		// A daemon thread, so the endless accept loop does not keep the JVM running after the
		// tests.
		server.setDaemon(true);
		server.start();
		// This has to be set before the MIDlet starts, because startApp loads the player from this
		// address.
		System.setProperty("server", "localhost:" + server.socket.getLocalPort());
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "unnamed.GameMidlet"});
		startCrystals = Client.player.crystals;
		startOptions = ((List) current()).size();
	}

	@Before
	public void openShop() throws Exception
	{
		// Alerts left over from the last test are dismissed first, so that the new shop becomes
		// current directly and is not chained behind an alert.
		while (current() instanceof Alert)
		{
			dismiss();
		}
		new ShopMenu(37, 0, null).show();
	}

	static Displayable current() throws Exception
	{
		final Display display = Display.getDisplay(Client.midlet);
		// Each round waits until every call queued before it has run. Further rounds let screens
		// queued during a round, such as GameMenu.run, also take effect.
		for (int i = 0; i < 3; ++i)
		{
			final CountDownLatch done = new CountDownLatch(1);
			display.callSerially(done::countDown);
			done.await();
		}
		return display.getCurrent();
	}

	static GameMenu menu() throws Exception
	{
		// Reads the private command listener of MicroEmulator's Displayable. show() set that
		// listener to the GameMenu that owns the screen.
		final Field listener = Displayable.class.getDeclaredField("listener");
		listener.setAccessible(true);
		return (GameMenu) listener.get(current());
	}

	static DisplayAccess phone()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press(final int type) throws Exception
	{
		// GameMenu dispatches on the command's type and the screen, so an empty label does the
		// job.
		phone().commandAction(new Command("", type, 1), current());
	}

	static void select(final int option) throws Exception
	{
		final List list = (List) current();
		list.setSelectedIndex(option, true);
		phone().commandAction(List.SELECT_COMMAND, list);
	}

	static String shown() throws Exception
	{
		final Displayable d = current();
		// showChoice puts its text first in the form, so item 0 holds the question.
		return d instanceof Alert ? ((Alert) d).getString() : ((StringItem) ((Form) d).get(0)).getText();
	}

	static int dismiss() throws Exception
	{
		phone().commandAction(Alert.DISMISS_COMMAND, current());
		// Returns the id of the menu the alert led to.
		return menu().menuId;
	}

	static void player(final int crystals, final int petId) throws Exception
	{
		server.crystals = crystals;
		server.petId = petId;
		// Item 0 costs nothing on the server, and the reply brings Client.player in line with the
		// new balance.
		Client.selectItem(0);
	}

	@Test
	public void startLoadsThePlayerAndShowsTheNineOptions() throws Exception
	{
		assertEquals(40, startCrystals);
		assertEquals(9, startOptions);
	}

	@Test
	public void optionsKeyOpensMenu6AndBackReturns() throws Exception
	{
		press(Command.SCREEN);
		assertEquals(6, menu().menuId);
		press(Command.BACK);
		assertEquals(37, menu().menuId);
	}

	@Test
	public void smsTopUp() throws Exception
	{
		player(10, -1);
		select(0);
		// 10 crystals plus gainCrystals 10 gives 20.
		assertTrue(shown().contains("(всего станет 20ɩ)"));
		press(Command.CANCEL);
		assertEquals("Отправка смс отменена!", shown());
		assertEquals(37, dismiss());

		select(0);
		// With working false the send fails, so the shop shows the manual instructions with
		// smsText, phoneNumber and messagePrice.
		press(Command.OK);
		assertTrue(shown().contains("\"CRYSTAL\"\rбез кавычек, на номер\r1121\rСтоимость сообщения 30 руб"));
		press(Command.OK);
		assertEquals(37, menu().menuId);

		Connection.working = true;
		select(0);
		press(Command.OK);
		Connection.working = false;
		assertEquals("CRYSTAL", Connection.sent);
		assertEquals("Отправка смс\rпрошла успешно!", shown());
		assertEquals(37, dismiss());
		// The report of the sent SMS reaches the server outside this call, so the test polls for
		// up to 100 × 10 ms.
		for (int i = 0; i < 100 && server.request != 1454000; ++i)
		{
			Thread.sleep(10);
		}
		assertEquals(1454000, server.request);
		// The server credits nothing for an SMS, so the balance stays at 10.
		assertEquals(10, server.crystals);
	}

	@Test
	public void webTopUpHandsThePageToThePhone() throws Exception
	{
		final CountDownLatch reported = new CountDownLatch(1);
		// MicroEmulator's message listeners receive the page the shop hands to the phone; the test
		// waits up to 5 s for it.
		Message.addListener((level, title, text, e) ->
		{
			if (text.endsWith("http://www.2pay.ru/oplata/?id=PROJECT_ID"))
			{
				reported.countDown();
			}
		});
		select(1);
		press(Command.OK);
		assertTrue(reported.await(5, TimeUnit.SECONDS));
		assertEquals(37, menu().menuId);
	}

	@Test
	public void crystalsToGold() throws Exception
	{
		player(0, -1);
		select(2);
		assertEquals("Не хватает кристаллов!", shown());
		dismiss();

		player(10, -1);
		select(2);
		final Form form = (Form) current();
		final Gauge gauge = (Gauge) form.get(0);
		assertEquals(10, gauge.getMaxValue());
		gauge.setValue(3);
		menu().itemStateChanged(gauge);
		// 3 crystals × goldPerCrystal 100 gives 300 gold. The server then has 10 - 3 = 7.
		assertEquals("Сколько кристаллов потратить? Ты получишь 300ɚ", ((StringItem) form.get(1)).getText());
		press(Command.OK);
		assertTrue(shown().startsWith("Цена 3ɩ. +300 золотых"));
		press(Command.OK);
		assertEquals(7, server.crystals);
		assertEquals(300, server.gold);
		assertEquals(7, Client.player.crystals);
		assertEquals(37, menu().menuId);

		// The server's balance no longer covers the default amount, 6: reply 1456002.
		server.crystals = 1;
		select(2);
		press(Command.OK);
		press(Command.OK);
		assertEquals(1456000, server.request);
		assertEquals("Не хватает кристаллов!", shown());
		assertEquals(37, dismiss());
		assertEquals(1, server.crystals);

		// The balance fell after the amount was picked: no request.
		player(10, -1);
		select(2);
		press(Command.OK);
		player(5, -1);
		press(Command.OK);
		// The last request is still player(5)'s 1452000, so the refusal was made on the phone and
		// nothing was sent.
		assertEquals(1452000, server.request);
		assertEquals("Не хватает кристаллов!", shown());
	}

	@Test
	public void skillResetAndHeroismAreBought() throws Exception
	{
		player(100, -1);
		select(3);
		press(Command.OK);
		// 100 - skillCost 30 = 70, then 70 - heroismCost 50 = 20.
		assertEquals(70, server.crystals);
		select(5);
		press(Command.OK);
		assertEquals(20, Client.player.crystals);
		assertEquals(1, server.heroism);
		assertEquals(37, menu().menuId);
	}

	@Test
	public void classChangeSetsTheParamAndOpensMenu2() throws Exception
	{
		select(4);
		assertEquals("1", GameMenu.getParam("back_modi3"));
		assertEquals(2, menu().menuId);
	}

	@Test
	public void auraIsLeftToTheMenuSystem() throws Exception
	{
		final GameMenu shop = menu();
		select(6);
		// Option 6 is left to the menu system, so the shop stays the listening menu.
		assertSame(shop, menu());
	}

	@Test
	public void petRename() throws Exception
	{
		player(100, -1);
		select(7);
		assertEquals("У вас нет питомца", shown());
		dismiss();
		player(10, 3);
		select(7);
		assertEquals("Надо 20ɩ кристаллов", shown());
		dismiss();
		player(30, 3);
		select(7);
		((TextBox) current()).setString("Rex");
		press(Command.OK);
		assertEquals("Rex", server.petName);
		// 30 - renameCost 20 = 10.
		assertEquals(10, Client.player.crystals);
		assertEquals(37, menu().menuId);
	}

	@Test
	public void passwordChange() throws Exception
	{
		player(5, -1);
		select(8);
		assertEquals("Надо 10ɩ кристаллов", shown());
		dismiss();
		player(30, -1);
		select(8);
		assertTrue(shown().contains("тебе 1ч 30м будут"));
		press(Command.OK);
		final TextBox box = (TextBox) current();
		// Pairs of a password and the refusal it gets. "ab1" is shorter than 6, "abcdefg" has no
		// digit, and "1234567" has no letter.
		final String[] refused = {"ab1", "Неверная длина пароля!", "abcdefg", "Нужны буквы и символы!", "1234567", "Нужны буквы и символы!"};
		for (int i = 0; i < refused.length; i += 2)
		{
			box.setString(refused[i]);
			press(Command.OK);
			assertEquals(refused[i + 1], shown());
			dismiss();
		}
		// Port 1 refuses the connection, so the java.net exception is shown and the shop opens
		// again. The old address is restored straight after.
		final String address = System.setProperty("server", "localhost:1");
		box.setString("abc1234");
		press(Command.OK);
		System.setProperty("server", address);
		assertTrue(shown().startsWith("java.net."));
		assertEquals(37, dismiss());
		select(8);
		press(Command.OK);
		((TextBox) current()).setString("abc1234");
		press(Command.OK);
		assertEquals("Пароль сменен!", shown());
		assertEquals("abc1234", server.password);
		// 30 - passwordCost 10 = 20.
		assertEquals(20, Client.player.crystals);
		assertEquals(37, dismiss());
	}

	@Test
	public void choicesOfOtherMenus() throws Exception
	{
		final GameMenu shop = menu();
		server.request = 0;
		GameMenu.setParam("backModi", 1);
		// Answers to dialogs of other menus: with backModi 1, OK sends 1452000 and opens menu 9.
		// With backModi 0, cancel sends nothing and returns to the shop.
		shop.handleAction(10, true);
		assertEquals(1452000, server.request);
		assertEquals(9, menu().menuId);
		server.request = 0;
		GameMenu.setParam("backModi", 0);
		shop.handleAction(10, false);
		assertEquals(37, menu().menuId);
		assertEquals(0, server.request);
		shop.handleAction(67, true);
		assertEquals(1452000, server.request);
		assertEquals(37, menu().menuId);
	}
}
