/*
 * Draws a stack of info rows for one map coordinate, bottom-up from the given y. It first moves y
 * up by one row for each line it will draw, then paints each line downward and adds a row back
 * after each one. The lines are the coordinate, the map object, the unit name and the unit stats.
 * Each segment is measured, then drawn over a button-background fill of that width, and x advances
 * by the value each draw call returns. Setting 32 drops the text: the coordinate appears only on
 * an empty tile, and names and clans are left out.
 */
package wte.map;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;

import wte.common.Colors;
import wte.common.Coordinates;
import wte.common.GameState;
import wte.common.Images;
import wte.units.Unit;
import wte.units.UnitAbilityHelper;
import wte.units.UnitsHelper;
import wte.units.UnitsOnCoor;

public class MapCoorInfoDrawer{

	/**
	 * Order must match the unitStats array built below, which is read by the same index.
	 */
	private static final RImage[] UNIT_STATS_IMAGES = { Images.attack, Images.defense, Images.hp };

	public static void draw( RGraphics g, RDrawingSettings settings, Coordinates coor, int y, GameState gameState, Unit unit ){
		// When setting 32 is on, drawText is false, which decides which of the rows below are
		// drawn.
		boolean drawText = !gameState.hasSetting( 32 );
		boolean hasUnits = gameState.unitsOnMap.contains( gameState.roomId, coor );
		boolean hasObjects = gameState.objectsOnMap.contains( gameState.roomId, coor );

		int i, ability;
		int x = settings.padding;

		// The upward shift must equal the rows actually drawn below. For example, with text on,
		// units and an object, y moves up four rows: coordinate, object, unit and stats.
		if( !drawText ){
			if( hasUnits || hasObjects ){
			}else{
				y -= settings.rowHeight;
			}
		}else{
			y -= settings.rowHeight;
		}

		if( hasUnits )y -= settings.rowHeight * 2;
		if( hasObjects )y -= settings.rowHeight;

		g.setColor( Colors.MAIN );

		if( !drawText ){
			if( hasUnits || hasObjects ){
			}else{
				String coorStr = "X:" + coor.x + " Y:" + coor.y;
				int textWidth = g.getStringWidth( coorStr );
				g.fillAreaWithImage( Images.buttonBackground, x, y, textWidth, settings.textHeight );
				g.drawString( coorStr, x, y );

				y += settings.rowHeight;
			}
		}else{
			String coorStr = "X:" + coor.x + " Y:" + coor.y;
			int textWidth = g.getStringWidth( coorStr );
			g.fillAreaWithImage( Images.buttonBackground, x, y, textWidth, settings.textHeight );
			g.drawString( coorStr, x, y );

			y += settings.rowHeight;
		}

		if( hasObjects ){
			MapObject mapObject = gameState.objectsOnMap.get( gameState.roomId, coor );

			String objName = "";
			
			if( drawText ){
				objName = mapObject.getName();
			}
			
			// Type 4 objects always show their income and never an owner. With income 5, the line
			// reads as the name plus " 5". Other types show the owner only when it is neither
			// "Neutral" nor the current user, and show income only when it is positive.
			if( mapObject.type == 4 ){
				objName += " " + mapObject.goldIncome;
			}else{
				if( !mapObject.owner.equals( "Neutral" ) && !mapObject.owner.equals( gameState.userName ) ){
					if( drawText ){
						objName += " " + mapObject.owner + " " + mapObject.clan;
					}else{
						objName += " " + mapObject.owner;
					}
				}

				if( mapObject.goldIncome > 0 ){
					objName += " +" + mapObject.goldIncome;
				}
			}

			int objectWidth = g.getStringWidth( objName );
			// The gold icon is drawn after the text, so its width is added here so the background
			// also covers the icon.
			if( mapObject.goldIncome > 0 || mapObject.type == 4 ){
				objectWidth += Images.gold.getWidth();
			}

			g.fillAreaWithImage( Images.buttonBackground, x, y, objectWidth, settings.textHeight );

			x = g.drawString( objName, x, y );
			if( mapObject.goldIncome > 0 || mapObject.type == 4 )x = g.drawImageRowCenter( Images.gold, x, y );


			// The level segment starts where the gold icon or text ended and gets its own
			// background.
			if( mapObject.level > 0 ){
				int levelWidth = settings.spacePadding + g.getIntWidth( mapObject.level ) + Images.level.getWidth();
				g.fillAreaWithImage( Images.buttonBackground, x, y, levelWidth, settings.textHeight );

				x += settings.spacePadding;
				x = g.drawInt( mapObject.level, x, y );
				x = g.drawImageRowCenter( Images.level, x, y );
			}

			y += settings.rowHeight;
		}

		if( hasUnits ){
			x = settings.padding;

			UnitsOnCoor units = gameState.unitsOnMap.get( gameState.roomId, coor );
			int ownerId = units.getOwnerId();

			// The passed unit is shown only if it stands on this coordinate; otherwise the first
			// unit in the stack is used.
			Unit mainUnit = unit;
			if( mainUnit == null || !coor.equals( mainUnit.coor ) ){
				mainUnit = units.get( 0 );
			}

			String unitName = "";
			if( drawText ){
				unitName = UnitsHelper.getName( mainUnit );
			}
			
			String ownerStr = "";
			// Owner id 11 and the user's own id show no owner text.
			if( ownerId != 11 && ownerId != gameState.userId ){
				MapPlayer owner = gameState.playersOnMap.get( ownerId );

				// The clan is appended only when text is on and the clan name is non-empty.
				if( drawText && !owner.clanName.equals( "" ) ){
					ownerStr = " " + owner.name + " " + owner.clanName;
				}else{
					ownerStr = " " + owner.name;
				}
			}

			// Width is measured from the concatenated name, owner and level number, plus the level
			// image and spacing. It covers the same pieces drawn below in a different order:
			// level, image, padding, name, owner.
			int unitCardSize = g.getStringWidth( unitName + ownerStr + mainUnit.lvl ) + Images.level.getWidth() + settings.spacePadding;

			g.fillAreaWithImage( Images.buttonBackground, x, y, unitCardSize, settings.textHeight );

			x = g.drawInt( mainUnit.lvl, x, y );

			x = g.drawImageRowCenter( Images.level, x, y );
			x += settings.spacePadding;

			int unitAbilities = UnitsHelper.getFullAbilities( mainUnit );

			x = g.drawString( unitName, x, y );
			x = g.drawString( ownerStr, x, y );
			x += settings.padding;

			// Scroll, buff and debuff icons appear only in text mode. Each is added only when it
			// is non-null and active.
			if( !gameState.hasSetting( 32 ) ){
				RList icons = new RList();

				if( mainUnit.scroll != null && mainUnit.scroll.isActive() ){
					icons.add( Images.scroll );
				}
				if( mainUnit.buff != null && mainUnit.buff.isActive() ){
					icons.add( Images.buff );
				}
				if( mainUnit.debuff != null && mainUnit.debuff.isActive() ){
					icons.add( Images.debuff );
				}

				if( !icons.isEmpty() ){
					int totalWidth = 0;
					for( i = 0; i < icons.size(); i++ ){
						// Each icon's width includes the padding that the draw loop adds after it,
						// so the fill matches the advance.
						totalWidth += ((RImage) icons.get( i )).getWidth() + settings.padding;
					}

					g.fillAreaWithImage( Images.buttonBackground, x, y, totalWidth, settings.textHeight );

					for( i = 0; i < icons.size(); i++ ){
						x = g.drawImageRowCenter( (RImage) icons.get( i ), x, y );
						x += settings.padding;
					}
				}
			}

			int abilities[];
			// Abilities show when the unit has any, and either text is on or the owner id is 11.
			if( unitAbilities != 0 && ( !gameState.hasSetting( 32 ) || ownerId == 11 ) ){
				RList abilityIcons = new RList();

				abilities = UnitAbilityHelper.getAll();
				for( i = 0; i < abilities.length; i++ ){
					ability = abilities[ i ];
					// Abilities are taken in the order returned by getAll, and each is kept only
					// if RMathHelper.has finds it in the unit's combined abilities.
					if( RMathHelper.has( unitAbilities, ability ) ){
						abilityIcons.add( UnitAbilityHelper.getImage( ability ) );
					}
				}

				if( !abilityIcons.isEmpty() ){
					int totalWidth = 0;
					for( i = 0; i < abilityIcons.size(); i++ ){
						totalWidth += ((RImage) abilityIcons.get( i )).getWidth() + settings.padding;
					}

					if( !gameState.hasSetting( 32 ) ){
						x += settings.padding;
					}
					g.fillAreaWithImage( Images.buttonBackground, x, y, totalWidth, settings.textHeight );

					for( i = 0; i < abilityIcons.size(); i++ ){
						x = g.drawImageRowCenter( (RImage) abilityIcons.get( i ), x, y );
						x += settings.padding;
					}
				}
			}

			// The stats row starts one row lower, back at the left padding.
			y += settings.rowHeight;
			x = settings.padding;

			// Attack and defense show as plain numbers; hp shows as "hp/maxHp".
			String unitStats[] = { mainUnit.attack + "", mainUnit.defense + "", mainUnit.hp + "/" + mainUnit.maxHp };

			for( i = 0; i < UNIT_STATS_IMAGES.length; i++ ){
				int curSize = g.getStringWidth( unitStats[ i ] ) + UNIT_STATS_IMAGES[ i ].getWidth();

				g.fillAreaWithImage( Images.buttonBackground, x, y, curSize, settings.textHeight );

				x = g.drawImageRowCenter( UNIT_STATS_IMAGES[ i ], x, y );
				x = g.drawString( unitStats[ i ], x, y );
				x += settings.spacePadding;
			}
		}
	}
}
