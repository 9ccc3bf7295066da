/*
 * Lists the upgrades available for one item and lets the player buy one with item particles. set
 * receives the item and the unit wearing it, which may be null, and requests the upgrade list.
 * select checks the chosen upgrade's cost and asks for confirmation; the confirmed action then
 * sends the purchase. The purchase reply holds the item's new stats followed by a fresh upgrade
 * list, so parseUpgradeItem updates the item, shifts the unit's stats by the difference and
 * reparses the list.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;

import wte.common.Colors;
import wte.header.HeaderConfig;
import wte.items.Item;
import wte.items.ItemUpgrade;
import wte.items.ItemUpgradeParser;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;
import wte.units.Unit;

public class ItemUpgradesScreen extends OldScrollableScreen {

	private static final short UPGRADE_ITEM_ACTION_TYPE = 1;
	
	private Item item;
	private Unit itemUnit;
	private ItemUpgrade[] upgrades;
	private ItemUpgrade selectedUpgrade;
	
	public ItemUpgradesScreen(ScreenContext screenContext) {
		super(screenContext);
	}

	@Override
	public void set(short type, Object data) {
		// data is cast before the type check, so every call must pass an RList.
		RList list = (RList) data;
		
		if (type == UPGRADE_ITEM_ACTION_TYPE) {
			this.item = (Item) list.get(0);
			// May be null when the item is not worn; parseUpgradeItem checks for this before
			// touching unit stats.
			this.itemUnit = (Unit) list.get(1);
			
			RequestParams params = new RequestParams("giup");
			params.add("it", this.item.id);
			super.serverConnection.sendRequest(params);
		}
	}

	@Override
	public void handleServerResponse(ResponseData responseData, String requestType) {
		if (requestType == "giup") {
			parseUpgrades(responseData);
		} else if (requestType == "upit") {
			parseUpgradeItem(responseData);
		}
	}

	@Override
	public void draw(RGraphics g, RDrawingSettings ds, int y) {
		g.setColor(Colors.TEXT);
		
		String text = "Частицы вещей: " + super.gameState.itemParticlesCount;
		g.drawStringXCenter(text, ds.width, y);
		
		int startY = y;
		y += ds.rowHeight;
		int padding = ds.padding;
		// drawFixedWidth returns the y below the item, and the list gets what is left of
		// ds.height. For example, height 300 with the item ending 120 below startY leaves 180.
		y = this.item.drawFixedWidth(g, ds, padding, y, ds.width - padding);
		
		int remainingHeight = (ds.height - (y - startY));
		super.draw(g, ds, y, remainingHeight);
	}
	
	@Override
	public void handleConfirmedAction(short type) {
		if (type == UPGRADE_ITEM_ACTION_TYPE) {
			RequestParams params = new RequestParams("upit");
			params.add("id", this.item.id);
			params.add("ut", selectedUpgrade.type);
			params.add("ul", selectedUpgrade.upgradeLevel);
			super.serverConnection.sendRequest(params);
		}
	}

	@Override
	public HeaderConfig getHeaderConfig() {
		return new HeaderConfig("Улучшение вещи", false);
	}
	
	@Override
	protected void select(int index, String command) {
		selectedUpgrade = this.upgrades[index];
		
		// A cost of zero or below holds a required unit level as its negation: a cost of -10 means
		// the item must be worn by a unit of level 10 or higher.
		if (selectedUpgrade.upgradeLevelCost <= 0) {
			int unitLevel = -selectedUpgrade.upgradeLevelCost;
			
			String infoText = "Для дальнейшего улучшения этого параметра необходимо надеть вещь на юнита "
					+ unitLevel + "+ :lvl";
			
			super.infoBox.setInfo(infoText);
		} else if (super.gameState.itemParticlesCount < selectedUpgrade.upgradeLevelCost) {
			super.infoBox.setInfo("Недостаточно частиц вещей");
		} else {
			super.infoBox.setConfirmation("Улучшить", UPGRADE_ITEM_ACTION_TYPE);
		}
	}
	
	private void parseUpgrades(ResponseData responseData) {
		this.upgrades = new ItemUpgrade[responseData.getByte()];
		
		for (int i = 0; i < upgrades.length; ++i) {
			upgrades[i] = ItemUpgradeParser.parse(responseData);
		}
		
		super.setComponents(this.upgrades);
	}
	
	private void parseUpgradeItem(ResponseData responseData) {
		// The balance is reduced by the cost of selectedUpgrade, which is assumed to still be the
		// upgrade that was sent.
		super.gameState.itemParticlesCount -= selectedUpgrade.upgradeLevelCost;
		
		// Old values are kept so that only the change reaches the unit.
		int oldAttack = this.item.attack;
		int oldDefense = this.item.defense;
		int oldHp = this.item.hp;
		
		// The reply holds six unsigned bytes (attack, defense, hp, then their three upgrade
		// levels), followed by the upgrade list in the parseUpgrades format.
		this.item.attack = responseData.getUnsignedByte();
		this.item.defense = responseData.getUnsignedByte();
		this.item.hp = responseData.getUnsignedByte();
		this.item.attackUpgradeLevel = responseData.getUnsignedByte();
		this.item.defenseUpgradeLevel = responseData.getUnsignedByte();
		this.item.hpUpgradeLevel = responseData.getUnsignedByte();
		
		if (this.itemUnit != null) {
			// Only the difference is added, so the unit's other stat sources stay intact. For
			// example, attack rising from 4 to 6 adds 2 to the unit.
			this.itemUnit.attack += this.item.attack - oldAttack;
			this.itemUnit.defense += this.item.defense - oldDefense;
			this.itemUnit.maxHp += this.item.hp - oldHp;
		}
		
		parseUpgrades(responseData);
	}

}
