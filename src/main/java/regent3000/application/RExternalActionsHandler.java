package regent3000.application;

import android.content.Intent;
import android.net.Uri;

import regent3000.logging.RLogger;

/**
 * Opens a URL in another app via ACTION_VIEW, then closes the application.
 */
public class RExternalActionsHandler
{
	private final RApplication application;
	private String updateClientUrl;

	public RExternalActionsHandler(RApplication a, RLogger l)
	{
		application = a;
	}

	//
	// Update client
	//

	/*
	 * Sets url for browser to open latest installer-file
	 */
	public void setUpdateClientUrl(String url)
	{
		this.updateClientUrl = url;
	}

	/*
	 * Open system browser to load latest installer file
	 */
	public void updateClient()
	{
		loadURL(updateClientUrl);
	}

	//
	// URL opening
	//

	/*
	 * Open system browser to load URL, then close the application
	 */
	public void loadURL(String url)
	{
		Intent installIntent = new Intent(Intent.ACTION_VIEW)
			.setData(Uri.parse(url));

		// The activity is started before close(), because close() sets application.activity to
		// null.
		application.activity.startActivity(installIntent);

		application.close();
	}
}
