package wte.communications;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Colors;
import wte.user.UserTypeHelper;

/**
 * A forum theme row: the header, a closed mark, and the author in the colour of the author's type.
 */
public class ForumTheme extends RDrawableComponent {
    public int id;
    public String header;
    public String authorName;
    public int authorUserType;

    /**
     * 0 is a simple theme.
     */
    public int type;
    public boolean closed;

    @Override
    public void addElements(RElementsList elements, RGraphics graphics, RDrawingSettings settings) {
        elements.addColor(Colors.TEXT);
        if (this.closed) {
            elements.addString("[Закрыта]");
            elements.addSpacePadding();
        }
        elements.addString(getHeader());
        elements.addSpacePadding();
        elements.addColor(UserTypeHelper.getColor(this.authorUserType));
        elements.addString("(" + this.authorName + ")");
    }

    public String getHeader() {
        return this.header;
    }

    public boolean isClosed() {
        return this.closed;
    }
}
