/*
 * Holds a forum partition's id and header, both fixed at construction, and draws its list row as
 * the header text alone, with no colour or padding of its own.
 */
package wte.communications;

import regent3000.application.RGraphics;
import regent3000.drawing.RDrawingSettings;
import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.RElementsList;

/**
 * A forum partition; its header titles the partition's themes list.
 */
public class ForumPartition extends RDrawableComponent {
    /**
     * Identifies the partition; final, so a partition never changes identity.
     */
    public final int id;
    public final String header;

    public ForumPartition(int id, String header) {
        this.id = id;
        this.header = header;
    }

    @Override
    public void addElements(RElementsList elements, RGraphics graphics, RDrawingSettings settings) {
        elements.addString(this.header);
    }
}
