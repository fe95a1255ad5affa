/*
 * Callback that receives a background task's result, tagged with a caller-chosen id.
 */
package org.oblator.com.transaction.asyntask;

public interface AsyncUpdate {

	public void updateViews(int id, Object obj);
}
