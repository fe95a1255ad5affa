/*
 * Callback interface delivering a single boolean result to an onClick handler.
 */
package org.oblator.com.service;

public interface OnBooleanListener {

	void onClick(boolean value);

}
