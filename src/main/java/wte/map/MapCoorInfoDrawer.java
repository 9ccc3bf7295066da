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
	 * Order must match unitStats below: attack, defense, hp.
	 */
	private static final RImage[] UNIT_STATS_IMAGES = { Images.attack, Images.defense, Images.hp };

	public static void draw( RGraphics g, RDrawingSettings d, Coordinates coor, int y, GameState s, Unit unit ){
		// With setting 32 on, names and clans are left out, and the coordinate row is shown only
		// on an empty coordinate.
		boolean drawText = !s.hasSetting( 32 );
		boolean hasUnits = s.unitsOnMap.contains( s.roomId, coor );
		boolean hasObjects = s.objectsOnMap.contains( s.roomId, coor );

		int i, num, str;
		int x = d.padding;

		// y is first moved up by every row this block will draw, so the last row lands on the y
		// passed in. With text on, units and objects present, that is 1 + 2 + 1 = 4 rows up.
		if( !drawText ){
			if( hasUnits || hasObjects ){
			}else{
				y -= d.rowHeight;
			}
		}else{
			y -= d.rowHeight;
		}

		// Units take two rows: the name line and the stats line.
		if( hasUnits )y -= d.rowHeight * 2;
		if( hasObjects )y -= d.rowHeight;

		g.setColor( Colors.MAIN );

		if( !drawText ){
			if( hasUnits || hasObjects ){
			}else{
				String coorStr = "X:" + coor.x + " Y:" + coor.y;
				int textWidth = g.getStringWidth( coorStr );
				g.fillAreaWithImage( Images.buttonBackground, x, y, textWidth, d.textHeight );
				g.drawString( coorStr, x, y );

				y += d.rowHeight;
			}
		}else{
			String coorStr = "X:" + coor.x + " Y:" + coor.y;
			int textWidth = g.getStringWidth( coorStr );
			g.fillAreaWithImage( Images.buttonBackground, x, y, textWidth, d.textHeight );
			g.drawString( coorStr, x, y );

			y += d.rowHeight;
		}

		if( hasObjects ){
			MapObject obj = s.objectsOnMap.get( s.roomId, coor );

			String objName = "";
			
			if( drawText ){
				objName = obj.getName();
			}
			
			// Type 4 always shows its income, even 0, and never the owner.
			if( obj.type == 4 ){
				objName += " " + obj.goldIncome;
			}else{
				if( !obj.owner.equals( "Neutral" ) && !obj.owner.equals( s.userName ) ){
					if( drawText ){
						objName += " " + obj.owner + " " + obj.clan;
					}else{
						objName += " " + obj.owner;
					}
				}

				if( obj.goldIncome > 0 ){
					objName += " +" + obj.goldIncome;
				}
			}

			int mineWidth = g.getStringWidth( objName );
			// The gold icon is drawn after the text, so its width joins the background; this
			// condition must stay equal to the one below.
			if( obj.goldIncome > 0 || obj.type == 4 ){
				mineWidth += Images.gold.getWidth();
			}

			g.fillAreaWithImage( Images.buttonBackground, x, y, mineWidth, d.textHeight );

			x = g.drawString( objName, x, y );
			if( obj.goldIncome > 0 || obj.type == 4 )x = g.drawImageRowCenter( Images.gold, x, y );


			if( obj.level > 0 ){
				// Width covers the three drawing steps: gap, digits, level icon.
				int lvlW = d.spacePadding + g.getIntWidth( obj.level ) + Images.level.getWidth();
				g.fillAreaWithImage( Images.buttonBackground, x, y, lvlW, d.textHeight );

				x += d.spacePadding;
				x = g.drawInt( obj.level, x, y );
				x = g.drawImageRowCenter( Images.level, x, y );
			}

			y += d.rowHeight;
		}

		if( hasUnits ){
			x = d.padding;

			UnitsOnCoor units = s.unitsOnMap.get( s.roomId, coor );
			int ownerId = units.getOwnerId();

			Unit mainUnit = unit;
			// The given unit is shown only if it stands on this coordinate; otherwise the first
			// unit here is.
			if( mainUnit == null || !coor.equals( mainUnit.coor ) ){
				mainUnit = units.get( 0 );
			}

			String unitName = "";
			if( drawText ){
				unitName = UnitsHelper.getName( mainUnit );
			}
			
			String ownerStr = "";
			if( ownerId != 11 && ownerId != s.userId ){
				MapPlayer owner = s.playersOnMap.get( ownerId );

				if( drawText && !owner.clanName.equals( "" ) ){
					ownerStr = " " + owner.name + " " + owner.clanName;
				}else{
					ownerStr = " " + owner.name;
				}
			}

			// Appending the int measures the level digits with the text.
			int unitCardSize = g.getStringWidth( unitName + ownerStr + (int) mainUnit.lvl ) + Images.level.getWidth() + d.spacePadding;

			g.fillAreaWithImage( Images.buttonBackground, x, y, unitCardSize, d.textHeight );

			str = (int) mainUnit.lvl;
			x = g.drawInt( str, x, y );

			x = g.drawImageRowCenter( Images.level, x, y );
			x += d.spacePadding;

			int unitAbilities = UnitsHelper.getFullAbilities( mainUnit );

			x = g.drawString( unitName, x, y );
			x = g.drawString( ownerStr, x, y );
			x += d.padding;

			if( !s.hasSetting( 32 ) ){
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
						totalWidth += ((RImage) icons.get( i )).getWidth() + d.padding;
					}

					g.fillAreaWithImage( Images.buttonBackground, x, y, totalWidth, d.textHeight );

					for( i = 0; i < icons.size(); i++ ){
						x = g.drawImageRowCenter( (RImage) icons.get( i ), x, y );
						x += d.padding;
					}
				}
			}

			int abilities[];
			// For ownerId 11, abilities show even with setting 32 on.
			if( unitAbilities != 0 && ( !s.hasSetting( 32 ) || ownerId == 11 ) ){
				RList list = new RList();

				abilities = UnitAbilityHelper.getAll();
				for( i = 0; i < abilities.length; i++ ){
					num = abilities[ i ];
					if( RMathHelper.has( unitAbilities, num ) ){
						list.add( UnitAbilityHelper.getImage( num ) );
					}
				}

				if( !list.isEmpty() ){
					int totalWidth = 0;
					for( i = 0; i < list.size(); i++ ){
						totalWidth += ((RImage) list.get( i )).getWidth() + d.padding;
					}

					// The extra gap is added only when setting 32 is off.
					if( !s.hasSetting( 32 ) ){
						x += d.padding;
					}
					g.fillAreaWithImage( Images.buttonBackground, x, y, totalWidth, d.textHeight );

					for( i = 0; i < list.size(); i++ ){
						x = g.drawImageRowCenter( (RImage) list.get( i ), x, y );
						x += d.padding;
					}
				}
			}

			y += d.rowHeight;
			x = d.padding;

			// Attack and defense are cast to int; hp shows as "hp/maxHp".
			String unitStats[] = { (int) mainUnit.attack + "", (int) mainUnit.defense + "", mainUnit.hp + "/" + mainUnit.maxHp };

			for( i = 0; i < UNIT_STATS_IMAGES.length; i++ ){
				int curSize = g.getStringWidth( unitStats[ i ] ) + UNIT_STATS_IMAGES[ i ].getWidth();

				g.fillAreaWithImage( Images.buttonBackground, x, y, curSize, d.textHeight );

				x = g.drawImageRowCenter( UNIT_STATS_IMAGES[ i ], x, y );
				x = g.drawString( unitStats[ i ], x, y );
				x += d.spacePadding;
			}
		}
	}
}
