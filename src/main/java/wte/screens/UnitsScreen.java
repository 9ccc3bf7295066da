/*
 * Shows a horizontal strip of unit sprites with a cursor and a scrollable panel of details for the
 * unit under the cursor. A subclass supplies the units through initializeUnitsList and must set
 * owner before that call, because building the details compares owner with the user name.
 * Keyboard, touch and drag input all move pointer through changeViewUnit or call select. That
 * method moves the view window and the cursor together and then calls updateCurrentUnit, which
 * rebuilds the detail components. draw lays out the strip and also records the strip's rectangle,
 * which the touch and drag handlers later hit-test against.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.RLayersManager;
import regent3000.application.RSprite;
import regent3000.application.canvas.RDragEvent;
import regent3000.application.canvas.RKeyboardEvent;
import regent3000.application.canvas.RTouchEvent;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.RRectangle;
import regent3000.drawing.component.RDrawabableComponentsHelper;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RStringComponent;
import regent3000.drawing.scrolling.RDataScroller;

import wte.common.Colors;
import wte.common.Coordinates;
import wte.common.Images;
import wte.items.Item;
import wte.items.ItemsSorter;
import wte.screen.GameScreen;
import wte.screen.ScreenContext;
import wte.units.Unit;
import wte.units.UnitAbilityHelper;
import wte.units.UnitChoice;
import wte.units.UnitStatsProvider;
import wte.units.UnitType;
import wte.units.UnitTypeHelper;
import wte.units.UnitsHelper;
import wte.units.UnitsOnCoor;
import wte.units.abilities.BlockDamageAbilityComponent;
import wte.units.abilities.BuffAbilityComponent;
import wte.units.abilities.HealAbilityComponent;
import wte.units.abilities.ScareAbilityComponent;
import wte.units.abilities.SplashAbilityComponent;
import wte.units.abilities.WizardAbilityComponent;
import wte.units.buff.UnitBuffComponent;
import wte.units.components.StatValueComponent;
import wte.units.components.UnitAbilityDescriptionComponent;
import wte.units.components.UnitBaseInfoComponent;
import wte.units.components.UnitExpComponent;
import wte.units.components.UnitExpensesComponent;
import wte.units.components.UnitManaComponent;
import wte.units.components.UnitResurrectionComponent;
import wte.units.debuff.UnitDebuffComponent;

public abstract class UnitsScreen extends GameScreen{
	private static final String SEPARATOR="---------------";

    /**
     * Always unitChoices[pointer], or null when the list is empty; draw does nothing while it is
     * null.
     */
    protected UnitChoice currentUnitChoice = null;
    protected int pointer;

    private UnitChoice[]unitChoices=new UnitChoice[0];

    private final RSprite unitCursor=new RSprite(Images.mapCursor,Images.cellSize,Images.cellSize);

    /**
     * The cursor is appended first, so the layer at index i+1 holds the sprite of unit i;
     * updateCurrentUnit relies on this offset.
     */
    private RLayersManager layersManager=new RLayersManager();
    /**
     * Left edge of the view window in layer coordinates; it is shifted by cellSize per step of
     * pointer so the current sprite stays centred.
     */
    private int layersViewX;
    protected String owner;

    /**
     * Empty until the first draw, so touches and drags before that fall through to the info
     * scroller or are ignored.
     */
    private RRectangle unitsListRectangle=new RRectangle(0,0,0,0);
    /**
     * Holds drag distance not yet turned into whole-cell steps, so slow drags still add up to a
     * move.
     */
    private int unitsXShift;

    private final RDataScroller unitInfoScroller;
    /**
     * Cleared by initializeUnitsList so that the next draw, which is the first to know the screen
     * width, centres the view on pointer.
     */
    private boolean viewPositionIsSet;

    public UnitsScreen(ScreenContext context){
        super(context);
        unitInfoScroller =new RDataScroller(context.scrollbar, Images.listCursor,10.0);
    }

    @Override
    public void historyBack(){
        // Replaces each stored unit with the copy now held in gameState for the same room,
        // coordinates and id, so changes made on other screens show when returning here.
        for(int i=0;i<unitChoices.length;i++){
            Unit unit=unitChoices[i].unit;
            UnitsOnCoor unitsOnCoor=gameState.unitsOnMap.get(gameState.roomId,unit.coor);
           unitChoices[i].unit=unitsOnCoor.getById(unit.id);
        }
        updateCurrentUnit();
    }

    @Override
    public void draw(RGraphics gr,RDrawingSettings drawingSettings,int yStart){
        if(currentUnitChoice==null)return;

        int w=drawingSettings.width;
        if(!viewPositionIsSet){
            // Puts sprite pointer in the middle: with cellSize 30, width 240 and pointer 2,
            // layersViewX is 60-105 = -45, so sprite 2 (layer x 60) lands at screen x 105..135.
            layersViewX=pointer*Images.cellSize-(w-Images.cellSize)/2;
            // This works out to pointer*cellSize, the layer x of the current sprite.
            unitCursor.setPosition(layersViewX+(w-Images.cellSize)/2,0);
            viewPositionIsSet = true;
        }

        layersManager.setViewWindow(layersViewX,0,w,Images.cellSize);
        gr.drawLayerManager(layersManager,0,yStart);

        // Covers the sprite row plus the status row beneath it, the area the touch and drag
        // handlers treat as the strip.
        unitsListRectangle=new RRectangle(0,yStart,w,Images.cellSize+drawingSettings.rowHeight);

        int markerSize = Images.cellSize / 10;
        gr.setColor(Colors.MAIN);
        // This is the screen x of unit 0's marker, one marker size in from the right edge of its
        // sprite. It stays valid only while layersViewX moves together with pointer. With cellSize
        // 30, width 240 and pointer 0, markerSize is 3 and chosenX is 135-6 = 129, while sprite 0
        // spans 105..135.
        int chosenX=(Images.cellSize+w)/2-markerSize*2-pointer*Images.cellSize;
        for(int i=0;i<unitChoices.length;i++){
            // Markers that would touch either screen edge are skipped rather than clipped.
            if(chosenX>0&&chosenX<w - markerSize){
                if(unitChoices[i].isChosen)gr.fillRectangle(chosenX,yStart+markerSize,markerSize,markerSize);
            }
            chosenX+=Images.cellSize;
        }

        // Прорисовка текста "8/10" или "Выбран"
        int row=yStart + Images.cellSize + drawingSettings.padding;
        if(currentUnitChoice.isChosen){

            gr.setColor(Colors.MAIN);
            gr.drawStringXCenter("Выбран",w,row);
        }else{

            gr.setColor(Colors.TEXT);
            // The position is shown 1-based, e.g. pointer 7 of 10 units reads 8/10.
            gr.drawStringXCenter((pointer+1)+"/"+unitChoices.length,w,row);
        }
        row+=drawingSettings.rowHeight;


        gr.setColor(Colors.TEXT);

        int padding=drawingSettings.padding;
        // The scroller takes the rest of the screen below the status row.
        RRectangle rect=new RRectangle(padding,row,drawingSettings.width-padding,drawingSettings.height-(row-yStart));
        // A game setting flag decides whether the info panel may also scroll sideways.
        boolean allowHorizontalScrolling = gameState.hasSetting(8192);
        unitInfoScroller.draw(gr, drawingSettings,rect,allowHorizontalScrolling);
    }



    @Override
    public void handleKeyboardEvent(RKeyboardEvent event){

        // Keys 1 and 3 step one unit back or forward, keys 2 and 4 move the info scroller's
        // pointer, and key 0 selects; other keys are ignored.
        switch(event.key){
            case 1:
                changeViewUnit(-1);
                break;
            case 2:
                changeViewRow(-1);
                break;
            case 3:
                changeViewUnit(1);
                break;
            case 4:
                changeViewRow(1);
                break;
            case 0:
                selectInternal();
                break;
        }
    }

    @Override
    public void handleClickedBottomButton(short button){
        // The menu button does nothing on an empty list; button 2 returns to the previous screen.
        if(button == 1&&unitChoices.length!=0){
            setMenu();
        }else if(button == 2){
            screensHandler.goBack();
        }
    }

    @Override
    public void handleTouchEvent(RTouchEvent event){
        if(unitsListRectangle.contains(event.x,event.y)){
            // Positive when the touch is left of the strip's centre.
            int middleXUnitsListRectangle=unitsListRectangle.width / 2-event.x;

            // round the offset from the centre to the nearest cell
            int shift = (middleXUnitsListRectangle < 0)
                    ? (middleXUnitsListRectangle-Images.cellSize / 2)
                    : (middleXUnitsListRectangle+Images.cellSize / 2);

            // With cellSize 30 and width 240, a touch at x 170 gives offset -50, shift -65 and
            // steps 2, the unit two places right; a touch on the centre sprite gives 0 and selects
            // it.
            int steps=-shift / Images.cellSize;
            if(steps==0)selectInternal();
            else changeViewUnit(steps);
        }
    }

    @Override
    public void handleDragEvent(RDragEvent event){
        if(unitsListRectangle.contains(event.x, event.y)){
        	
            unitsXShift+=event.xChange;
            // Dragging left makes the shift negative and so moves forward: drags of -20 and -15
            // give -35, one step, leaving -5 for the next event.
            int steps=-unitsXShift / Images.cellSize;
            if(steps!=0){
                // The consumed cells are removed even when changeViewUnit rejects the move at
                // either end of the list.
                unitsXShift+= Images.cellSize*steps;
                changeViewUnit(steps);
            }
        }else{
            unitInfoScroller.handleDragEvent(event);
        }
    }

    /**
     * By default the menu button selects the current unit; subclasses can override this.
     */
    protected void setMenu(){
        select();
    }

    protected final void initializeUnitsList(UnitChoice[] choices){
        // Starts in the middle, e.g. index 2 for 5 units; an empty array gives 0, which
        // updateCurrentUnit treats as no current unit.
        initializeUnitsList(choices,choices.length / 2);
    }

    protected final void initializeUnitsList(UnitChoice[] choices,int currentUnitNumber){
        layersManager=new RLayersManager();
        layersManager.append(unitCursor);
        unitChoices=choices;
        for(int i=0;i<unitChoices.length;i++){
            RImage img=UnitTypeHelper.getImage(unitChoices[i].unit.typeId);
            RSprite sprite=new RSprite(img);
            // Each unit gets one cell-wide column in layer coordinates, matching the chosenX and
            // touch arithmetic.
            sprite.setPosition(Images.cellSize*i,0);
            sprite.setVisible(true);
            layersManager.append(sprite);
        }
        
        pointer=currentUnitNumber;
        viewPositionIsSet=false;
        updateCurrentUnit();
    }

    protected void updateCurrentUnit(){
        if(unitChoices.length == 0){
            currentUnitChoice = null;
            unitInfoScroller.set(new RDrawableComponent[0],true,true);
            return;
        }

        currentUnitChoice=unitChoices[pointer];

        // Only the current unit's sprite is rebuilt, so a type change picked up in historyBack
        // shows only for the unit under the cursor.
        layersManager.removeLayerAt(pointer+1);
        
        RImage img=UnitTypeHelper.getImage(currentUnitChoice.unit.typeId);
        RSprite sprite=new RSprite(img);
        sprite.setPosition(pointer*Images.cellSize,0);
        sprite.setVisible(true);
        layersManager.insert(sprite,pointer+1);

        unitInfoScroller.set(buildUnitInfoComponents(),false,true);
    }

    private RDrawableComponent[] buildUnitInfoComponents(){

        Unit u=currentUnitChoice.unit;
        Coordinates coor = u.coor;
        // A bit mask of abilities; each section below tests its own bits with RMathHelper.has.
        int fullAbilities=UnitsHelper.getFullAbilities(u);

        RList componentsList = new RList();

        componentsList.add(new UnitBaseInfoComponent(gameState,u,owner));

        addCurrentUnitAdditionalInfo(componentsList);

        // Level-change details for stats appear only for the user's own units or when owner is
        // empty, and only when setting flag 32 is off.
        boolean showDetails = (owner.equals(gameState.userName)||owner.equals("")) && !gameState.hasSetting(32);

        UnitType unitType = UnitTypeHelper.get(u.typeId);

        double attackLevelChange = UnitStatsProvider.getAttackLevelChange(u, unitType);
		StatValueComponent attackVC = new StatValueComponent(Images.attack, u.attack, 0, attackLevelChange, showDetails);
		componentsList.add(attackVC);
		
        double defenseLevelChange = UnitStatsProvider.getDefenseLevelChange(u, unitType);
        StatValueComponent defenseVC = new StatValueComponent(Images.defense, u.defense, 0, defenseLevelChange, showDetails);
        componentsList.add(defenseVC);
    	
        double hpLevelChange = UnitStatsProvider.getMaxHpLevelChange(u, unitType);
        StatValueComponent hpVC = new StatValueComponent(Images.hp, u.hp, u.maxHp, hpLevelChange, showDetails);
        componentsList.add(hpVC);
        
        // Mana is hidden for dead units and for types with no mana.
        if((u.hp > 0) && (unitType.mana>0)){
            UnitManaComponent manaComponent = new UnitManaComponent(u, unitType);
            componentsList.add(manaComponent);
        }

        if(owner.equals(gameState.userName)){
	        UnitExpComponent expComponent = new UnitExpComponent(u);
	        componentsList.add(expComponent);
        }    
        
        if(owner.equals(gameState.userName) && gameState.isRealUnitsRoom()){
	        int expenses = UnitStatsProvider.getExpenses(u);
	        UnitExpensesComponent expensesComponent = new UnitExpensesComponent(expenses);
	        componentsList.add(expensesComponent);
        }    
                	        
        // A dead unit shows resurrection info only to its owner and never shows coordinates; a
        // living unit shows them unless it is at Coordinates.EMPTY.
        if(u.hp <= 0 && u.maxHp != 0){
        	if(owner.equals(gameState.userName)){
	        	UnitResurrectionComponent resurrectionComponent = new UnitResurrectionComponent(u);
	        	componentsList.add(resurrectionComponent);
        	}
        }else{
            if(!coor.equals(Coordinates.EMPTY))
                componentsList.add(new RStringComponent("X:"+coor.x+" Y:"+coor.y));
        }
        
        RList abilityComponents = new RList();
        if(RMathHelper.has(fullAbilities,4)){
            abilityComponents.add(new WizardAbilityComponent(u));
        }
        if(RMathHelper.has(fullAbilities,32)){
            abilityComponents.add(new HealAbilityComponent(u));
        }
        if(RMathHelper.has(fullAbilities,128)){
            abilityComponents.add(new SplashAbilityComponent(u));
        }
        if(RMathHelper.has(fullAbilities,512)){
            abilityComponents.add(new ScareAbilityComponent(u));
        }
        if(RMathHelper.has(fullAbilities,1024)){
            abilityComponents.add(new BuffAbilityComponent(u));
        }
        if(RMathHelper.has(fullAbilities,2048)){
            abilityComponents.add(new BlockDamageAbilityComponent(u));
        }
        // Each section below gets its separator only when it has entries, so empty sections leave
        // no stray lines.
        if(!abilityComponents.isEmpty()){
            componentsList.add(new RStringComponent(SEPARATOR));
            componentsList.addAll(abilityComponents);
        }

        RList effectComponents = new RList();

        // The scroll is itself drawable and is added as is, unlike buff and debuff, which are
        // wrapped.
        if((u.scroll != null)&&(u.scroll.isActive())){
            effectComponents.add(u.scroll);
        }
        if((u.buff != null)&&(u.buff.isActive())){
            effectComponents.add(new UnitBuffComponent(u.buff));
        }
        if((u.debuff != null)&&(u.debuff.isActive())){
            effectComponents.add(new UnitDebuffComponent(u.debuff));
        }

        if(!effectComponents.isEmpty()){
            componentsList.add(new RStringComponent(SEPARATOR));
            componentsList.addAll(effectComponents);
        }
        
        if(u.items.length > 0){
        	componentsList.add(new RStringComponent(SEPARATOR));
        	// Items are shown in the order ItemsSorter returns, not the unit's own order.
        	Item[] sortedItems = ItemsSorter.getSorted(u.items);
        	for(int i=0;i<sortedItems.length;i++){
        		componentsList.add(sortedItems[i]);
        	}
        }        
        
        RList descriptionComponents = getAbilitiesDescriptionComponents(fullAbilities);
        if(descriptionComponents.isEmpty()==false){
            componentsList.add(new RStringComponent(SEPARATOR));
            componentsList.addAll(descriptionComponents);
        }

        return RDrawabableComponentsHelper.toArray(componentsList);
    }

    /**
     * Called between the base info and the stats, so a subclass's extra rows come right after the
     * unit header.
     */
    protected abstract void addCurrentUnitAdditionalInfo(RList components);

    private RList getAbilitiesDescriptionComponents(int abilities){
        RList components = new RList();

        // Descriptions follow the order of UnitAbilityHelper.getAll, not the order of the bits in
        // the mask.
        if(abilities != 0){
            int[]allAbilities=UnitAbilityHelper.getAll();
            for(int i=0;i<allAbilities.length;i++){
                int ability=allAbilities[i];
                if(RMathHelper.has(abilities,ability)){
                    String description=UnitAbilityHelper.getDescription(ability);
                    RImage image=UnitAbilityHelper.getImage(ability);
                    components.add(new UnitAbilityDescriptionComponent(image,description));
                }
            }
        }

        return components;
    }

    /**
     * Keeps select from running on an empty list for key and touch input.
     */
    private void selectInternal(){
        if(unitChoices.length!=0)select();
    }

    protected abstract void select();

    private void changeViewUnit(int delta){
        // A move that would leave 0..length-1 is dropped whole rather than clamped: from pointer 1
        // a delta of -3 does nothing.
        if(delta<0 && (pointer + delta)<0 || delta > 0 && (pointer+delta)>=unitChoices.length)return;
        pointer+=delta;
        // View and cursor shift by the same amount, so the cursor stays centred and the chosenX
        // formula in draw stays valid.
        layersViewX+= Images.cellSize * delta;
        unitCursor.setPosition(unitCursor.getX()+delta* Images.cellSize,unitCursor.getY());
        updateCurrentUnit();
    }

    private void changeViewRow(int delta){
        unitInfoScroller.changePointer(delta);
    }

}
