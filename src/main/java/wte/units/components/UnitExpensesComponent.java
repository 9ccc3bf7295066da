/*
 * Draws a labelled expense number followed by the gold icon. The amount is stored once at
 * construction, so a later change to the unit needs a new component.
 */
package wte.units.components;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;

/**
 * Gold the unit costs to keep.
 */
public class UnitExpensesComponent extends RDrawableComponent {
    private final int expenses;

    public UnitExpensesComponent(int expenses) {
        this.expenses = expenses;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
        elements.addLabeledInt("Расходы", expenses);
        elements.addRowCenterImage(Images.gold);
    }
}
