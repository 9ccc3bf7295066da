package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.text.RTextComponent;

import wte.header.HeaderConfig;
import wte.screen.ScreenContext;

/**
 * Shows a header and lines of text that cannot be selected. The user leaves it with "Назад".
 */
public class PlainTextScreen extends OldScrollableScreen {

    private String header = "";

    public PlainTextScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        // Set type 1 takes the header first and the lines second.
        if (setType == 1) {
            RList params = (RList) value;
            header = (String) params.get(0);
            String[] lines = (String[]) params.get(1);

            // Each line is a text component, so smile codes and ":nl" work in it and long lines
            // wrap.
            RDrawableComponent[] components = new RDrawableComponent[lines.length];
            for (int i = 0; i < lines.length; i++) {
                components[i] = new RTextComponent(lines[i]);
            }

            scrollableScreenParams.isSelectable = false;
            setComponents(components);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig(header, false);
    }

    /**
     * Left empty because rows are set not selectable in set().
     */
    @Override
    protected void select(int index, String name) {
    }
}
