/*
 * Edits a QuestsFilter that the caller passes in, then returns to the screen the caller named. The
 * rows are the filter's items. Tapping a row toggles that item, the central button toggles every
 * item, and the left button returns. Edits go into the passed filter object itself, not a copy, so
 * the caller sees them.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.button.ROldBottomButtonTexts;

import wte.header.HeaderConfig;
import wte.quests.QuestsFilter;
import wte.screen.ScreenContext;

public class QuestsFilterScreen extends OldScrollableScreen {
  private short confirmBackScreenType;
  private short confirmBackScreenSetType;
  private RList confirmBackParams;
  private QuestsFilter filter;

  public QuestsFilterScreen(ScreenContext context) {
    super(context);
  }

  public void set(short setType, Object params) {
    RList paramsList = (RList) params;
    if (setType == 1) {
      // The params list order is return screen type, return set type, the params for that screen,
      // and the filter.
      confirmBackScreenType = paramsList.getShort(0);
      confirmBackScreenSetType = paramsList.getShort(1);
      confirmBackParams = (RList) paramsList.get(2);
      filter = (QuestsFilter) paramsList.get(3);

      setComponents(filter.items);
    }
  }

  public void handleClickedBottomButton(short clickedButtonType) {
    if (clickedButtonType == 1) {
      // The stored target is reopened with its set type and params, so the caller can act, for
      // example by reloading.
      screensHandler.set(confirmBackScreenType, confirmBackScreenSetType, confirmBackParams, false);
    } else if (clickedButtonType == 3) {
      filter.toggleAll();
    } else {
      super.handleClickedBottomButton(clickedButtonType);
    }
  }

  public ROldBottomButtonTexts getBottomButtonTexts() {
    ROldBottomButtonTexts texts = super.getBottomButtonTexts();
    texts.left = "Подтвердить";
    texts.central = "Выделить все";
    return texts;
  }

  public HeaderConfig getHeaderConfig() {
    return new HeaderConfig("Выберите типы заданий", false);
  }

  protected void select(int index, String component) {
    filter.toggle(index);
  }
}
