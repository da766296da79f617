package com.calnenia.preflopplus.server;

/**
 * Thrown when there is no content to return from the webservice.
 */
public class NoPokerDbContentException extends Exception {
}
