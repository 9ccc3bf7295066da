package wte.units.debuff;

import regent3000.application.RImage;

import wte.common.Images;
import wte.units.UnitEffect;
import wte.units.buff.UnitBuffComponent;

/**
 * An active debuff, drawn like a buff with its own icons and a minus before the power.
 */
public class UnitDebuffComponent extends UnitBuffComponent {
	
	public UnitDebuffComponent(UnitEffect debuff) {
		super(debuff);
	}
	
	
	@Override
	protected RImage getImage() {
		return Images.debuff;
	}
	
	
	@Override
	protected int[] getAllTypes() {
		return DebuffTypesHelper.getAll();
	}
	
	
	@Override
	protected RImage getTypeImage(int type) {
		return DebuffTypesHelper.getImage(type);
	}
	
	
	@Override
	protected String getSign() {
		return "-";
	}
}
