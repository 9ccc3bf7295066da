/*
 * Sends requests to the server and tracks each pending one by the id the connection returns.
 * sendRequest packs the request, queues it, records its details and shows the loader for
 * foreground requests. update must be polled. It finds requests that are DONE or FAILED, unpacks
 * their data, wraps it with the request type and the caller's handler, and passes it to the global
 * handler set by configure. That handler must be set before any request expecting a response
 * completes. When nothing is pending, update sends a keep-alive after two minutes idle, and close
 * can send an exit request before stopping.
 */
package wte.server_connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import regent3000.application.server_connection.RServerConnection;
import regent3000.application.server_connection.RServerRequest;
import regent3000.application.server_connection.RServerRequestState;
import regent3000.application.server_connection.RServerRequestStatus;
import regent3000.core.RTimeHelper;
import regent3000.logging.RLogger;

public class WteServerConnection implements WteServerConnectionExtensions
{
	// Preinit
	private Consumer<CompletedRequest> responseGlobalHandler;

	// References
	private final RServerConnection connection;
	private final ServerConnectionDrawer connectionDrawer;
	private final RLogger logger;

	// Properties
	private final Map<Integer, RequestInfo> requestIdToInfo = new HashMap<Integer, RequestInfo>();

	// Variables
	private long lastRequestTimeMs = 0;

	// Public methods
	public WteServerConnection(
		RServerConnection connection,
		ServerConnectionDrawer connectionDrawer,
		RLogger logger)
	{
		this.connection = connection;
		this.connectionDrawer = connectionDrawer;
		this.logger = logger;
	}

	public void configure(Consumer<CompletedRequest> requestCompletedHandler)
	{
		responseGlobalHandler = requestCompletedHandler;
	}

	@Override
	public void sendRequest(
		RequestParams request,
		Consumer<ResponseData> responseHandler,
		boolean inBackground)
	{
		sendRequestInternal(request, responseHandler, inBackground);
	}

	/**
	 * Returns true only if a pending request is in the foreground; background requests do not
	 * count.
	 */
	public boolean isMakingRequest()
	{
		boolean result = false;

		for (RequestInfo info : requestIdToInfo.values())
		{
			if (!info.isInBackground)
			{
				result = true;
				break;
			}
		}

		return result;
	}

	public void update()
	{
		if (requestIdToInfo.isEmpty())
		{
			keepAlive();
		}
		else
		{
			// Iterate over a copy because completed requests are removed from the map
			for (int requestId : new ArrayList<Integer>(requestIdToInfo.keySet()))
			{
				RServerRequestState requestState = connection.getRequestState(requestId);
				if ((requestState.status == RServerRequestStatus.DONE) ||
					(requestState.status == RServerRequestStatus.FAILED))
				{
					handleCompletedRequest(requestId, requestState.status == RServerRequestStatus.DONE);
				}
			}
		}
	}

	public void close(boolean sayGoodbye)
	{
		// The exit request is sent synchronously and expects no response, so it goes out before
		// stop.
		if ((lastRequestTimeMs != 0) && sayGoodbye)
		{
			RequestParams request = new RequestParams("exit", false, false);
			byte[] packedRequest = ServerConnectionDataPacker.packRequest(request);
			connection.sendSynchronousNoResponseRequest(packedRequest);
		}

		connection.stop();
	}

	// Private methods
	private void keepAlive()
	{
		// Sets the idle limit to two minutes.
		final int idleTimeMaxMs = 120000;

		long currentTimeMs = RTimeHelper.getCurrentTimeMs();
		if (lastRequestTimeMs != 0)
		{
			long idleTimeMs = currentTimeMs - lastRequestTimeMs;

			if (idleTimeMs > idleTimeMaxMs)
			{
				RequestParams request = new RequestParams("ka", false, false);
				// The keep-alive runs in the background with no handler and no response. Because
				// sending it resets the timestamp, the next one follows two idle minutes later.
				sendRequestInternal(request, null, true);
			}
		}
	}

	private void handleCompletedRequest(int requestId, boolean success)
	{
		RequestInfo info = requestIdToInfo.get(requestId);
		// Removes the entry first, so later polls no longer see this id.
		requestIdToInfo.remove(requestId);

		if (info.hasResponse)
		{
			byte[] packedResponse;

			if (success)
			{
				packedResponse = connection.getResponseData(requestId);
			}
			else
			{
				// A failed request still reaches the handlers, with a response built from zero
				// bytes.
				packedResponse = new byte[0];
			}

			ResponseData response = ServerConnectionDataPacker.unpackResponse(packedResponse);

			logger.log("PackedResponse: " + packedResponse.length);

			CompletedRequest completedRequest = new CompletedRequest(
				info.requestType, response, info.responseHandler);

			responseGlobalHandler.accept(completedRequest);
		}

		// Hides the loader only if it still shows this id.
		connectionDrawer.hide(requestId);

		// Lets the connection drop its stored state for this id after the data has been read.
		connection.removeCompletedRequest(requestId);
	}

	private void sendRequestInternal(
		RequestParams request,
		Consumer<ResponseData> responseHandler,
		boolean inBackground)
	{
		// Every request, including keep-alives, resets the idle timer.
		lastRequestTimeMs = RTimeHelper.getCurrentTimeMs();

		logger.log("Request: " + request.pack());

		byte[] packedRequest = ServerConnectionDataPacker.packRequest(request);
		RServerRequest rRequest = new RServerRequest(packedRequest, request.hasResponse, request.isReconnect);
		int requestId = connection.addRequest(rRequest);

		RequestInfo info = new RequestInfo(
			request.hasResponse, inBackground, request.requestType, responseHandler);
		// The entry must exist before the next update call so completion can find its details.
		requestIdToInfo.put(requestId, info);

		if (!inBackground)
		{
			connectionDrawer.show(requestId);
		}
	}

	// Nested classes
	private class RequestInfo
	{
		// Constructor
		public RequestInfo(
			boolean hasResponse,
			boolean isInBackground,
			String requestType,
			Consumer<ResponseData> responseHandler)
		{
			this.hasResponse = hasResponse;
			this.isInBackground = isInBackground;
			this.requestType = requestType;
			this.responseHandler = responseHandler;
		}

		// Properties
		public final boolean hasResponse;
		/**
		 * Background requests show no loader and are ignored by isMakingRequest.
		 */
		public final boolean isInBackground;
		public final String requestType;
		public final Consumer<ResponseData> responseHandler;
	}
}
