/*
 * Draws a row of notification icons in the header and routes taps on them to screens. Each draw
 * rebuilds the icon list from the bit mask in the game state, lays the icons out with padding
 * proportional to their width, and stores one hit rectangle per icon. handleTouchEvent checks taps
 * against those rectangles, so a tap resolves only against the layout of the latest draw. A tapped
 * icon opens the dialogs, the attack history, the news or a chat tab.
 */
package wte.header;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;

import wte.common.GameState;
import wte.common.Images;
import wte.screen.ScreenType;
import wte.screen.ScreensHandler;

public class HeaderNotifications {
    /**
     * Padding on each side of an icon, as a fraction of that icon's width.
     */
    private static final double IMAGES_PADDING_COEF = 0.31;
    /**
     * Bit flags tested against the notifications mask, where each set bit adds one icon.
     */
    private static final int HAS_NEW_MESSAGES = 1;
    private static final int HAS_NEW_ATTACKS = 2;
    private static final int HAS_NEW_NEWS = 4;
    private static final int HAS_NEW_NOTICES = 8;
    private static final int HAS_NEW_CHAT_MESSAGES = 16;
    private static final int HAS_NEW_CLAN_CHAT_MESSAGES = 32;
    private RList images = new RList();
    private RRectangle[] imageRectangles;
    private final GameState gameState;
    private final ScreensHandler screensHandler;

    public HeaderNotifications(GameState gameState, ScreensHandler screensHandler) {
        this.gameState = gameState;
        this.screensHandler = screensHandler;
    }

    public void draw(RGraphics graphics, RDrawingSettings settings,
            int offsetX, int offsetY, boolean drawBackground) {
        this.configureImages();
        if (this.images.isEmpty()) {
            return;
        }
        int i;
        RImage image;
        int[] imagePaddings = new int[this.images.size()];
        int[] imageRectanglesWidths = new int[this.images.size()];
        int summaryWidth = 0;
        for (i = 0; i < this.images.size(); ++i) {
            image = (RImage) this.images.get(i);
            // For a 32-pixel-wide icon the padding is floor(0.31 × 32) = 9, so its tap area is 32
            // + 2 × 9 = 50 pixels wide.
            imagePaddings[i] = RMathHelper.floor(IMAGES_PADDING_COEF * image.getWidth());
            imageRectanglesWidths[i] = image.getWidth() + 2 * imagePaddings[i];
            summaryWidth += imageRectanglesWidths[i];
        }
        // A positive offset that would push the row past the right edge is pulled back so the row
        // ends at the edge: with width 480, a row of 100 and an offset of 400, the offset becomes
        // 380. An offset of 0 is left as it is.
        if (offsetX > 0 && offsetX > settings.width - summaryWidth) {
            offsetX = settings.width - summaryWidth;
        }
        if (drawBackground) {
            graphics.fillAreaWithImage(Images.buttonBackground, offsetX, offsetY, summaryWidth, settings.textHeight);
        }
        // Rectangles are built in the same order as the images, so index i refers to the same icon
        // in handleTouchEvent.
        this.imageRectangles = new RRectangle[this.images.size()];
        int currentX = offsetX;
        for (i = 0; i < this.images.size(); ++i) {
            this.imageRectangles[i] = new RRectangle(currentX, offsetY, imageRectanglesWidths[i], settings.textHeight);
            image = (RImage) this.images.get(i);
            int imageX = currentX + imagePaddings[i];
            // drawImageRowCenter returns the x position right after the drawn image
            currentX = graphics.drawImageRowCenter(image, imageX, offsetY) + imagePaddings[i];
        }
    }

    public boolean handleTouchEvent(RTouchEvent touchEvent) {
        RImage image = null;
        for (int i = 0; i < this.images.size(); ++i) {
            // Images and rectangles come from the same draw, so their indexes line up. Before any
            // icon has been drawn the list is empty and this loop does not run.
            if (!this.imageRectangles[i].contains(touchEvent.x, touchEvent.y)) continue;
            image = (RImage) this.images.get(i);
        }
        if (image != null) {
            this.handleImage(image);
        }
        return image != null;
    }

    private void configureImages() {
        int notificationsMask = this.gameState.notifications;
        this.images = new RList();
        // The order of these checks sets the left-to-right order of the icons.
        if (RMathHelper.has(notificationsMask, HAS_NEW_MESSAGES)) {
            this.images.add(Images.messagesNotification);
        }
        if (RMathHelper.has(notificationsMask, HAS_NEW_ATTACKS)) {
            this.images.add(Images.attacksNotification);
        }
        if (RMathHelper.has(notificationsMask, HAS_NEW_NEWS)) {
            this.images.add(Images.newsNotification);
        }
        if (RMathHelper.has(notificationsMask, HAS_NEW_NOTICES)) {
            this.images.add(Images.notice);
        }
        if (RMathHelper.has(notificationsMask, HAS_NEW_CHAT_MESSAGES)) {
            this.images.add(Images.chatNotification);
        }
        if (RMathHelper.has(notificationsMask, HAS_NEW_CLAN_CHAT_MESSAGES)) {
            this.images.add(Images.clanChatNotification);
        }
    }

    private void handleImage(RImage image) {
        if (image == Images.messagesNotification) {
            // This setting flag chooses between the dialogs screen and the chat screen on tab 2.
            if (this.gameState.hasSetting(0x400)) {
                this.screensHandler.set(ScreenType.DIALOGS);
            } else {
                this.setChatScreen((short) 2);
            }
        } else if (image == Images.attacksNotification) {
            this.screensHandler.set(ScreenType.ATTACK_HISTORY, (short) 3, null, true);
        } else if (image == Images.newsNotification) {
            this.screensHandler.set(ScreenType.NEWS);
        } else if (image == Images.notice) {
            this.setChatScreen((short) 6);
        } else if (image == Images.chatNotification) {
            this.setChatScreen((short) 1);
        } else if (image == Images.clanChatNotification) {
            this.setChatScreen((short) 4);
        }
    }

    private void setChatScreen(short chatTabId) {
        // The tab id reaches the chat screen as its single parameter.
        RList parameters = new RList(1);
        parameters.add(chatTabId);
        this.screensHandler.set(ScreenType.CHAT, (short) 1, parameters, true);
    }
}
