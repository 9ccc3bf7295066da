/*
 * Shows a battle setup screen where the player pairs their attacking units with enemy defenders
 * before a fight. Each draw builds a layered scene with the two unit columns facing each other
 * over a filled landscape. It then draws each unit's attack, defense, hp and mana beside it and
 * stores screen-space boxes for both the sprites and the stats. Touches are tested against those
 * boxes, so touch handling relies on an earlier draw: tapping an attacker selects it, tapping a
 * defender then records an attacker–defender pair, and tapping any stats box opens a unit list.
 * The selected attacker and the pair list are shared state that drawing, touch handling and the
 * bottom button all read.
 */
package wte.attack.units;

import java.util.ArrayList;
import java.util.List;

import regent3000.application.RGraphics;
import regent3000.application.RLayersManager;
import regent3000.application.RSprite;
import regent3000.application.RTiledLayer;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.core.RStringHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.button.RBottomButtonState;
import regent3000.drawing.button.RBottomButtonsState;

import wte.common.Colors;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.units.Unit;
import wte.units.UnitTypeHelper;

public class AttackUnitsScreen extends GameScreen {
    /**
     * Attacker–defender pairs, matched by unit id. Each attacker has at most one pair, because
     * handleSelectedDefender drops the old pair before adding a new one.
     */
    private final List<UnitsSkirmish> skirmishs = new ArrayList<>();
    /**
     * Hit boxes in screen coordinates, rebuilt on every draw and index-aligned with attackers and
     * defenders; the stats boxes sit beside the sprite boxes.
     */
    private RRectangle[] attackerRectangles;
    private RRectangle[] attackerStatsRectangles;
    private RRectangle[] defenderRectangles;
    private RRectangle[] defenderStatsRectangles;
    private Unit[] attackers;
    private Unit[] defenders;
    /**
     * Attacker the player has tapped, or null. A defender tap pairs with it, and it stays selected
     * after pairing.
     */
    private Unit currentAttacker;

