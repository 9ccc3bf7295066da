/*
 * Shows the details of one auction lot and lets the user cancel it. The details are an optional
 * cancel row, the lot id, the lot object, its status, the bet with a currency icon and its time.
 * The lot arrives through set with set type 1, and draw, the button texts and select all read it,
 * so it must be set before the screen is shown. The confirm key, the left bottom button and a
 * touch on the top row all call select. Select asks for confirmation only when the lot can be
 * cancelled. Once confirmed, the lot id goes to the history list screen under its reject set type,
 * and that screen sends the server request.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.canvas.RKey;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.button.ROldBottomButtonTexts;

import wte.auction.AuctionUserLot;
import wte.common.Colors;
import wte.common.CurrencyHelper;
import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;

public class AuctionUserLotsHistoryEntryScreen extends GameScreen {
    /**
     * Action id given to the confirmation box in select and matched again in
     * handleConfirmedAction.
     */
    private static final short CANCEL_LOT_ACTION_TYPE = 1;

    /**
     * Null until set type 1 arrives; draw, getBottomButtonTexts and select dereference it without
     * a check.
     */
    private AuctionUserLot lot;

    /**
     * Rebuilt on every draw from the yPos passed in, so touches are tested against the last drawn
     * position; before the first draw it is null.
     */
    private RRectangle touchRowRectangle;

    public AuctionUserLotsHistoryEntryScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }

    @Override
    public void set(short setType, Object value) {
        // The value is cast for every set type, so it must be an RList (or null) even when the
        // type is ignored.
        RList params = (RList) value;

        switch (setType) {
            case 1: {
                lot = (AuctionUserLot) params.get(0);
                break;
            }
        }
    }

    @Override
    public void draw(RGraphics g, RDrawingSettings drawingSettings, int yPos) {
        int xPos = drawingSettings.padding;
        g.setColor(Colors.TEXT);

        // Область касания строки
        touchRowRectangle = new RRectangle(xPos, yPos, drawingSettings.width, drawingSettings.rowHeight);

        // Отмена лота
        if (lot.canCancelLot) {
            // drawImageRowCenter returns the x just past the cursor image; adding padding indents
            // this row and, since xPos is not reset, every row drawn after it.
            xPos = g.drawImageRowCenter(Images.listCursor, xPos, yPos) + drawingSettings.padding;

            g.setColor(Colors.SELECTED_ROW);
            g.drawString("Отменить лот", xPos, yPos);
            g.setColor(Colors.TEXT);

            yPos += drawingSettings.rowHeight;
        }

        // Лот
        g.drawString("Лот " + lot.id, xPos, yPos);
        yPos += drawingSettings.rowHeight;

        // Объект лота
        if (lot.object != null) {
            // drawFixedWidth returns the y below the object, and the width is reduced by the
            // current indent so the object stays inside the screen.
            yPos = lot.object.drawFixedWidth(g, drawingSettings, xPos, yPos, drawingSettings.width - xPos);
        }

        // Статус
        g.setColor(Colors.TEXT);
        // A second row step leaves one blank row before the status, after the object or, with no
        // object, after the id row.
        yPos += drawingSettings.rowHeight;
        g.drawString("Статус: " + lot.getStatusString(), xPos, yPos);
        yPos += drawingSettings.rowHeight;

        // Ставка
        int nextX = g.drawString("Ставка: " + lot.bet, xPos, yPos);
        // nextX is where the bet text ends, so the currency icon sits right after the amount, e.g.
        // "Ставка: 50" followed by its image.
        g.drawImageRowCenter(CurrencyHelper.getImage(lot.currency), nextX, yPos);
        yPos += drawingSettings.rowHeight;

        // Время
        g.drawString(lot.timeStr, xPos, yPos);
    }

    @Override
    public void handleKeyboardEvent(RKeyboardEvent keyboardEvent) {
        if (keyboardEvent.key == RKey.CONFIRM) {
            select();
        }
    }

    @Override
    public void handleClickedBottomButton(short bottomButtonType) {
        // Type 1 is the left button, and any other type goes back; select itself rechecks
        // canCancelLot, so a left press on a non-cancellable lot does nothing.
        if (bottomButtonType == 1) {
            select();
        } else {
            screensHandler.goBack();
        }
    }

    @Override
    public void handleTouchEvent(RTouchEvent touchEvent) {
        if (touchRowRectangle.contains(touchEvent.x, touchEvent.y)) {
            select();
        }
    }

    @Override
    public void handleConfirmedAction(short confirmedActionType) {
        if (confirmedActionType == CANCEL_LOT_ACTION_TYPE) {

            RList params = new RList(1);
            params.add(lot.id);

            // Hands over only the lot id; the list screen turns it into the reject request and
            // reloads its current page.
            screensHandler.set(ScreenType.AUCTION_USER_LOTS_HISTORY, AuctionUserLotsHistoryScreen.REJECT_DEAL_SCREEN_SET_TYPE, params, false);
        }
    }

    @Override
    public ROldBottomButtonTexts getBottomButtonTexts() {
        ROldBottomButtonTexts result = new ROldBottomButtonTexts();

        if (lot.canCancelLot) {
            // The left label appears only for cancellable lots, while the right "back" label is
            // always set.
            result.left = "Выбрать";
        }
        result.right = "Назад";

        return result;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("История сделок", false);
    }

    private void select() {
        // For lots that cannot be cancelled, every selection path ends here with no effect.
        if (lot.canCancelLot) {
            infoBox.setConfirmation("Отменить лот", CANCEL_LOT_ACTION_TYPE);
        }
    }

}
