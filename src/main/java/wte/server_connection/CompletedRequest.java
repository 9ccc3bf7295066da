package wte.server_connection;

import java.util.function.Consumer;

/**
 * A finished request with its response. requestType is the caller's own String object, so it can
 * be compared with ==.
 */
public class CompletedRequest
{
	public final String requestType;
	public final ResponseData responseData;
	/**
	 * Null when the response goes to the current screen.
	 */
	public final Consumer<ResponseData> responseHandler;

	public CompletedRequest(String requestType, ResponseData responseData, Consumer<ResponseData> responseHandler)
	{
		this.requestType = requestType;
		this.responseData = responseData;
		this.responseHandler = responseHandler;
	}
}
