package wte.screen;

import regent3000.application.RGraphics;
import regent3000.core.RList;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.button.RBottomButtonsState;

import wte.header.HeaderConfig;

/**
 * Stands in for a screen that another one opens or returns to: it only records the last set.
 */
public class RecordingScreen extends GameScreen {
    public short setType;
    public RList parameters;

    public RecordingScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object parameters) {
        this.setType = setType;
        this.parameters = (RList) parameters;
    }

    @Override
    public void draw(RGraphics graphics, RDrawingSettings settings, int y) {
    }

    @Override
    public RBottomButtonsState getBottomButtonsState() {
        return null;
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return null;
    }
}
