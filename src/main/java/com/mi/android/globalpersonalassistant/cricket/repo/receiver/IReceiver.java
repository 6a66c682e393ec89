/*
 * Callbacks every listener gets: fetch time on code 200, error on code 599.
 */
package com.mi.android.globalpersonalassistant.cricket.repo.receiver;

public interface IReceiver {
	public void updateFetchTime();

	public void onError();
}
