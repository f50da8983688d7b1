/*
 * Subclass of MainActivity that adds nothing; it behaves exactly like MainActivity under another
 * class name.
 */
package com.mc.notify.ui;

public class MainActivityNight extends MainActivity {
}
