package wte.screen;

/**
 * Предоставляет ссылку на реализацию для работы с конкретным экраном
 * 
 */
public interface ScreenProvider
{
	/**
	 * Получение экрана для заданного типа
	 * @param screenType Тип экрана
	 * @return Экзкмпляр класса, предназначенного для работы с данным экраном
	 */
	public GameScreen get(short screenType);
}
