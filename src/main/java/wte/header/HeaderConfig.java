package wte.header;

import regent3000.drawing.component.RElementsList;

/**
 * What WteHeader draws for a screen: the label row when label is set, and the resources row when
 * toDrawResources is true.
 */
public class HeaderConfig {
    /**
     * Null means the header has no label row.
     */
    public final RElementsList label;
    public final boolean toDrawResources;

    /**
     * The text becomes the label row, so an empty text still gives an empty row.
     */
    public HeaderConfig(String label, boolean toDrawResources) {
        this(new RElementsList(), toDrawResources);
        this.label.addString(label);
    }

    public HeaderConfig(RElementsList label, boolean toDrawResources) {
        this.label = label;
        this.toDrawResources = toDrawResources;
    }

    public HeaderConfig(boolean toDrawResources) {
        this((RElementsList) null, toDrawResources);
    }
}
