package wte.server_connection;

import java.util.function.Consumer;

/**
 * The shorter request forms. Each sends in the foreground, so the loader is shown, and without a
 * handler the response goes to the current screen.
 */
public interface WteServerConnectionExtensions
{
	void sendRequest(RequestParams request, Consumer<ResponseData> responseHandler, boolean inBackground);

	default void sendRequest(RequestParams request)
	{
		sendRequest(request, null, false);
	}

	default void sendRequest(RequestParams request, Consumer<ResponseData> responseHandler)
	{
		sendRequest(request, responseHandler, false);
	}

	/**
	 * The caller's String object is kept as the request type, because screens compare the type of
	 * a response with ==.
	 */
	default void sendRequest(String requestType)
	{
		sendRequest(new RequestParams(requestType));
	}
}
