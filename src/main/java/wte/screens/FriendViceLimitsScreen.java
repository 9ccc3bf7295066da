/*
 * Lets the user toggle four forbidden actions, each a separate bit, and sends the combined mask
 * back to the screen that opened it. set type 1 receives the current mask, the screen to return to
 * and the set type to call it with; each limit starts selected when its bit is present in the
 * mask. Selecting a row flips its flag. Button 1 sums the selected values and sets the return
 * screen with that mask, while button 2 goes back without returning anything.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.ResponseData;

public class FriendViceLimitsScreen extends OldScrollableScreen {
	
	/**
	 * Return target and its set type, both taken from the set arguments and used by button 1.
	 */
	private short backScreen;
	private short backScreenType;
	private FriendViceLimit[] limits;
	
	
	public FriendViceLimitsScreen(ScreenContext screenContext) {
		super(screenContext);		
	}
	
	
	@Override
	public void set(short type, Object args) {
		RList list = (RList) args;
		if (type == 1) {
			int selectedVices = list.getInt(0);			
			backScreen = list.getShort(1);
			backScreenType = list.getShort(2);
			setComponents(selectedVices);
		}
	}
	
	
	/**
	 * The screen sends no requests, so there is nothing to handle.
	 */
	@Override
	public void handleServerResponse(ResponseData response, String requestType) {
		
	}
	
	
	@Override
	public void handleClickedBottomButton(short buttonIndex) {
		if (buttonIndex == 1) {
			RList backScreenArgs = new RList(1);
			int selectedVices = 0;
			// The values are distinct powers of two, so the sum equals their bitwise OR; selecting
			// values 2 and 8 gives 10.
			for (int i = 0; i < limits.length; i++) {
				if (limits[i].isSelected) {
					selectedVices += limits[i].value;
				}
			}
			backScreenArgs.add(selectedVices);
			screensHandler.set(backScreen, backScreenType, backScreenArgs, false);
		} else if (buttonIndex == 2) {
			screensHandler.goBack();
		}
	}
	
	
	@Override
	public ROldBottomButtonTexts getBottomButtonTexts() {
		ROldBottomButtonTexts buttonTexts = super.getBottomButtonTexts();
		// Only the left button text is replaced; the rest comes from the superclass.
		buttonTexts.left = "Подтвердить";
		return buttonTexts;
	}
	
	
	@Override
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Запрещённые действия", false);
	}
	
	
	@Override
	protected void select(int selectedIndex, String componentText) {
		limits[selectedIndex].isSelected = !limits[selectedIndex].isSelected;		
	}
	
	
	private void setComponents(int selectedVices) {
		// Values 1, 2, 4 and 8 are the bits in the mask; their order here is the row order shown.
		limits = new FriendViceLimit[4];
		limits[0] = createLimit(1,
				"Клановые действия", selectedVices);
		limits[1] = createLimit(2,
				"Чтение личных сообщений", selectedVices);
		limits[2] = createLimit(4,
				"Отправка/удаление сообщений", selectedVices);
		limits[3] = createLimit(8,
				"Наем/увольнение юнитов", selectedVices);		
		setComponents(limits);
	}
	
	
	private FriendViceLimit createLimit(int value, String name,
			int selectedVices) {		
		// With selectedVices 5, the limits with values 1 and 4 start selected and the others do
		// not.
		return new FriendViceLimit(value, name, RMathHelper.has(selectedVices, value));
	}
	
	
	private class FriendViceLimit extends RDrawableComponent {
		
		public final int value;
		public final String name;
		public boolean isSelected;
		
		
		public FriendViceLimit(int value, String name, boolean isSelected) {
			this.value = value;
			this.name = name;
			this.isSelected = isSelected;
		}
		

		@Override
		public void addElements(RElementsList list, RGraphics graphics,
				RDrawingSettings drawingSettings) {			
			// The confirm image marks a selected row; otherwise padding is added, presumably so
			// the names stay aligned.
			list.addRowCenterImageOrPadding(Images.confirm, isSelected);
			list.addSmallPadding();
			list.addString(name);
		}
	}
	
	
}
