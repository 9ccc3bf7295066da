/*
 * Lays out one message as drawable elements: an optional new-message badge, then a clan tag or an
 * author type icon, the author name in its own color, the date, and finally the body on a new
 * line. setText must be called before drawing, measuring or reading the text, because those calls
 * all go to the text component it creates.
 */
package wte.communications;

import regent3000.application.RColor;
import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.text.RTextComponent;

import wte.common.Colors;

public class TextMessage extends RDrawableComponent {
    private final RImage isNewImage;
    private RTextComponent textComponent;
    public String authorName;
    public String fullDateStr;
    public RColor authorColor;
    public int authorType;
    public int id;
    public RImage authorTypeImage;
    public boolean isNew;
    public boolean isClanDelivery;

    public TextMessage(RImage isNewImage) {
        this.isNewImage = isNewImage;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics graphics, RDrawingSettings settings) {
        if (this.isNew) {
            elements.addRowCenterImage(this.isNewImage);
            elements.addSmallPadding();
        }
        // The clan tag takes precedence, so the author type icon shows only for non-clan messages
        // that have one.
        if (this.isClanDelivery) {
            elements.addColor(Colors.TEXT);
            elements.addString("[Клан]");
            elements.addSpacePadding();
        } else if (this.authorTypeImage != null) {
            elements.addRowCenterImage(this.authorTypeImage);
            elements.addSmallPadding();
        }
        elements.addColor(this.authorColor);
        elements.addString(this.authorName);
        elements.addSpacePadding();
        elements.addColor(Colors.TEXT);
        elements.addString(this.fullDateStr);
        elements.addNewLine();
        this.textComponent.addElements(elements, graphics, settings);
    }

    @Override
    public boolean isFixedWidth() {
        return this.textComponent.isFixedWidth();
    }

    public void setText(String text) {
        // Each call replaces the component, so the body is rebuilt rather than appended to.
        this.textComponent = new RTextComponent("", text, true);
    }

    public String getText() {
        return this.textComponent.getText();
    }
}
