package wte.application;

/**
 * Whether the game loop runs. GameCore.start sets it and loops while it holds; exit and client
 * update actions clear it, which ends the loop and closes the application.
 */
public class ApplicationState {
	public boolean isWorking = false;
}
