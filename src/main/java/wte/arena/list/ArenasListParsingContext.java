/*
 * Carries an unread server response to the arenas list screen, which parses it under action 5.
 */
package wte.arena.list;

import wte.server_connection.ResponseData;

public class ArenasListParsingContext {

    public ResponseData responseData;

}
