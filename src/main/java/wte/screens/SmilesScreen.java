package wte.screens;

import regent3000.drawing.component.RCustomComponent;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;
import regent3000.drawing.component.text.RSmile;
import regent3000.drawing.component.text.RSmilesHandler;

import wte.header.HeaderConfig;
import wte.screen.ScreenContext;

/**
 * Lists the registered smiles, each image followed by the texts that type it in a message.
 */
public class SmilesScreen extends OldScrollableScreen {

    public SmilesScreen(ScreenContext screenContext) {
        super(screenContext);
    }

    @Override
    public void set(short setType, Object value) {
        if (setType == 1) {
            // Read on every opening, so smiles registered later are shown too.
            RSmile[] smiles = RSmilesHandler.getAll();
            RDrawableComponent[] components = new RDrawableComponent[smiles.length];

            for (int i = 0; i < smiles.length; i++) {
                RElementsList elements = new RElementsList();
                elements.addRowCenterImage(smiles[i].image);

                // A smile may have several texts, e.g. ":lvl" and ":лвл"; all are listed.
                String[] texts = smiles[i].textRepresentations;
                for (int j = 0; j < texts.length; j++) {
                    elements.addSpacePadding();
                    elements.addString(texts[j]);
                }

                components[i] = new RCustomComponent(texts[0], elements);
            }

            scrollableScreenParams.isSelectable = false;
            setComponents(components);
        }
    }

    @Override
    public HeaderConfig getHeaderConfig() {
        return new HeaderConfig("Смайлы", false);
    }

    /**
     * Left empty because rows are set not selectable in set().
     */
    @Override
    protected void select(int index, String name) {
    }
}