    public AttackUnitsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short type, Object data) {
        RList arguments = (RList) data;
        // The units and skirmishes are reset only for type 1; any other type keeps the
        // current state.
        if (type == 1) {
            attackers = (Unit[]) arguments.get(0);
            defenders = (Unit[]) arguments.get(1);
            currentAttacker = (Unit) arguments.get(2);
            skirmishs.clear();
        }
    }

    @Override
    public void draw(RGraphics rg, RDrawingSettings ds, int top) {
        int viewWidth = ds.width;
        int viewHeight = ds.fullHeight;
        int cellCountHor = getDrawnCellsCount(viewWidth);
        int cellCountVer = getDrawnCellsCount(viewHeight);
        RLayersManager manager = new RLayersManager();
        // Offsets the view so it is centered in the larger grid; for the 9-cell, 144-pixel grid
        // and 100-pixel view, (144 - 100) / 2 = 22.
        int viewX = (cellCountHor * Images.cellSize - viewWidth) / 2;
        int viewY = (cellCountVer * Images.cellSize - viewHeight) / 2;
        manager.setViewWindow(viewX, viewY, viewWidth, viewHeight);
        // Units must be appended before the stats are drawn, because stats placement reads the
        // unit rectangles these calls store.
        appendAttackers(manager, cellCountHor, cellCountVer, viewX, viewY);
        appendDefenders(manager, cellCountHor, cellCountVer, viewX, viewY);
        appendLandscape(manager, cellCountHor, cellCountVer);
        rg.drawLayerManager(manager, 0, 0);
        drawAttackersStats(rg, ds);
        drawDefendersStats(rg, ds);
    }

    @Override
    public void handleTouchEvent(RTouchEvent event) {
        boolean isHandled = false;
        // Boxes are tried in the order attacker sprites, attacker stats, defender sprites,
        // defender stats, and only the first hit is acted on.
        for (int i = 0; i < attackerRectangles.length; i++) {
            RRectangle rectangle = attackerRectangles[i];
            if (rectangle.contains(event.x, event.y)) {
                isHandled = true;
                handleSelectedAttacker(attackers[i]);
                break;
            }
        }
        if (!isHandled) {
            for (int i = 0; i < attackerStatsRectangles.length; i++) {
                RRectangle rectangle = attackerStatsRectangles[i];
                if (rectangle.contains(event.x, event.y)) {
                    isHandled = true;
                    // Any stats box opens the list for the whole side, not just for the tapped
                    // unit.
                    showUnitsScreen(attackers);
                    break;
                }
            }
        }
        if (!isHandled) {
            for (int i = 0; i < defenderRectangles.length; i++) {
                RRectangle rectangle = defenderRectangles[i];
                if (rectangle.contains(event.x, event.y)) {
                    isHandled = true;
                    handleSelectedDefender(defenders[i]);
                    break;
                }
            }
        }
        if (!isHandled) {
            for (int i = 0; i < defenderStatsRectangles.length; i++) {
                RRectangle rectangle = defenderStatsRectangles[i];
                if (rectangle.contains(event.x, event.y)) {
                    isHandled = true;
                    showUnitsScreen(defenders);
                    break;
                }
            }
        }
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        RBottomButtonsState bottomButtonsState = new RBottomButtonsState();
        if (currentAttacker == null) {
            bottomButtonsState.rightButtonState = new RBottomButtonState("Назад", () -> screensHandler.goBack());
        } else if (isUnitInSkirmish(currentAttacker)) {
            bottomButtonsState.rightButtonState = new RBottomButtonState("Отмена", () -> {
                skirmishs.remove(getUnitSkirmish(currentAttacker));
            });
        } else {
            bottomButtonsState.rightButtonState = new RBottomButtonState("Отмена", () -> currentAttacker = null);
        }
        return bottomButtonsState;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(false);
    }

    private int getDrawnCellsCount(int screenSizeInPixels) {
        // Always gives an odd count, so the grid has a middle column and row. With a 16-pixel cell
        // and a 100-pixel width, (100 + 15) / 32 = 3, so the count is 3 * 2 + 3 = 9 cells, or 144
        // pixels.
        int doubleCellCount = (screenSizeInPixels + Images.cellSize - 1) / (Images.cellSize * 2);
        return doubleCellCount * 2 + 3;
    }

    private void appendLandscape(RLayersManager manager, int cellCountHor, int cellCountVer) {
        RTiledLayer landscapeLayer = new RTiledLayer(cellCountHor, cellCountVer,
                Images.mapLayerImages[2], Images.cellSize, Images.cellSize);
        landscapeLayer.setPosition(0, 0);
        for (int x = 0; x < cellCountHor; x++) {
            for (int y = 0; y < cellCountVer; y++) {
                landscapeLayer.setCell(x, y, 2);
            }
        }
        manager.append(landscapeLayer);
    }

    private void appendAttackers(RLayersManager manager, int cellCountHor, int cellCountVer, int viewX, int viewY) {
        // Attackers stand one column left of the middle and defenders one column right, leaving
        // the middle column empty; with 9 columns these are columns 3 and 5.
        int attackersX = (cellCountHor / 2 - 1) * Images.cellSize;
        attackerRectangles = appendUnitsAndGetItsRectangles(manager, true, attackersX, cellCountVer, viewX, viewY);
    }

    private void appendDefenders(RLayersManager manager, int cellCountHor, int cellCountVer, int viewX, int viewY) {
        int defendersX = (cellCountHor / 2 + 1) * Images.cellSize;
        defenderRectangles = appendUnitsAndGetItsRectangles(manager, false, defendersX, cellCountVer, viewX, viewY);
    }

    private RRectangle[] appendUnitsAndGetItsRectangles(RLayersManager manager, boolean isAttackers, int x,
                                                        int cellCountVer, int viewX, int viewY) {
        Unit[] units = isAttackers ? attackers : defenders;
        int centerY = cellCountVer / 2;
        // Centers the column vertically: with 9 rows and 3 units the units fill rows 3 to 5, and
        // with 4 units they fill rows 2 to 5.
        int startY = (centerY - units.length / 2) * Images.cellSize;
        RRectangle[] rectangles = new RRectangle[units.length];
        for (int i = 0; i < units.length; i++) {
            Unit unit = units[i];
            int currentX = x;
            // Paired units move half a cell toward the middle column, attackers to the right and
            // defenders to the left, so each pair stands closer together.
            if (isUnitInSkirmish(unit)) {
                int offset = Images.cellSize;
                if (!isAttackers) {
                    offset = -offset;
                }
                currentX += offset / 2;
            }
            int currentY = Images.cellSize * i + startY;
            RSprite unitSprite = new RSprite(UnitTypeHelper.getImage(unit.typeId));
            unitSprite.setPosition(currentX, currentY);
            manager.append(unitSprite);
            if (isAttackers && currentAttacker != null && currentAttacker.id == unit.id) {
                RSprite cursorSprite = new RSprite(Images.mapCursor, Images.cellSize, Images.cellSize);
                // The selected attacker's cursor shows the sprite's next frame, while its paired
                // defender's cursor keeps the first frame, so the two marks differ.
                cursorSprite.nextFrame();
                cursorSprite.setPosition(currentX, currentY);
                manager.append(cursorSprite);
            } else if (!isAttackers && currentAttacker != null) {
                UnitsSkirmish skirmish = getUnitSkirmish(currentAttacker);
                if (skirmish != null && skirmish.defender.id == unit.id) {
                    RSprite cursorSprite = new RSprite(Images.mapCursor, Images.cellSize, Images.cellSize);
                    cursorSprite.setPosition(currentX, currentY);
                    manager.append(cursorSprite);
                }
            }
            // Sprites are placed in grid coordinates. Subtracting the view offset gives screen
            // coordinates that match touch events, since the manager is drawn at 0, 0.
            rectangles[i] = new RRectangle(currentX - viewX, currentY - viewY, Images.cellSize, Images.cellSize);
        }
        return rectangles;
    }

    private void drawAttackersStats(RGraphics rg, RDrawingSettings ds) {
        attackerStatsRectangles = new RRectangle[attackers.length];
        for (int i = 0; i < attackers.length; i++) {
            attackerStatsRectangles[i] = drawUnitStatsAndGetItsRectangle(rg, ds, attackers[i], attackerRectangles[i], true);
        }
    }

    private void drawDefendersStats(RGraphics rg, RDrawingSettings ds) {
        defenderStatsRectangles = new RRectangle[defenders.length];
        for (int i = 0; i < defenders.length; i++) {
            defenderStatsRectangles[i] = drawUnitStatsAndGetItsRectangle(rg, ds, defenders[i], defenderRectangles[i], false);
        }
    }

    private RRectangle drawUnitStatsAndGetItsRectangle(RGraphics rg, RDrawingSettings ds, Unit unit, RRectangle unitRectangle, boolean isAttackers) {
        // Each row's width is its two numbers, two icons and one padding gap; the stats box uses
        // the wider of the two rows.
        int width1 = rg.getIntWidth(unit.attack) + Images.attack.getWidth() + ds.spacePadding + rg.getIntWidth(unit.defense) + Images.defense.getWidth();
        int width2 = rg.getIntWidth(unit.hp) + Images.hp.getWidth() + ds.spacePadding + rg.getIntWidth(unit.mana) + Images.mana.getWidth();
        int width = RMathHelper.max(width1, width2);
        int height = 2 * ds.rowHeight;
        int statsX;
        int statsY;
        if (isAttackers) {
            // Attacker stats sit left of the sprite and defender stats to its right, each centered
            // vertically on the cell. For example, a 16-pixel cell with two 6-pixel rows gives an
            // offset of (16 - 12) / 2 = 2.
            statsX = unitRectangle.x - width;
            statsY = unitRectangle.y + (Images.cellSize - height) / 2;
        } else {
            statsX = unitRectangle.x + Images.cellSize;
            statsY = unitRectangle.y + (Images.cellSize - height) / 2;
        }
        rg.setColor(Colors.MAIN);
        // Each row's background is filled only to that row's own width, but the returned hit box
        // uses the wider width and covers both rows.
        rg.fillAreaWithImage(Images.buttonBackground, statsX, statsY, width1, ds.textHeight);
        // Each draw call returns the x just past what it drew, which chains the number, icon, gap
        // and next number along the row.
        int rowX = rg.drawInt(unit.attack, statsX, statsY);
        rowX = rg.drawImageRowCenter(Images.attack, rowX, statsY) + ds.spacePadding;
        rowX = rg.drawInt(unit.defense, rowX, statsY);
        rg.drawImageRowCenter(Images.defense, rowX, statsY);
        int secondRowY = statsY + ds.rowHeight;
        rg.fillAreaWithImage(Images.buttonBackground, statsX, secondRowY, width2, ds.textHeight);
        rowX = rg.drawInt(unit.hp, statsX, secondRowY);
        rowX = rg.drawImageRowCenter(Images.hp, rowX, secondRowY) + ds.spacePadding;
        rowX = rg.drawInt(unit.mana, rowX, secondRowY);
        rg.drawImageRowCenter(Images.mana, rowX, secondRowY);
        return new RRectangle(statsX, statsY, width, height);
    }

    private void handleSelectedAttacker(Unit unit) {
        // The limit is half of each side rounded up, whichever is smaller: 5 attackers and 3
        // defenders give min(3, 2) = 2 pairs.
        int maxSkirmishesCount = RMathHelper.min((attackers.length + 1) / 2, (defenders.length + 1) / 2);
        String infoText = "В данном бою может участвовать не больше " + RStringHelper.getWithNumberCase(maxSkirmishesCount,
                "атакующего юнита",
                "атакующих юнитов",
                "атакующих юнитов");
        if (currentAttacker == null) {
            // An attacker that already has a pair can be selected even at the limit, since
            // reselecting it adds no new pair.
            if (skirmishs.size() < maxSkirmishesCount || isUnitInSkirmish(unit)) {
                currentAttacker = unit;
            } else {
                lightbox.setInfo(infoText);
            }
        } else if (currentAttacker.id == unit.id) {
            currentAttacker = null;
        } else {
            if (skirmishs.size() < maxSkirmishesCount || isUnitInSkirmish(unit)) {
                currentAttacker = unit;
            } else {
                lightbox.setInfo(infoText);
            }
        }
    }

    private void handleSelectedDefender(Unit defender) {
        if (currentAttacker == null) {
            lightbox.setInfo("Для нападения сначала выберите своего юнита");
        } else {
            // Only the attacker's own pair is replaced; any other pairs naming this defender are
            // kept.
            UnitsSkirmish skirmish = getUnitSkirmish(currentAttacker);
            if (skirmish != null) {
                skirmishs.remove(skirmish);
            }
            skirmishs.add(new UnitsSkirmish(currentAttacker, defender));
        }
    }

    private void showUnitsScreen(Unit[] units) {
        // Passes a two-item list: a number, then the side's units wrapped in an RList.
        RList arguments = new RList(2);
        arguments.add(20);
        arguments.add(new RList(units));
        screensHandler.set(ScreenType.UNITS_LIST, (short) -3, arguments, true);
    }

    private boolean isUnitInSkirmish(Unit unit) {
        return getUnitSkirmish(unit) != null;
    }

    /**
     * Linear scan that returns the first pair whose attacker or defender id matches the unit's id,
     * or null when none does.
     */
    private UnitsSkirmish getUnitSkirmish(Unit unit) {
        for (UnitsSkirmish skirmish : skirmishs) {
            if (skirmish.attacker.id == unit.id || skirmish.defender.id == unit.id) {
                return skirmish;
            }
        }
        return null;
    }

    /**
     * Inner pair record. Both fields are final, so changing a pairing means removing the pair and
     * adding a new one.
     */
    private class UnitsSkirmish {
        public final Unit attacker;
        public final Unit defender;

        public UnitsSkirmish(Unit attacker, Unit defender) {
            this.attacker = attacker;
            this.defender = defender;
        }
    }
}
