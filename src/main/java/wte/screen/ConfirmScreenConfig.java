package wte.screen;

import regent3000.core.RList;

/**
 * A screen to open later with ScreensHandler.set(ConfirmScreenConfig). Callers append to
 * parameters, so it starts as an empty list.
 */
public class ConfirmScreenConfig
{
	public final short screenType;
	public final short screenSetType;
	public final RList parameters = new RList();
	
	public ConfirmScreenConfig(short screenType, short screenSetType)
	{
		this.screenType = screenType;
		this.screenSetType = screenSetType;
	}
}
