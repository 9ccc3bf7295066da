/*
 * Lets the user pick scroll abilities and minimum limits for a ScrollsFilter passed in by another
 * screen. Set type 1 brings the filter and the screen to return to. The checkmarks are synced from
 * the filter's ability bitmask, and each selection flips one bit. Bottom button 1 opens a form for
 * minimum power and duration, and accepting it writes the limits and sets the return screen. Edits
 * go straight to the caller's filter object.
 */
package wte.screens;

import regent3000.application.RGraphics;
import regent3000.application.RImage;
import regent3000.application.RTextForm;
import regent3000.core.RList;
import regent3000.core.RMathHelper;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.RSelectionComponent;

import wte.common.Images;
import wte.header.HeaderConfig;
import wte.screen.ScreenContext;
import wte.scrolls.ScrollAbilityHelper;
import wte.scrolls.ScrollsFilter;

public class ScrollsFilterScreen extends OldScrollableScreen
{
    // links
    private final RTextForm limitsForm;
    
    /**
     * Return target: screen type, set type and parameters, all taken from set type 1 and used
     * unchanged after the form is accepted.
     */
    private short confirmBackScreenType;
    private short confirmBackScreenSetType;
    private RList confirmBackParams;
    
    /**
     * The caller's own object, edited in place, so the caller sees every change without a copy.
     */
    private ScrollsFilter filter;
    
    /**
     * Built once in the constructor, one per ability, and reused by every set call.
     */
    private RSelectionComponent[] selectableAbilities;
    
    
    public ScrollsFilterScreen(ScreenContext screenContext)
    {
        super(screenContext);
        
        // Must run before any set call, since set type 1 reads these components.
        initializeSelectableAbilities();

        limitsForm = new RTextForm(new int[] {3, 3},
                new String[] {"Мин. сила свитка", "Мин. время свитка (в часах)"});
    }
    
    
    @Override
    public void set(short setType, Object details)
    {
        RList list = (RList)details;

        // Set type 1 list layout: back screen, back set type, back params, and the filter to edit.
        if (setType == 1)
        {
            confirmBackScreenType = list.getShort(0);
            confirmBackScreenSetType = list.getShort(1);
            confirmBackParams = (RList)list.get(2);
            filter = (ScrollsFilter)list.get(3);

            setAbilities();
            setComponents(selectableAbilities);
        }
    }
    

    @Override
    public void handleClickedBottomButton(short button)
    {
        if (button == 1)
        {
            // With no ability bit set, the form does not open.
            if (filter.abilities == 0)
            {
                infoBox.setInfo("Не заданы бонус(ы) свитка");
                
                return;
            }
            
            limitsForm.setFieldValue(0, filter.minPower);
            // Duration is stored in seconds and shown in whole hours; integer division drops the
            // remainder, so 5400 shows as 1.
            limitsForm.setFieldValue(1, filter.minDuration / 3600);
            
            formsHandler.setForm(limitsForm);
        }
        else if (button == 2)
        {
            // Leaves without the form; ability toggles already made stay on the shared filter.
            screensHandler.goBack();
        }
    }
    

    @Override
    public void acceptForm(RTextForm form)
    {
        if (form == limitsForm)
        {
            // Negative entries for either field are clamped to 0 before use.
            filter.minPower = limitsForm.getFieldInt(0);

            if (filter.minPower < 0)
            {
                filter.minPower = 0;
            }

            filter.minDuration = limitsForm.getFieldInt(1);

            if (filter.minDuration < 0)
            {
                filter.minDuration = 0;
            }

            // hours to seconds
            filter.minDuration *= 3600;

            // The return screen is set again with its saved parameters, passing false where the
            // other screens in these files pass true.
            screensHandler.set(confirmBackScreenType, confirmBackScreenSetType, confirmBackParams,
                    false);
        }
    }


    @Override
    public HeaderConfig getHeaderConfig()
    {
        return new HeaderConfig("Выберите бонусы свитка", false);
    }


    @Override
    protected void select(int position, String name)
    {
        RSelectionComponent selectableComponent = selectableAbilities[position];
        // The checkmark and the bit flip together; they stay in step only if each ability value is
        // a distinct bit. E.g. abilities 5 with value 4 gives 1.
        selectableComponent.toggleSelected();
        
        int abilityType = ((ScrollAbilityComponent)selectableComponent.baseComponent)
                .value;
        filter.abilities = filter.abilities ^ abilityType;
    }
    
    
    private void setAbilities()
    {
        // The components outlive a single filter, so every checkmark is reset from the current
        // bitmask.
        for (int i = 0; i < selectableAbilities.length; i++)
        {
            ScrollAbilityComponent component = (ScrollAbilityComponent)selectableAbilities[i].baseComponent;
            selectableAbilities[i].isSelected = RMathHelper.has(filter.abilities, 
                    component.value);
        }
    }
    
    
    private void initializeSelectableAbilities()
    {
        int[] abilities = ScrollAbilityHelper.getAll();
        
        selectableAbilities = new RSelectionComponent[abilities.length];
        
        for (int i = 0; i < selectableAbilities.length; i++)
        {
            selectableAbilities[i] = new RSelectionComponent(Images.confirm,
                    new ScrollAbilityComponent(abilities[i]));
        }
    }
    
    
    /**
     * Row content for one ability: its image, a space and its name, both looked up once from its
     * value.
     */
    private class ScrollAbilityComponent extends RDrawableComponent
    {
        public final int value;
        
        private final RImage image;
        private final String name;
        
        
        public ScrollAbilityComponent(int value)
        {
            this.value = value;
            
            image = ScrollAbilityHelper.getImage(value);
            name = ScrollAbilityHelper.getName(value);
        }
        
        
        @Override
        public void addElements(RElementsList list, RGraphics graphics, 
                RDrawingSettings settings)
        {
            list.addRowCenterImage(image);
            list.addSpacePadding();
            list.addString(name);
        }
    }
}
