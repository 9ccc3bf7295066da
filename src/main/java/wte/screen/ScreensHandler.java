package wte.screen;

import regent3000.core.RList;

import wte.menus.MenuHandler;

/**
 * Управляет певерходом между экранами
 * 
 */
public class ScreensHandler
{
	private final RList entries = new RList();
	private short currentScreenType = 0;
	private final ScreenProvider screenProvider;
	private final MenuHandler menuHandler;
	
	public ScreensHandler(ScreenProvider screenProvider, MenuHandler menuHandler)
	{
		this.screenProvider = screenProvider;
		this.menuHandler = menuHandler;
	}
	
	@Deprecated
	public void set(ConfirmScreenConfig confirmScreenConfig)
	{
		set(confirmScreenConfig.screenType, confirmScreenConfig.screenSetType, confirmScreenConfig.parameters, false);
	}
	
	@Deprecated
	public void set(short screenType)
	{
		set(screenType, (short) 1, null, true);
	}
	
	/**
	 * Метод перехода на новый экран
	 * @param screenType Тип экрана, на который выполняется переход
	 * @param screenSetType Тип установки экрана
	 * @param parameter Дополнительные параметры (каждый класс сам обрабатывает их) 
	 * @param remember Запомнить ли данный переход в истории переходов
	 * @deprecated Используйте вместо этого {@link #setWithContext(short, short, Object, boolean)}
	 */
	@Deprecated
	public void set(short screenType, short screenSetType, RList parameter, boolean remember)
	{
		updateHistory(screenType, remember);
		
		menuHandler.close();
		currentScreenType = screenType;
		screenProvider.get(screenType).set(screenSetType, parameter);
	}
	
	/**
	 * Переход на новый экран
	 * @param screenType Тип перехода
	 * @param screenSetType Тип установки экрана
	 * @param context Контекст
	 * @param rememberInHistory Запомнить переход в истории
	 */
	public void setWithContext(short screenType, short screenSetType, Object context, boolean rememberInHistory)
	{
		// History is updated before currentScreenType changes, because it records the screen being
		// left.
		updateHistory(screenType, rememberInHistory);
		
		menuHandler.close();
		currentScreenType = screenType;
		screenProvider.get(screenType).set(screenSetType, context);
	}
	
	public void goBack()
	{
		if (entries.isEmpty())
		{
			return;
		}
		
		ScreensHistoryEntry entry = (ScreensHistoryEntry) entries.pop();
		currentScreenType = entry.screenType;
		// Only historyBack is called here, not set, and the screen being left is not pushed, so
		// there is no forward history.
		screenProvider.get(currentScreenType).historyBack();
	}
	
	public void remove(short[] types)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			ScreensHistoryEntry entry = ((ScreensHistoryEntry) entries.get(i));
			
			for (int j = 0; j < types.length; j++)
			{
				if (types[j] == entry.screenType)
				{
					entries.removeAt(i);
					// Step back so the element shifted into slot i is checked too.
					i--;
					break;
				}
			}
		}
	}
	
	public short getCurrentScreenType()
	{
		return currentScreenType;
	}
	
	public GameScreen getCurrentScreen()
	{
		// Zero means no screen has been set yet.
		return currentScreenType > 0 ? screenProvider.get(currentScreenType) : null;
	}
	
	/**
	 * If the target is already in history, that entry and every later one are dropped, even when
	 * remember is false. E.g. history [3,5,6], current 8, go to 5 remembering: [3], then [3,8].
	 */
	private void updateHistory(short screenType, boolean remember)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			ScreensHistoryEntry entry = ((ScreensHistoryEntry) entries.get(i));
			if (entry.screenType == screenType)
			{
				entries.setSize(i);
				break;
			}
		}
		
		if (remember && currentScreenType > 0 && currentScreenType != screenType)
		{
			entries.add(new ScreensHistoryEntry(currentScreenType));
		}
	}
	
	private class ScreensHistoryEntry
	{
		public final short screenType;
		
		public ScreensHistoryEntry(short screenType)
		{
			this.screenType = screenType;
		}
	}
}
