/*
 * Runs a crystal shop: menu 37 lists paid services, and menu 76 picks how many crystals to spend
 * on gold. handleCommand reacts to a selection in menu 37 or 76 by opening a confirmation choice,
 * a text prompt or another menu. The choice's action number comes back to handleAction, and the
 * prompt's number comes back to handleTextInput. Those handlers talk to the server in a fixed
 * order: prepareRequest, beginRequest, write the payload, sendRequest, read the reply, then
 * Session.close. They usually end by returning to menu 37. Menu 76 passes the chosen amount to the
 * spend step through the "crystals_count_buy" parameter.
 */
package unnamed;

import java.util.Vector;

public final class ShopMenu extends GameMenu
{
	public ShopMenu(final int menuID, final int i, final String s)
	{
		super(menuID, i, s);
		// Only menu 37 gets a title, built from nine pipe-separated option texts. The cases 0 to 8
		// in handleCommand follow the same order as these texts.
		switch (menuId)
		{
			case 37:
				title = Client.getPhoneInfo("Пополни баланс кристаллов через смс (1ɩ=2-3 руб)" +
					'|' + "Пополни баланс кристаллов прямым платежом (1ɩ=1 руб)" +
					'|' + "Потрать кристаллы и получи золото" +
					'|' + "Заново расставь баллы по умениям" +
					'|' + "Смени класс своего героя" +
					'|' + "Обрети ГЕРОИЗМ и получай в 3 раза больше опыта!" +
					'|' + "Выбери себе уникальную ауру" +
					'|' + "Смени имя своему питомцу" +
					'|' + "Смени свой пароль");
				break;
		}
	}

	public final void showOptions()
	{
		// Only menu 37 has options to open; for any other menu id this does nothing.
		if (menuId == 37)
		{
			open(6, 66);
		}
	}

	public final void handleAction(final int action, final boolean ok) throws Exception
	{
		// The action is the number that showChoice or prompt was given earlier, and ok tells
		// whether the user confirmed.
		switch (action)
		{
			case 0:
				String alertMessage = "";
				if (ok)
				{
					// When the phone cannot send the SMS itself, manual instructions are shown
					// through choice 33, which only leads back to menu 37. The return skips the
					// shared message at the end of this case.
					if (!Client.isSmsAvailable(Client.smsText))
					{
						alertMessage = "Автоматическая отправка смс из игры через этот телефон невозможна.\r" +
							"Чтобы добавить себе кристаллов, отправь смс:\r" +
							"\"" + Client.smsText + "\"\r" +
							"без кавычек, на номер\r" +
							Client.phoneNumber + "\r" +
							"Стоимость сообщения " + Client.messagePrice + " без НДС.";
						showChoice(33, alertMessage, "", "Ок", "", true);
						return;
					}

					Client.display.showProgress(false, true);
					Client.display.setProgress(10);

					// This request sends no payload, and its reply is not read.
					Client.prepareRequest();
					Client.beginRequest(1454000);
					Client.sendRequest();

					Client.view.refresh();
					Session.close();

					alertMessage = "Отправка смс" +
						'\r' + "прошла успешно!";
				} else
				{
					alertMessage = "Отправка смс отменена!";
				}
				GameMenu.showMessage(alertMessage);
				goTo(37);
				break;

			case 33:
				goTo(37);
				break;

			case 10:
			case 12:
				if (ok)
				{
					Client.selectItem(action);
				}
				// Only action 10 can go to menu 9, and only when the "backModi" parameter is "1";
				// every other path returns to menu 37.
				if ((action == 10) && (getParam("backModi").equals("1")))
				{
					goTo(9);
				} else
				{
					goTo(37);
				}
				break;

			case 67:
			case 68:
			case 69:
				if (ok)
				{
					Client.selectItem(action);
				}
				goTo(37);
				break;

			case 11:
				if (ok)
				{
					// The amount was stored by menu 76's handleCommand. It is checked against the
					// local balance before any request is made. For example, with 5 crystals a
					// request for 7 only shows the alert and returns to menu 37.
					final int j = Integer.parseInt(getParam("crystals_count_buy"));
					if (j > Client.player.crystals)
					{
						Client.alert.show("Не хватает кристаллов!", 2000);
					} else
					{
						Client.display.showProgress(false, true);
						Client.display.setProgress(10);
						Client.prepareRequest();
						Client.beginRequest(1456000);
						Client.out.writeInt(j); // crystalsCount
						Client.sendRequest();
						try
						{
							// Reply 1456001 reloads the player from the stream, and 1456002 shows
							// the shortage alert. Any other reply, or an exception while reading,
							// leaves the player as is. The session is closed in every case.
							final int reply = Client.in.readInt();
							if (reply == 1456001)
							{
								Client.player.load(Client.in);
							} else if (reply == 1456002)
							{
								Client.alert.show("Не хватает кристаллов!", 2000);
							}
						} catch (Exception e)
						{

						}
						Session.close();
					}
				}
				goTo(37);
				break;

			case 70:
				if (ok)
				{
					// Prompt number 6 comes back to handleTextInput case 6, where the length and
					// mix of characters are checked.
					prompt("\r" +
						"Введи новый пароль (обязательно \r" +
						"от 6 до 12 символов, \r" +
						"буквы и цифры)", "", 6);
				} else
				{
					goTo(37);
				}
				break;

			case 666:
				if (ok)
				{
					Client.midlet.platformRequest("http://www.2pay.ru/oplata/?id=PROJECT_ID");
				}
				goTo(37);
				break;
		}
	}

