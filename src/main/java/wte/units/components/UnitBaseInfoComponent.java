package wte.units.components;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.GameState;
import wte.common.Images;
import wte.units.Unit;
import wte.units.UnitsHelper;

/**
 * First row of the unit info: level and name, then the owner when the unit is not the player's
 * and names are not hidden (setting 32), and the id for user type 2, who can teleport units by id.
 */
public class UnitBaseInfoComponent extends RDrawableComponent {
    private final GameState gameState;
    private final Unit unit;
    private final String owner;

    public UnitBaseInfoComponent(GameState gameState, Unit unit, String owner) {
        this.gameState = gameState;
        this.unit = unit;
        this.owner = owner;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
        elements.addInt(unit.lvl);
        elements.addRowCenterImage(Images.level);
        elements.addSpacePadding();
        elements.addString(UnitsHelper.getName(unit));

        if (!owner.equals("") && !owner.equals(gameState.userName) && !gameState.hasSetting(32)) {
            elements.addNewLine();
            elements.addLabeledString("Владелец", owner);
        }
        if (gameState.hasUserType(2)) {
            elements.addNewLine();
            elements.addLabeledInt("id", unit.id);
        }
    }
}
