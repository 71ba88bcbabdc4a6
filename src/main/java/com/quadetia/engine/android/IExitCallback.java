/*
 * Package-private callback whose exit method takes and returns nothing.
 */
package com.quadetia.engine.android;

interface IExitCallback {
  void exit();
}
