/*
 * Declares an empty class with no fields or methods.
 */
package com.vrem.wifianalyzer.navigation;

public class NavigationMenuView {
}
