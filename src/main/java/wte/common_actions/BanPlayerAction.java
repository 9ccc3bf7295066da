/*
 * Runs banning or warning a player across several UI callbacks. An execute overload stores the
 * target in fields and opens the reasons menu. handleMenu then either turns the picked reason into
 * a confirmation prompt or opens a free-text form. handleActionConfirmed or handleForm finally
 * sends a request built from those same fields. Each handle method returns false for events that
 * are not its own, so a caller can offer one event to several handlers in turn, and execute must
 * run first because every handler reads the target it sets.
 */
package wte.common_actions;

import regent3000.application.RTextForm;
import regent3000.drawing.lightbox.ROldLightbox;
import regent3000.drawing.menu.RMenu;

import wte.common.CommonForms;
import wte.common.FormsHandler;
import wte.common.Strings;
import wte.menus.MenuHandler;
import wte.server_connection.RequestParams;
import wte.server_connection.WteServerConnection;

public class BanPlayerAction {
    private final MenuHandler menuHandler;
    private final FormsHandler formsHandler;
    private final CommonForms commonForms;
    private final ROldLightbox infoBox;
    private final WteServerConnection serverConnection;
    private final RMenu reasonsMenu;
    /**
     * Tags the confirmation raised in handleMenu so that handleActionConfirmed can tell its own
     * confirmation apart from others.
     */
    private static final short BAN_PLAYER_ACTION_TYPE = 100;
    private String targetNick;
    private int duration;
    private String reason;
    private int count;
    private int place;
    private boolean toWarn;

    public BanPlayerAction(MenuHandler menuHandler, FormsHandler formsHandler, CommonForms commonForms,
            ROldLightbox infoBox, WteServerConnection serverConnection) {
        this.menuHandler = menuHandler;
        this.formsHandler = formsHandler;
        this.commonForms = commonForms;
        this.infoBox = infoBox;
        this.serverConnection = serverConnection;
        this.reasonsMenu = menuHandler.createMenu(Strings.BAN_REASONS);
    }

    /**
     * Place and count are left at 0 here, so a ban started from this overload sends zero for both.
     */
    public void execute(String nickname, boolean toWarn) {
        this.set(nickname, toWarn, 0, 0);
    }

    public void execute(String nickname, int place, int count) {
        this.set(nickname, false, place, count);
    }

    public boolean handleMenu(RMenu menu, String selectedString)  {
        if (menu != this.reasonsMenu) {
            return false;
        }
        // The "other reason" item opens the custom form instead of a confirmation, and both fields
        // are cleared so text from an earlier use does not carry over.
        if (selectedString.equals("Другая причина")) {
            RTextForm form = this.commonForms.getForm((short) 4);
            form.setFieldText(0, "");
            form.setFieldText(1, "");
            this.formsHandler.setForm(form);
        } else {
            this.reason = selectedString;
            String text = ((this.toWarn ? "Предупредить" : "Забанить") + " " + this.targetNick);
            this.infoBox.setConfirmation(text + " по причине: " + this.reason, BAN_PLAYER_ACTION_TYPE);
        }
        return true;
    }

    public boolean handleForm(RTextForm form)  {
        if (!this.commonForms.is(form, (short) 4)) {
            return false;
        }
        // Field 0 supplies the ban duration and field 1 the reason, and this path sends at once
        // with no confirmation prompt.
        this.duration = form.getFieldInt(0);
        this.reason = form.getFieldText(1);
        this.sendRequest();
        return true;
    }

    public boolean handleActionConfirmed(short actionType)  {
        if (actionType != BAN_PLAYER_ACTION_TYPE) {
            return false;
        }
        this.sendRequest();
        return true;
    }

    private void sendRequest()  {
        RequestParams params;
        // A warning carries only the target and reason, while duration, place and count go only
        // with a ban.
        if (this.toWarn) {
            params = new RequestParams("wp");
            params.encodeAndAdd("us", this.targetNick);
            params.encodeAndAdd("re", this.reason);
            this.serverConnection.sendRequest(params);
        } else {
            params = new RequestParams("ban");
            params.encodeAndAdd("us", this.targetNick);
            params.add("d", this.duration);
            params.encodeAndAdd("re", this.reason);
            params.add("pl", this.place);
            params.add("c", this.count);
            this.serverConnection.sendRequest(params);
        }
    }

    private void set(String targetNick, boolean toWarn, int place, int count) {
        this.targetNick = targetNick;
        this.toWarn = toWarn;
        this.place = place;
        this.count = count;
        // Reason and duration are reset so values left from a previous target cannot leak into
        // this request.
        this.reason = "";
        this.duration = 0;
        this.menuHandler.setMenu(this.reasonsMenu);
    }
}
