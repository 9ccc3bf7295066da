/*
 * Holds the units moved from one coordinate to another, along with extra parameters. Both
 * constructors store the units in an array, so a single unit becomes an array of length one.
 */
package wte.map;

import regent3000.core.RList;

import wte.common.Coordinates;
import wte.units.Unit;

public class UnitsMovement{
	

  public final Unit[] units;
  public final Coordinates fromCoor;
  public final Coordinates toCoor;
  public final RList additionalParams;
  
	
	public UnitsMovement( Unit unit, Coordinates fromCoor, Coordinates toCoor,
	    RList additionalParams ){
		
		units = new Unit[1];
		units[0] = unit;
		this.fromCoor = fromCoor;
		this.toCoor = toCoor;
		this.additionalParams = additionalParams;
	}

	
  public UnitsMovement( RList units, Coordinates fromCoor, Coordinates toCoor, 
      RList additionalParams ){
    
    // Each list element is cast to Unit, so any element of another type throws ClassCastException.
    // An empty list gives an empty array.
    this.units = new Unit[units.size()];
    for( int i = 0 ; i < this.units.length ; i++ ){
      this.units[i] = (Unit) units.get(i);
    }
    this.fromCoor = fromCoor;
    this.toCoor = toCoor;
    this.additionalParams = additionalParams;
  }
	
	
	
}
