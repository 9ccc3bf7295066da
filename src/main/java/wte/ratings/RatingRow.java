package wte.ratings;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.server_connection.ResponseData;

/*
 * Строка рейтинга
 */
public abstract class RatingRow extends RDrawableComponent {
	
	/**
	 * Place in the rating, from 1. Set by the rating screen, which knows the page.
	 */
	public int place;
	
	/**
	 * Rows with one of these names are drawn highlighted. Set by the rating screen; may be null.
	 */
	public String[] highlightableNames;
	
	/**
	 * The reads must follow the response layout of the row's rating.
	 */
	public abstract void parse(ResponseData responseData);
	
	/**
	 * Width the row needs for a fixed-width column, so the screen can give every row the widest.
	 */
	public abstract int getColumnWidth(int columnNumber, RGraphics g);
	
	public abstract void setColumnFixedWidth(int columnNumber, int fixedWidth);
	
	public abstract int getFixedWidthColumnsCount();
	
	/**
	 * For example "12." and one space.
	 */
	protected void addPlaceElements(RElementsList list, RGraphics g, RDrawingSettings s) {
		list.addString(place + ".");
		list.addSpacePadding();
	}
	
	/**
	 * Fills the value out to the column's fixed width plus one space, like the names.
	 */
	protected void addFixedWidthValueElements(RElementsList list, RGraphics g, RDrawingSettings s, int value, int fixedWidth) {
		list.addInt(value);
		list.addPadding(fixedWidth - g.getIntWidth(value) + s.spacePadding);
	}
	
}
