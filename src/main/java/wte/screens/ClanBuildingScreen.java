/*
 * Shows one clan building with the clan treasury, the cost and effect of its next level, and its
 * description, and sends upgrade, totem-building and totem-switch requests. set must run first
 * with the clan state and building, because draw, the header and every action read them. FIRE, the
 * left bottom button and a tap on the upgrade row all lead to select. select checks rights and
 * funds, then either asks for confirmation or opens a totem menu. A confirmed action sends a
 * request, and the matching parser applies the reply to the shared ClanState and ClanBuilding in
 * place.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.text.RTextComponent;
import regent3000.drawing.menu.RMenu;

import wte.clan.ClanBuilding;
import wte.clan.ClanState;
import wte.common.Colors;
import wte.common.Consts;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class ClanBuildingScreen extends GameScreen {
	/**
	 * These action codes go to the confirmation box and come back through handleConfirmedAction,
	 * so each must stay distinct.
	 */
	private static final short UPGRADE_BUILDING_ACTION_TYPE = 1;
	private static final short BUILD_TOTEM_ACTION_TYPE = 2;
	private static final short CHANGE_TOTEM_TYPE_ACTION_TYPE = 3;
	private ClanState clanState;
	private ClanBuilding building;
	/**
	 * Hit area of the upgrade row, rebuilt on every draw. It is null when the row is not drawn as
	 * clickable, and then taps are ignored.
	 */
	private RRectangle upgradeRectangle;
	private RTextComponent buildingDescription;
	/**
	 * handleSelectInMenu maps these rows by position to totem types 1, 2 and 3 by comparing
	 * against these exact strings, so any text change must be made in both places.
	 */
	private final RMenu buildTotemMenu = menuHandler.createMenu(new String[] {
			"\u0422\u043e\u0442\u0435\u043c \u043d\u0430 \u0430\u0442\u0430\u043a\u0443",
			"\u0422\u043e\u0442\u0435\u043c \u043d\u0430 \u0437\u0430\u0449\u0438\u0442\u0443",
			"\u0422\u043e\u0442\u0435\u043c \u043d\u0430 \u0445\u043f"
	});
	/**
	 * select fills the rows each time it opens this menu, leaving out the switch row for the
	 * current totem type.
	 */
	private final RMenu totemMenu = menuHandler.createMenu();
	/**
	 * Totem type chosen in a menu. It is kept until the reply to the confirmed request is parsed
	 * and copied into the clan state, and is -1 when the chosen row matched no type.
	 */
	private short savedTotemType;
	public ClanBuildingScreen(ScreenContext screenContext) {
		super(screenContext);
	}
	@Override
	public void set(short setType, Object value) {
		// value must be an RList with the ClanState at index 0 and the ClanBuilding at index 1.
		// Only set type 1 fills the fields that draw and the header read.
		RList params = (RList) value;
		if (setType == 1) {
			this.clanState = (ClanState) params.get(0);
			this.building = (ClanBuilding) params.get(1);
			this.buildingDescription = new RTextComponent(Consts.clanBuildingsDescription[this.building.type]);
		}
	}
	@Override
	public void handleServerResponse(ResponseData data, String requestType) {
		// Each request code sends the reply to the parser for the request built in
		// handleConfirmedAction.
		if (requestType == "upcb") {
			this.parseUpgradedBuildingInfo(data);
		} else if (requestType == "bclt") {
			this.parseBuildTotem(data);
		} else if (requestType == "cctt") {
			this.parseChangeTotemType(data);
		}
	}
	@Override
	public void draw(RGraphics graphics, RDrawingSettings drawingSettings, int top) {		
		graphics.setColor(Colors.TEXT);
		// Total width of the treasury line is the label, both amounts, two icons measured by the
		// gold icon's width, and two gaps, so the line can be centred. For example, a 240 wide
		// screen with a 100 wide line starts drawing at 70.
		int width = graphics.getStringWidth("\u041a\u0430\u0437\u043d\u0430") + graphics.getIntWidth(this.clanState.treasuryGold) 
			+ graphics.getIntWidth(this.clanState.treasuryCrystals) + Images.gold.getWidth() * 2 + drawingSettings.spacePadding * 2;
		int left = (drawingSettings.width - width) / 2;
		// Each draw call returns the x just past what it drew, so left moves along the row.
		left = graphics.drawString("\u041a\u0430\u0437\u043d\u0430", left, top) + drawingSettings.spacePadding;
		left = graphics.drawInt(this.clanState.treasuryGold, left, top);
		left = graphics.drawImageRowCenter(Images.gold, left, top) + drawingSettings.spacePadding;
		left = graphics.drawInt(this.clanState.treasuryCrystals, left, top);
		left = graphics.drawImageRowCenter(Images.crystal, left, top);
		top += drawingSettings.rowHeight;
		left = drawingSettings.padding;
		// Reset before the branches so that a building at its limit, or a user without rights,
		// leaves no stale tap area from an earlier frame.
		this.upgradeRectangle = null;
		if (!this.building.canBeUpgraded()) {
			graphics.drawString("\u0414\u043e\u0441\u0442\u0438\u0433\u043d\u0443\u0442 \u043c\u0430\u043a\u0441. \u0443\u0440\u043e\u0432\u0435\u043d\u044c", left, top);
		} else {
			// the upgrade row is clickable only for users allowed to upgrade
			if (this.gameState.hasUserType(16) 
				|| RMathHelper.has(this.gameState.rightsInClan, 64)) {
				left = graphics.drawImageRowCenter(Images.listCursor, left, top) + drawingSettings.padding;
				graphics.setColor(Colors.SELECTED_ROW);
				left = graphics.drawString("\u0423\u043b\u0443\u0447\u0448\u0438\u0442\u044c \u0434\u043e", left, top) + drawingSettings.spacePadding;
				graphics.setColor(Colors.TEXT);
				this.upgradeRectangle = new RRectangle(0, top, drawingSettings.width, drawingSettings.rowHeight);
			}
			// The next level is shown as level + 1, so level 3 reads as 4. Its cost follows, with
			// an icon chosen by costType; other cost types draw no icon.
			left = graphics.drawInt(this.building.level + 1, left, top);
			left = graphics.drawImageRowCenter(Images.level, left, top) + drawingSettings.spacePadding;
			left = graphics.drawInt(this.building.nextLevelCost, left, top);
			if (this.building.costType == 1) {
				graphics.drawImageRowCenter(Images.gold, left, top);
			} else if (this.building.costType == 2) {
				graphics.drawImageRowCenter(Images.crystal, left, top);
			}
		}
		top += drawingSettings.rowHeight;
		left = drawingSettings.padding;
		// Second row: the current effect, and when an upgrade exists, an arrow and the effect at
		// the next level.
		left = this.drawCurrentBuildingValue(graphics, drawingSettings, left, top, this.building.currentValue) + drawingSettings.spacePadding;
		if (this.building.canBeUpgraded()) {
			left = graphics.drawString("->", left, top) + drawingSettings.spacePadding;
			left = this.drawCurrentBuildingValue(graphics, drawingSettings, left, top, this.building.nextLevelValue);
		}
		// Two row heights leave a blank row before the description, which wraps to the width
		// remaining after the left padding.
		top += drawingSettings.rowHeight * 2;
		left = drawingSettings.padding;
		this.buildingDescription.drawFixedWidth(graphics, drawingSettings, left, top, drawingSettings.width - left);
	}
	@Override
	public void handleKeyboardEvent(RKeyboardEvent e) {
		if (e.key == RKey.FIRE) {
			this.select();
		}
	}
	@Override
	public void handleClickedBottomButton(short buttonId) {
		if (buttonId == 1) {
			this.select();
		} else if (buttonId == 2) {
			this.screensHandler.goBack();
		}
	}
	@Override
	public RBottomButtonsState getBottomButtonsState() {
		return null;
	}
	@Override
	public void handleTouchEvent(RTouchEvent e) {
		// Only the upgrade row reacts to touch, and its rectangle exists only after draw has run.
		if (this.upgradeRectangle != null && this.upgradeRectangle.contains(e.x, e.y)) {
			this.select();
		}
	}
	@Override
	public void handleConfirmedAction(short actionType) {
		if (actionType == UPGRADE_BUILDING_ACTION_TYPE) {
			RequestParams params = new RequestParams("upcb");
			params.add("ty", this.building.type);
			this.serverConnection.sendRequest(params);
		} else if (actionType == BUILD_TOTEM_ACTION_TYPE) {
			RequestParams params = new RequestParams("bclt");
			params.add("ty", this.savedTotemType);
			this.serverConnection.sendRequest(params);
		} else if (actionType == CHANGE_TOTEM_TYPE_ACTION_TYPE) {
			// The switch price is nextLevelCost, checked against the crystal treasury alone
			// whatever costType says. Too few crystals shows a message and sends nothing.
			if (this.building.nextLevelCost > this.clanState.treasuryCrystals) {
				this.infoBox.setInfo("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043a\u0440\u0438\u0441\u0442\u0430\u043b\u043b\u043e\u0432");
				return;
			}
			RequestParams params = new RequestParams("cctt");
			params.add("ty", this.savedTotemType);
			this.serverConnection.sendRequest(params);
		}
	}
	@Override
	public void handleSelectInMenu(RMenu menu, String selectedRow) {
		if (menu == this.buildTotemMenu) {
			// Reset first so that a row matching no type leaves -1 and no confirmation is shown.
			this.savedTotemType = -1;
			if (selectedRow.equals("\u0422\u043e\u0442\u0435\u043c \u043d\u0430 \u0430\u0442\u0430\u043a\u0443")) {
				this.savedTotemType = 1;
			} else if (selectedRow.equals("\u0422\u043e\u0442\u0435\u043c \u043d\u0430 \u0437\u0430\u0449\u0438\u0442\u0443")) {
				this.savedTotemType = 2;
			} else if (selectedRow.equals("\u0422\u043e\u0442\u0435\u043c \u043d\u0430 \u0445\u043f")) {
				this.savedTotemType = 3;
			}
			if (this.savedTotemType > 0) {
				this.infoBox.setConfirmation("\u041f\u043e\u0441\u0442\u0440\u043e\u0438\u0442\u044c " + selectedRow, BUILD_TOTEM_ACTION_TYPE);
			}
		} else if (menu == this.totemMenu) {
			// The upgrade row upgrades the totem like any other building; every other row switches
			// its type.
			if (selectedRow.equals("\u0423\u043b\u0443\u0447\u0448\u0438\u0442\u044c \u0442\u043e\u0442\u0435\u043c")) {
				this.infoBox.setConfirmation("\u0423\u043b\u0443\u0447\u0448\u0438\u0442\u044c", UPGRADE_BUILDING_ACTION_TYPE);
			} else {
				this.savedTotemType = -1;
				if (selectedRow.equals("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430 \u0430\u0442\u0430\u043a\u0443")) {
					this.savedTotemType = 1;
				} else if (selectedRow.equals("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430 \u0437\u0430\u0449\u0438\u0442\u0443")) {
					this.savedTotemType = 2;
				} else if (selectedRow.equals("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430 \u0445\u043f")) {
					this.savedTotemType = 3;
				}
				if (this.savedTotemType > 0) {
					this.infoBox.setConfirmation(selectedRow + " \u0437\u0430 " + this.building.nextLevelCost + " :crystal ", CHANGE_TOTEM_TYPE_ACTION_TYPE);
				}
			}
		}
	}
	@Override
	public HeaderConfig getHeaderConfig() {
		RElementsList list = new RElementsList();
		list.addString(this.building.getName());
		list.addSpacePadding();
		list.addInt(this.building.level);
		list.addRowCenterImage(Images.level);
		return new HeaderConfig(list, false);
	}	
	@Override
	public ROldBottomButtonTexts getBottomButtonTexts() {
		ROldBottomButtonTexts texts = new ROldBottomButtonTexts();
		// The left button label appears only when select would pass its rights and limit check.
		if (this.canUpgrade()) {
			texts.left = "\u0412\u044b\u0431\u0440\u0430\u0442\u044c";
		}
		texts.right = "\u041d\u0430\u0437\u0430\u0434";
		return texts;
	}
	private void select() {
		// Input from users without rights, or for a building at its limit, is ignored without a
		// message.
		if (!this.canUpgrade()) {
			return;
		}
		// Funds are checked against the treasury that matches costType. For example, costType 1
		// with 500 gold and a cost of 600 stops here.
		if (this.building.costType == 1 && this.clanState.treasuryGold < this.building.nextLevelCost) {
			this.infoBox.setInfo("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0437\u043e\u043b\u043e\u0442\u0430");
			return;
		} else if (this.building.costType == 2 && this.clanState.treasuryCrystals < this.building.nextLevelCost) {
			this.infoBox.setInfo("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u043a\u0440\u0438\u0441\u0442\u0430\u043b\u043b\u043e\u0432");
			return;
		}
		// Building type 5 is the totem. At level 0 it must first be built with a chosen type;
		// after that the user can upgrade it or switch it to another type.
		if (this.building.type == 5) {
			if (this.building.level == 0) {
				this.menuHandler.setMenu(this.buildTotemMenu);
			} else {
				// The list holds the upgrade row plus a switch row for every type other than the
				// current one.
				RList menuList = new RList(3);
				menuList.add("\u0423\u043b\u0443\u0447\u0448\u0438\u0442\u044c \u0442\u043e\u0442\u0435\u043c");
				if (this.clanState.totemType != 1) {
					menuList.add("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430 \u0430\u0442\u0430\u043a\u0443");
				} if (this.clanState.totemType != 2) {
					menuList.add("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430 \u0437\u0430\u0449\u0438\u0442\u0443");
				} if (this.clanState.totemType != 3) {
					menuList.add("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u043d\u0430 \u0445\u043f");
				}
				this.totemMenu.setMenuList(menuList);
				this.menuHandler.setMenu(this.totemMenu);
			}
		} else {
			this.infoBox.setConfirmation("\u0423\u043b\u0443\u0447\u0448\u0438\u0442\u044c", UPGRADE_BUILDING_ACTION_TYPE);
		}		
	}
	private int drawCurrentBuildingValue(RGraphics graphics, RDrawingSettings drawingSettings, int left, int top, int value) {
		// Formats the effect by building type; types outside 1 to 5 draw nothing and return left
		// unchanged. The minutes case uses integer division, so 150 seconds shows as 2.
		if (this.building.type == 1) {
			left = graphics.drawString(value + " \u0447\u0435\u043b. \u0432 \u043a\u043b\u0430\u043d\u0435", left, top);
		} else if (this.building.type == 2) {
			// value is in seconds, shown in minutes
			left = graphics.drawString(value / 60 + "\u043c\u0438\u043d.", left, top);
		} else if (this.building.type == 3) {
			left = graphics.drawInt(value, left, top);
			left = graphics.drawImageRowCenter(Images.level, left, top) + drawingSettings.spacePadding;
			left = graphics.drawString("\u0440\u0430\u0437\u0432\u0435\u0434\u043a\u0438", left, top);
		} else if (this.building.type == 4) {
			left = graphics.drawString("+" + value + "% \u043e\u043f\u044b\u0442\u0430", left, top);
		} else if (this.building.type == 5) {
			// The totem effect is shown as a plus value followed by the icon of the current totem
			// type; an unknown type shows the number alone.
			left = graphics.drawString("+" + value, left, top);
			RImage image = null;
			if (this.clanState.totemType == 1) {
				image = Images.attack;
			} else if (this.clanState.totemType == 2) {
				image = Images.defense;
			} else if (this.clanState.totemType == 3) {
				image = Images.hp;
			}
			if (image != null) {
				left = graphics.drawImageRowCenter(image, left, top);
			}
		}		
		return left;
	}
	/**
	 * Either user type 16 or bit 64 of rightsInClan is enough, but the building must also have a
	 * next level.
	 */
	private boolean canUpgrade() {
		return (this.gameState.hasUserType(16) 
			|| RMathHelper.has(this.gameState.rightsInClan, 64))
			&& this.building.canBeUpgraded();
	}
	private void parseUpgradedBuildingInfo(ResponseData data) {
		// Applies the upgrade locally. The cost is taken from the treasury that paid it, the level
		// rises by one, and the old next value becomes current before the reply fills in the new
		// next level. For example, level 2 costing 300 gold with 500 in the treasury becomes level
		// 3 with 200 gold. nextLevelCost must be read for the deduction before it is overwritten.
		if (this.building.costType == 1) {
			this.clanState.treasuryGold -= this.building.nextLevelCost;
		} else if (this.building.costType == 2) {
			this.clanState.treasuryCrystals -= this.building.nextLevelCost;
		}
		++this.building.level;
		this.building.currentValue = this.building.nextLevelValue;
		this.building.nextLevelCost = data.getInt();
		this.building.nextLevelValue = data.getInt();
	}
	/**
	 * Building sets level 1, makes the old next value current and leaves the treasury unchanged.
	 * The reply holds the cost as an unsigned short, then the value as an unsigned byte.
	 */
	private void parseBuildTotem(ResponseData data) {
		// The type picked in the build menu becomes the clan's totem type, which
		// drawCurrentBuildingValue reads to pick the icon.
		this.clanState.totemType = this.savedTotemType;
		this.building.level = 1;
		this.building.currentValue = this.building.nextLevelValue;
		this.building.nextLevelCost = data.getUnsignedShort();
		this.building.nextLevelValue = data.getUnsignedByte();
	}
	private void parseChangeTotemType(ResponseData data) {
		// The switch deducts nextLevelCost from crystals while the level and next cost stay
		// unchanged. The reply replaces both effect values, current first.
		this.clanState.totemType = this.savedTotemType;
		this.clanState.treasuryCrystals -= this.building.nextLevelCost;
		this.building.currentValue = data.getShort();
		this.building.nextLevelValue = data.getShort();
		this.infoBox.setInfo("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
	}
}
