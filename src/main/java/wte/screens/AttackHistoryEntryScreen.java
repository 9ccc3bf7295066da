/*
 * Draws the attack entry handed over by set type 1 as seven text rows: date, attacker, defender,
 * winner, loot, then each side's losses. The right bottom button, "Назад", is the only action, and
 * the screen offers no menu or form.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;

import wte.common.Colors;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.screens.AttackHistoryScreen.AttackHistoryEntry;

/**
 * Detail view of one attack from the attack history. It only shows the entry; "Назад" leaves it.
 */
public class AttackHistoryEntryScreen extends GameScreen {

    /**
     * Null until set type 1 runs; set types other than 1 leave it unchanged.
     */
    private AttackHistoryEntry entry;

    public AttackHistoryEntryScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }

    @Override
    public void set(short setType, Object value) {
        // Set type 1 expects the entry as the first element of the list. draw reads it, so this
        // must run before the screen is drawn.
        RList params = (RList) value;

        switch (setType) {
            case 1: {
                // A first element that is not an AttackHistoryEntry makes this cast throw
                // ClassCastException.
                entry = (AttackHistoryEntry) params.get(0);
                break;
            }
        }
    }

    @Override
    public void draw(RGraphics g, RDrawingSettings drawingSettings, int yPos) {
        // Each row adds rowHeight to yPos except the last one. For example, with rowHeight 20 and
        // a start yPos of 0, the defender losses row lands at 120.
        int xPos = drawingSettings.padding;
        g.setColor(Colors.TEXT);

        // Дата
        g.drawString(entry.dateStr, xPos, yPos);
        yPos += drawingSettings.rowHeight;

        // Стороны
        g.drawString("Нападающий: " + entry.attackerName, xPos, yPos);
        yPos += drawingSettings.rowHeight;
        g.drawString("Защитник: " + entry.defenderName, xPos, yPos);
        yPos += drawingSettings.rowHeight;

        // Итог
        g.drawString(entry.isAttackerWinner ? "Победил нападающий" : "Победил защитник", xPos, yPos);
        yPos += drawingSettings.rowHeight;

        // Добыча, each number followed by its resource icon
        int nextX = g.drawString("Захвачено: " + entry.gold, xPos, yPos);
        // The drawing calls return the x just past what they drew. So the gold icon follows the
        // gold number, a space padding follows the icon, and then the crystal count and its icon
        // come after.
        nextX = g.drawImageRowCenter(Images.gold, nextX, yPos) + drawingSettings.spacePadding;
        nextX = g.drawInt(entry.crystals, nextX, yPos);
        g.drawImageRowCenter(Images.crystal, nextX, yPos);
        yPos += drawingSettings.rowHeight;

        // Потери
        g.drawString("Потери нападающего: " + entry.attackerLosses, xPos, yPos);
        yPos += drawingSettings.rowHeight;
        g.drawString("Потери защитника: " + entry.defenderLosses, xPos, yPos);
    }

    @Override
    public void handleClickedBottomButton(short bottomButtonType) {
        // Type 2 is the button whose text getBottomButtonTexts sets on the right; other button
        // types are ignored.
        if (bottomButtonType == 2) {
            screensHandler.goBack();
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts result = new ROldBottomButtonTexts();
        result.right = "Назад";

        return result;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Нападение", false);
    }
}
