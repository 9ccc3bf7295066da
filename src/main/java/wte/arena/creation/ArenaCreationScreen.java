package wte.arena.creation;

import regent3000.drawing.button.RBottomButtonState;
import regent3000.drawing.button.RBottomButtonsState;

import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.scrollable_screen.ScrollableScreen;

/**
 * Screen for creating a new arena.
 */
public class ArenaCreationScreen extends ScrollableScreen {

    public ArenaCreationScreen (ScreenContext screenContext) {
        super(screenContext);
        // Set after super() so it overrides the value left by the base constructor.
        scrollableScreenParams.resetPointer = false;
    }

    @Override
    public void set (short action, Object data) {
        if (action == 1) {
            setComponents();
        }
    }

    @Override
    protected void select (int index, String item) {

    }

    @Override
    public HeaderConfig getHeaderConfig () {
        return new HeaderConfig("Создание арены", false);
    }

    /**
     * Starts from the base bottom buttons and replaces only the left one with the create action.
     */
    @Override
    public RBottomButtonsState getBottomButtonsState () {
        RBottomButtonsState bottomButtonsState = super.getBottomButtonsState();
        bottomButtonsState.leftButtonState = new RBottomButtonState("Создать", () -> create());
        return bottomButtonsState;
    }

    private void create () {

    }

    private void setComponents () {

    }


}
