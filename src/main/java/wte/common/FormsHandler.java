package wte.common;

import regent3000.application.RTextForm;
import regent3000.application.RTextFormStatus;
import regent3000.application.canvas.RCanvas;

/**
 * Shows one text form at a time in place of the canvas and reports, once, that the user accepted
 * it.
 */
public class FormsHandler {
	private final RCanvas canvas;

	/**
	 * The form shown last. It stays after the form is closed, so its values can still be read.
	 */
	private RTextForm currentForm;

	public FormsHandler(RCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Canvas drawing stops until the user presses Ok or Cancel.
	 */
	public void setForm(RTextForm form) {
		currentForm = form;
		canvas.setForm(form);
	}

	/**
	 * Called every frame. A closed form gives the canvas back with the typed values read into the
	 * form. True only for the frame in which an accepted form is closed.
	 */
	public boolean update() {
		if (currentForm == null) {
			return false;
		}

		short status = currentForm.getStatus();
		if (status == RTextFormStatus.NONE) {
			return false;
		}

		canvas.hideCurrentForm();
		return status == RTextFormStatus.ACCEPTED;
	}

	public RTextForm getCurrentForm() {
		return currentForm;
	}

	/**
	 * Clears the stored values of the form shown last, so it opens empty next time.
	 */
	public void flushCurrentForm() {
		if (currentForm != null) {
			currentForm.flushFieldsText();
		}
	}
}
