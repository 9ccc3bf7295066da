/*
 * Builds one row from a UnitEffect: addElements fixes the layout and calls four protected hooks
 * for the main icon, type list, type icon and sign. A subclass overrides these to draw another
 * effect kind in the same shape, as UnitDebuffComponent does.
 */
package wte.units.buff;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

import wte.common.Images;
import wte.units.UnitEffect;

/**
 * An active buff: its icon, the icons of its types, its power and the seconds left, e.g.
 * "+3 120 сек.".
 */
public class UnitBuffComponent extends RDrawableComponent {
	private final UnitEffect effect;
	
	
	public UnitBuffComponent(UnitEffect buff) {
		this.effect = buff;
	}
	
	
	@Override
	public void addElements(RElementsList elements, RGraphics g, RDrawingSettings settings) {
		elements.addRowCenterImage(getImage());
		int[] types = getAllTypes();
		for (int i = 0; i < types.length; i++) {
			// Only the type bits set in effect.types get an icon, in the order getAllTypes gives.
			if (RMathHelper.has(effect.types, types[i])) {
				elements.addSmallPadding();
				elements.addRowCenterImage(getTypeImage(types[i]));
			}
		}
		elements.addSpacePadding();
		elements.addString(getSign() + effect.power);
		elements.addSpacePadding();
		// UnitEffect rounds the seconds up and returns 0 once the effect has ended.
		elements.addString(effect.getSecondsLeft() + " сек.");
	}
	
	
	protected RImage getImage() {
		return Images.buff;
	}
	
	
	protected int[] getAllTypes() {
		return BuffTypesHelper.getAll();
	}
	
	
	protected RImage getTypeImage(int type) {
		return BuffTypesHelper.getImage(type);
	}
	
	
	protected String getSign() {
		return "+";
	}
}
