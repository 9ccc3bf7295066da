/*
 * First step of item-filter setup: the player chooses one or several item colors and then moves to
 * the places screen. That screen receives the filter, the config of the screen to finish on and
 * the chosen color values. set takes the config and the filter, and in multi-select mode each
 * color starts selected if the filter already has it. Nothing is written into the filter here; the
 * color values travel in the list to the places screen, which applies them together with the
 * places. The color rows and their selection wrappers are created once and stay index-aligned.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RSelectionComponent;

import wte.common.Images;
import wte.header.HeaderConfig;
import wte.items.ItemColorHelper;
import wte.items.ItemsFilter;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;

public class ItemsFilterScreen extends OldScrollableScreen {

	public static final short MULTIPLE_SELECT_SCREEN_SET_TYPE = -1;
	public static final short SINGLE_SELECT_SCREEN_SET_TYPE = -2;
	
	private boolean isMultiSelect;
	
	private ItemsFilterColor[] filterColors;
	private RSelectionComponent[] selectableColors;
	
	private ConfirmScreenConfig confirmScreenConfig;
	private ItemsFilter filter;
	
	public ItemsFilterScreen(ScreenContext screenContext) {
		super(screenContext);
		
		initializeColors();
	}
	
	@Override
	public void set(short type, Object data) {
		RList list = (RList) data;
		
		if (type == MULTIPLE_SELECT_SCREEN_SET_TYPE
			|| type == SINGLE_SELECT_SCREEN_SET_TYPE) {
			// The order here is config then filter, while the list sent to the places screen is
			// filter, config, colors.
			this.confirmScreenConfig = (ConfirmScreenConfig) list.get(0);
			this.filter = (ItemsFilter) list.get(1);
			this.isMultiSelect = (type == MULTIPLE_SELECT_SCREEN_SET_TYPE);
			
			// Single-select mode shows the plain rows, so selection flags are refreshed only for
			// multi-select.
			if (this.isMultiSelect) {
				setSelectableColors();
			}

			setElements();
		}
	}
	
	@Override
	public void handleClickedBottomButton(short buttonIndex) {
		if (buttonIndex == 1) {
			if (this.isMultiSelect) {
				confirmMultiSelect();
			} else {
				super.select();
			}
		} else if (buttonIndex == 3) {
			// If every color is already selected, all are cleared; otherwise all become selected.
			// For example, 2 of 5 selected leads to all 5 selected.
			boolean select = (getSelectedColors().length != this.selectableColors.length);
			
			for (int i = 0; i < this.selectableColors.length; ++i) {
				this.selectableColors[i].isSelected = select;
			}
		} else {
			super.handleClickedBottomButton(buttonIndex);
		}
	}
	
	@Override
	public ROldBottomButtonTexts getBottomButtonTexts() {
		ROldBottomButtonTexts texts = super.getBottomButtonTexts();
		texts.left = "Подтвердить";
		if (this.isMultiSelect) {
			texts.central = "Выделить все";
		}
		
		return texts;
	}
	
	@Override
	public HeaderConfig getHeaderConfig() {
		String text = (this.isMultiSelect ? "Выберите цвета вещей" : "Выберите цвет вещи");
		
		return new HeaderConfig(text, false);
	}
	
	@Override
	protected void select(int index, String command) {
		if (this.isMultiSelect) {
			this.selectableColors[index].toggleSelected();
		} else {
			// A single choice moves on at once with a one-element array.
			goToPlacesSelect(new int[] {this.filterColors[index].value});
		}
	}
	
	private void confirmMultiSelect() {
		ItemsFilterColor[] selectedColors = getSelectedColors();
		
		// An empty selection brings up an info message and stays on this screen.
		if (selectedColors.length == 0) {
			super.infoBox.setInfo("Не выбраны цвета вещей");
			
			return;
		}
		
		int[] values = new int[selectedColors.length];
		
		for (int i = 0; i < selectedColors.length; ++i) {
			values[i] = selectedColors[i].value;
		}
		
		goToPlacesSelect(values);
	}
	
	private void goToPlacesSelect(int[] colorsValues) {
		RList list = new RList(3);
		list.add(this.filter);
		list.add(this.confirmScreenConfig);
		list.add(colorsValues);
		
		// The places screen uses the same mode as this one, so picking one color leads to picking
		// one place.
		short type = (this.isMultiSelect ? MULTIPLE_SELECT_SCREEN_SET_TYPE : SINGLE_SELECT_SCREEN_SET_TYPE);
		super.screensHandler.set(ScreenType.ITEMS_FILTER_PLACES, type, list, true);
	}
	
	private ItemsFilterColor[] getSelectedColors() {
		RList list = new RList();
		
		for (int i = 0; i < this.selectableColors.length; ++i) {
			if (this.selectableColors[i].isSelected) {
				// The wrapped color is collected instead of its wrapper, so its value can be read.
				list.add(this.selectableColors[i].baseComponent);
			}
		}
		
		ItemsFilterColor[] colors = new ItemsFilterColor[list.size()];
		for (int i = 0; i < colors.length; ++i) {
			colors[i] = (ItemsFilterColor) list.get(i);
		}
		
		return colors;
	}
	
	private void setElements() {
		// Multi-select mode lists the check-mark wrappers; single-select mode lists the bare
		// colors.
		RDrawableComponent[] components = (this.isMultiSelect ? (RDrawableComponent[]) this.selectableColors : this.filterColors);
		
		setComponents(components);
	}
	
	private void setSelectableColors() {
		for (int i = 0; i < this.selectableColors.length; ++i) {
			int value = this.filterColors[i].value;
			// Depends on filterColors and selectableColors sharing indices, as built in
			// initializeColors.
			this.selectableColors[i].isSelected = this.filter.hasColor(value);
		}
	}
	
	private void initializeColors() {
		int[] values = ItemColorHelper.getAll();
		this.filterColors = new ItemsFilterColor[values.length];
		this.selectableColors = new RSelectionComponent[values.length];
		
		for (int i = 0; i < values.length; ++i) {
			this.filterColors[i] = new ItemsFilterColor(values[i]);
			this.selectableColors[i] = new RSelectionComponent(Images.confirm, this.filterColors[i]);
		}
	}
	
	private class ItemsFilterColor extends RDrawableComponent {
		
		public final int value;
		
		public ItemsFilterColor(int value) {
			super();
			
			this.value = value;
		}

		@Override
		public void addElements(RElementsList list, RGraphics g, RDrawingSettings ds) {
			// Each row shows a color swatch followed by the color's name, both looked up by value.
			list.addColor(ItemColorHelper.getColor(this.value));
			list.addString(ItemColorHelper.getColorName(this.value));
		}
		
	}

}
