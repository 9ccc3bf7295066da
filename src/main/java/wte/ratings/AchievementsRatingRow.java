/*
 * Reads one row of the achievements rating from a server response and draws it: place, points and
 * player name in fixed-width columns, then four medal counts with their icons. The two column
 * widths are static, so a width set through any row applies to every row of this type.
 */
package wte.ratings;

import regent3000.application.RGraphics;
import regent3000.core.RStringHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;
import wte.server_connection.ResponseData;

/*
 * Строка рейтинга достижений
 */
public class AchievementsRatingRow extends RatingRow {
	
	private static int playerNameColumnFixedWidth;
	private static int pointsColumnFixedWidth;
	
	private String playerName;
	private String playerCutName;
	private int points;
	private int goldCount;
	private int silverCount;
	private int bronzeCount;
	private int rubyCount;
	
	@Override
	public String getName() {
		return playerName;
	}

	@Override
	public void parse(ResponseData responseData) {
		// The reads must follow the response's field order: a short for points, then the name,
		// then the bronze, silver, gold and ruby counts as one byte each.
		points = responseData.getShort();
		playerName = responseData.getString();
		playerCutName = RStringHelper.safeSubstring(playerName, 0, 10);
		bronzeCount = responseData.getByte();
		silverCount = responseData.getByte();
		goldCount = responseData.getByte();
		rubyCount = responseData.getByte();
	}

	@Override
	public int getColumnWidth(int columnNumber, RGraphics g) {		
		if  (columnNumber == 0) {
			return g.getIntWidth(points);
		} else if (columnNumber == 1) {
			return g.getStringWidth(playerCutName);
		}
		return 0;
	}

	@Override
	public void setColumnFixedWidth(int columnNumber, int fixedWidth) {
		if  (columnNumber == 0) {
			pointsColumnFixedWidth = fixedWidth;
		} else if (columnNumber == 1) {
			playerNameColumnFixedWidth = fixedWidth;
		}
	}

	@Override
	public int getFixedWidthColumnsCount() {
		return 2;
	}

	@Override
	public void addElements(RElementsList list, RGraphics g, RDrawingSettings s) {		
		RatingRowHelper.addColor(list, highlightableNames, playerName);
					
		super.addPlaceElements(list, g, s);
		super.addFixedWidthValueElements(list, g, s, points, pointsColumnFixedWidth);

		list.addString(playerCutName);		
		// Pads the name out to its column width. With a fixed width of 80, a name 50 wide and a
		// space padding of 4, the padding is 34.
		list.addPadding(playerNameColumnFixedWidth - g.getStringWidth(playerCutName) + s.spacePadding);
		
		int[] counts = {bronzeCount, silverCount, goldCount, rubyCount};		
		// Walks backwards so ruby comes first and bronze last; each count uses the icon at the
		// same index in Images.achievements.
		for (int i = counts.length - 1; i >= 0; i--) {
			list.addInt(counts[i]);
			list.addRowCenterImage(Images.achievements[i]);
			list.addSmallPadding();
		}
	}

	
}