	public final void onItemChanged(final int i)
	{
		super.onItemChanged(i);
		if (menuId == 76)
		{
			// The shown gold is step times goldPerCrystal, because step holds the chosen amount,
			// the same field handleCommand reads. For example, 3 crystals at 100 gold each shows
			// 300.
			setPrompt("Сколько кристаллов потратить? Ты получишь " + (currentItem().step * Client.goldPerCrystal) + "ɚ");
		}
	}

	public final Vector buildItems()
	{
		final Vector v = super.buildItems();
		switch (menuId)
		{
			// Menu 76 sets up its single numeric item in place of a list: the range is 1 to the
			// balance, and the default is one less than the balance. For example, 10 crystals
			// gives a range of 1 to 10 with 9 preselected. handleCommand opens this menu only when
			// the balance is above zero.
			case 76:
				currentItem().hidden = false;
				currentItem().numeric = true;
				currentItem().label = "Количествоɨ";
				currentItem().minValue = 1;
				currentItem().maxValue = Client.player.crystals;
				currentItem().step = 1;
				currentItem().defaultValue = Client.player.crystals - 1;
				setPrompt("Сколько кристаллов потратить?");
				return null;
		}
		return v;
	}

	public final void handleTextInput(final int action, final boolean ok, final String str) throws Exception
	{
		switch (action)
		{
			// Handles the pet name prompt opened by command 7. Reply 4650001 reloads the player,
			// and every reply leads back to menu 37. On an exception the session is closed before
			// it is rethrown, so it is closed on both paths.
			case 5:
				if (ok)
				{
					Client.display.showProgress(false, true);
					Client.display.setProgress(10);
					Client.prepareRequest();
					try
					{
						Client.beginRequest(4650000);
						Client.out.writeUTF(str);
						Client.sendRequest();
						final int reply = Client.in.readInt();
						if (reply == 4650001)
						{
							Client.player.load(Client.in);
							goTo(37);
						} else
						{
							goTo(37);
						}
					} catch (Exception e)
					{
						Session.close();
						throw e;
					}
					Session.close();
				} else
				{
					goTo(37);
				}
				break;

			case 6:
				if (ok)
				{
					try
					{
						// counts the characters of the password found in the symbol table
						int symbolCount = 0;
						for (int i = 0; i < str.length(); ++i)
						{
							final char c = str.charAt(i);
							for (int st = 0; st < Strings.symbols.length; ++st)
							{
								final char symbol = Strings.symbols[st];
								if (c == symbol)
								{
									symbolCount++;
								}
							}
						}
						// The bounds are inclusive. An invalid length only shows an alert and
						// returns, so the prompt's screen is left without a goTo.
						if ((str.length() < Client.minPasswordLength) || (str.length() > Client.maxPasswordLength))
						{
							Client.alert.show("Неверная длина пароля!");
							return;
						}
						// The password is accepted only when 0 < symbolCount < length. At least one
						// character must be in the symbol table and at least one must be outside
						// it.
						if ((symbolCount >= str.length()) || (symbolCount <= 0))
						{
							Client.alert.show("Нужны буквы и символы!");
							return;
						}
						Client.display.showProgress(false, true);
						Client.display.setProgress(10);
						Client.prepareRequest();
						Client.beginRequest(4670000);
						Client.out.writeUTF(str);
						Client.sendRequest();
						final int reply = Client.in.readInt();
						// goTo(37) happens only on 4670001 or an error; the return below skips the break.
						if (reply == 4670001)
						{
							Client.alert.show("Пароль сменен!", 4000);
							Client.player.load(Client.in);
							goTo(37);
						}
						Session.close();
						return;
					} catch (Exception e)
					{
						Session.close();
						throw e;
					}
				} else
				{
					goTo(37);
				}
				break;
		}
	}

