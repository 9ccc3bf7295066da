/*
 * Carries an unread server response to the created arena screen, which parses it under action 5.
 */
package wte.arena.created;

import wte.server_connection.ResponseData;

public class CreatedArenaParsingContext {

    public ResponseData responseData;

}
