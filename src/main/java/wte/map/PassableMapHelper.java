/*
 * Decides whether a cell can be entered, from the type of the object on top and the ground type
 * beneath, using two lookup tables. The table for top objects is filled once, on the first call.
 */
package wte.map;

public class PassableMapHelper{


  private static final boolean[] DOWN_PASSABLE = new boolean[]{
    false, true, true, true, false, true, true, true, true, true };
  
  private static boolean[] upPassable = null;
  

  public static boolean isPassable( int upObjectType, int downGroundType ){
    
    initUpPassable();

    // An index outside either table counts as not passable instead of throwing.
    boolean isDownPassable = downGroundType >= 0 && downGroundType < DOWN_PASSABLE.length ?
        DOWN_PASSABLE[ downGroundType ] : false;
    boolean isUpPassable = upObjectType >= 0 && upObjectType < upPassable.length ?
        upPassable[ upObjectType ] : false;
    
    // Ground matters only when the top type is 0. For example, top 0 on ground 4 gives false
    // because the ground entry at 4 is false, while top 5 on ground 4 gives true.
    return isUpPassable && ( upObjectType != 0 || isDownPassable );
  }
  
  
  private static void initUpPassable(){
    
    if( upPassable != null ){
      return;
    }
    
    // The array holds 119 entries. Indexes 44 to 59 and 86 to 87 are impassable, and every other
    // index is passable.
    upPassable = new boolean[43+17+8+51]; //119
    upPassable[0] = true;
    for( int index = 1 ; index < 44 ; index++ ){
      upPassable[index] = true;
    }
    for( int index = 44 ; index < 60 ; index++ ){
      upPassable[index] = false;
    }
    for( int index = 60 ; index < 86 ; index++ ){
      upPassable[index] = true;
    }
    for( int index = 86 ; index < 88 ; index++ ){
      upPassable[index] = false;
    }
    for( int index = 88 ; index < 119 ; index++ ){
      upPassable[index] = true;
    }
  }
  
  
}