	public final boolean handleCommand(final int cmd) throws Exception
	{
		String secMsg;
		// Dispatch happens first on the menu and then on the command. Returning true marks the
		// command as handled.
		switch (menuId)
		{
			case 37:
				switch (cmd)
				{
					case 0:
						final String text = "Цена сообщения " + Client.messagePrice + "! Ты получишь " + Client.gainCrystals + "ɩ (всего станет " + (Client.player.crystals + Client.gainCrystals) + "ɩ). Текст отправляемого сообщения:\n" + Client.smsText;
						secMsg = "Ты не получишь кристаллов";
						showChoice(0, text, secMsg, "Да, отправить смс за " + Client.messagePrice, "Нет, не отправлять смс", false);
						break;

					case 1:
						final String message = "Ты можешь получить кристаллы за электронные деньги (webmoney, yandex.деньги, и т.п.) на сайте www.2pay.ru/oplata/?id=PROJECT_ID (1ɩ = 1 рубль)";
						showChoice(666, message, message, "на сайт www.2pay.ru", "Отмена", false);
						break;

					case 2:
						// With no crystals, menu 76 would get a maximum below its minimum of 1, so
						// it is not opened.
						if (Client.player.crystals <= 0)
						{
							Client.alert.show("Не хватает кристаллов!", 4000);
							return true;
						}
						goTo(76);
						break;

					case 3:
						secMsg = "Цена " + Client.skillCost + "ɩ. Все баллы умений снимаются в запас, и затем ты сможешь расставить их заново, как угодно.";
						showChoice(12, secMsg, "Не тратить кристаллы", "Потрать " + Client.skillCost + "ɩ и смени умения", "Отмена", false);
						break;

					case 4:
						setParam("back_modi3", 1);
						goTo(2);
						break;

					case 5:
						secMsg = "Цена " + Client.heroismCost + "ɩ. Получи +" + Client.heroismGain + " к ГЕРОИЗМУ. Благодаря Героизму, ты сможешь посетить места, недоступные прочим игрокам, а также использовать более мощное оружие. Для героев рюкзак увеличивается на 1 за каждый балл Героизма. Также, монстры с уровнем меньшим чем твой Героизм, дают тебе утроенный опыт.";
						showChoice(69, secMsg, "Не тратить кристаллы", "Потрать " + Client.heroismCost + "ɩ и получи путь героя", "Отмена", false);
						break;

					case 7:
						// A negative pet id or a negative slot means there is no pet. The balance
						// is checked only after that, and both checks come before prompt 5.
						if ((Client.player.petId < 0) || (Client.player.petSlot < 0))
						{
							GameMenu.showMessage("У вас нет питомца");
							return true;
						}
						if (Client.player.crystals < Client.renameCost)
						{
							GameMenu.showMessage("Надо " + Client.renameCost + "ɩ кристаллов");
							return true;
						}
						prompt("\r\r" + "Напиши имя питомца", "", 5);
						break;

					case 8:
						// The balance is checked before the waiting time is shown, so no choice is
						// offered without enough crystals.
						if (Client.player.crystals < Client.passwordCost)
						{
							GameMenu.showMessage("Надо " + Client.passwordCost + "ɩ кристаллов");
							return true;
						}
						// Converts milliseconds to whole minutes and hours. For example, 5,400,000
						// ms gives minutes = 90 and hours = 1, shown as "1ч 30м". An exact hour such as
						// 7,200,000 ms is shown as "2ч 1м", because the minutes part is never
						// below 1.
						int minutes = Client.timeLeft / 60000;
						int hours = minutes / 60;
						// Math.max keeps the minutes part at 1 or more.
						final String duration = hours + "ч " + Math.max(1, minutes - hours * 60) + "м";
						secMsg = "Цена " + Client.passwordCost + "ɩ. " + "После смены пароля тебе " + duration + " будут недоступны траты кристаллов, торговля, и прочие услуги.";
						showChoice(70, secMsg, "Не тратить кристаллы", "Сменить пароль", "Отмена", false);
						break;

					default:
						// Any other command, including 6, is reported as unhandled.
						return false;
				}
				break;

			case 76:
				// The amount in step is saved as a parameter for action 11 and priced with
				// goldPerCrystal. For example, 4 crystals at 50 gold each offers +200 gold.
				final int j = currentItem().step;
				setParam("crystals_count_buy", j);
				secMsg = "Цена " + j + "ɩ. +" + (Client.goldPerCrystal * j) + " золотых в твой кошелек!";
				showChoice(11, secMsg, "Не тратить кристаллы", "Потратить " + j + "ɩ и получить золото", "Отмена", false);
				break;
		}
		return true;
	}
}
