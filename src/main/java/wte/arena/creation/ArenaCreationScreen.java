/*
 * Lets the user set an arena's player limit and send a create-arena request. Selecting the single
 * row opens a text form prefilled with the current limit. Accepting the form stores its integer
 * and rebuilds the row. The bottom left button sends the limit, and the reply opens the created
 * arena screen with the response for parsing.
 */
package wte.arena.creation;

import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.drawing.button.RBottomButtonState;
import regent3000.drawing.button.RBottomButtonsState;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RLabeledIntComponent;

import wte.arena.created.CreatedArenaParsingContext;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.screen.ScreenType;
import wte.scrollable_screen.ScrollableScreen;
import wte.server_connection.RequestParams;
import wte.server_connection.RequestType;

public class ArenaCreationScreen extends ScrollableScreen {

    private static final String PLAYERS_MAX_COUNT_STR = "Макс. кол-во игроков";

    private final RTextForm playersMaxCountForm = new RTextForm(3, PLAYERS_MAX_COUNT_STR);
    /**
     * Starts at 2 and is kept as long as this screen object lives; only acceptForm changes it.
     */
    private int playersMaxCount = 2;

    public ArenaCreationScreen (ScreenContext screenContext) {
        super(screenContext);
        scrollableScreenParams.resetPointer = false;
    }

    @Override
    public void set (short setType, Object data) {
        if (setType == 1) {
            setComponents();
        }
    }

    /**
     * Every selection opens the form, whatever the index or item, because the screen has one row.
     */
    @Override
    protected void select (int index, String item) {
        playersMaxCountForm.setFieldValue(0, playersMaxCount);
        formsHandler.setForm(playersMaxCountForm);
    }

    @Override
    public void acceptForm (RTextForm form) {
        // Forms are compared by identity, so only this screen's own form is handled.
        if (form == playersMaxCountForm) {
            // The value is taken as given from field 0, with no range check here.
            playersMaxCount = playersMaxCountForm.getFieldInt(0);
            setComponents();
        }
    }

    @Override
    public HeaderConfig getHeaderConfig () {
        return new HeaderConfig("Создание арены", false);
    }

    @Override
    public RBottomButtonsState getBottomButtonsState () {
        RBottomButtonsState bottomButtonsState = super.getBottomButtonsState();
        // Only the left button of the superclass's state is replaced; the rest is kept.
        bottomButtonsState.leftButtonState = new RBottomButtonState("Создать", () -> create());
        return bottomButtonsState;
    }

    /**
     * The answer holds the new arena's record, which the created arena screen parses under action
     * 5, as for ArenaScreensSwitcher's result 2.
     */
    private void create () {
        RequestParams requestParams = new RequestParams(RequestType.CREATE_ARENA);
        requestParams.add("pmc", playersMaxCount);
        serverConnection.sendRequest(requestParams, data -> {
            CreatedArenaParsingContext parsingContext = new CreatedArenaParsingContext();
            parsingContext.responseData = data;
            screensHandler.setWithContext(ScreenType.CREATED_ARENA, (short) 5, parsingContext, false);
        });
    }

    private void setComponents () {
        RList<RDrawableComponent> components = new RList<>();
        components.add(new RLabeledIntComponent(PLAYERS_MAX_COUNT_STR, playersMaxCount));
        setComponents(components);
    }


}
