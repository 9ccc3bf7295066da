package wte.screens;

import regent3000.core.RList;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RLabeledStringComponent;

import wte.header.HeaderConfig;
import wte.screen.ScreenContext;

/**
 * The wallets a payment can be made to, one "name: number" row each. The rows are only read.
 */
public class PaymentWalletsScreen extends OldScrollableScreen {

    public PaymentWalletsScreen(ScreenContext context) {
        super(context);
    }

    @Override
    public void set(short setType, Object params) {
        RList paramsList = (RList) params;

        // Set type 1 takes the wallet names and their numbers as parallel string arrays.
        if (setType == 1) {
            String[] names = (String[]) paramsList.get(0);
            String[] numbers = (String[]) paramsList.get(1);

            RDrawableComponent[] wallets = new RDrawableComponent[names.length];
            for (int i = 0; i < wallets.length; i++) {
                wallets[i] = new RLabeledStringComponent(names[i], numbers[i]);
            }

            scrollableScreenParams.isSelectable = false;
            setComponents(wallets);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Кошельки для оплаты", false);
    }

    @Override
    protected void select(int index, String name) {
    }

}
