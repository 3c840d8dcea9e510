/*
 * Declares an empty plain class whose only supertype is Object.
 */
package com.velderel.huiwuyou.ui.activity;

public class ShoppingActivity {


}
