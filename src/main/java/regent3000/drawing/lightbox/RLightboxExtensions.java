package regent3000.drawing.lightbox;

import regent3000.drawing.component.RDrawableComponent;
import regent3000.drawing.component.text.RTextComponent;

/**
 * Used to set <b>lightbox</b> content.
 */
public interface RLightboxExtensions {
    void setInfo(RDrawableComponent[] components);
    void setConfirmation(RDrawableComponent[] components, Runnable confirmationAction);

    /**
     * Sets the <b>simple text content</b> of the lightbox window.
     */
    default void setInfo(String text) {
        // Wraps the text in one text component and goes through the array overload, so type and
        // state are set in one place.
        setInfo(new RDrawableComponent[] { new RTextComponent(text) });
    }

    /**
     * Sets the <b>confirmation</b> (yes/no selection) content of the lightbox window.
     */
    default void setConfirmation(String question, Runnable confirmationAction) {
        // Unlike the old string overload, nothing is appended to the question.
        setConfirmation(new RDrawableComponent[] {
            new RTextComponent(question)
        }, confirmationAction);
    }
}
