/*
 * Lists premium extension offers that are passed in with set type 1, followed by a bonuses row and
 * a remaining-time row. Picking an offer saves its index and asks for confirmation.
 * handleConfirmedAction checks the coin balance and sends "prpr" with that offer's duration. The
 * reply updates the coin count, the premium time and the shown label.
 */
package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RLabeledStringComponent;
import regent3000.drawing.component.RStringComponent;

import wte.common.Images;
import wte.common.PeriodFormatter;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.server_connection.RequestParams;
import wte.server_connection.ResponseData;

public class PremiumScreen extends OldScrollableScreen {
  private static final short PROLONG_PREMIUM_ACTION_TYPE = 3;

  private int savedPointer;
  /**
   * Parallel to premiumDurations by index: entry i is the price of extending by
   * premiumDurations[i] days.
   */
  private short[] premiumValues;
  private short[] premiumDurations;
  private RLabeledStringComponent premiumTimeComponent;
  private String[] premiumBonuses;

  public PremiumScreen(ScreenContext context) {
    super(context);
  }

  public void set(short setType, Object params) {
    RList paramsList = (RList) params;
    if (setType == 1) {
      // The params list must hold prices, durations, bonus texts and the remaining time, in that
      // order.
      premiumValues = (short[]) paramsList.get(0);
      premiumDurations = (short[]) paramsList.get(1);
      premiumBonuses = (String[]) paramsList.get(2);
      int premiumTime = paramsList.getInt(3);

      premiumTimeComponent = new RLabeledStringComponent("Осталось премиума", getPremiumTimeValue(premiumTime));

      setElements();
    }
  }

  public void handleServerResponse(ResponseData data, String requestType) {
    if (requestType == "prpr") {
      gameState.coinsOfEast = data.getShort();
      gameState.premiumTime = data.getInt();
      // Assigning the existing component's value refreshes the shown time without rebuilding the
      // rows.
      premiumTimeComponent.value = getPremiumTimeValue(gameState.premiumTime);
      infoBox.setInfo("Успешно сделано");
    }
  }

  public void handleConfirmedAction(short actionType) {
    if (actionType == PROLONG_PREMIUM_ACTION_TYPE) {
      // savedPointer comes from the last select, so the price checked and the duration sent belong
      // to the same offer.
      if (gameState.coinsOfEast < premiumValues[savedPointer]) {
        infoBox.setInfo("Недостаточно монет Востока");
        return;
      }

      RequestParams params = new RequestParams("prpr");
      params.add("d", premiumDurations[savedPointer]);
      serverConnection.sendRequest(params);
    }
  }

  public HeaderConfig getHeaderConfig() {
    return new HeaderConfig("Лавка Востока", true);
  }

  protected void select(int index, String component) {
    // Rows below premiumDurations.length are offers, and any higher row opens the bonuses screen.
    // With 3 durations, rows 0 to 2 are offers, while row 3 (bonuses) and row 4 (time) both go to
    // the else branch.
    if (index < premiumDurations.length) {
      savedPointer = index;
      infoBox.setConfirmation("Продлить премиум на " + premiumDurations[index] + " дней", PROLONG_PREMIUM_ACTION_TYPE);
    } else {
      RList createParams = new RList(2);
      createParams.add("Преимущества премиума");
      createParams.add(premiumBonuses);
      screensHandler.set((short) 7, (short) 1, createParams, true);
    }
  }

  private void setElements() {
    RList components = new RList();

    for (int i = 0; i < premiumDurations.length; i++) {
      RElementsList elements = new RElementsList();
      elements.addString("Продлить на");
      elements.addSpacePadding();
      elements.addInt(premiumDurations[i]);
      elements.addSpacePadding();
      elements.addString("дней");
      elements.addSpacePadding();
      elements.addString("за");
      elements.addSpacePadding();
      elements.addInt(premiumValues[i]);
      elements.addRowCenterImage(Images.coinOfEast);

      components.add(new RCustomComponent("", elements));
    }

    components.add(new RStringComponent("Преимущества премиума"));
    components.add(premiumTimeComponent);

    setComponents(components);
  }

  private String getPremiumTimeValue(int premiumTime) {
    // Zero shows "Нет" instead of a formatted period.
    if (premiumTime == 0) {
      return "Нет";
    }

    return PeriodFormatter.format(premiumTime, true, false);
  }
}
