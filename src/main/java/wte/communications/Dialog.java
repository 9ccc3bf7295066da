package wte.communications;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

/**
 * A private dialog with another user: the user's name, how many messages are unread and when the
 * last one was written.
 */
public class Dialog extends RDrawableComponent {
    public String userName;
    public int newMessagesCount;
    public String lastMessageTimeStr;

    @Override
    public void addElements(RElementsList elements, RGraphics graphics, RDrawingSettings settings) {
        // A dialog with unread messages starts with the messages mark and their count.
        if (this.newMessagesCount > 0) {
            elements.addRowCenterImage(Images.messagesNotification);
            elements.addString("" + this.newMessagesCount);
            elements.addSpacePadding();
        }
        elements.addString(this.userName);
        elements.addSpacePadding();
        elements.addString(this.lastMessageTimeStr);
    }
}
