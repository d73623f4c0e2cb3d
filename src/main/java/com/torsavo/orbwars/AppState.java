/*
 * Holds a single static AppState reference, instance, and nothing else.
 */
package com.torsavo.orbwars;

public class AppState {
	static AppState instance;
}
