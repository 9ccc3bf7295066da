/*
 * Second step of item-filter setup: after colors were chosen on the previous screen, the player
 * picks one or several body places. set receives the filter, the config of the screen to finish on
 * and the chosen color values. In multi-select mode each place starts selected if the filter
 * already has it, and a bottom button toggles them all. Confirming writes both the colors and the
 * places into the filter, then opens the screen from the config. The place rows and their
 * selection wrappers are built once in the constructor, and filterPlaces[i] and
 * selectablePlaces[i] always describe the same place.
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
import wte.items.ItemPlaceHelper;
import wte.items.ItemsFilter;
import wte.screen.ConfirmScreenConfig;
import wte.screen.ScreenContext;

public class ItemsFilterPlacesScreen extends OldScrollableScreen {
	
	/**
	 * ItemsFilterScreen passes its own constants with these same values when it opens this screen.
	 */
	public static final short MULTIPLE_SELECT_SCREEN_SET_TYPE = -1;
	public static final short SINGLE_SELECT_SCREEN_SET_TYPE = -2;

	private boolean isMultiSelect;
	
	private ItemsFilterPlace[] filterPlaces;
	private RSelectionComponent[] selectablePlaces;
	
	private ItemsFilter filter;
	private int[] colorsValues;
	private ConfirmScreenConfig confirmScreenConfig;
	
	public ItemsFilterPlacesScreen(ScreenContext screenContext) {
		super(screenContext);
		
		initializePlaces();
	}
	
	@Override
	public void set(short type, Object data) {
		RList list = (RList) data;
		
		if (type == MULTIPLE_SELECT_SCREEN_SET_TYPE
			|| type == SINGLE_SELECT_SCREEN_SET_TYPE) {
			this.filter = (ItemsFilter) list.get(0);
			this.confirmScreenConfig = (ConfirmScreenConfig) list.get(1);
			// The list order is fixed: filter, confirm config, color values.
			this.colorsValues = (int[]) list.get(2);
			
			this.isMultiSelect = (type == MULTIPLE_SELECT_SCREEN_SET_TYPE);
			
			// Single-select mode shows the plain rows, so selection flags are refreshed only for
			// multi-select.
			if (this.isMultiSelect) {
				setSelectablePlaces();
			}
			setComponents();
		}
	}
	
	@Override
	public void handleClickedBottomButton(short buttonIndex) {
		if (buttonIndex == 1) {
			if (this.isMultiSelect) {
				confirmMultiSelect();
			} else {
				// In single-select mode, confirming goes through the base selection, just as
				// choosing a row does.
				super.select();
			}
		} else if (buttonIndex == 3) {
			// If every place is already selected, all are cleared; otherwise all become selected.
			// For example, 3 of 8 selected leads to all 8 selected.
			boolean select = (getSelectedPlaces().length != this.selectablePlaces.length);
			
			for (int i = 0; i < this.selectablePlaces.length; ++i) {
				selectablePlaces[i].isSelected = select;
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
		String text = (this.isMultiSelect ? "Выберите части тела для вещей" : "Выберите часть тела для вещи");
		
		return new HeaderConfig(text, false);
	}
	
	@Override
	protected void select(int index, String command) {
		if (this.isMultiSelect) {
			this.selectablePlaces[index].toggleSelected();
		} else {
			setFilter(new int[] {this.filterPlaces[index].value});
		}
	}
	
	private void confirmMultiSelect() {
		ItemsFilterPlace[] selectedPlaces = getSelectedPlaces();
		
		// An empty selection brings up an info message, and the filter is left unchanged.
		if (selectedPlaces.length == 0) {
			super.infoBox.setInfo("Не выбраны части тела для вещей");
			
			return;
		}
		
		int[] values = new int[selectedPlaces.length];
		
		for (int i = 0; i < selectedPlaces.length; ++i) {
			values[i] = selectedPlaces[i].value;
		}
		
		setFilter(values);
	}
	
	private void setFilter(int[] values) {
		// Colors reach the filter only here, at the end of the two-step flow, together with the
		// places.
		this.filter.setColors(this.colorsValues);
		this.filter.setPlaces(values);
		super.screensHandler.set(this.confirmScreenConfig);
	}
	
	private ItemsFilterPlace[] getSelectedPlaces() {
		RList list = new RList();
		
		for (int i = 0; i < this.selectablePlaces.length; ++i) {
			if (this.selectablePlaces[i].isSelected) {
				// The wrapped place is collected instead of its wrapper, so its value can be read.
				list.add(this.selectablePlaces[i].baseComponent);
			}
		}
		
		ItemsFilterPlace[] places = new ItemsFilterPlace[list.size()];
		
		for (int i = 0; i < places.length; ++i) {
			places[i] = (ItemsFilterPlace) list.get(i);
		}
		
		return places;
	}
	
	private void setComponents() {
		// Multi-select mode lists the wrappers that show a check mark; single-select mode lists
		// the bare places.
		RDrawableComponent[] components = (this.isMultiSelect ? (RDrawableComponent[]) this.selectablePlaces : this.filterPlaces);
		
		setComponents(components);
	}
	
	private void setSelectablePlaces() {
		for (int i = 0; i < this.selectablePlaces.length; ++i) {
			// Depends on the index alignment set up in initializePlaces.
			int value = this.filterPlaces[i].value;
			this.selectablePlaces[i].isSelected = this.filter.hasPlace(value);
		}
	}
	
	private void initializePlaces() {
		int[] values = ItemPlaceHelper.getAll();
		this.filterPlaces = new ItemsFilterPlace[values.length];
		this.selectablePlaces = new RSelectionComponent[values.length];
		
		for (int i = 0; i < values.length; ++i) {
			this.filterPlaces[i] = new ItemsFilterPlace(values[i]);
			this.selectablePlaces[i] = new RSelectionComponent(Images.confirm, this.filterPlaces[i]);
		}
	}
	
	/**
	 * A row showing the place's image above its name, both looked up by value.
	 */
	private class ItemsFilterPlace extends RDrawableComponent {
		
		public final int value;
		
		public ItemsFilterPlace(int value) {
			super();
			
			this.value = value;
		}

		@Override
		public void addElements(RElementsList list, RGraphics g, RDrawingSettings ds) {
			list.addRowCenterImage(ItemPlaceHelper.getImage(this.value));
			list.addSmallPadding();
			list.addString(ItemPlaceHelper.getName(this.value));
		}
		
	}

}
