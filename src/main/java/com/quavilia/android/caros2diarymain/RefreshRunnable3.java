/*
 * Reloads the owner's whole loaded span; requestRefresh posts it to the UI thread.
 */
package com.quavilia.android.caros2diarymain;

	class RefreshRunnable3 implements Runnable {
		final PlannerListFragment owner;
		RefreshRunnable3(PlannerListFragment owner){
			this.owner = owner;
		}
		@Override
		public void run(){
			owner.reloadRange();
		}
	}
